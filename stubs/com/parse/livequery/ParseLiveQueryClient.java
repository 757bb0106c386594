// Stand-in for Parse's LiveQuery client, written for this app: it speaks the LiveQuery websocket
// protocol to the Parse server over OkHttp. The first subscribe opens the socket and sends
// {"op":"connect"} with the application id and the current user's session token; once the server
// answers "connected", each subscription is sent as {"op":"subscribe"} with its query's class and
// where clause, and "create" events go to the subscription they name. unsubscribe sends
// {"op":"unsubscribe"}, and the subscription is dropped when the server answers "unsubscribed" (or at
// once while not connected). If the socket drops, the next subscribe opens a new one and sends every
// subscription again.
package com.parse.livequery;

import android.util.Log;

import com.parse.ParseLiveQueryCoder;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class ParseLiveQueryClient {

    private static final String TAG = "ParseLiveQuery";

    public static class Factory {
        public static ParseLiveQueryClient getClient(URI uri) {
            return new ParseLiveQueryClient(uri);
        }
    }

    private final URI uri;
    private final OkHttpClient httpClient = new OkHttpClient();
    private final Map<Integer, SubscriptionHandling<?>> subscriptions = new LinkedHashMap<>();
    private int lastRequestId;
    private WebSocket socket;
    private boolean connected;

    private ParseLiveQueryClient(URI uri) {
        this.uri = uri;
    }

    public synchronized <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query) {
        SubscriptionHandling<T> subscription = new SubscriptionHandling<>(++lastRequestId, query);
        subscriptions.put(subscription.requestId, subscription);
        if (socket == null) {
            socket = httpClient.newWebSocket(new Request.Builder().url(uri.toString()).build(), new Listener());
        } else if (connected) {
            sendSubscribe(subscription);
        }
        return subscription;
    }

    public synchronized <T extends ParseObject> void unsubscribe(ParseQuery<T> query, SubscriptionHandling<T> subscription) {
        if (subscription.query != query || subscriptions.get(subscription.requestId) != subscription) {
            return;
        }
        if (!connected) {
            subscriptions.remove(subscription.requestId);
            return;
        }
        try {
            socket.send(new JSONObject().put("op", "unsubscribe").put("requestId", subscription.requestId).toString());
        } catch (JSONException e) {
            Log.w(TAG, "Cannot encode the unsubscribe message", e);
        }
    }

    private void sendSubscribe(SubscriptionHandling<?> subscription) {
        try {
            socket.send(new JSONObject()
                    .put("op", "subscribe")
                    .put("requestId", subscription.requestId)
                    .put("query", ParseLiveQueryCoder.encodeQuery(subscription.query))
                    .toString());
        } catch (JSONException e) {
            Log.w(TAG, "Cannot encode the query", e);
        }
    }

    private void onMessage(WebSocket webSocket, JSONObject message) {
        String op = message.optString("op");
        SubscriptionHandling<?> subscription;
        synchronized (this) {
            if (webSocket != socket) {
                return;
            }
            if (op.equals("connected")) {
                connected = true;
                for (SubscriptionHandling<?> each : subscriptions.values()) {
                    sendSubscribe(each);
                }
            }
            subscription = op.equals("unsubscribed") ? subscriptions.remove(message.optInt("requestId"))
                    : subscriptions.get(message.optInt("requestId"));
        }
        // Decoding may fetch included objects, so it runs outside the lock, on the socket's thread.
        if (op.equals("create") && subscription != null) {
            subscription.onCreate(message.optJSONObject("object"));
        } else if (op.equals("unsubscribed") && subscription != null) {
            subscription.onUnsubscribed();
        } else if (op.equals("error")) {
            Log.w(TAG, "Server error " + message.optInt("code") + ": " + message.optString("error"));
        }
    }

    private synchronized void onClosed(WebSocket webSocket) {
        if (webSocket == socket) {
            socket = null;
            connected = false;
        }
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            ParseUser user = ParseUser.getCurrentUser();
            try {
                JSONObject connect = new JSONObject()
                        .put("op", "connect")
                        .put("applicationId", ParseLiveQueryCoder.applicationId());
                if (user != null && user.getSessionToken() != null) {
                    connect.put("sessionToken", user.getSessionToken());
                }
                webSocket.send(connect.toString());
            } catch (JSONException e) {
                Log.w(TAG, "Cannot encode the connect message", e);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                ParseLiveQueryClient.this.onMessage(webSocket, new JSONObject(text));
            } catch (JSONException e) {
                Log.w(TAG, "Unreadable message: " + text, e);
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            ParseLiveQueryClient.this.onClosed(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Log.w(TAG, "LiveQuery connection failed", t);
            ParseLiveQueryClient.this.onClosed(webSocket);
        }
    }
}
