/*
 * Shows a feed with two tabs, posts by followed users and notifications, and lets the user post a
 * photo. Both lists are cached on MainActivity; a tab queries only while its cache is null, and
 * otherwise rebuilds its adapter from the cache. The Following load chains three Parse queries:
 * follow relations, posts by those users, then the current user's likes. Each post is marked liked
 * before the list is stored. Notifications come from PostService on the thread pool, and
 * serviceResponseFeed stores them. Posting runs from the button through a source dialog, a
 * permission check and EasyImage, then compresses the picture and saves it as a ParseFile followed
 * by a Post.
 */
package com.welrevex.hearrate.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.welrevex.hearrate.BaseFragment;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.adapter.FeedFollowingAdapter;
import com.welrevex.hearrate.adapter.FeedNotificationAdapter;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ActivityData;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.model.Post;
import com.welrevex.hearrate.service.PostService;
import com.welrevex.hearrate.service.model.BaseHttpResponse;
import com.welrevex.hearrate.service.model.FeedResponse;
import com.welrevex.hearrate.util.DialogManager;
import com.welrevex.hearrate.util.NetworkConnectionChecker;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class FeedFragment extends BaseFragment implements View.OnClickListener {

    //Tools
    private MainActivity activity;

    //TAB
    public static final int FOLLOWING = 0;
    public static final int NOTIFICATIONS = 1;

    //Views
    private TabLayout tabLayout;
    private RecyclerView recyclerViewNotification;
    private RecyclerView recyclerViewFollowing;
    private TextView btnPost;

    //Camera
    private Dialog dialog;
    /**
     * Order matters: showDialog maps index 0 to the camera and index 1 to the gallery.
     */
    private String[] options = {"Take photo", "From gallery"};
    /**
     * Request codes that onRequestPermissionsResult uses to decide whether to open the camera or
     * the gallery once access is granted.
     */
    public static final int CAMERA_PERMISSIONS_REQUEST = 1;
    public static final int GALLERY_PERMISSIONS_REQUEST = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        activity = (MainActivity) getActivity();

        tabLayout = view.findViewById(R.id.activity_tabs);
        btnPost = view.findViewById(R.id.activity_btnPost);
        recyclerViewNotification = view.findViewById(R.id.activity_recyclerView_notification);
        recyclerViewFollowing = view.findViewById(R.id.activity_recyclerView_following);

        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.following_up)), true);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.notifications_up)));

        recyclerViewNotification.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewFollowing.setLayoutManager(new LinearLayoutManager(activity));

        btnPost.setOnClickListener(this);

        // Each tab switch swaps which list is visible; the data for a tab loads only the first
        // time it is selected, while its cache is still null.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case FOLLOWING:
                        sectionFollowing();
                        break;
                    case NOTIFICATIONS:
                        sectionNotification();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The Following tab is added as selected before the listener exists, so its section is
        // loaded here directly.
        sectionFollowing();

        return view;
    }

    private void sectionFollowing() {
        recyclerViewFollowing.setVisibility(View.VISIBLE);
        recyclerViewNotification.setVisibility(View.GONE);
        // Null means not yet loaded. The cache is set only after all three queries succeed, so a
        // user who follows nobody queries again on every visit.
        if (activity.getFeedFollowings() == null) {
            try {
                activity.showCustomProgress();
                final HRFUser user = ParseManager.getCurrentUser();

                ParseManager.getFollowingUsers(user, new FindCallback<ActivityData>() {
                    @Override
                    public void done(List<ActivityData> followingUsers, ParseException e) {
                        // Any error or empty result at this step leaves the cache null and only
                        // cancels the progress.
                        if (e == null && followingUsers != null && ! followingUsers.isEmpty()) {

                            // One query per follow relation, each matching posts whose poster is
                            // that relation's target user; following three users gives three
                            // queries passed together to getFollowingPost.
                            final List<ParseQuery<Post>> queries = new ArrayList<>();
                            for (int i = 0; i < followingUsers.size(); i++) {
                                ParseQuery<Post> postQuery = ParseQuery.getQuery(Post.class);
                                postQuery.whereEqualTo("poster", followingUsers.get(i).getToUser());
                                queries.add(postQuery);
                            }
                            ParseManager.getFollowingPost(queries, new FindCallback<Post>() {
                                @Override
                                public void done(final List<Post> posts, ParseException e) {
                                    // On an error, as above, only the progress is cancelled.
                                    if (e != null) {
                                        activity.cancelCustomProgress();
                                        return;
                                    }
                                    // Likes are fetched for the same user whose follow relations
                                    // were read, so the liked flag reflects that user's own likes.
                                    ParseManager.getMyPostLiked(user, new FindCallback<ActivityData>() {
                                        @Override
                                        public void done(List<ActivityData> likes, ParseException e) {
                                            if (e != null) {
                                                activity.cancelCustomProgress();
                                                return;
                                            }
                                            // Each post is compared with every like by objectId,
                                            // ignoring case. For example, posts A and B with one
                                            // like on B leave A unliked and B liked.
                                            for (int i = 0; i < posts.size(); i++) {
                                                boolean liked = false;
                                                for (int j = 0; j < likes.size(); j++) {
                                                    if (likes.get(j).getPost().getObjectId().equalsIgnoreCase(posts.get(i).getObjectId())) {
                                                        liked = true;
                                                        break;
                                                    }
                                                }
                                                Post post = posts.get(i);
                                                post.setLiked(liked);
                                                posts.set(i, post);
                                            }

                                            // The cache is stored before the adapter is built,
                                            // because updateListFollowing reads the list back from
                                            // the activity.
                                            activity.setFeedFollowings(posts);
                                            activity.cancelCustomProgress();
                                            updateListFollowing();
                                        }
                                    });
                                }
                            });
                        } else {
                            activity.cancelCustomProgress();
                        }
                    }
                });
            } catch(Exception ex) {

            }
        } else {
            updateListFollowing();
        }
    }

    private void sectionNotification() {
        recyclerViewFollowing.setVisibility(View.GONE);
        recyclerViewNotification.setVisibility(View.VISIBLE);
        if (activity.getFeedNotifications() == null) {
            // Without a connection nothing starts: no progress is shown and the cache stays null,
            // so the next visit to the tab tries again.
            if (NetworkConnectionChecker.hasInternetConnection(activity)) {
                activity.showCustomProgress();
                // serviceResponseFeed cancels the progress shown above and stores the notification
                // list.
                new PostService(activity, this, PostService.FEED).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            updateListNotifications();
        }
    }

    private void updateListFollowing() {
        // A new adapter is built from the cached list on each call. The item view cache keeps up
        // to 30 off-screen rows before they go back to the shared recycle pool.
        FeedFollowingAdapter adapter = new FeedFollowingAdapter(activity, activity.getFeedFollowings());
        recyclerViewFollowing.setHasFixedSize(true);
        recyclerViewFollowing.setItemViewCacheSize(30);
        recyclerViewFollowing.setDrawingCacheEnabled(true);
        recyclerViewFollowing.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerViewFollowing.setAdapter(adapter);
    }

    private void updateListNotifications() {
        FeedNotificationAdapter adapter = new FeedNotificationAdapter(activity, activity.getFeedNotifications());
        recyclerViewNotification.setHasFixedSize(true);
        recyclerViewNotification.setItemViewCacheSize(30);
        recyclerViewNotification.setDrawingCacheEnabled(true);
        recyclerViewNotification.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerViewNotification.setAdapter(adapter);
    }

    /**
     * Lets the user choose where the photo for a new post comes from; the chosen item goes through
     * the matching permission check.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) takePictureFromCamera();
                if (which == 1) selectImageFromGallery();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    private void CameraPermissions() {
        // If camera access is missing, it is requested, and onRequestPermissionsResult opens the
        // camera once access is granted; otherwise the camera opens at once.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSIONS_REQUEST);
        } else {
            EasyImage.openCamera(this, 0);
        }
    }

    private void GalleryPermissions() {
        // Both storage permissions must be granted. Missing either one requests both together.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, GALLERY_PERMISSIONS_REQUEST);
        } else {
            EasyImage.openGallery(this, 0);
        }
    }

    void selectImageFromGallery() {
        GalleryPermissions();
    }

    void takePictureFromCamera() {
        CameraPermissions();
    }

    /**
     * Uploads a picked photo as a new post by the current user. A null file returns before any
     * progress is shown.
     */
    private void onPhotosReturned(File returnedPhoto) {
        if (returnedPhoto == null) {
            return;
        }
        activity.showCustomProgressText();
        // Falls back to the original photo if compression fails
        File file = returnedPhoto;
        try {
            file = new Compressor(getActivity()).compressToFile(returnedPhoto);
        } catch (IOException e) {
            activity.cancelCustomProgress();
            e.printStackTrace();
        }
        // The file is saved first, and the Post that references it is saved only after that save
        // succeeds. Each branch that ends the chain cancels the progress.
        final ParseFile parseFile = new ParseFile(file);
        parseFile.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    HRFUser user = ParseManager.getCurrentUser();
                    Post post = Post.create(Post.class);
                    post.setPoster(user);
                    post.setPhoto(parseFile);
                    post.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            activity.cancelCustomProgress();
                            if (e != null) {
                                DialogManager.showToastLong(activity, e.getMessage());
                            }
                        }
                    });
                } else {
                    activity.cancelCustomProgress();
                    DialogManager.showToastLong(activity, e.getMessage());
                }
            }
        });
   }

    @Override
    public void onClick(View v) {
        showDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST: {
                // An empty result array, seen when the request is interrupted, opens nothing, and
                // so does any single denied permission.
                if (grantResults.length > 0) {
                    boolean granted = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                        }
                    }
                    if (granted) {
                        EasyImage.openCamera(this, 0);
                    }
                }
                break;
            }
            case GALLERY_PERMISSIONS_REQUEST: {
                if (grantResults.length > 0) {
                    boolean granted = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                        }
                    }
                    if (granted) {
                        EasyImage.openGallery(this, 0);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage reads the camera or gallery result. A picked file goes on to onPhotosReturned.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                onPhotosReturned(imageFile);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // A cancelled camera capture can leave a file behind, which is deleted here. A
                // cancelled gallery pick has no file to remove.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(getActivity());
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    /**
     * Receives the notifications feed result. Progress is cancelled whatever the outcome; a null
     * response leaves the cache null, so the next visit to the tab requests it again.
     */
    public void serviceResponseFeed(BaseHttpResponse response) {
        activity.cancelCustomProgress();
        if (response != null) {
            // The response is treated as the feed type, matching the FEED request started in
            // sectionNotification.
            FeedResponse feedResponse = (FeedResponse) response;
            activity.setFeedNotifications(feedResponse.getFeedList());
            updateListNotifications();
        }
    }

}
