/*
 * Shows two subscription buttons. Both choices take the same path: turn on subscription mode in
 * app config, then close the screen.
 */
package com.welrevex.hearrate.activity;

import android.os.Bundle;
import android.view.View;

import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;

public class SubscriptionActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_subscription);
        findViewById(R.id.btn_select_3).setOnClickListener(this);
        findViewById(R.id.btn_select_monthly).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views other than the two buttons fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.btn_select_3:
                on3MonthsSubscription();
                break;
            case R.id.btn_select_monthly:
                onMonthlySubscription();
                break;
        }
    }

    private void on3MonthsSubscription() {
        getAppConfig().setSubscriptionMode(true);
        finish();
    }

    private void onMonthlySubscription() {
        getAppConfig().setSubscriptionMode(true);
        finish();
    }
}
