/*
 * Creates an account from username, email and password, or signs in through Facebook, then sends
 * the user to profile creation or the main screen. Field rules are Saripaar annotations on the
 * bound inputs. A register click runs the validator, whose listener either marks failing fields or
 * starts the Parse sign-up. One shared text watcher keeps the register button disabled until
 * username, email and password are all non-empty.
 */
package com.welrevex.hearrate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;
import com.parse.facebook.ParseFacebookUtils;
import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.manager.AnalyticsManager;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ErrorManager;

import java.util.List;

public class SignUpActivity extends BaseActivity implements Validator.ValidationListener{

    @BindView(R.id.signup_input_username)
    @NotEmpty(messageResId = R.string.validation_field_required)
    EditText edUsername;

    @BindView(R.id.signup_input_email)
    @Email(messageResId = R.string.validation_email_invalid)
    @NotEmpty(messageResId = R.string.validation_field_required)
    EditText edEmail;

    /**
     * Uses Saripaar's default password rule, in addition to the non-empty check.
     */
    @BindView(R.id.signup_input_password)
    @NotEmpty(messageResId = R.string.validation_field_required)
    @Password
    EditText edPassword;

    @BindView(R.id.signup_input_confirm_password)
    @ConfirmPassword
    @NotEmpty(messageResId = R.string.validation_field_required)
    EditText edConfirmPassword;

    @BindView(R.id.signup_btn_register)
    View btnRegister;

    /**
     * Created in onCreate with this activity as the annotated target; the register click needs it
     * to exist.
     */
    private Validator validator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        validator = new Validator(this);
        validator.setValidationListener(this);
        // Logs a visit event each time the screen is created.
        AnalyticsManager.getInstance(this).trackEvent(getString(R.string.analytics_event_signup_visited));

    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);

        btnRegister.setEnabled(false);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after an edit in any watched field and checks all three, not only the one that
            // changed. Confirm password is not watched, so only the validator checks it.
            @Override
            public void afterTextChanged(Editable s) {
                if (!edUsername.getText().toString().isEmpty() &&
                        !edPassword.getText().toString().isEmpty() &&
                        !edEmail.getText().toString().isEmpty()) {
                    btnRegister.setEnabled(true);
                    btnRegister.setAlpha(1);
                } else {
                    btnRegister.setEnabled(false);
                    // Example: after all three are filled, clearing the email disables the button
                    // and dims it to 0.7.
                    btnRegister.setAlpha(.7f);
                }
            }
        };

        edUsername.addTextChangedListener(watcher);
        edPassword.addTextChangedListener(watcher);
        edEmail.addTextChangedListener(watcher);
    }

    /**
     * The result of the Facebook login started below comes back through here; handing it to
     * ParseFacebookUtils is what lets the LogInCallback fire.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.signup_btn_register)
    public void onClickOnRegister() {
        validator.validate();
    }

    @Override
    public void onValidationSucceeded() {
        // Progress is shown before the asynchronous sign-up, and the callback hides it unless the
        // screen is already finishing.
        showCustomProgressText();
        final SignUpCallback callback = new SignUpCallback() {
            @Override
            public void done(ParseException e) {
                // Stops all UI work if the user left before the callback arrived.
                if (SignUpActivity.this.isFinishing()) return;
                cancelCustomProgress();
                if (e == null) {
                    // A successful sign-up always goes to profile creation, with no completeness
                    // check.
                    AnalyticsManager.getInstance(SignUpActivity.this).loadUserProperties();
                    completeProfile();
                } else {
                    ErrorManager.handleError(SignUpActivity.this, e, null);
                }
            }
        };
        // The validator has passed, so all fields are non-empty and the email has a valid form
        // here.
        ParseManager.register(edUsername.getText().toString(), edEmail.getText().toString(), edPassword.getText().toString(), callback);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error is shown on its own input when the failing view is an EditText; any other
        // view gets a long toast with the collated message.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @OnClick(R.id.signup_btn_facebook)
    public void onClickOnSignInWithFacebook() {
        LogInCallback logInCallback = new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException err) {
                if (SignUpActivity.this.isFinishing()) return;
                // A null user with no error also reaches the error handler, with err passed as
                // null.
                if (user == null || err != null) {
                    ErrorManager.handleError(SignUpActivity.this, err, null);
                } else if (user.isNew()) {
                    AnalyticsManager.getInstance(SignUpActivity.this).loadUserProperties();
                    AnalyticsManager.getInstance(SignUpActivity.this).trackEvent(getString(R.string.analytics_event_fb_signup_success));
                    completeProfile();
                } else {
                    AnalyticsManager.getInstance(SignUpActivity.this).loadUserProperties();
                    AnalyticsManager.getInstance(SignUpActivity.this).trackEvent(getString(R.string.analytics_event_fb_login));
                    startMain();
                }
            }
        };
        ParseManager.loginWithFacebook(this, logInCallback);
    }

    @OnClick(R.id.signup_btn_login)
    public void onClickOnSignIn() {
        Intent loginActivity = new Intent(SignUpActivity.this, LoginActivity.class);
        // These flags clear the task, so the login screen becomes the only activity; finish also
        // ends this one.
        loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginActivity);
        finish();
    }

    /**
     * Opens the main screen only when a current user exists and its profile is complete; otherwise
     * it falls back to completeProfile.
     */
    private void startMain() {
        if (ParseManager.getCurrentUser() != null && ParseManager.getCurrentUser().isProfileComplete()) {
            Intent intent = new Intent(SignUpActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            completeProfile();
        }
    }

    /**
     * Clearing the task means back from profile creation cannot return to sign-up.
     */
    private void completeProfile() {
        Intent intent = new Intent(SignUpActivity.this, CreateProfileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
