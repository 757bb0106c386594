/*
 * Shows the signed-in user's own profile screen. It fills header counts, profile text, an image
 * slider, a grid of activity icons, a list of posts that can be deleted, and a followers list that
 * only appears in subscription mode. onCreateView looks up the views and adds two tabs, then calls
 * updateUserData when ParseManager returns a current user. updateUserData starts three count
 * queries and the posts query, fills the text fields, and builds the gallery and the icon grid.
 * Parse results arrive later in callbacks that write into the views and lists set up here.
 * deletePost removes entries from the same posts list that myPostsAdapter displays.
 */
package com.welrevex.hearrate.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.material.tabs.TabLayout;
import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.welrevex.hearrate.BaseFragment;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.activity.PhotoViewerActivity;
import com.welrevex.hearrate.adapter.FitnessEatingAdapter;
import com.welrevex.hearrate.adapter.FollowingFollowersAdapter;
import com.welrevex.hearrate.adapter.MyPostsAdapter;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ActivityData;
import com.welrevex.hearrate.model.EatingHabit;
import com.welrevex.hearrate.model.ErrorManager;
import com.welrevex.hearrate.model.FitnessActivityData;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.model.Post;
import com.welrevex.hearrate.model.RelationshipStatus;
import com.welrevex.hearrate.util.OnItemClickListenerPlus;
import com.welrevex.hearrate.util.StringsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for the header buttons and as page-change listener for the image slider
 * registered in loadGallery.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, ViewPagerEx.OnPageChangeListener {

    /**
     * Host activity cast once in onCreateView. It serves as the Context for layout managers,
     * adapters and inflaters, and onClick uses it to switch fragments.
     */
    private MainActivity activity;
    @BindView(R.id.discoverDetail_posts_container)
    View postsContainer;

    @BindView(R.id.friends_container)
    View friendsContainer;

    @BindView(R.id.discoverDetail_posts_empty_view)
    View postsEmptyView;

    @BindView(R.id.discoverDetail_posts)
    TextView postsCount;

    @BindView(R.id.discoverDetail_followers)
    TextView followersCount;

    @BindView(R.id.discoverDetail_following)
    TextView followingCount;

    private LinearLayout headerContainer;
    private TextView txtFullname;
    private TextView txtAboutMe;
    private TextView txtLocation;
    private TextView txtOccupation;
    private TextView txtRelationshipStatus;
    private LinearLayout btnPosts;
    private LinearLayout btnFollowers;
    private LinearLayout btnFollowings;
    private SliderLayout sliderLayout;
    private TabLayout tabLayout;
    private LinearLayout aboutMeSection;
    private RecyclerView recyclerViewPosts;
    private RecyclerView recyclerViewFollowing;
    private MyPostsAdapter myPostsAdapter;
    /**
     * Backing list of myPostsAdapter. updateListPosts replaces it and fills it from the query
     * callback, and deletePost removes entries from it by objectId.
     */
    private ArrayList<Post> posts;
    /**
     * Tab positions compared with Tab.getPosition and getSelectedTabPosition; they match the order
     * in which onCreateView adds the two tabs.
     */
    public static final int ABOUT_ME = 0;
    public static final int FRIENDS = 1;
    private HRFUser user;
    private LinearLayout activitiesContainerV;
    /**
     * Users shown by the followers adapter. updateFriendsList recreates it on every call and fills
     * it from the query callback.
     */
    private ArrayList<HRFUser> itemFollowingFollowersList;
    @BindView(R.id.discoverDetail_activitiesTitle)
    View activitiesTitle;
    @BindView(R.id.discoverDetail_aboutMe_empty_view)
    View aboutMeEmptyView;
    @BindView(R.id.empty_view)
    TextView emptyView;
    @BindView(R.id.btn_unlock_premium)
    TextView btnUnlockPremium;
    private FitnessEatingAdapter fitnessAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        // Must run before any @BindView field is used, for example btnUnlockPremium just below and
        // postsContainer near the end of this method.
        ButterKnife.bind(this, view);

        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        activity = (MainActivity) getActivity();

        headerContainer =  view.findViewById(R.id.discoverDetail_header);
        sliderLayout = view.findViewById(R.id.discoverDetail_slider);

        tabLayout = view.findViewById(R.id.discoverDetail_tabs);
        btnPosts = view.findViewById(R.id.discoverDetail_btnPosts);
        btnFollowers = view.findViewById(R.id.discoverDetail_btnFollowers);
        btnFollowings = view.findViewById(R.id.discoverDetail_btnFollowing);
        txtFullname = view.findViewById(R.id.discoverDetail_name);
        txtAboutMe = view.findViewById(R.id.discoverDetail_description);
        txtLocation = view.findViewById(R.id.discoverDetail_location);
        txtOccupation = view.findViewById(R.id.discoverDetail_occupation);
        txtRelationshipStatus = view.findViewById(R.id.discoverDetail_status);
        activitiesContainerV = view.findViewById(R.id.discoverDetail_activitiesContainerV);

        recyclerViewFollowing = view.findViewById(R.id.activity_recyclerView_following);
        recyclerViewFollowing.setLayoutManager(new LinearLayoutManager(activity));

        btnPosts.setOnClickListener(this);
        btnFollowers.setOnClickListener(this);
        btnFollowings.setOnClickListener(this);
        btnUnlockPremium.setOnClickListener(this);

        // The About-me tab is added first, so it gets position 0 (ABOUT_ME), and it is selected
        // here, before the listener further down exists. Because of that, onTabSelected never
        // fires for this first selection.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.about_me)), true);
        // Second tab has no label; its custom view, if any, swallows touches
        TabLayout.Tab bloqueado = tabLayout.newTab().setText("");
        View customView = bloqueado.getCustomView();
        if (customView != null) {
            customView.setOnTouchListener((view1, motionEvent) -> true);
        }


        // Added second, so this tab takes position 1, which is FRIENDS.
        tabLayout.addTab(bloqueado);

        aboutMeSection = view.findViewById(R.id.discoverDetail_aboutMe);

        recyclerViewPosts = view.findViewById(R.id.discoverDetail_recyclerViewPosts);
        recyclerViewPosts.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewPosts.setNestedScrollingEnabled(false);

        // With no current user, updateUserData is skipped and a back press is sent to the
        // activity; the tab listener below is still installed and user stays null.
        user = ParseManager.getCurrentUser();
        if (user != null) {
            updateUserData();
        } else
            getActivity().onBackPressed();

        // Only selecting the ABOUT_ME tab changes panel visibility here; selecting position 1
        // leaves the panels as they are.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == ABOUT_ME) {
                    aboutMeSection.setVisibility(View.VISIBLE);
                    postsContainer.setVisibility(View.GONE);
                    friendsContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                CharSequence text = tab.getText();
                if (text != null)
                    if (text.toString().isEmpty()) {


                    }
            }
        });

        // Sets by hand the state the About-me tab would have produced, since its selection came
        // before the listener. friendsContainer keeps whatever visibility the layout gives it.
        aboutMeSection.setVisibility(View.VISIBLE);
        postsContainer.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the followers list reloads each time the fragment returns with
        // FRIENDS selected.
        checkPremium();
    }

    /**
     * Does nothing unless subscription mode is on and the tab at position FRIENDS is selected.
     */
    private void checkPremium() {
        boolean subscriptionMode = getAppConfig().getSubscriptionMode();
        if (subscriptionMode){
            if (tabLayout.getSelectedTabPosition() == FRIENDS){
                updateFriendsList();
            }
        }
    }

    /**
     * In subscription mode, hides the unlock button, binds a fresh empty adapter, shows progress
     * and queries followers. Otherwise it shows the premium message and the unlock button without
     * querying.
     */
    private void updateFriendsList() {
        boolean subscriptionMode = getAppConfig().getSubscriptionMode();
        if (subscriptionMode) {
            btnUnlockPremium.setVisibility(View.GONE);
            // A new list and adapter on each call means a retry from the error listener starts
            // from an empty list instead of appending to an earlier result.
            itemFollowingFollowersList = new ArrayList<>();
            FollowingFollowersAdapter followingFollowersAdapter = new FollowingFollowersAdapter(activity, itemFollowingFollowersList);
            recyclerViewFollowing.setAdapter(followingFollowersAdapter);
            showCustomProgress();
            FindCallback<ActivityData> callback = new FindCallback<ActivityData>() {
                @Override
                public void done(List<ActivityData> objects, ParseException e) {
                    // The query may finish after the screen has gone, so the callback touches
                    // views only while the activity exists and is not finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (e == null) {
                            if (objects != null && !objects.isEmpty()) {
                                recyclerViewFollowing.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                for (ActivityData activityData : objects) {
                                    // Each returned ActivityData contributes the user on its
                                    // getFromUser side.
                                    itemFollowingFollowersList.add(activityData.getFromUser());
                                }

                                followingFollowersAdapter.notifyDataSetChanged();
                            } else {
                                recyclerViewFollowing.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            recyclerViewFollowing.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            // onErrorSolved calls updateFriendsList again, which rebuilds the list
                            // and adapter and repeats the query.
                            ErrorManager.handleError(getActivity(), e, new ErrorManager.ErrorListener() {
                                @Override
                                public void onErrorSolved() {
                                    updateFriendsList();
                                }
                            });
                        }
                        // Progress started before the query is cancelled on all three outcomes:
                        // items, empty result and error.
                        cancelCustomProgress();
                    }
                }
            };
            ParseManager.getFollowers(user, callback);
        } else {
            recyclerViewFollowing.setVisibility(View.GONE);
            emptyView.setText(R.string.a_premium_feature);
            emptyView.setVisibility(View.VISIBLE);
            btnUnlockPremium.setVisibility(View.VISIBLE);
        }
    }



    private void updateUserData() {
        if (user != null) {

            // The three count queries are independent and may finish in any order; each callback
            // writes only its own label.
            ParseManager.getFollowedCount(user, new CountCallback() {
                @Override
                public void done(int count, ParseException e) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Only a non-negative count is shown; otherwise the label keeps its
                        // current text, and the exception is not inspected.
                        if (count >= 0)
                            followingCount.setText(count + "");
                    }
                }
            });

            ParseManager.getFollowersCount(user, new CountCallback() {
                @Override
                public void done(int count, ParseException e) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (count >= 0)
                            followersCount.setText(count + "");
                    }
                }
            });

            ParseManager.getPostsCount(user, new CountCallback() {
                @Override
                public void done(int count, ParseException e) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (count >= 0)
                            postsCount.setText(count + "");
                    }
                }
            });

            // Joins name and age with a comma, e.g. full name "Alex" and age 30 give "Alex, 30".
            txtFullname.setText(user.getFullname() + ", " + user.getAge());
            // Only the about-me text sets this flag; location, occupation and relationship status
            // do not count toward hiding the empty view.
            boolean fillAnyFieldInAbout = false;
            // Each text row is shown only for a non-null, non-empty value and hidden otherwise, so
            // no blank rows remain.
            if (user.getAboutMe() != null && !user.getAboutMe().isEmpty()) {
                fillAnyFieldInAbout = true;
                txtAboutMe.setVisibility(View.VISIBLE);
                txtAboutMe.setText(user.getAboutMe());
            } else
                txtAboutMe.setVisibility(View.GONE);

            if (user.getLocation() != null && !user.getLocation().isEmpty()) {
                txtLocation.setVisibility(View.VISIBLE);
                txtLocation.setText(user.getLocation());
            } else
                txtLocation.setVisibility(View.GONE);


            if (user.getOccupation() != null && !user.getOccupation().isEmpty()) {
                txtOccupation.setVisibility(View.VISIBLE);
                txtOccupation.setText(user.getOccupation());
            } else
                txtOccupation.setVisibility(View.GONE);

            // UNDEFINED is treated like null and hides the row. Any other status is shown with its
            // first letter capitalized by StringsUtils.
            if (user.getRelationshipStatus() != null && user.getRelationshipStatus() != RelationshipStatus.UNDEFINED) {
                txtRelationshipStatus.setVisibility(View.VISIBLE);
                txtRelationshipStatus.setText(StringsUtils.capitalizeFirstLetter(user.getRelationshipStatus().getStatus()));
            } else
                txtRelationshipStatus.setVisibility(View.GONE);

            // Cargando galeria de imagenes
            loadGallery();

            // update the list of posts
            updateListPosts();

            // update the list of activities
            if (updateListActivities() > 0 || fillAnyFieldInAbout) {
                // Reached after updateListActivities has already added its rows. The title shows
                // if there is at least one activity or an about-me text; otherwise only the empty
                // view shows.
                activitiesTitle.setVisibility(View.VISIBLE);
                aboutMeEmptyView.setVisibility(View.GONE);
            } else {
                activitiesTitle.setVisibility(View.GONE);
                aboutMeEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds one slider page per entry in user.getImages(); tapping a page opens PhotoViewerActivity
     * with that entry under the extra "image". The transformer, indicator, stopped auto-cycle and
     * page listener are applied even when the list is null.
     */
    private void loadGallery() {
        final List<String> images = user.getImages();

        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                // Copied into a final local so that each anonymous click listener captures the
                // image of its own iteration.
                final String image = images.get(i);

                TextSliderView textSliderView = new TextSliderView(activity);
                textSliderView
                        .image(images.get(i))
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop);


                textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        Intent intent = new Intent(getActivity(), PhotoViewerActivity.class);
                        intent.putExtra("image", image);
                        startActivity(intent);
                    }
                });

                sliderLayout.addSlider(textSliderView);
            }
        }

        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.stopAutoCycle();
        sliderLayout.addOnPageChangeListener(this);
    }

    /**
     * Collects fitness activities first, then eating habits, and lays out their icons in
     * horizontal rows of at most five. It returns the total count. For example, 7 items give one
     * row of 5 and one of 2 and return 7; no items add no rows and return 0.
     */
    private int updateListActivities() {
        List<Object> activities = new ArrayList<>();

        if (user != null) {
            if (user.getFitnessActivities() != null)
                activities.addAll(user.getFitnessActivities());
            if (user.getEatingHabits() != null)
                activities.addAll(user.getEatingHabits());
        }


        // The outer loop has no increment; index advances only inside the inner loop, which ends a
        // row after five items or at the end of the list.
        for (int index = 0; index < activities.size(); ) {
            LinearLayout container = new LinearLayout(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(layoutParams);
            container.setOrientation(LinearLayout.HORIZONTAL);
            int count = 0;
            while (index < activities.size() && count < 5) {
                // Inflating with a null parent means the layout_ attributes of item_activities'
                // root are not applied; the cell gets default LinearLayout params when added.
                RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.item_activities, null);
                ImageView image = relativeLayout.findViewById(R.id.itemFitnessEating_image);
                if (activities.get(index) instanceof FitnessActivityData) {
                    image.setImageResource(((FitnessActivityData) activities.get(index)).getIcon());
                }
                if (activities.get(index) instanceof EatingHabit) {
                    image.setImageResource(((EatingHabit) activities.get(index)).getIcon());
                }
                container.addView(relativeLayout);
                index++;
                count++;
            }

            // Rows are appended to activitiesContainerV without removing existing children.
            activitiesContainerV.addView(container);
        }

        return activities.size();
    }

    /**
     * Builds the posts adapter (third argument true) whose item click deletes the clicked Post,
     * then queries this user's posts into the shared posts list.
     */
    private void updateListPosts() {
        posts = new ArrayList<>();
        myPostsAdapter = new MyPostsAdapter(activity, posts, true, new OnItemClickListenerPlus() {
            @Override
            public void onClick(View v, Object data) {
                if (data != null && data instanceof Post) {
                    deletePost((Post) data);
                }
            }
        });
        recyclerViewPosts.setAdapter(myPostsAdapter);
        ParseManager.getPosts(user, new FindCallback<Post>() {
            @Override
            public void done(List<Post> objects, ParseException e) {
                // Non-empty results show the list. An empty result or an error shows
                // postsEmptyView, and errors go to ErrorManager without a retry listener.
                if (e == null) {
                    if (objects != null && !objects.isEmpty()) {
                        recyclerViewPosts.setVisibility(View.VISIBLE);
                        postsEmptyView.setVisibility(View.GONE);
                        for (Post post : objects)
                            posts.add(post);
                        myPostsAdapter.notifyDataSetChanged();
                    } else {
                        recyclerViewPosts.setVisibility(View.GONE);
                        postsEmptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    recyclerViewPosts.setVisibility(View.GONE);
                    postsEmptyView.setVisibility(View.VISIBLE);
                    ErrorManager.handleError(activity, e, null);
                }
            }
        });
    }

    /**
     * These three methods are required by ViewPagerEx.OnPageChangeListener, which loadGallery
     * registers; none of them reacts to paging.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The follower and following buttons ask MainActivity to switch to the FOLLOWERS or FOLLOWING
     * screen for the current user.
     */
    @Override
    public void onClick(View view) {
        // The posts and unlock buttons have listeners but no case here.
        switch (view.getId()) {
            case R.id.discoverDetail_btnFollowers: {
                activity.updateFragment(MainActivity.FOLLOWERS, user);
                break;
            }

            case R.id.discoverDetail_btnFollowing: {
                activity.updateFragment(MainActivity.FOLLOWING, user);
                break;
            }
        }
    }

    /**
     * Deletes the post on the server, then removes it from the local list and the adapter. On
     * failure ErrorManager may call deletePost again, which shows progress and repeats the delete.
     */
    private void deletePost(final Post post) {
        showCustomProgress();
        ParseManager.deletePost(post, new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Progress is cancelled before the branch, so both success and error clear it.
                    cancelCustomProgress();
                    if (e == null) {

                        if (posts != null) {
                            // Matches by objectId, not by reference. index is the removed
                            // position, e.g. a match on the third item gives index 2 and
                            // notifyItemRemoved(2). Breaking right after remove keeps the for-each
                            // loop from advancing over the modified list, which would throw
                            // ConcurrentModificationException.
                            int index = 0;
                            for (Post p : posts) {
                                if (p.getObjectId().equals(post.getObjectId())) {
                                    posts.remove(index);
                                    break;
                                }
                                index++;
                            }

                            myPostsAdapter.notifyItemRemoved(index);
                        }

                        // When the last post is removed, the list gives way to the empty view.
                        if (posts.isEmpty()) {
                            recyclerViewPosts.setVisibility(View.GONE);
                            postsEmptyView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        ErrorManager.handleError(getActivity(), e, new ErrorManager.ErrorListener() {
                            @Override
                            public void onErrorSolved() {
                                deletePost(post);
                            }
                        });
                    }
                }
            }
        });
    }
}
