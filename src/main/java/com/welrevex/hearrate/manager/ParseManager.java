/*
 * Wraps the app's Parse calls in static methods. Apart from getCurrentUser, logoutAndExit,
 * getParseLiveQueryClient and createMessage, each public method starts its Parse work in the
 * background and reports through the caller's callback, not through a return value. Most queries
 * and new rows are built around the logged-in user from getCurrentUser. Follows, heartbeats and
 * post likes are all ActivityData rows, told apart by getActivityQuery's type filter. The live
 * query client is created on first request and then reused.
 */
package com.welrevex.hearrate.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.LogInCallback;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.parse.facebook.ParseFacebookUtils;
import com.parse.livequery.ParseLiveQueryClient;
import com.welrevex.hearrate.BuildConfig;
import com.welrevex.hearrate.activity.LoginActivity;
import com.welrevex.hearrate.model.ActivityData;
import com.welrevex.hearrate.model.ActivityType;
import com.welrevex.hearrate.model.ChatRoom;
import com.welrevex.hearrate.model.Event;
import com.welrevex.hearrate.model.Flag;
import com.welrevex.hearrate.model.FlagType;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.model.Message;
import com.welrevex.hearrate.model.MessageStatus;
import com.welrevex.hearrate.model.Post;

import java.net.URI;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Static facade over the Parse SDK: session, follows/heartbeats/likes (class Activity), posts,
 * flags, events and chat. The calls that touch other users' rows run as cloud functions.
 */
public class ParseManager {

    /**
     * Once created, the client is kept for the life of the process; logging out does not reset it.
     */
    private static ParseLiveQueryClient parseLiveQueryClient;

    /**
     * Null when no user is logged in.
     */
    public static HRFUser getCurrentUser() {
        // The cast holds because HRFUser is registered as a Parse subclass when the app starts.
        return (HRFUser) ParseUser.getCurrentUser();
    }

    public static void login(String username, String password, LogInCallback callback) {
        // On success Parse keeps the session, so getCurrentUser returns this user afterwards.
        ParseUser.logInInBackground(username, password, callback);
    }

    public static void register(String username, String email, String password, SignUpCallback callback) {
        HRFUser user = new HRFUser();
        user.setUsername(username);
        user.setEmail(email);
        user.setPassword(password);
        // A successful sign-up also logs the new user in, making it the current user.
        user.signUpInBackground(callback);
    }

    /**
     * user_photos lets MyInfoFragment import the user's uploaded Facebook photos.
     */
    public static void loginWithFacebook(Activity activity, LogInCallback callback) {
        ParseFacebookUtils.logInWithReadPermissionsInBackground(activity,
                Arrays.asList("public_profile", "email", "user_photos"), callback);
    }

    public static void logoutAndExit(Context context) {
        // Logging out first means LoginActivity starts with no current user. The flags clear the
        // task, so back cannot reach screens of the old session, and FLAG_ACTIVITY_NEW_TASK lets a
        // non-activity context start it.
        ParseUser.logOut();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void deleteAccount(FunctionCallback<Object> callback) {
        ParseCloud.callFunctionInBackground("DeleteAccount", new HashMap<String, Object>(), callback);
    }

    /**
     * The user is null when nobody is logged in; the server then answers an error.
     */
    public static void clearPassedRelation(HRFUser user, FunctionCallback<Object> callback) {
        HashMap<String, Object> params = new HashMap<>();
        if (user != null) {
            params.put("userId", user.getObjectId());
        }
        ParseCloud.callFunctionInBackground("ClearPassedRelation", params, callback);
    }

    public static ParseLiveQueryClient getParseLiveQueryClient() {
        // The client is created lazily from the configured live query address. URI.create throws
        // IllegalArgumentException if that address is malformed.
        if (parseLiveQueryClient == null) {
            parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(URI.create(BuildConfig.PARSE_LIVE_QUERY_SERVER_URL));
        }
        return parseLiveQueryClient;
    }

    // Activity rows: type, fromUser, toUser and, for a post like, post

    private static ParseQuery<ActivityData> getActivityQuery(ActivityType type) {
        // Every Activity query starts filtered to the one kind whose stored type value
        // type.getType() returns.
        return ParseQuery.getQuery(ActivityData.class).whereEqualTo("type", type.getType());
    }

    private static void saveActivity(ActivityType type, HRFUser toUser, Post post, SaveCallback callback) {
        ActivityData activity = new ActivityData();
        activity.setType(type);
        // fromUser is the logged-in user at the time of the call; toUser and post come from the
        // caller.
        activity.setFromUser(getCurrentUser());
        activity.setToUser(toUser);
        // Only post likes carry a post; follows and heartbeats leave that field unset.
        if (post != null) {
            activity.setPost(post);
        }
        activity.saveInBackground(callback);
    }

    public static void heartbeat(String userId, SaveCallback callback) {
        // createWithoutData builds a pointer from the id alone, so no fetch of the other user is
        // needed.
        saveActivity(ActivityType.HEARTBEAT, ParseObject.createWithoutData(HRFUser.class, userId), null, callback);
    }

    public static void isUserHeartbeat(HRFUser user, CountCallback callback) {
        // Counts rather than fetches. The callback gets the number of heartbeat rows from the
        // current user to this user, or zero when there are none.
        getActivityQuery(ActivityType.HEARTBEAT).whereEqualTo("fromUser", getCurrentUser())
                .whereEqualTo("toUser", user).countInBackground(callback);
    }

    public static void follow(String userId, SaveCallback callback) {
        saveActivity(ActivityType.FOLLOWED, ParseObject.createWithoutData(HRFUser.class, userId), null, callback);
    }

    public static void isUserFollowed(HRFUser user, CountCallback callback) {
        getActivityQuery(ActivityType.FOLLOWED).whereEqualTo("fromUser", getCurrentUser())
                .whereEqualTo("toUser", user).countInBackground(callback);
    }

    /**
     * Counts the users this user follows: rows where the user is fromUser.
     */
    public static void getFollowedCount(HRFUser user, CountCallback callback) {
        getActivityQuery(ActivityType.FOLLOWED).whereEqualTo("fromUser", user).countInBackground(callback);
    }

    /**
     * Counts this user's followers: rows where the user is toUser.
     */
    public static void getFollowersCount(HRFUser user, CountCallback callback) {
        getActivityQuery(ActivityType.FOLLOWED).whereEqualTo("toUser", user).countInBackground(callback);
    }

    /**
     * Rows whose fromUser (included) follows the user, newest first.
     */
    public static void getFollowers(HRFUser user, FindCallback<ActivityData> callback) {
        // include fetches each full fromUser in the same request, so the rows come back with the
        // follower's fields filled in.
        getActivityQuery(ActivityType.FOLLOWED).whereEqualTo("toUser", user).include("fromUser")
                .orderByDescending("createdAt").findInBackground(callback);
    }

    /**
     * Rows whose toUser (included) the user follows, newest first.
     */
    public static void getFollowed(HRFUser user, FindCallback<ActivityData> callback) {
        getActivityQuery(ActivityType.FOLLOWED).whereEqualTo("fromUser", user).include("toUser")
                .orderByDescending("createdAt").findInBackground(callback);
    }

    /**
     * Runs the same query as getFollowed, so the followed users are read from each row's toUser.
     */
    public static void getFollowingUsers(HRFUser user, FindCallback<ActivityData> callback) {
        getFollowed(user, callback);
    }

    public static void getLastProfileLiked(HRFUser me, ActivityType type, FindCallback<ActivityData> callback) {
        // With newest-first order and setLimit(1), the list holds at most the latest row of this
        // type sent by me; an empty list means none.
        getActivityQuery(type).whereEqualTo("fromUser", me).orderByDescending("createdAt")
                .setLimit(1).findInBackground(callback);
    }

    // Posts

    private static ParseQuery<Post> getPostsQuery(HRFUser user) {
        // The shared filter keeps getPosts and getPostsCount matching the same rows: posts whose
        // poster is this user.
        return ParseQuery.getQuery(Post.class).whereEqualTo("poster", user);
    }

    /**
     * Newest first, with the poster included for the post detail's name.
     */
    public static void getPosts(HRFUser user, FindCallback<Post> callback) {
        getPostsQuery(user).include("poster").orderByDescending("createdAt").findInBackground(callback);
    }

    public static void getPostsCount(HRFUser user, CountCallback callback) {
        getPostsQuery(user).countInBackground(callback);
    }

    /**
     * Any of the given post queries, with the poster included for its name and picture.
     */
    public static void getFollowingPost(List<ParseQuery<Post>> queries, FindCallback<Post> callback) {
        // ParseQuery.or rejects an empty list, so the caller must pass at least one query, and all
        // of them on the Post class.
        ParseQuery.or(queries).include("poster").orderByDescending("createdAt").findInBackground(callback);
    }

    public static void getMyPostLiked(HRFUser user, FindCallback<ActivityData> callback) {
        // No limit is set, so the Parse default cap of 100 rows applies to the result.
        getActivityQuery(ActivityType.POST_LIKED).whereEqualTo("fromUser", user).findInBackground(callback);
    }

    public static void likePost(Post post, SaveCallback callback) {
        // The like's toUser is the post's poster, so the row links the liker, the poster and the
        // post.
        saveActivity(ActivityType.POST_LIKED, post.getPoster(), post, callback);
    }

    public static void deletePost(Post post, DeleteCallback callback) {
        post.deleteInBackground(callback);
    }

    // Reports and blocks

    private static void saveFlag(HRFUser toUser, Post post, FlagType type, SaveCallback callback) {
        Flag flag = new Flag();
        // The reporter is the logged-in user.
        flag.setFromUser(getCurrentUser());
        // A pointer of its own: a discover card's user holds local fields that must not be saved.
        flag.setToUser(ParseObject.createWithoutData(HRFUser.class, toUser.getObjectId()));
        if (post != null) {
            flag.setPost(post);
        }
        flag.setType(type);
        flag.saveInBackground(callback);
    }

    public static void reportUser(HRFUser user, FlagType type, SaveCallback callback) {
        saveFlag(user, null, type, callback);
    }

    public static void reportPost(Post post, FlagType type, SaveCallback callback) {
        // A post report flags the post's poster, with the post attached.
        saveFlag(post.getPoster(), post, type, callback);
    }

    public static void blockUser(String userId, FunctionCallback<Object> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        ParseCloud.callFunctionInBackground("BlockUser", params, callback);
    }

    // Events

    /**
     * Upcoming events, soonest first, with the organizer included.
     */
    public static void getEvents(FindCallback<Event> callback) {
        // new Date() is taken when the query is built, so events that started before then,
        // including ones under way, are left out.
        ParseQuery.getQuery(Event.class).whereGreaterThanOrEqualTo("startDate", new Date())
                .include("organizer").orderByAscending("startDate").findInBackground(callback);
    }

    public static void getAttendingEvents(FindCallback<Event> callback) {
        // Matches events whose attendees include the current user. No date filter is applied, so
        // past events are returned as well.
        ParseQuery.getQuery(Event.class).whereEqualTo("attendees", getCurrentUser())
                .include("organizer").orderByAscending("startDate").findInBackground(callback);
    }

    public static void joinToEvent(Event event, SaveCallback callback) {
        // The local event is changed before the save, so it keeps the change even if the save
        // fails.
        event.addParticipant(getCurrentUser());
        event.saveInBackground(callback);
    }

    public static void leaveEvent(Event event, SaveCallback callback) {
        event.removeParticipant(getCurrentUser());
        event.saveInBackground(callback);
    }

    /**
     * Opens (or finds) the chat room with the organizer; the answer is the room's id.
     */
    public static void getInTouch(String organizerId, FunctionCallback<Object> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("organizerId", organizerId);
        ParseCloud.callFunctionInBackground("GetInTouch", params, callback);
    }

    // Chat

    /**
     * The current user's rooms, most recently active first.
     */
    public static void getChatrooms(FindCallback<ChatRoom> callback) {
        // Ordering by updatedAt puts the room saved most recently first; sendMessage saves the
        // room after each message.
        ParseQuery.getQuery(ChatRoom.class).whereEqualTo("participants", getCurrentUser())
                .orderByDescending("updatedAt").findInBackground(callback);
    }

    /**
     * Newest first, with the author included for its picture.
     */
    public static void getMessages(ChatRoom chatRoom, FindCallback<Message> callback) {
        // With newest-first order, the latest message is at index 0 of the result.
        chatRoom.getMessagesQuery().include("author").orderByDescending("createdAt").findInBackground(callback);
    }

    /**
     * A local message by the current user, not saved yet; its time stands in for createdAt.
     */
    public static Message createMessage(ChatRoom chatRoom, String text) {
        Message message = new Message();
        message.setText(text);
        message.setAuthor(getCurrentUser());
        message.setChatRoom(chatRoom);
        message.setStatus(MessageStatus.PENDING);
        message.setTime(new Date());
        return message;
    }

    /**
     * Saves the message, then adds it to the room's messages, which also bumps the room's
     * updatedAt.
     */
    public static void sendMessage(ChatRoom chatRoom, Message message, SaveCallback callback) {
        // A failed message save goes straight to the callback, and the room is left unchanged.
        message.saveInBackground(e -> {
            if (e != null) {
                callback.done(e);
            } else {
                chatRoom.addMessage(message);
                // The same callback then reports the room save, so success means both saves went
                // through. If only the room save fails, the message remains saved without being
                // added to the room.
                chatRoom.saveInBackground(callback);
            }
        });
    }
}
