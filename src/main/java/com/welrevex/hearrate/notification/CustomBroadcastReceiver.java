/*
 * Replaces the Parse library's default push display. It reads the JSON payload from the intent
 * and, when that payload has a badge field, bumps a stored badge counter and broadcasts a refresh.
 * It then posts one notification per push plus a group summary so pushes stack together. Content
 * and delete intents, the channel and the icons come from ParsePushBroadcastReceiver helpers. Any
 * exception is caught and printed, so a malformed push is dropped without crashing the receiver.
 */
package com.welrevex.hearrate.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.parse.ManifestInfo;
import com.parse.ParsePushBroadcastReceiver;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.util.PreferencesManager;

import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link CustomBroadcastReceiver}
 * Push Notifications Receiver in Background
 *
 */

public class CustomBroadcastReceiver extends ParsePushBroadcastReceiver {
    /**
     * Shared by every push notification and by the summary, so the system bundles them under one
     * group.
     */
    public static final String GROUP_DEFAULT = "HRS-Default";
    public static final String PARSE_DATA_KEY = "com.parse.Data";
    /**
     * Fixed id, so each new push replaces the single summary instead of adding another.
     */
    private static final int DEFAULT_GROUP_SUMMARY_ID = 934125;

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        try {
            JSONObject data = getDataFromIntent(intent);

            // If the payload could not be parsed, data is null and this call throws; the outer
            // catch swallows that and nothing is shown.
            if(data.has("badge")){
                PreferencesManager preferencesManager = new PreferencesManager(context);
                // Read, increment, then write back: a stored 3 becomes 4. The refresh broadcast
                // that follows carries an empty extras bundle, so listeners must re-read the
                // stored value.
                int matches = preferencesManager.getMatchesBadgeValue();
                matches++;
                preferencesManager.setMatchesBadgeValue(matches);
                Intent refreshIntent = new Intent(context.getString(R.string.broadcast_refresh_badge));
                Bundle extra = new Bundle();
                refreshIntent.putExtras(extra);
                context.sendBroadcast(refreshIntent);
            }

            // optJSONObject returns null when "alert" is missing or not an object. The next line
            // then throws into the catch, so no notification appears, although the badge counter
            // has already been incremented.
            JSONObject json = data.optJSONObject("alert");
            // Falls back to the app's display name from the manifest, and the body falls back to
            // fixed text.
            String title = json.optString("title", ManifestInfo.getDisplayName(context));
            String alert = json.optString("body", "Notification received");
            // For title "Match" and body "New like", this gives "Match: New like".
            String tickerText = String.format(Locale.getDefault(), "%s: %s", title, alert);

            Bundle extras = intent.getExtras();
            // Random request codes keep each push's PendingIntents distinct. With
            // FLAG_UPDATE_CURRENT, a repeated code and matching intent would overwrite the extras
            // of an earlier notification's intent.
            Random random = new Random();
            int contentIntentRequestCode = random.nextInt();
            int deleteIntentRequestCode = random.nextInt();

            String packageName = context.getPackageName();
            Intent contentIntent = getContentIntent(extras, packageName);
            Intent deleteIntent = getDeleteIntent(extras, packageName);

            // Both intents are broadcasts, so taps and dismissals come back through a receiver
            // rather than opening a screen directly.
            PendingIntent pContentIntent = PendingIntent.getBroadcast(context, contentIntentRequestCode, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pDeleteIntent = PendingIntent.getBroadcast(context, deleteIntentRequestCode, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            String channelId = null;
            // Notification channels exist only from Android 8.0 (API 26). Below that, channelId
            // stays null, which the compat builder accepts on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = getNotificationChannel(context, intent);
                createNotificationChannel(context, notificationChannel);
                channelId = notificationChannel.getId();
            }

            NotificationCompat.Builder notification = new NotificationCompat.Builder(context, channelId);
            notification.setContentTitle(title)
                    .setContentText(alert)
                    .setTicker(tickerText)
                    .setSmallIcon(getSmallIconId(context, intent))
                    .setLargeIcon(getLargeIcon(context, intent))
                    .setContentIntent(pContentIntent)
                    .setDeleteIntent(pDeleteIntent)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                    .setGroup(GROUP_DEFAULT)
                    .setDefaults(Notification.DEFAULT_ALL);

            // String.format never yields null here. Texts over 38 characters switch to big-text
            // style so the full "title: body" line can be expanded.
            if (tickerText != null && tickerText.length() > 38) {
                NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                bigStyle.bigText(tickerText);
                notification.setStyle(bigStyle);
            }

            Notification notif = notification.build();

            NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
            // The current time truncated to int gives each push its own id. Two pushes in the same
            // millisecond would share an id, and the later would replace the earlier.
            int notificationId = (int) System.currentTimeMillis();

            managerCompat.notify(notificationId, notif);

            // The summary reuses this push's content and delete intents, so tapping the bundle
            // acts like tapping the newest push.
            NotificationCompat.Builder bundleBuilder = new NotificationCompat.Builder(
                    context, channelId)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.notifications_group_message))
                    .setSmallIcon(getSmallIconId(context, intent))
                    .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                    .setGroupSummary(true)
                    .setContentIntent(pContentIntent)
                    .setDeleteIntent(pDeleteIntent)
                    .setAutoCancel(true)
                    .setGroup(GROUP_DEFAULT);
            managerCompat.notify(DEFAULT_GROUP_SUMMARY_ID, bundleBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the stored extra is not valid JSON, and the caller's first use of the
     * result then fails into its catch.
     */
    private JSONObject getDataFromIntent(Intent intent) {
        JSONObject data = null;
        try {
            data = new JSONObject(intent.getExtras().getString(PARSE_DATA_KEY));
        } catch (JSONException e) {
        }
        return data;
    }
}
