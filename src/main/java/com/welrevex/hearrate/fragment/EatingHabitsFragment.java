/*
 * Shows every known eating habit in a three-column grid, marks the ones the signed-in Parse user
 * already has, and writes the marked set back to that user. updateList builds mEatingHabits from
 * EatingHabitsManager, clears each selected flag and sets it again for habits whose key matches
 * one of the user's, then hands the list to a new EatingAdapter. save reads the selected flags
 * from that same list, so it needs updateList to have run first. Saving takes two background
 * requests in a row: one after clearing the user's habits, one after adding the selected ones; the
 * outcome is reported through the ResultListener.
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

import com.parse.ParseException;
import com.parse.SaveCallback;
import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.BaseFragment;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.adapter.EatingAdapter;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.EatingHabit;
import com.welrevex.hearrate.model.ErrorManager;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.model.manager.EatingHabitsManager;
import com.welrevex.hearrate.util.ResultListener;

import java.util.ArrayList;
import java.util.List;

public class EatingHabitsFragment extends BaseFragment {
    /**
     * The whole catalogue, rebuilt on each updateList; its selected flags are the state that save
     * persists.
     */
    private List<EatingHabit> mEatingHabits;
    private RecyclerView recyclerView;
    private EatingAdapter eatingAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_eating_habits, container, false);
        ButterKnife.bind(this, rootView);

        recyclerView = rootView.findViewById(R.id.eating_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        // Runs only after recyclerView is assigned, since updateList sets its adapter.
        updateList();

        return rootView;
    }

    public void updateList() {
        HRFUser currentUser = ParseManager.getCurrentUser();
        mEatingHabits = EatingHabitsManager.getAllEatingHabits();

        // Every flag is reset first so that only habits matching the user's list end up selected,
        // whatever state the returned objects held before.
        for (EatingHabit habit : mEatingHabits) {
            habit.setSelected(false);
        }

        if (currentUser != null) {
            List<EatingHabit> userEatingHabits = currentUser.getEatingHabits();
            if (userEatingHabits != null) {
                // Matching is by key, not by object identity, and the break stops at the first
                // match. For example, catalogue keys A, B and C against a user list holding C
                // leaves only C selected.
                for (EatingHabit habit : mEatingHabits) {
                    for (EatingHabit userHabit : userEatingHabits) {
                        if (habit.getKey().equals(userHabit.getKey())) {
                            habit.setSelected(true);
                            break;
                        }
                    }
                }
            }
        }
        // A new adapter replaces the previous one on every call, so a refresh always shows the
        // current flags.
        eatingAdapter = new EatingAdapter((BaseActivity) getActivity(), mEatingHabits);
        recyclerView.setAdapter(eatingAdapter);
    }

    public void save(final ResultListener resultListener) {
        HRFUser currentUser = ParseManager.getCurrentUser();
        // With no signed-in user nothing is saved and the listener is never called.
        if (currentUser != null) {
            showCustomProgressText();
            // The cleared state is saved on its own; the selected habits are added only in the
            // success callback and go out in a second save.
            currentUser.clearEatingHabits();

            currentUser.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        List<EatingHabit> selectedEatingHabit = new ArrayList<>();
                        // Collected inside the callback, so the flags are read after the first
                        // save has finished, not when save was called.
                        for (EatingHabit habit : mEatingHabits) {
                            if (habit.isSelected()) {
                                selectedEatingHabit.add(habit);
                            }
                        }

                        HRFUser currentUser = ParseManager.getCurrentUser();
                        currentUser.addEatingHabits(selectedEatingHabit);
                        currentUser.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    cancelCustomProgress();
                                    resultListener.onSuccess();
                                } else {
                                    // The error listener reruns the whole save, clear included,
                                    // once the error is resolved; onFailure is still reported
                                    // right away.
                                    ErrorManager.handleError(EatingHabitsFragment.this.getActivity(), e, new ErrorManager.ErrorListener() {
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
                        // A failure of the first save skips the second request entirely.
                        ErrorManager.handleError(EatingHabitsFragment.this.getActivity(), e, new ErrorManager.ErrorListener() {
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
        }
    }
}
