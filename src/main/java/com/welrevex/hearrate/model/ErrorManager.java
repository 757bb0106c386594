/*
 * Turns Parse errors and generic error kinds into localized messages, shows them in alert dialogs,
 * and keeps one shared progress dialog. A ParseException passes through the handleError overloads
 * into the five-argument version. That version logs the user out on an invalid session token and
 * otherwise maps the code through getError(Context, ParseException, String) to text that showError
 * displays. Dialogs are shown only when the context is not a finishing Activity. The progress
 * dialog lives in a static field, so showProgressDialog and dismissProgressDialog act on whichever
 * dialog was shown last, across all callers.
 */
package com.welrevex.hearrate.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.parse.ParseException;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.manager.ParseManager;

public class ErrorManager {

    private static final int ERROR_CODE_AUTHENTICATION = 401;
    private static final int ERROR_CODE_NOT_FOUND = 404;
    private static final String ERROR_FORMAT = "response.error.%s.%s";
    private static final String ERROR_FORMAT_DEFAULT = "response.error.%s.default";

    /**
     * Being static, it keeps a reference to the context it was created with until the next
     * showProgressDialog replaces it.
     */
    protected static ProgressDialog progressDialog;

    public enum ErrorType {AUTHENTICATION, FACEBOOK, NETWORK, UNKNOWN}

    public interface ErrorListener {
        void onErrorSolved();
    }

    public static void handleError(Context context, ParseException error, ErrorListener listener) {
        // Both shorter overloads pass null for the missing arguments, so the resulting dialog has
        // no click listener and shows only an OK button.
        handleError(context, error, null, listener);
    }

    public static void handleError(Context context, ParseException error, String alternativeMessage, ErrorListener listener) {
        handleError(context, error, null, alternativeMessage, listener);
    }

    public static void handleError(Context context, ParseException error, DialogInterface.OnClickListener dialogListener, String alternativeMessage, ErrorListener errorListener) {
        try {
            // An invalid session token skips the dialog entirely and calls
            // ParseManager.logoutAndExit instead.
            if (error != null && error.getCode() == ParseException.INVALID_SESSION_TOKEN) {
                ParseManager.logoutAndExit(context);
            } else {
                showError(context, getError(context, error, alternativeMessage), dialogListener);
            }
        } catch (Exception e) {
            // Reached when building or showing the message throws, for example with a null error
            // whose code getError reads. Here an empty alternative message is shown as is, whereas
            // getError would replace it with the unknown-error text.
            showError(context,
                    alternativeMessage == null ? context.getResources().getString(R.string.error_unknown) : alternativeMessage
                    , dialogListener);
        }
    }

    public static void handleError(Context context, ErrorType errorType) {
        // UNKNOWN and any other value show the same generic unknown-error text.
        switch (errorType) {
            case AUTHENTICATION:
                showError(context, context.getString(R.string.error_authentication));
                break;
            case FACEBOOK:
                showError(context, context.getString(R.string.error_facebook));
                break;
            case NETWORK:
                showError(context, context.getString(R.string.error_network_connection));
                break;
            case UNKNOWN:
                showError(context, context.getString(R.string.error_unknown));
                break;
            default:
                showError(context, context.getString(R.string.error_unknown));
                break;
        }
    }

    public static String getError(Context context, ErrorType errorType) {
        switch (errorType) {
            case AUTHENTICATION:
                return context.getString(R.string.error_authentication);
            case FACEBOOK:
                return context.getString(R.string.error_facebook);
            case NETWORK:
                return context.getString(R.string.error_network_connection);
            default:
                return context.getString(R.string.error_unknown);
        }
    }

    public static void refreshToken(Context context, ErrorListener errorListener) {
    }


    /**
     * Requires a non-null error, since its code is read before any check. A timeout and a failed
     * connection are both reported as network errors, and any unlisted code falls back to the
     * alternative message unless it is null or empty.
     */
    public static String getError(Context context, ParseException error, String alternativeMessage) {
        switch (error.getCode()) {
            case ParseException.EMAIL_TAKEN:
                return context.getString(R.string.error_email_already_taken);
            case ParseException.EMAIL_NOT_FOUND:
                return context.getString(R.string.error_no_user_found);
            case ParseException.TIMEOUT:
            case ParseException.CONNECTION_FAILED:
                return context.getString(R.string.error_network_connection);
            case ParseException.USERNAME_TAKEN:
                return context.getString(R.string.error_username_already_taken);
            default:
                if (alternativeMessage == null || alternativeMessage.isEmpty()) {
                    return context.getString(R.string.error_unknown);
                } else {
                    return alternativeMessage;
                }
        }
    }

    public static void showError(Context context, String errorMessage) {
        showError(context, errorMessage, null);
    }

    /**
     * With a listener, the dialog gets the app name as its title and an OK button wired to that
     * listener, and it cannot be cancelled. Without a listener, the OK string is handed to the
     * three-argument showDialogAccept as its button label.
     */
    public static void showError(Context context, String errorMessage, DialogInterface.OnClickListener listener) {
        if (listener != null) {
            showDialogAccept(context, context.getString(R.string.app_name), errorMessage, false, listener);
        } else {
            showDialogAccept(context, context.getString(R.string.dialog_button_ok), errorMessage);
        }
    }

    /**
     * Dismisses any earlier dialog first, so only the newest one is referenced by the shared static
     * field.
     */
    public static void showProgressDialog(Context context, int messageResourceId) {
        ErrorManager.dismissProgressDialog(context);
        progressDialog = ProgressDialog.show(context, context.getString(R.string.app_name), context.getString(messageResourceId), true);
    }

    /**
     * Skips the dismiss while the activity is finishing and swallows any exception, so calling it
     * with no dialog showing does nothing.
     */
    public static void dismissProgressDialog(Context context) {
        try {
            if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The title argument becomes the positive button's label, not a dialog title; pressing that
     * button only dismisses the dialog.
     */
    public static void showDialogAccept(Context context, String title, String message) {
        final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(title, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            alertDialog.create().show();
        }
    }

    /**
     * The listener receives the OK button press; with cancelable false, back presses and outside
     * taps do not close the dialog.
     */
    public static void showDialogAccept(Context context, String title, String message, boolean cancelable, DialogInterface.OnClickListener listener) {
        final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(R.string.dialog_button_ok, listener);
        alertDialog.setCancelable(cancelable);
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            alertDialog.create().show();
        }
    }

}
