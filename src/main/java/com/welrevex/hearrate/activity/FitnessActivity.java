/*
 * Shows the fitness activities form and closes after the embedded FitnessActivitiesFragment
 * reports a successful save. A failed save leaves the screen open with its entries.
 */
package com.welrevex.hearrate.activity;

import android.os.Bundle;
import android.view.View;

import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.fragment.FitnessActivitiesFragment;
import com.welrevex.hearrate.util.ResultListener;

/**
 * Hosts the fitness activities fragment and saves it from the update button.
 */
public class FitnessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_fitness);
        findViewById(R.id.fitness_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The fragment is looked up on each tap by the id it has in this layout, and the cast
        // fails if another fragment type sits there.
        FitnessActivitiesFragment fitnessActivitiesFragment = (FitnessActivitiesFragment) getSupportFragmentManager().findFragmentById(R.id.fitness_fragment);
        fitnessActivitiesFragment.save(new ResultListener() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onFailure() {

            }
        });
    }

}
