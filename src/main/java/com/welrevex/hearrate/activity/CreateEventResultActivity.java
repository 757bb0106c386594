package com.welrevex.hearrate.activity;

import android.os.Bundle;
import android.view.View;

import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;

/**
 * Shown once a new event is saved; closing it returns to the screen below.
 */
public class CreateEventResultActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_create_event_result);
        findViewById(R.id.event_result_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // No result is set, so the caller receives the default canceled result.
        finish();
    }
}
