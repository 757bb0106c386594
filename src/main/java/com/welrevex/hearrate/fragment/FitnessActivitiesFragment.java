/*
 * Shows every fitness activity in a three-column grid, marks the ones the logged-in user already
 * has as selected, and writes the selection back to that user. updateList rebuilds
 * mFitnessActivities from FitnessActivitiesManager, sets the selection flags, and hands the list
 * to a new FitnessAdapter. save then reads the isSelected flags from those same list objects. It
 * stores them in two server round trips: it first clears the user's activities and saves, then
 * adds the selected ones and saves again. Each call to save ends with exactly one onSuccess or
 * onFailure on its listener, and the progress indicator is cancelled on every exit.
 */
package com.welrevex.hearrate.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.parse.ParseException;
import com.parse.SaveCallback;
import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.BaseFragment;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.adapter.FitnessAdapter;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ErrorManager;
import com.welrevex.hearrate.model.FitnessActivityData;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.model.manager.FitnessActivitiesManager;
import com.welrevex.hearrate.util.ResultListener;

import java.util.ArrayList;
import java.util.List;

public class FitnessActivitiesFragment extends BaseFragment{

    private RecyclerView recyclerView;

    /**
     * Shared by updateList and save. save iterates it to collect selections, so updateList, which
     * onCreateView runs, must have filled it before save is called.
     */
    private List<FitnessActivityData> mFitnessActivities;

    private FitnessAdapter fitnessAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_fitness, container, false);
        ButterKnife.bind(this, mView);

        recyclerView = mView.findViewById(R.id.fitness_recyclerView);
        // Three items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        updateList();

        return mView;
    }

    public void updateList() {
        HRFUser player = ParseManager.getCurrentUser();
        // Every flag is cleared first, so only activities the user currently holds end up
        // selected, whatever state the returned objects carried.
        mFitnessActivities = FitnessActivitiesManager.getAllFitnessActivities();
        for (FitnessActivityData activity : mFitnessActivities) {
            activity.setSelected(false);
        }

        // With no logged-in user, every activity stays unselected.
        if (player != null) {
            List<FitnessActivityData> activities = player.getFitnessActivities();
            if (activities != null) {
                // Entries match by getKey, and break stops at the first match. For example, with
                // all activities A, B, C and user activities C, A, entries A and C are selected
                // and B is not.
                for(FitnessActivityData allAct : mFitnessActivities) {
                    for(FitnessActivityData userAct : activities) {
                        if (allAct.getKey().equals(userAct.getKey())) {
                            allAct.setSelected(true);
                            break;
                        }
                    }
                }
            }
        }
        // A new adapter replaces any earlier one on each call, so the grid always shows the list
        // just built.
        fitnessAdapter =  new FitnessAdapter((BaseActivity)getActivity(), mFitnessActivities);
        recyclerView.setAdapter(fitnessAdapter);
    }

    /**
     * Replaces the user's stored fitness activities with the entries currently flagged as
     * selected. resultListener must be non-null, because every path calls it.
     */
    public void save(final ResultListener resultListener) {
        showCustomProgressText();

        final HRFUser player = ParseManager.getCurrentUser();
        if (player != null) {
            // Clearing and saving before adding means the stored list is replaced rather than
            // appended to.
            player.clearFitnessActivities();
            player.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        List<FitnessActivityData> selectedFitnessActivities = new ArrayList<>();
                        for (FitnessActivityData activity : mFitnessActivities) {
                            if (activity.isSelected()) {
                                selectedFitnessActivities.add(activity);
                            }
                        }
                        // The current user is fetched again inside the callback rather than
                        // reusing player.
                        HRFUser currentPlayer = ParseManager.getCurrentUser();
                        currentPlayer.addFitnessActivities(selectedFitnessActivities);
                        currentPlayer.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    cancelCustomProgress();
                                    resultListener.onSuccess();
                                } else {
                                    // The retry offered by ErrorManager reruns the whole of save,
                                    // including the clearing step. This attempt still reports
                                    // onFailure immediately.
                                    ErrorManager.handleError(getActivity(), e, new ErrorManager.ErrorListener() {
                                        @Override
                                        public void onErrorSolved() {
                                            save(resultListener);
                                        }
                                    });
                                    cancelCustomProgress();
                                    resultListener.onFailure();
                                }
                            }
                        });
                    } else {
                        ErrorManager.handleError(getActivity(), e, new ErrorManager.ErrorListener() {
                            @Override
                            public void onErrorSolved() {
                                save(resultListener);
                            }
                        });
                        cancelCustomProgress();
                        resultListener.onFailure();
                    }
                }
            });
        } else {
            // Without a logged-in user nothing is sent to the server and the call fails at once.
            resultListener.onFailure();
            cancelCustomProgress();
        }
    }
}
