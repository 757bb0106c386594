/*
 * Shows the eating habits form and closes after the embedded EatingHabitsFragment reports a
 * successful save. A failed save leaves the screen open with its entries.
 */
package com.welrevex.hearrate.activity;

import android.os.Bundle;
import android.view.View;

import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.fragment.EatingHabitsFragment;
import com.welrevex.hearrate.util.ResultListener;

/**
 * Hosts the eating habits fragment and saves it from the update button.
 */
public class EatingHabitsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_eating_habits);
        findViewById(R.id.eating_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The fragment is looked up on each tap by the id it has in this layout, and the cast
        // fails if another fragment type sits there.
        EatingHabitsFragment eatingHabitsFragment = (EatingHabitsFragment) getSupportFragmentManager().findFragmentById(R.id.eating_fragment);
        eatingHabitsFragment.save(new ResultListener() {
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
