/*
 * Runs the sign-in screen. A text watcher keeps the sign-in button enabled only while both inputs
 * hold text, and other buttons lead to password reset, sign-up, email/password login or Facebook
 * login. Both login paths call ParseManager asynchronously and handle the result in a
 * LogInCallback that does nothing once the activity is finishing. On success, analytics user
 * properties are loaded and the user is routed through startMain or completeProfile, which clear
 * the task so the login screens are not left behind. The Facebook path depends on onActivityResult
 * passing results on to ParseFacebookUtils.
 */
package com.welrevex.hearrate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.facebook.ParseFacebookUtils;
import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.manager.AnalyticsManager;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ErrorManager;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.login_input_username)
    EditText edUsername;
    @BindView(R.id.login_input_password)
    EditText edPassword;
    @BindView(R.id.login_btn_sign_in)
    View btnSignin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs a visit event each time onCreate runs, including when the activity is re-created
        // after a configuration change.
        AnalyticsManager.getInstance(this).trackEvent(getString(R.string.analytics_event_login_visited));
    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // The button starts disabled because both fields start empty; only the watcher turns it
        // back on.
        btnSignin.setEnabled(false);
        // One watcher serves both fields, so an edit to either re-checks both. With username
        // "user1" and an empty password the button stays disabled at alpha 0.7; typing any
        // password character enables it at full alpha.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if(!edUsername.getText().toString().isEmpty() && !edPassword.getText().toString().isEmpty()) {
                    btnSignin.setEnabled(true);
                    btnSignin.setAlpha(1f);
                } else {
                    btnSignin.setEnabled(false);
                    btnSignin.setAlpha(0.7f);
                }
            }
        };
        edUsername.addTextChangedListener(textWatcher);
        edPassword.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the Parse Facebook helper, through which the login started
        // by loginWithFacebook finishes.
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.login_btn_forgot_password)
    public void onClickOnForgotPassword() {
        Intent i = new Intent(this, ForgotPasswordActivity.class);
        startActivity(i);
    }

    @OnClick(R.id.login_btn_sign_up)
    public void onClickOnSignUp() {
        Intent i = new Intent(this, SignUpActivity.class);
        startActivity(i);
    }

    @OnClick(R.id.login_btn_sign_in)
    public void onClickOnSignIn() {
        // The progress indicator is cancelled in the callback, except when the activity is already
        // finishing.
        showCustomProgressText();
        ParseManager.login(edUsername.getText().toString(), edPassword.getText().toString(),
                new LogInCallback() {
                    @Override
                    public void done(ParseUser parseUser, ParseException e) {
                        // The callback can arrive after the user has left the screen; returning
                        // early avoids touching views or starting activities from a finishing one.
                        if(isFinishing()) {
                            return;
                        }
                        cancelCustomProgress();
                        // Counts as failure when no user came back or an error did; ErrorManager
                        // gets the error, which is null if only the user was missing, along with a
                        // default login message.
                        if(parseUser == null || e != null) {
                            AnalyticsManager.getInstance(LoginActivity.this).trackEvent(getString(R.string.analytics_event_login_failure));
                            ErrorManager.handleError(LoginActivity.this, e, getString(R.string.error_default_login), null);
                        } else {
                            // User properties are loaded before the success event is tracked.
                            AnalyticsManager.getInstance(LoginActivity.this).loadUserProperties();
                            AnalyticsManager.getInstance(LoginActivity.this).trackEvent(getString(R.string.analytics_event_login_success));
                            startMain();
                        }
                    }
                });
    }

    @OnClick(R.id.login_btn_facebook)
    public void onClickOnSignInWithFacebook() {
        ParseManager.loginWithFacebook(this, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException err) {
                if(isFinishing()) {
                    return;
                }
                // Unlike the password path, no progress indicator is shown here. A new Facebook
                // user goes straight to profile creation; an existing one goes through startMain,
                // which can still send them there if the profile is incomplete.
                if (user != null && err == null) {
                    if(user.isNew()) {
                        AnalyticsManager.getInstance(LoginActivity.this).loadUserProperties();
                        AnalyticsManager.getInstance(LoginActivity.this).trackEvent(getString(R.string.analytics_event_fb_signup_success));
                        completeProfile();
                    } else {
                        AnalyticsManager.getInstance(LoginActivity.this).loadUserProperties();
                        AnalyticsManager.getInstance(LoginActivity.this).trackEvent(getString(R.string.analytics_event_fb_login));
                        startMain();
                    }
                } else {
                    // Also reached when no user came back and there was no error, in which case
                    // err is null.
                    ErrorManager.handleError(LoginActivity.this, err, null);
                }
            }
        });
    }

    /**
     * Opens MainActivity only when a current user exists and reports a complete profile; otherwise
     * it falls through to completeProfile. The new-task and clear-task flags together empty the
     * back stack, so Back from the main screen cannot return to login.
     */
    private void startMain() {
        if(ParseManager.getCurrentUser() != null && ParseManager.getCurrentUser().isProfileComplete()) {
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            completeProfile();
        }
    }

    /**
     * Used both for new Facebook users and for any login whose profile is incomplete; it clears
     * the task the same way and finishes this screen.
     */
    private void completeProfile() {
        Intent i = new Intent(this, CreateProfileActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }
}
