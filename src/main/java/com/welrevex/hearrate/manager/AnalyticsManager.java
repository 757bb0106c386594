/*
 * Buffers analytics in memory. Each trackEvent call appends one text line. loadUserProperties
 * records the current user's id, gender and looking-for keys. Nothing is written until
 * flushChanges logs the pending properties as one line and each event as its own line, then
 * empties both buffers. Every instance method is synchronized on the single shared instance, and
 * getInstance on the class.
 */
package com.welrevex.hearrate.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.welrevex.hearrate.model.HRFUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps analytics events and the user's properties until flushChanges, which hands them to the
 * log. The analytics service itself is not rebuilt.
 */
public class AnalyticsManager {

    private static final String TAG = "Analytics";

    private static AnalyticsManager instance;

    private final List<String> events = new ArrayList<>();
    /**
     * A LinkedHashMap keeps keys in first-insertion order, so the logged map reads user_id,
     * gender, looking_for.
     */
    private final Map<String, String> userProperties = new LinkedHashMap<>();

    public static synchronized AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public synchronized void trackEvent(String name) {
        events.add(name);
    }

    /**
     * Each parameter becomes " key=value" after the name. For example, name visit with from_signup
     * set to true gives "visit from_signup=true". With several parameters, the order follows the
     * Bundle's key set rather than the order the keys were added.
     */
    public synchronized void trackEvent(String name, Bundle params) {
        StringBuilder event = new StringBuilder(name);
        for (String key : params.keySet()) {
            event.append(' ').append(key).append('=').append(params.get(key));
        }
        events.add(event.toString());
    }

    /**
     * Identifies the logged-in user; nothing is loaded when nobody is logged in.
     */
    public synchronized void loadUserProperties() {
        HRFUser user = ParseManager.getCurrentUser();
        if (user != null) {
            userProperties.put("user_id", user.getObjectId());
            userProperties.put("gender", user.getGenderKey());
            userProperties.put("looking_for", user.getLookingForKey());
        }
    }

    public synchronized void flushChanges() {
        // Properties are logged only if some were loaded since the last flush. They are cleared so
        // the next flush does not repeat them.
        if (!userProperties.isEmpty()) {
            Log.i(TAG, "user " + userProperties);
            userProperties.clear();
        }
        // Events are written in the order they were tracked.
        for (String event : events) {
            Log.i(TAG, "event " + event);
        }
        events.clear();
    }
}
