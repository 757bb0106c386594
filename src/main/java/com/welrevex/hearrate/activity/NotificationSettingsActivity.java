/*
 * Shows the notification settings layout; no views are bound and no handlers are set here, and
 * onCreate only calls BaseActivity.
 */
package com.welrevex.hearrate.activity;

import android.os.Bundle;

import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;

public class NotificationSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_notification_settings);
    }

}
