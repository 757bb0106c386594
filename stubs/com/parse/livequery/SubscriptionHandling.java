// Stand-in for Parse's LiveQuery SubscriptionHandling, written for this app: one subscription of a
// ParseLiveQueryClient. Its callbacks run on the main thread: onEvent for each object the server
// reports created, onUnsubscribe when the server ends the subscription.
package com.parse.livequery;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseLiveQueryCoder;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubscriptionHandling<T extends ParseObject> {

    /** CREATE is the only event the app handles. */
    public enum Event {
        CREATE
    }

    public interface HandleEventCallback<T extends ParseObject> {
        void onEvent(ParseQuery<T> query, T object);
    }

    public interface HandleUnsubscribeCallback<T extends ParseObject> {
        void onUnsubscribe(ParseQuery<T> query);
    }

    final int requestId;
    final ParseQuery<T> query;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<HandleEventCallback<T>> createCallbacks = new CopyOnWriteArrayList<>();
    private final List<HandleUnsubscribeCallback<T>> unsubscribeCallbacks = new CopyOnWriteArrayList<>();

    SubscriptionHandling(int requestId, ParseQuery<T> query) {
        this.requestId = requestId;
        this.query = query;
    }

    /**
     * The event is ignored in this stub, as CREATE is its only value; Parse's class runs each
     * callback only for the event it was registered with.
     */
    public SubscriptionHandling<T> handleEvent(Event event, HandleEventCallback<T> callback) {
        createCallbacks.add(callback);
        return this;
    }

    public SubscriptionHandling<T> handleUnsubscribe(HandleUnsubscribeCallback<T> callback) {
        unsubscribeCallbacks.add(callback);
        return this;
    }

    /** Called on the socket's thread with the created object's JSON. */
    void onCreate(JSONObject json) {
        final T object;
        try {
            object = ParseLiveQueryCoder.decodeObject(json, query);
        } catch (ParseException e) {
            Log.w("ParseLiveQuery", "Cannot read the created object", e);
            return;
        }
        for (final HandleEventCallback<T> callback : createCallbacks) {
            mainThread.post(() -> callback.onEvent(query, object));
        }
    }

    void onUnsubscribed() {
        for (final HandleUnsubscribeCallback<T> callback : unsubscribeCallbacks) {
            mainThread.post(() -> callback.onUnsubscribe(query));
        }
    }
}
