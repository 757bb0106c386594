package com.welrevex.hearrate.chat;

import static com.welrevex.hearrate.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.welrevex.hearrate.BuildConfig;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.TestSupport;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ChatRoom;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.notification.CustomBroadcastReceiver;
import com.welrevex.hearrate.util.PreferencesManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Matches, chat and push (jobs J26-J29): each starts at the app's start with a fresh pair of users
 * who share a chat room, made by the app's own GetInTouch call.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /** A REST pointer to an object: class name, then objectId. */
    private static final String POINTER = "{\"__type\":\"Pointer\",\"className\":\"%s\",\"objectId\":\"%s\"}";

    /**
     * These are set again before each test by twoUsersWithARoom.
     */
    private HRFUser anna;
    /**
     * Kept apart because Ben's sign-up replaces Anna as the current user. REST calls as Anna need
     * her token.
     */
    private String annaSession;
    private String roomId;

    @Before
    public void twoUsersWithARoom() throws Exception {
        ParseUser.logOut();
        anna = TestSupport.signUpWithProfile("Anna");
        annaSession = anna.getSessionToken();
        // Ben signs up last, so he is the current user the app runs as.
        TestSupport.signUpWithProfile("Ben");
        AtomicReference<Object> room = new AtomicReference<>();
        // On failure the exception is stored instead of the id, and the cast below then fails the
        // setup.
        ParseManager.getInTouch(anna.getObjectId(), (id, e) -> room.set(e != null ? e : id));
        waitFor(() -> room.get() != null);
        roomId = (String) room.get();
    }

    @Test
    public void matchesListTheRoomWithTheLastMessageAndClearTheBadge() throws Exception {
        annaWrites("Hi Ben");
        // The badge is set above zero so that the check at the end proves that opening Matches
        // cleared it.
        new PreferencesManager(RuntimeEnvironment.getApplication()).setMatchesBadgeValue(2);
        MainActivity main = (MainActivity) TestSupport.launch();

        RecyclerView list = openMatches(main);
        View row = list.getChildAt(0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Anna", text(row, R.id.itemMatches_name));
        assertEquals("Hi Ben", text(row, R.id.itemMatches_msg));
        // The message was written moments ago.
        assertEquals("just now", text(row, R.id.itemMatches_hour));
        // The last message is Anna's, so it is Ben's turn.
        assertEquals(View.VISIBLE, row.findViewById(R.id.itemMatches_yourTurn).getVisibility());
        // The row fetches Anna's photo (its bytes are no image, so the default picture stays).
        waitFor(() -> DiskCacheUtils.findInCache(anna.getProfileImageURL(), ImageLoader.getInstance().getDiskCache()) != null);
        assertEquals(0, new PreferencesManager(main).getMatchesBadgeValue());
    }

    @Test
    public void chatSendsShowsLiveMessagesAndRetriesAFailedOne() throws Exception {
        annaWrites("first");
        annaWrites("second");
        MainActivity main = (MainActivity) TestSupport.launch();
        openMatches(main).getChildAt(0).performClick();
        waitFor(() -> main.findViewById(R.id.list) != null && ((RecyclerView) main.findViewById(R.id.list)).getChildCount() == 2);
        RecyclerView messages = main.findViewById(R.id.list);
        assertEquals("Anna", ((TextView) main.findViewById(R.id.chat_user_name)).getText().toString());
        // The newest message sits at the bottom, so the oldest is on top.
        assertTrue(top(messages, "first") < top(messages, "second"));

        TextView input = main.findViewById(R.id.chat_input);
        View send = main.findViewById(R.id.chat_btn_send);
        // Send stays hidden while the input is empty or blank.
        assertEquals(View.INVISIBLE, send.getVisibility());
        input.setText("   ");
        assertEquals(View.INVISIBLE, send.getVisibility());

        input.setText("hello Anna");
        // Frames (the list's scroll) would move the clock past the send's delay: hold them to see the first one.
        ShadowChoreographer.setPaused(true);
        send.performClick();
        // 20 ms must stay shorter than the send's delay, or the pending mark is gone before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ShadowChoreographer.setPaused(false);
        assertTrue(shows(messages, "hello Anna", R.id.message_right_pending_status));
        waitFor(() -> !shows(messages, "hello Anna", R.id.message_right_pending_status));
        assertFalse(shows(messages, "hello Anna", R.id.message_right_fail));
        // Exactly one copy is on the server, with no duplicate from the pending state.
        assertEquals(1, messagesOnServer("hello Anna"));

        annaWrites("live hello");
        // This arrives live, without a reload.
        waitFor(() -> row(messages, "live hello") != null);

        // While the room refuses writes, the message fails; a tap on it sends it again.
        rest("PUT", "/classes/ChatRoom/" + roomId, null, "{\"ACL\":{\"*\":{\"read\":true}}}");
        input.setText("again");
        send.performClick();
        waitFor(() -> shows(messages, "again", R.id.message_right_fail));
        // Writes are allowed again before the retry tap.
        rest("PUT", "/classes/ChatRoom/" + roomId, null, "{\"ACL\":{\"*\":{\"read\":true,\"write\":true}}}");
        row(messages, "again").findViewById(R.id.message_right_text).performClick();
        waitFor(() -> !shows(messages, "again", R.id.message_right_fail));
        // The failed attempt stored nothing, and the retry stored one copy.
        assertEquals(1, messagesOnServer("again"));

        // Back on Matches, the last message is Ben's own: not his turn.
        main.onBackPressed();
        View room = matches(main).getChildAt(0);
        assertEquals("again", text(room, R.id.itemMatches_msg));
        assertEquals(View.GONE, room.findViewById(R.id.itemMatches_yourTurn).getVisibility());
    }

    @Test
    public void aChatLeftAndResumedShowsEachLiveMessageOnce() throws Exception {
        annaWrites("first");
        MainActivity main = (MainActivity) TestSupport.launch();
        openMatches(main).getChildAt(0).performClick();
        waitFor(() -> main.findViewById(R.id.chat_user) != null);
        // Anna's profile covers the chat; back from it, the chat resumes and loads again.
        main.findViewById(R.id.chat_user).performClick();
        waitFor(() -> main.findViewById(R.id.chat_user) == null);
        main.onBackPressed();
        waitFor(() -> main.findViewById(R.id.list) != null && ((RecyclerView) main.findViewById(R.id.list)).getChildCount() == 1);

        annaWrites("welcome back");
        waitFor(() -> row(main.findViewById(R.id.list), "welcome back") != null);
        // This gives a duplicate delivery time to arrive before the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, Collections.frequency(TestSupport.visibleTexts(main), "welcome back"));
    }

    @Test
    public void blockingFromTheChatRemovesTheRoomAndKeepsThePairApart() throws Exception {
        // Ben looks for a workout buddy and Anna liked him there: she shows in his discover of likes.
        HRFUser ben = (HRFUser) ParseUser.getCurrentUser();
        // Likes of type profileLikedWorkout count only while Ben looks for a workout buddy.
        ben.setLookingForOptions("workout buddy");
        ben.save();
        // The like is created as Anna, with her session.
        rest("POST", "/classes/Activity", annaSession, "{\"type\":\"profileLikedWorkout\",\"fromUser\":"
                + String.format(POINTER, "_User", anna.getObjectId()) + ",\"toUser\":"
                + String.format(POINTER, "_User", ben.getObjectId()) + "}");
        // This precondition makes the final absence meaningful.
        assertTrue(likedBen(ben).contains(anna.getObjectId()));
        MainActivity main = (MainActivity) TestSupport.launch();
        openMatches(main).getChildAt(0).performClick();
        waitFor(() -> main.findViewById(R.id.chat_btn_block) != null);
        main.findViewById(R.id.chat_btn_block).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("block"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Back on Matches, whose list loads afresh without the room.
        AtomicReference<RecyclerView> list = new AtomicReference<>();
        waitFor(() -> {
            list.set(main.findViewById(R.id.matches_recyclerView));
            return list.get() != null && list.get().getAdapter() != null;
        });
        assertEquals(0, list.get().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
        // limit=0 returns only the count. The where filter, URL-encoded, matches the room's
        // objectId.
        assertEquals(0, new JSONObject(rest("GET", "/classes/ChatRoom?count=1&limit=0&where="
                + "%7B%22objectId%22%3A%22" + roomId + "%22%7D", null, null)).getInt("count"));

        // The block lasts: Anna can open no new room with Ben, and she no longer shows in his discover.
        try {
            // rest() throws on any status of 300 or above, so success reaches the AssertionError.
            rest("POST", "/functions/GetInTouch", annaSession, "{\"organizerId\":\"" + ben.getObjectId() + "\"}");
            throw new AssertionError("GetInTouch opened a room with a blocked user");
        } catch (ParseException refused) {
            // The code here is the HTTP status, not a Parse error code.
            assertEquals(400, refused.getCode());
        }
        assertFalse(likedBen(ben).contains(anna.getObjectId()));
    }

    /** The response of Ben's DiscoverFeedV5, which lists the users who liked him. */
    private static String likedBen(HRFUser ben) throws Exception {
        return rest("POST", "/functions/DiscoverFeedV5", ben.getSessionToken(), "{}");
    }

    @Test
    public void aPushShowsANotificationAndRaisesTheMatchesBadge() throws Exception {
        // As Android 14 does for an app that targets it: a runtime receiver must say whether it is exported.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        MainActivity main = (MainActivity) TestSupport.launch();
        // Cleared straight after launch, so the check covers only the receivers registered during
        // launch.
        System.clearProperty("robolectric.validateReceiverExportFlags");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

        // A push without a badge shows its notification (and the group's summary) and leaves the badge.
        main.sendBroadcast(push("{\"alert\":{\"title\":\"Hello\",\"body\":\"Anna followed you\"}}"));
        // Two notifications: the push's own plus the group summary.
        waitFor(() -> shadowOf(notifications).size() == 2);
        assertEquals(View.INVISIBLE, badgeOf(main).getVisibility());

        main.sendBroadcast(push("{\"alert\":{\"title\":\"New match\",\"body\":\"You matched with Anna\"},\"badge\":\"Increment\"}"));
        // The new notification joins the group, so only one more appears.
        waitFor(() -> shadowOf(notifications).size() == 3);
        assertTrue(shadowOf(notifications).getAllNotifications().stream().anyMatch(n -> "New match".equals(
                shadowOf(n).getContentTitle()) && "You matched with Anna".equals(shadowOf(n).getContentText())));
        // "Increment" raises the stored badge from 0 to 1.
        assertEquals(1, new PreferencesManager(main).getMatchesBadgeValue());
        assertEquals(View.VISIBLE, badgeOf(main).getVisibility());
    }

    /** A push as the device hands it to the app: the broadcast CustomBroadcastReceiver registers for. */
    private static Intent push(String data) {
        // setPackage limits the broadcast to the app's own package.
        return new Intent("com.parse.push.intent.RECEIVE").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(CustomBroadcastReceiver.PARSE_DATA_KEY, data);
    }

    /** The Matches tab's badge (drawn in the tab's overlay, so not found by id). */
    private static View badgeOf(MainActivity main) throws Exception {
        // This reads the private field "badge" by name. Renaming the field breaks this.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("badge");
        field.setAccessible(true);
        return (View) field.get(main);
    }

    private static RecyclerView openMatches(Activity main) throws InterruptedException {
        main.findViewById(R.id.tabBtn3).performClick();
        return matches(main);
    }

    /** The Matches list, once it shows a room. */
    private static RecyclerView matches(Activity main) throws InterruptedException {
        AtomicReference<RecyclerView> list = new AtomicReference<>();
        waitFor(() -> {
            list.set(main.findViewById(R.id.matches_recyclerView));
            // The wait ends only once the list has a row, so this suits only a list that shows a
            // room.
            return list.get() != null && list.get().getChildCount() > 0;
        });
        return list.get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The message row that shows the text, or null. */
    private static View row(RecyclerView messages, String text) {
        for (int i = 0; i < messages.getChildCount(); i++) {
            View row = messages.getChildAt(i);
            // Anna's messages sit on the left and Ben's on the right, so both texts are checked.
            if (text.equals(text(row, R.id.message_left_text)) || text.equals(text(row, R.id.message_right_text))) {
                return row;
            }
        }
        return null;
    }

    /** Whether the row of the message shows the view (pending or failed mark). */
    private static boolean shows(RecyclerView messages, String text, int id) {
        View row = row(messages, text);
        return row != null && row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int top(RecyclerView messages, String text) {
        return row(messages, text).getTop();
    }

    private void annaWrites(String text) throws Exception {
        // The text goes into the JSON unescaped, so texts used here must not contain quotes or
        // backslashes.
        String id = new JSONObject(rest("POST", "/classes/Message", annaSession, "{\"text\":\"" + text + "\",\"author\":"
                + String.format(POINTER, "_User", anna.getObjectId()) + ",\"chatRoom\":"
                + String.format(POINTER, "ChatRoom", roomId) + "}")).getString("objectId");
        // The message must also join the room's messages relation. The room's messages query reads
        // that relation.
        rest("PUT", "/classes/ChatRoom/" + roomId, annaSession, "{\"messages\":{\"__op\":\"AddRelation\",\"objects\":["
                + String.format(POINTER, "Message", id) + "]}}");
    }

    private int messagesOnServer(String text) throws Exception {
        // A pointer with only the id is enough to query its messages relation.
        ChatRoom room = ChatRoom.createWithoutData(ChatRoom.class, roomId);
        return room.getMessagesQuery().whereEqualTo("text", text).count();
    }

    /** A REST call to the stub server, as the session's user or, without one, with the master key. */
    private static String rest(String method, String path, String session, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(BuildConfig.PARSE_SERVER_URL + path).openConnection();
        http.setRequestMethod(method);
        http.setRequestProperty("X-Parse-Application-Id", BuildConfig.PARSE_APP_ID);
        // A session acts as that user. Without one the master key is used. They are never sent
        // together.
        http.setRequestProperty(session != null ? "X-Parse-Session-Token" : "X-Parse-Master-Key",
                session != null ? session : "hearrate-master");
        if (body != null) {
            http.setRequestProperty("Content-Type", "application/json");
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The ParseException carries the HTTP status as its code.
        if (http.getResponseCode() >= 300) {
            throw new ParseException(http.getResponseCode(), method + " " + path);
        }
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
