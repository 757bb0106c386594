/*
 * Sends the trimmed email from the form to Parse's password reset request and reports the result.
 * On success it shows a toast and closes the screen. On failure it passes the error to
 * ErrorManager. A progress indicator covers the request and is dismissed in the callback.
 */
package com.welrevex.hearrate.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.model.ErrorManager;

/**
 * Asks the server to mail a password reset link to the typed email.
 */
public class ForgotPasswordActivity extends BaseActivity {

    @BindView(R.id.forgot_password_input_email)
    EditText edEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_forgot_password);
        // ButterKnife.bind fills edEmail and connects the send button to onClickOnBtnSend, so it
        // must run after setContentView.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.forgot_password_btn_send)
    public void onClickOnBtnSend() {
        showCustomProgressText();
        // The address is trimmed so that stray spaces around a typed or pasted email are not sent.
        ParseUser.requestPasswordResetInBackground(edEmail.getText().toString().trim(), new RequestPasswordResetCallback() {
            @Override
            public void done(ParseException e) {
                // The reply can arrive after the user has left. Returning early skips dismissing
                // the progress and showing a toast on an activity that is closing.
                if (isFinishing()) {
                    return;
                }
                cancelCustomProgress();
                if (e == null) {
                    Toast.makeText(ForgotPasswordActivity.this, R.string.forgot_password_sent, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // An empty or malformed email has no message of its own in ErrorManager.
                    ErrorManager.handleError(ForgotPasswordActivity.this, e, getString(R.string.validation_email_invalid), null);
                }
            }
        });
    }
}
