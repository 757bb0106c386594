/*
 * Drives the feed, notification, like, report, photo-post and delete jobs against the Parse
 * backend under Robolectric. Each test first builds its users, posts and activities through the
 * Parse SDK and ParseManager, then checks what the screens show and what the server stored. The
 * static helpers work together as a small toolkit. hostFeed puts a FeedFragment into MainActivity,
 * and following and profilePosts wait for the lists to fill. row binds one row through the
 * adapter, and likes, flags and count read the server back. Setup order matters because poster
 * signs up a new user and post files under whoever is current at that moment.
 */
package com.welrevex.hearrate.feed;

import static com.welrevex.hearrate.TestSupport.click;
import static com.welrevex.hearrate.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.TestSupport;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.activity.PostDetailActivity;
import com.welrevex.hearrate.fragment.DiscoverDetailFragment;
import com.welrevex.hearrate.fragment.FeedFragment;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.me.MeJobsTest;
import com.welrevex.hearrate.model.ActivityData;
import com.welrevex.hearrate.model.ActivityType;
import com.welrevex.hearrate.model.Flag;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.model.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The feed and post jobs. FeedFragment is hosted in MainActivity by a fragment transaction into its
 * container, as MainActivity's stacks host fragments; the hidden profile posts lists are driven
 * through their adapters.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    @Test
    public void followingFeedShowsTheFollowedUsersPostsNewestFirst() throws Exception {
        // Logging out first means the sign-ups below do not start from an earlier session.
        ParseUser.logOut();
        // Each post() belongs to the user that the poster call just before it made current, so
        // older is Cid's, newer is Bea's and the last post is Dan's.
        HRFUser cid = poster("Cid");
        Post older = post();
        HRFUser bea = poster("Bea");
        Post newer = post();
        // Dan posts too but is never followed, so his post must stay out of the feed; that is why
        // the list holds two rows, not three.
        poster("Dan");
        post();
        TestSupport.signUpWithProfile("Ana");
        // Ana follows Bea and Cid only. Liking Cid's older post is what turns the second row's
        // star on while the first row's stays off.
        TestSupport.save(cb -> ParseManager.follow(bea.getObjectId(), cb));
        TestSupport.save(cb -> ParseManager.follow(cid.getObjectId(), cb));
        TestSupport.save(cb -> ParseManager.likePost(older, cb));

        RecyclerView list = following(hostFeed());
        // Newest first puts Bea's newer post on row 0 and Cid's older one on row 1.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        View second = row(list, 1);
        assertEquals(Arrays.asList("Bea", "Cid"), Arrays.asList(text(first, R.id.itemActivityFollowing_name),
                text(second, R.id.itemActivityFollowing_name)));
        // The date is compared with the post's own feed formatting, so the test does not depend on
        // the clock.
        assertEquals(newer.getDateFormattedFeedFollowing(), text(first, R.id.itemActivityFollowing_date));
        assertEquals(Arrays.asList(R.drawable.icon_star_off, R.drawable.icon_star_on),
                Arrays.asList(icon(first, R.id.itemActivityFollowing_btnLikeImage), icon(second, R.id.itemActivityFollowing_btnLikeImage)));
        // Both the poster's first profile photo and the post photo must come through the image
        // loader for each row.
        waitForImage(first, R.id.itemActivityFollowing_imageProfile, bea.getImages().get(0));
        waitForImage(first, R.id.itemActivityFollowing_image, newer.getPhotoURL());
        waitForImage(second, R.id.itemActivityFollowing_imageProfile, cid.getImages().get(0));
    }

    @Test
    public void notificationFeedShowsFollowsLikesHeartbeatsAndMatches() throws Exception {
        ParseUser.logOut();
        HRFUser ana = TestSupport.signUpWithProfile("Ana");
        Post mine = post();
        // Bea becomes the current user here, so the follow, like, heartbeat and workout like that
        // follow all go from Bea to Ana.
        HRFUser bea = poster("Bea");
        TestSupport.save(cb -> ParseManager.follow(ana.getObjectId(), cb));
        TestSupport.save(cb -> ParseManager.likePost(mine, cb));
        TestSupport.save(cb -> ParseManager.heartbeat(ana.getObjectId(), cb));
        // Bea's workout like gets no row of its own in the expected list; it only shows up as the
        // match once Ana likes back.
        likeInWorkout(ana);
        HRFUser cid = TestSupport.signUp();
        cid.setFullname("Cid");
        cid.save();
        // Cid's follow is made after all of Bea's actions, so it lands second in the newest-first
        // list.
        TestSupport.save(cb -> ParseManager.follow(ana.getObjectId(), cb));
        // Back as Ana, whose workout like of Bea is the counterpart of Bea's. Its object id goes
        // to the MatchCountForActivity cloud function, and after that the expected list starts
        // with the match row.
        ParseUser.logIn(ana.getUsername(), "pw");
        String likeBack = likeInWorkout(bea);
        ParseCloud.callFunction("MatchCountForActivity", Collections.singletonMap("activityObjectId", likeBack));

        FeedFragment feed = hostFeed();
        ((TabLayout) feed.getView().findViewById(R.id.activity_tabs)).getTabAt(FeedFragment.NOTIFICATIONS).select();
        RecyclerView list = feed.getView().findViewById(R.id.activity_recyclerView_notification);
        waitFor(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            views.add(row);
            // Each row is reduced to its text, plus " (match)" or " (post)" when the match image
            // or the post thumbnail is visible. One list comparison then checks text, order and
            // which extras each kind of row shows.
            rows.add(text(row, R.id.itemActivityNotification_txt1)
                    + (row.findViewById(R.id.itemActivityNotification_image_match).getVisibility() == View.VISIBLE ? " (match)" : "")
                    + (row.findViewById(R.id.itemActivityNotification_postContainer).getVisibility() == View.VISIBLE ? " (post)" : ""));
            assertTrue(!text(row, R.id.itemActivityNotification_time).isEmpty());
        }
        // Newest first: the match, then Cid's follow, then Bea's heartbeat, like and follow in the
        // reverse of the order Bea made them.
        assertEquals(Arrays.asList("You matched with Bea (match)", "Cid followed you", "Bea sent you a heartbeat",
                "Bea liked your post (post)", "Bea followed you"), rows);
        // Row 0, the match, shows Bea's photo; row 3, the like, shows the liked post's photo.
        waitForImage(views.get(0), R.id.itemActivityNotification_image, bea.getImages().get(0));
        waitForImage(views.get(3), R.id.itemActivityNotification_postImage, mine.getPhotoURL());
    }

    /**
     * These fields are shared by anaFollowsBeaWithTwoPosts and the tests that call it. JUnit
     * builds a fresh instance for each test, so they never carry over between tests.
     */
    private HRFUser ana;
    private Post earlier;
    private Post latest;

    /** Bea posts twice, then Ana, the user of the app, signs up and follows her. */
    private void anaFollowsBeaWithTwoPosts() throws Exception {
        ParseUser.logOut();
        poster("Bea");
        earlier = post();
        // latest is saved after earlier, so it is the post the feed and the profile show first.
        latest = post();
        ana = TestSupport.signUpWithProfile("Ana");
        TestSupport.save(cb -> ParseManager.follow(latest.getPoster().getObjectId(), cb));
    }

    @Test
    public void likeAPostInTheFeedAndOnTheProfile() throws Exception {
        anaFollowsBeaWithTwoPosts();

        RecyclerView list = following(hostFeed());
        View row = row(list, 0);
        // The first tap likes the newest post, which is on row 0. The star flips once the save has
        // come back.
        click(row.findViewById(R.id.itemActivityFollowing_btnLike));
        waitFor(() -> icon(row, R.id.itemActivityFollowing_btnLikeImage) == R.drawable.icon_star_on);
        // A second tap on a post that is already liked must neither remove the like nor add
        // another, and the server count checks both.
        click(row.findViewById(R.id.itemActivityFollowing_btnLike));
        assertEquals("a like can't be undone or doubled", 1, likes(ana, latest));

        // Bea's profile lists both posts, latest first, so its row 0 is the post liked in the feed
        // and already shows the star on.
        RecyclerView posts = profilePosts(row, 2);
        assertEquals(R.drawable.icon_star_on, icon(row(posts, 0), R.id.itemPost_btnLikeImage));
        View other = row(posts, 1);
        assertEquals(R.drawable.icon_star_off, icon(other, R.id.itemPost_btnLikeImage));
        click(other.findViewById(R.id.itemPost_btnLike));
        // A like on the profile updates the row's count text, here to one like, before the icon
        // and the server are checked.
        waitFor(() -> "1 likes".equals(text(other, R.id.itemPost_btn_like_txt)));
        assertEquals(R.drawable.icon_star_on, icon(other, R.id.itemPost_btnLikeImage));
        assertEquals(1, likes(ana, earlier));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aLikeStaysWithItsPostWhenTheRowShowsAnotherMeanwhile() throws Exception {
        anaFollowsBeaWithTwoPosts();

        RecyclerView list = following(hostFeed());
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A holder made by hand lets the test rebind the same view to another position while the
        // like started from it is still in flight.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.itemActivityFollowing_btnLike).performClick();
        // Rebinding to position 1 makes the view show the earlier post before the like of the
        // latest post has finished.
        adapter.bindViewHolder(holder, 1);
        // The test takes the latest dialog closing as the end of the like.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The like must land on the post that was tapped, not on whatever the view shows when the
        // save returns, and the reused view must keep the earlier post's star off.
        assertEquals(1, likes(ana, latest));
        assertEquals(R.drawable.icon_star_off, icon(holder.itemView, R.id.itemActivityFollowing_btnLikeImage));
        // Fresh bindings read the adapter's data: latest is liked, earlier is not.
        assertEquals(R.drawable.icon_star_on, icon(row(list, 0), R.id.itemActivityFollowing_btnLikeImage));
        assertEquals(R.drawable.icon_star_off, icon(row(list, 1), R.id.itemActivityFollowing_btnLikeImage));
        assertEquals(0, likes(ana, earlier));
    }

    @Test
    public void reportAPostInTheFeedAndOnTheProfile() throws Exception {
        ParseUser.logOut();
        poster("Bea");
        Post post = post();
        HRFUser ana = TestSupport.signUpWithProfile("Ana");
        TestSupport.save(cb -> ParseManager.follow(post.getPoster().getObjectId(), cb));

        View row = row(following(hostFeed()), 0);
        // The row menu opens a dialog titled Report Post. Confirming it files a Flag of type
        // inappropriate from Ana, against Bea, on the post.
        click(row.findViewById(R.id.itemActivityFollowing_btnMenu));
        assertEquals("Report Post", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> flags(ana, post, "inappropriate") == 1);

        // On the profile the report takes two picks: item 0 of the menu's dialog, then item 1 of
        // the dialog it opens, which the last assertion ties to a spam flag.
        click(row(profilePosts(row, 1), 0).findViewById(R.id.itemPost_btnMenu));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The test waits for the toast before reading it, then checks the server for the spam
        // flag.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.report_sent_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(1, flags(ana, post, "spam"));
    }

    @Test
    public void tappingAPostsPhotoOpensItsDetail() throws Exception {
        ParseUser.logOut();
        poster("Bea");
        Post post = post();
        TestSupport.signUpWithProfile("Ana");
        TestSupport.save(cb -> ParseManager.follow(post.getPoster().getObjectId(), cb));

        // This goes to feed row 0, then to the poster's profile with its one post, then taps that
        // post's photo, which starts PostDetailActivity.
        click(row(profilePosts(row(following(hostFeed()), 0), 1), 0).findViewById(R.id.itemPost_image));
        PostDetailActivity detail = TestSupport.next(PostDetailActivity.class);
        assertEquals("Bea", ((TextView) detail.findViewById(R.id.postDetail_user_name)).getText().toString());
        assertEquals(post.getDateFormatted(), ((TextView) detail.findViewById(R.id.postDetail_date)).getText().toString());
        waitForImage(detail.getWindow().getDecorView(), R.id.postDetail_image, post.getPhotoURL());
        // The close button must finish the detail screen.
        detail.findViewById(R.id.postDetail_btnClose).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void postAPhotoFromTheGalleryAndTheCamera() throws Exception {
        ParseUser.logOut();
        HRFUser ana = TestSupport.signUpWithProfile("Ana");
        // The flow below uses both the camera and the gallery, so the camera and storage
        // permissions are granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        FeedFragment feed = hostFeed();
        click(feed.getView().findViewById(R.id.activity_btnPost));
        // Item 1 of the post dialog is the gallery choice, and item 0 is the camera choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A real 40 by 30 PNG is written to the cache and handed back as the gallery's answer.
        File png = new File(feed.getActivity().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(feed.getActivity()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        ParseQuery<Post> mine = ParseQuery.getQuery(Post.class).whereEqualTo("poster", ana);
        // The upload runs in the background, so the test polls the server until Ana has exactly
        // one post.
        waitFor(() -> count(mine) == 1);
        byte[] photo = mine.getFirst().getPhoto().getData();
        // Compressor writes JPEG: the picked PNG was compressed before the upload.
        assertEquals(Arrays.asList((byte) 0xFF, (byte) 0xD8), Arrays.asList(photo[0], photo[1]));
        // Besides the JPEG header, the stored bytes must also decode to a bitmap.
        assertTrue(BitmapFactory.decodeByteArray(photo, 0, photo.length) != null);

        // The camera answers by writing to the content: URI that it was handed.
        click(feed.getView().findViewById(R.id.activity_btnPost));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        try (OutputStream out = feed.getActivity().getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera's result carries no data, because the photo is the file at the URI the app
        // handed out. A second post must then appear on the server.
        shadowOf(feed.getActivity()).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> count(mine) == 2);
    }

    @Test
    public void deleteOwnPostFromTheProfile() throws Exception {
        ParseUser.logOut();
        HRFUser ana = TestSupport.signUpWithProfile("Ana");
        post();
        MainActivity main = MeJobsTest.launchMain();
        // tabBtn5 opens the user's own profile, the screen that MeJobsTest.openMe also waits for.
        click(main.findViewById(R.id.tabBtn5));
        RecyclerView posts = main.findViewById(R.id.discoverDetail_recyclerViewPosts);
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 1);
        click(row(posts, 0).findViewById(R.id.itemPost_btnMenu));
        // Confirming the menu's dialog deletes the post. The list must empty and the server must
        // hold no post of Ana's.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> posts.getAdapter().getItemCount() == 0);
        assertEquals(0, count(ParseQuery.getQuery(Post.class).whereEqualTo("poster", ana)));
    }

    static RecyclerView following(FeedFragment feed) throws InterruptedException {
        RecyclerView list = feed.getView().findViewById(R.id.activity_recyclerView_following);
        // This waits only for an adapter, not for any item count.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Taps the feed row's poster to open her profile, and waits for its (hidden) posts list. */
    static RecyclerView profilePosts(View feedRow, int count) throws InterruptedException {
        click(feedRow.findViewById(R.id.itemActivityFollowing));
        // The cast takes the row's context to be the hosting MainActivity.
        MainActivity main = (MainActivity) feedRow.getContext();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DiscoverDetailFragment
                && main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView() != null);
        RecyclerView posts = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView()
                .findViewById(R.id.discoverDetail_recyclerViewPosts);
        // Waiting for the exact count keeps callers from reading a list that is still loading.
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == count);
        return posts;
    }

    static int likes(HRFUser from, Post post) {
        // Counts POST_LIKED activities from the user on the post, reading the server rather than
        // the screen.
        return count(ParseQuery.getQuery(ActivityData.class).whereEqualTo("type", ActivityType.POST_LIKED.getType())
                .whereEqualTo("fromUser", from).whereEqualTo("post", post));
    }

    static int flags(HRFUser from, Post post, String type) {
        // Counts flags from the user on the post that are addressed to the post's poster and have
        // the given type.
        return count(ParseQuery.getQuery(Flag.class).whereEqualTo("fromUser", from).whereEqualTo("post", post)
                .whereEqualTo("toUser", post.getPoster()).whereEqualTo("type", type));
    }

    static int count(ParseQuery<?> query) {
        // Turns the checked ParseException into an AssertionError, so count can sit inside waitFor
        // conditions and still fail the test.
        try {
            return query.count();
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }

    /** Hosts FeedFragment in MainActivity's container, as MainActivity hosts its fragments. */
    static FeedFragment hostFeed() throws InterruptedException {
        MainActivity main = MeJobsTest.launchMain();
        FeedFragment feed = new FeedFragment();
        // commit() only schedules the transaction, so the fragment's view is waited for before the
        // fragment is returned.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, feed).commit();
        waitFor(() -> feed.getView() != null);
        return feed;
    }

    /** A row of the list, bound by the list's adapter. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Creates and binds a new holder outside the list's own layout, so every call returns a
        // new, detached view. The item view type picks the layout the adapter uses at that
        // position.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int icon(View row, int id) {
        // Robolectric's shadow reports the resource id the drawable was created from, so icons can
        // be compared with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Waits until the image loader shows the image of the url in the view. */
    static void waitForImage(View parent, int id, String url) throws InterruptedException {
        ImageView view = parent.findViewById(id);
        // The view must show a BitmapDrawable whose bitmap is one the loader's memory cache keeps
        // for this url, so a placeholder or another url's image does not pass.
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) view.getDrawable()).getBitmap()));
    }

    /** A fresh user (the current user now) whose one photo is a real image. */
    static HRFUser poster(String name) throws ParseException {
        HRFUser user = TestSupport.signUp();
        user.setFullname(name);
        // The user's first image is the one that feed and notification rows are checked against.
        user.addImage(png());
        user.save();
        return user;
    }

    /** A photo post of the current user. */
    static Post post() throws ParseException {
        Post post = new Post();
        // The post belongs to whoever is current at the call.
        post.setPoster(ParseManager.getCurrentUser());
        post.setPhoto(png());
        post.save();
        return post;
    }

    static ParseFile png() throws ParseException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8 by 8 bitmap is encoded as PNG and uploaded before being returned, so objects refer
        // to a file the server already holds.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        ParseFile file = new ParseFile("photo.png", out.toByteArray());
        file.save();
        return file;
    }

    /** The current user's like of the user in the workout section, as the discover cards write it. */
    static String likeInWorkout(HRFUser user) throws ParseException {
        ActivityData like = new ActivityData();
        like.setType(ActivityType.PROFILE_LIKED_WORKOUT);
        like.setFromUser(ParseManager.getCurrentUser());
        like.setToUser(user);
        like.save();
        // The object id is returned so a test can name this activity to the MatchCountForActivity
        // cloud function.
        return like.getObjectId();
    }
}
