/*
 * Shows events in two tabs, Discover and Attending, each filled by its own ParseManager query.
 * onCreateView builds the tabs and the list. Choosing a tab, or resuming the fragment, records the
 * tab in tabSelected and calls updateList. updateList installs a new empty adapter, shows progress
 * and starts the query for that tab. Its callback fills that adapter's list or shows the empty
 * view; on error it hands off to ErrorManager, whose solved callback runs the same tab's query
 * again.
 */
package com.welrevex.hearrate.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.welrevex.hearrate.BaseFragment;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.activity.CreateEventActivity;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.adapter.EventsAdapter;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ErrorManager;
import com.welrevex.hearrate.model.Event;

import java.util.ArrayList;
import java.util.List;

public class EventsFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.empty_view)
    TextView emptyView;

    //Tools
    private MainActivity activity;
    /**
     * Adapter currently set on the list; the query callback compares against it to tell whether
     * its own results are still wanted.
     */
    private EventsAdapter eventsAdapter;

    //Views
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private TextView btnCreateEvents;

    //Data
    private ArrayList<Event> itemEvents;

    //TAB
    public static final int DISCOVER = 0;
    public static final int ATTENDING = 1;
    /**
     * Last tab chosen, read by onResume. It starts at DISCOVER, so the first resume loads
     * Discover.
     */
    private int tabSelected = DISCOVER;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);
        ButterKnife.bind(this, view);
        activity = (MainActivity) getActivity();

        tabLayout = view.findViewById(R.id.events_tabs);
        btnCreateEvents = view.findViewById(R.id.events_btnCreateEvent);
        btnCreateEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CreateEventActivity.class));
            }
        });

        // The first tab is added as selected before the listener below is attached, so no query
        // starts here; the first load comes from onResume.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.discover)), true);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.attending)));

        recyclerView = view.findViewById(R.id.events_recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored before loading so that a later onResume reloads this tab rather than the
                // first one.
                tabSelected = tab.getPosition();
                switch (tab.getPosition()) {
                    case DISCOVER:
                        updateList(DISCOVER);
                        break;
                    case ATTENDING:
                        updateList(ATTENDING);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        switch (tabSelected) {
            case DISCOVER:
                updateList(DISCOVER);
                break;
            case ATTENDING:
                updateList(ATTENDING);
                break;
            default:
                break;
        }
    }

    private void updateList(final int tab) {
        // A fresh list and adapter are built on every call; the callback fills this exact list
        // instance, and only while its adapter is still the one shown.
        final ArrayList<Event> itemEvents = this.itemEvents = new ArrayList<>();
        final EventsAdapter eventsAdapter = this.eventsAdapter = new EventsAdapter(activity, itemEvents);
        // Setting the empty adapter at once clears the previous tab's rows while the new query
        // runs.
        recyclerView.setAdapter(eventsAdapter);

        FindCallback<Event> callback = new FindCallback<Event>() {
            @Override
            public void done(List<Event> events, ParseException e) {
                // The callback can arrive after the user has left the screen or chosen another
                // tab, so results are dropped once the activity is gone or finishing, or a later
                // call has replaced this adapter, before any view is touched.
                if (getActivity() == null || getActivity().isFinishing() || eventsAdapter != EventsFragment.this.eventsAdapter) {
                    return;
                }
                if (e == null) {
                    if (events != null && !events.isEmpty()) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        itemEvents.addAll(events);
                        eventsAdapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    // A retry calls updateList with the same tab, which builds another adapter, so
                    // this callback's adapter becomes stale and any further result for it is
                    // dropped.
                    ErrorManager.handleError(getActivity(), e,
                            new ErrorManager.ErrorListener() {
                                @Override
                                public void onErrorSolved() {
                                    updateList(tab);
                                }
                            });
                }
                // Runs on every path that gets past the check above (results, empty result or
                // error); a dropped late result leaves the progress to the current query.
                cancelCustomProgress();
            }
        };

        // Progress is shown before the query starts and is cancelled only inside the callback.
        showCustomProgress();
        switch (tab) {
            case DISCOVER:
                ParseManager.getEvents(callback);
                break;
            case ATTENDING:
                ParseManager.getAttendingEvents(callback);
                break;
            default:
                break;
        }
    }

    /**
     * The create-event button uses its own listener, so this interface method has nothing to
     * handle.
     */
    @Override
    public void onClick(View v) {
    }
}
