/*
 * Lets the signed-in user change their password. Pressing update runs Saripaar validation over the
 * annotated fields. Failures are shown on each field. On success, the typed current password is
 * checked by logging in again as the current user, and the new password is then saved on the
 * returned user. Every callback first checks isFinishing. Errors from either step go to
 * ErrorManager, whose retry hook reruns the whole sequence.
 */
package com.welrevex.hearrate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ErrorManager;

import java.util.List;

/**
 * Activity to change password.
 */
public class ChangePassActivity extends BaseActivity implements Validator.ValidationListener {

    @BindView(R.id.changePass_currentPass)
    @NotEmpty(messageResId = R.string.validation_field_required)
    EditText edCurrentPass;
    @BindView(R.id.changePass_newPass)
    @NotEmpty(messageResId = R.string.validation_field_required)
    @Password
    EditText edNewPass;
    @BindView(R.id.changePass_confirmNewPass)
    @ConfirmPassword
    @NotEmpty(messageResId = R.string.validation_field_required)
    EditText edConfirmNewPass;

    /**
     * Created in injectViews; validate reports back through the two listener methods below.
     */
    private Validator validator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_change_pass);
        ButterKnife.bind(this);
        // ButterKnife.bind runs first so the annotated EditText fields hold views when the
        // validator reads them.
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @OnClick(R.id.changePass_btnUpdate)
    public void onClickOnUpdate() {
        validator.validate();
    }


    @Override
    public void onValidationSucceeded() {

        // Every outcome below cancels this dialog before showing a toast or error.
        showCustomProgressText();

        String currentPass = edCurrentPass.getText().toString();
        // Authenticate with parse Server
        ParseManager.login(ParseManager.getCurrentUser().getUsername(), currentPass, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException e) {
                // Results arriving after the activity has started finishing are ignored, so no UI
                // is touched on a closing screen.
                if (!isFinishing()) {

                    if (e == null) {
                        // The new password is read from the field at this moment, not at
                        // validation time.
                        user.setPassword(edNewPass.getText().toString());
                        user.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (!isFinishing()) {

                                    if (e == null) {


                                        cancelCustomProgress();
                                        Toast.makeText(ChangePassActivity.this, R.string.change_password_ok, Toast.LENGTH_SHORT).show();

                                        finish();
                                    } else {
                                        cancelCustomProgress();
                                        // onErrorSolved reruns onValidationSucceeded, repeating
                                        // the login and reading the fields again.
                                        ErrorManager.handleError(ChangePassActivity.this, e, new ErrorManager.ErrorListener() {
                                            @Override
                                            public void onErrorSolved() {
                                                onValidationSucceeded();

                                            }
                                        });
                                    }
                                }
                            }
                        });
                    } else {
                        cancelCustomProgress();
                        // A failed login is reported with the current-password message, since it
                        // usually means the typed current password was wrong.
                        ErrorManager.handleError(ChangePassActivity.this, e, getString(R.string.error_change_password_current_password), new ErrorManager.ErrorListener() {
                            @Override
                            public void onErrorSolved() {
                                onValidationSucceeded();
                            }
                        });
                    }


                }

            }
        });


    }


    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each invalid view gets the combined message for all the rules it broke: EditTexts show
        // it inline, and any other view gets a toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
