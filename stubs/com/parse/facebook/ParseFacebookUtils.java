// Stand-in for ParseFacebookUtils, written for this app: Facebook sign-in is a service that is not
// rebuilt here, so every log-in answers, on the main thread, with no user and a ParseException, and
// the app's own error path runs. initialize and onActivityResult have nothing to do.
package com.parse.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.parse.LogInCallback;
import com.parse.ParseException;

import java.util.Collection;

public final class ParseFacebookUtils {

    private ParseFacebookUtils() {
    }

    public static void initialize(Context context) {
    }

    /** No Facebook screen is ever started, so no result is this class's. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static void logInWithReadPermissionsInBackground(Activity activity, Collection<String> permissions,
                                                            final LogInCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.done(null,
                new ParseException(ParseException.OTHER_CAUSE, "Facebook sign-in is not available here")));
    }
}
