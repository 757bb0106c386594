/*
 * Landing screen whose two buttons open LoginActivity or SignUpActivity. It does not finish
 * itself, so Back from either screen returns here.
 */
package com.welrevex.hearrate.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;

public class OnboardingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_onboarding);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.onboarding_btn_login)
    public void onClickOnSignIn() {
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
    }

    @OnClick(R.id.onboarding_btn_signup)
    public void onClickOnSignUp() {
        Intent i = new Intent(this, SignUpActivity.class);
        startActivity(i);
    }
}
