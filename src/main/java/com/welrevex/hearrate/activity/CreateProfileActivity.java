/*
 * Shows the profile form and, when next is tapped, saves it through the embedded MyInfoFragment
 * before moving on to the tutorial. Each visit to this screen is recorded in analytics with the
 * sign-up flag set. Only a successful save leaves the screen; onFailure does nothing, so after a
 * failed save the user stays on the form.
 */
package com.welrevex.hearrate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.fragment.MyInfoFragment;
import com.welrevex.hearrate.manager.AnalyticsManager;
import com.welrevex.hearrate.util.ResultListener;

/**
 * Where a user with an incomplete profile lands after splash, login or sign-up. Saving the info
 * fragment completes the profile (name, birth date, three photos); the tutorial then leads to main.
 */
public class CreateProfileActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = new Bundle();
        // AnalyticsManager.trackEvent appends each parameter as key=value after the event name, so
        // this records the visit with the sign-up parameter set to true.
        params.putBoolean(getString(R.string.analytics_parameter_from_signup), true);
        AnalyticsManager.getInstance(this).trackEvent(getString(R.string.analytics_event_set_profile_visited), params);
    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_create_profile);
        findViewById(R.id.create_profile_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The fragment is found by its container id in the layout, and the cast fails if that id
        // holds another fragment type.
        MyInfoFragment myInfoFragment = (MyInfoFragment) getSupportFragmentManager().findFragmentById(R.id.create_profile_fragment);
        myInfoFragment.save(new ResultListener() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(CreateProfileActivity.this, TutorialActivity.class);
                // PARAM_FROM tells TutorialActivity that it was reached from profile creation.
                intent.putExtra(TutorialActivity.PARAM_FROM, TutorialActivity.FROM_CREATE_PROFILE);
                startActivity(intent);
                // finish removes this screen, so going back from the tutorial does not return to
                // the form.
                finish();
            }

            @Override
            public void onFailure() {

            }
        });
    }

}
