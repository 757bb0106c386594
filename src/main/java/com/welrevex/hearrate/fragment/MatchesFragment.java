/*
 * Shows the user's chat rooms in a vertical list, with pull-to-refresh. updateList runs once when
 * the view is created and again on each swipe; it asks ParseManager.getChatrooms for the rooms. A
 * successful answer replaces chatrooms, and loadList then chooses between the list and the empty
 * view and sets a fresh MatchesAdapter. A Handler delays showing the refresh spinner, and the
 * query callback cancels that pending post.
 */
package com.welrevex.hearrate.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.welrevex.hearrate.BaseFragment;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.adapter.MatchesAdapter;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ChatRoom;

import java.util.List;

public class MatchesFragment extends BaseFragment implements View.OnClickListener {

    private MainActivity activity;
    /**
     * Holds the latest successful query result. It may be null before the first answer arrives.
     */
    private List<ChatRoom> chatrooms;
    private MatchesAdapter matchesAdapter;
    private RecyclerView recyclerView;
    @BindView(R.id.refresh_layout) SwipeRefreshLayout refreshLayout;
    @BindView(R.id.empty_view) View emptyView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_matches, container,false);
        ButterKnife.bind(this, view);

        activity = ((MainActivity)getActivity());
        recyclerView = view.findViewById(R.id.matches_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateList();
            }
        });

        updateList();

        return view;
    }

    private void updateList() {
        // The refresh spinner appears after a 200 ms delay, unless the query has answered by then;
        // the null check guards against the views having been unbound by then.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
            }
        }, 200);
        ParseManager.getChatrooms(new FindCallback<ChatRoom>() {
            @Override
            public void done(List<ChatRoom> objects, ParseException e) {
                // Drops the pending spinner post, so an answer within 200 ms never shows the
                // spinner. A new Handler is made per call, so passing null removes only this
                // call's post.
                handler.removeCallbacksAndMessages(null);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                try {
                    // On an error the previous chatrooms and adapter stay in place, and only the
                    // spinner is stopped.
                    if (e == null) {
                        chatrooms = objects;
                        loadList();
                    }

                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                } catch (Exception e1) {
                }
            }
        });
    }

    private void loadList() {
        // A null and an empty result both show the empty view.
        if (chatrooms == null || chatrooms.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // The adapter is rebuilt even when there are no rooms, so the list never keeps rows from
        // an earlier result.
        matchesAdapter = new MatchesAdapter(activity, chatrooms);
        recyclerView.setAdapter(matchesAdapter);
    }

    @Override
    public void onClick(View v) {
    }
}
