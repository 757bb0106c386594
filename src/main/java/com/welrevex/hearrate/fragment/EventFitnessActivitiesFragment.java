/*
 * Lets the user choose fitness activities for the event being created. updateList lists every
 * known activity in a three-column grid and marks those already on CreateEventManager's current
 * event by matching keys. save collects the selected items and passes them to CreateEventManager,
 * returning false and showing an error when none are selected, so save needs updateList to have
 * run first.
 */
package com.welrevex.hearrate.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.BaseFragment;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.adapter.FitnessAdapter;
import com.welrevex.hearrate.manager.CreateEventManager;
import com.welrevex.hearrate.model.Event;
import com.welrevex.hearrate.model.FitnessActivityData;
import com.welrevex.hearrate.model.manager.FitnessActivitiesManager;

import java.util.ArrayList;
import java.util.List;

public class EventFitnessActivitiesFragment extends BaseFragment {
    /**
     * The full catalogue; the selected flags on these objects are what save reads.
     */
    private List<FitnessActivityData> mFitnessActivities;
    private RecyclerView recyclerView;
    private FitnessAdapter fitnessAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fitness, container, false);
        ButterKnife.bind(this, rootView);

        recyclerView = rootView.findViewById(R.id.fitness_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        updateList();

        return rootView;
    }

    public void updateList() {
        // The event under construction comes from CreateEventManager, not from fragment arguments.
        Event currentEvent = CreateEventManager.getInstance(getActivity()).getCurrentEvent();
        mFitnessActivities = FitnessActivitiesManager.getAllFitnessActivities();

        // Every flag is cleared first so that only activities already on the current event start
        // out selected.
        for (FitnessActivityData fitnessActivity : mFitnessActivities) {
            fitnessActivity.setSelected(false);
        }

        if (currentEvent != null) {
            List<FitnessActivityData> eventFitnessActivities = currentEvent.getFitnessActivities();
            if (eventFitnessActivities != null) {
                for (FitnessActivityData fitnessActivity : mFitnessActivities) {
                    for (FitnessActivityData eventActivity : eventFitnessActivities) {
                        // Matching is by key with a break at the first match; if the event holds
                        // keys X and Z, only those two catalogue entries are marked.
                        if (fitnessActivity.getKey().equals(eventActivity.getKey())) {
                            fitnessActivity.setSelected(true);
                            break;
                        }
                    }
                }
            }
        }
        fitnessAdapter = new FitnessAdapter((BaseActivity) getActivity(), mFitnessActivities);
        recyclerView.setAdapter(fitnessAdapter);
    }

    /**
     * Returns true after handing over at least one selected activity. With none selected it shows
     * error_min_event_activities and returns false, and CreateEventManager is not touched.
     */
    public boolean save() {
        List<FitnessActivityData> selectedFitnessActivity = new ArrayList<>();
        for (FitnessActivityData fitnessActivity : mFitnessActivities) {
            if (fitnessActivity.isSelected()) {
                selectedFitnessActivity.add(fitnessActivity);
            }
        }
        if (selectedFitnessActivity.size() > 0) {
            // Only the selected subset is passed on; unselected catalogue entries are left out.
            CreateEventManager.getInstance(getActivity()).addFitnessActivities(selectedFitnessActivity);
            return true;
        } else {
            showError(getString(R.string.error_min_event_activities));

            return false;
        }
    }
}
