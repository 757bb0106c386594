package com.welrevex.hearrate.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Helper class for detecting Network and GPS connectivity details.
 */
public class NetworkConnectionChecker {

    /**
     * @param context             The application context
     * @param alertMessage        The message to display
     * @param negativeButtonLabel The positive button text
     * @return An alert dialog
     */
    public static AlertDialog showGPSDisabledAlertToUser(final Context context, String alertMessage, String negativeButtonLabel) {
        // The positive button opens the system location settings screen.
        return showDisabledAlertToUser(context, alertMessage, negativeButtonLabel, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    /**
     * @param ctx                 The application context
     * @param alertMessage        The message to display
     * @param positiveButtonLabel The positive button text
     * @param sourceSettings      A constant specified by Settings
     * @return An alert dialog
     */
    private static AlertDialog showDisabledAlertToUser(final Context ctx, String alertMessage, String positiveButtonLabel, final String sourceSettings) {
        // The dialog is returned unshown; the caller must call show() on it.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        // Not cancelable, so the only way out is the settings button, which also dismisses the
        // dialog.
        alertDialogBuilder.setMessage(alertMessage)
                .setCancelable(false)
                .setPositiveButton(positiveButtonLabel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                final Intent callGPSSettingIntent = new Intent(sourceSettings);
                                // The context must be able to start an activity; a non-activity
                                // context may need a new-task flag for this call.
                                ctx.startActivity(callGPSSettingIntent);
                                dialog.dismiss();
                            }
                        });
        return alertDialogBuilder.create();
    }

    /**
     * @param c The application context
     * @return True when there is internet connectivity, False otherwise
     */
    public static boolean hasInternetConnection(final Context c) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no default network at all.
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }
        // A network that is still connecting also counts as connected, so a request can still fail
        // right after this returns true.
        return activeNetworkInfo.isConnectedOrConnecting();
    }

}
