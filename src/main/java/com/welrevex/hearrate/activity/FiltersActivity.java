/*
 * Shows the discover preferences form and closes after the embedded FiltersFragment reports a
 * successful save. A failed save leaves the screen open with its entries.
 */
package com.welrevex.hearrate.activity;

import android.os.Bundle;
import android.view.View;

import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.fragment.FiltersFragment;
import com.welrevex.hearrate.util.ResultListener;

/**
 * Hosts the discover preferences fragment and saves it from the update button.
 */
public class FiltersActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_filters);
        findViewById(R.id.filters_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The fragment is looked up on each tap by the id it has in this layout, and the cast
        // fails if another fragment type sits there.
        FiltersFragment filtersFragment = (FiltersFragment) getSupportFragmentManager().findFragmentById(R.id.filters_fragment);
        filtersFragment.save(new ResultListener() {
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
