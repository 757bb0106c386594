/*
 * Shows the profile of the user selected in MainActivity and lets the viewer act on it. The
 * profile covers a photo slider, name and age, about-me details, activity icons, counts of posts,
 * followers and followed users, and the user's posts; the viewer can follow or unfollow, send a
 * heartbeat, report a post or open the follower lists. onCreateView binds the views, reads the
 * selected user and, only when one exists, fills the screen through updateUserData, which starts
 * several ParseManager queries whose callbacks fill counts, flags and the posts list as they
 * return. The followed and heartbeat flags those queries set on the shared HRFUser decide what
 * follow() and onSendHeartbeat do on later clicks. Sending a heartbeat runs as a confirm dialog,
 * then a token check and deduction in the app config, then a save of the heartbeat record, while
 * the app config's subscription mode gates the followers list.
 */
package com.welrevex.hearrate.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.material.tabs.TabLayout;
import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.welrevex.hearrate.BaseFragment;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.activity.PhotoViewerActivity;
import com.welrevex.hearrate.activity.SubscriptionActivity;
import com.welrevex.hearrate.activity.TokenShopActivity;
import com.welrevex.hearrate.adapter.FollowingFollowersAdapter;
import com.welrevex.hearrate.adapter.MyPostsAdapter;
import com.welrevex.hearrate.manager.AnalyticsManager;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ActivityData;
import com.welrevex.hearrate.model.EatingHabit;
import com.welrevex.hearrate.model.ErrorManager;
import com.welrevex.hearrate.model.FitnessActivityData;
import com.welrevex.hearrate.model.FlagType;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.model.Post;
import com.welrevex.hearrate.model.RelationshipStatus;
import com.welrevex.hearrate.util.OnItemClickListenerPlus;
import com.welrevex.hearrate.util.StringsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for its buttons and as the page-change listener of the photo
 * slider; loadGallery registers it with the slider, and the three page callbacks at the end do
 * nothing.
 */
public class DiscoverDetailFragment extends BaseFragment implements View.OnClickListener, ViewPagerEx.OnPageChangeListener {

    /**
     * Tab positions matching the order in which onCreateView adds the tabs: the about-me tab is
     * added first and selected, the empty-titled tab second; they are compared with getPosition
     * and getSelectedTabPosition.
     */
    public static final int ABOUT_ME = 0;
    public static final int FRIENDS = 1;
    private TabLayout tabLayout;

    private LinearLayout aboutMeSection;
    private RecyclerView recyclerViewFollowing;
    private RecyclerView recyclerViewPosts;
    private MainActivity activity;
    private TextView txtFullName;
    private TextView txtAboutMe;
    private TextView txtLocation;
    private TextView txtOccupation;
    private TextView txtRelationshipStatus;
    private TextView heartbeatStatus;
    private TextView btnFollow;
    /**
     * Profile on display, taken from activity.getUserSelected in onCreateView. Callbacks in this
     * class change its followed and heartbeat flags locally, and follow() and onSendHeartbeat read
     * those flags to choose between adding and removing records.
     */
    private HRFUser user;
    private SliderLayout sliderLayout;
    private LinearLayout activitiesContainerV;
    /**
     * Backing list of FollowingFollowersAdapter; updateFriendsList replaces it with a new empty
     * list on each call and fills it from the followers query.
     */
    private ArrayList<HRFUser> itemFollowingFollowersList;
    private MyPostsAdapter myPostsAdapter;
    /**
     * Backing list of MyPostsAdapter; it stays empty until both the posts query and the
     * liked-posts query succeed, and then receives every post at once.
     */
    private ArrayList<Post> posts;

    /*** Bindings ***/
    @BindView(R.id.discoverDetail_posts)
    TextView postsCount;
    @BindView(R.id.discoverDetail_followers)
    TextView followersCount;
    @BindView(R.id.discoverDetail_following)
    TextView followingCount;
    @BindView(R.id.discoverDetail_activitiesTitle)
    View activitiesTitle;
    @BindView(R.id.discoverDetail_posts_container)
    View postsContainer;
    @BindView(R.id.friends_container)
    View friendsContainer;
    @BindView(R.id.discoverDetail_posts_empty_view)
    TextView postsEmptyView;
    @BindView(R.id.discoverDetail_aboutMe_empty_view)
    TextView aboutMeEmptyView;
    @BindView(R.id.empty_view)
    TextView emptyView;
    @BindView(R.id.btn_unlock_premium)
    TextView btnUnlockPremium;
    @BindView(R.id.btn_send_heartbeat)
    TextView btnSendHeartbeat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_discover_detail, container, false);
        // Must run before any @BindView field is used, since the listeners set below on
        // btnUnlockPremium and btnSendHeartbeat depend on these bindings.
        ButterKnife.bind(this, viewRoot);
        // The host is cast to MainActivity because the screen needs its getUserSelected,
        // updateFragment, refreshTokenStatus and progress methods.
        activity = (MainActivity)getActivity();
        sliderLayout = viewRoot.findViewById(R.id.discoverDetail_slider);
        PagerIndicator indicator = viewRoot.findViewById(R.id.discoverDetail_indicator);
        tabLayout = viewRoot.findViewById(R.id.discoverDetail_tabs);
        txtFullName = viewRoot.findViewById(R.id.discoverDetail_name_age);
        txtAboutMe = viewRoot.findViewById(R.id.discoverDetail_description);
        txtLocation = viewRoot.findViewById(R.id.discoverDetail_location);
        txtOccupation = viewRoot.findViewById(R.id.discoverDetail_occupation);
        txtRelationshipStatus = viewRoot.findViewById(R.id.discoverDetail_status);
        heartbeatStatus = viewRoot.findViewById(R.id.heartbeat_status);

        btnFollow = viewRoot.findViewById(R.id.discoverDetail_btnFollow);
        LinearLayout layoutBtnPosts = viewRoot.findViewById(R.id.discoverDetail_btnPosts);
        LinearLayout layoutBtnFollowers = viewRoot.findViewById(R.id.discoverDetail_btnFollowers);
        LinearLayout layoutBtnFollowing = viewRoot.findViewById(R.id.discoverDetail_btnFollowing);

        recyclerViewFollowing = viewRoot.findViewById(R.id.activity_recyclerView_following);
        recyclerViewFollowing.setLayoutManager(new LinearLayoutManager(activity));
        activitiesContainerV = viewRoot.findViewById(R.id.discoverDetail_activitiesContainerV);

        btnFollow.setOnClickListener(this);
        layoutBtnPosts.setOnClickListener(this);
        layoutBtnFollowers.setOnClickListener(this);
        layoutBtnFollowing.setOnClickListener(this);
        btnUnlockPremium.setOnClickListener(this);
        btnSendHeartbeat.setOnClickListener(this);

        // Added with the selected flag true, so this tab sits at position 0, the value of
        // ABOUT_ME.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.about_me)), true);

        // The second tab has an empty title and sits at position 1, the value of FRIENDS. The
        // touch listener, which consumes every touch, is attached only when the tab carries a
        // custom view.
        TabLayout.Tab postsTabLayout = tabLayout.newTab().setText("");
        View tabItem = postsTabLayout.getCustomView();
        if (tabItem != null) {
            tabItem.setOnTouchListener((v, event) -> true);
        }
        tabLayout.addTab(postsTabLayout);

        aboutMeSection = viewRoot.findViewById(R.id.discoverDetail_aboutMe);
        recyclerViewPosts = viewRoot.findViewById(R.id.discoverDetail_recyclerViewPosts);
        recyclerViewPosts.setLayoutManager(new LinearLayoutManager(activity));
        // With nested scrolling off, the posts list does not pass its scroll events to a
        // nested-scrolling parent.
        recyclerViewPosts.setNestedScrollingEnabled(false);

        // Read before any other use of the user field; every later step in this method and in
        // updateUserData dereferences it.
        user = activity.getUserSelected();

        // With no selected user the screen backs out and sets up nothing more.
        if(user != null){
            updateUserData();
        }else{
            getActivity().onBackPressed();
            return viewRoot;
        }

        // Only selecting the about-me tab changes visibility here, showing the about-me section
        // and hiding the posts and friends containers; reselect and unselect do nothing.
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
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // Starting state of the sections: about-me visible and posts hidden, matching the first
        // tab being selected above.
        aboutMeSection.setVisibility(View.VISIBLE);
        postsContainer.setVisibility(View.GONE);

        // On one's own profile the follow button is made INVISIBLE, so it keeps its space in the
        // layout while hidden.
        if(user.isLoggedUser()){
            btnFollow.setVisibility(View.INVISIBLE);
        }

        // Paints the button from the flag currently stored on the user; the isUserFollowed
        // callback in updateUserData repaints it once the server answer arrives.
        updateFollowedStatus();

        return viewRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from SubscriptionActivity, so a newly bought
        // subscription can reveal the followers list.
        checkPremium();
    }

    private void checkPremium() {
        // Reloads the followers only when subscription mode is on and the second tab is the
        // selected one; in every other case nothing changes.
        if (getAppConfig().getSubscriptionMode() && tabLayout.getSelectedTabPosition() == FRIENDS) {
            updateFriendsList();
        }
    }

    /**
     * Followed shows a solid grey button with white text, not followed a hollow grey button with
     * grey3 text; follow() applies the same pair of styles directly after its saves and deletes.
     */
    private void updateFollowedStatus() {
        if(user.isFollowed()){
            btnFollow.setBackgroundResource(R.drawable.btn_solid_grey);
            btnFollow.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }else{
            btnFollow.setBackgroundResource(R.drawable.btn_hollow_grey);
            btnFollow.setTextColor(ContextCompat.getColor(activity, R.color.grey3));
        }
    }

    private void updateUserData(){
        // Single-element array tracking whether the about-me area has no content. It starts true
        // and is cleared by a non-empty about-me text or by any activity item; location,
        // occupation and relationship status do not clear it.
        final boolean[] emptyAboutMeList = {true};
        if(user != null){
            // This progress is dismissed only in the isUserFollowed callback below, which runs
            // whether or not that query fails.
            showCustomProgress();

            // Both empty-state messages are built from resource format strings with the user's
            // full name inserted.
            aboutMeEmptyView.setText(String.format(getString(R.string.empty_about_other_user),user.getFullname()));
            postsEmptyView.setText(String.format(getString(R.string.empty_posts_other_user),user.getFullname()));

            // Each of the three count callbacks writes only while the host activity exists and is
            // not finishing, and only for a non-negative count, so a negative count leaves the
            // previous text in place.
            ParseManager.getFollowedCount(user, new CountCallback() {
                @Override
                public void done(int count, ParseException e) {
                    if(getActivity() != null && !getActivity().isFinishing()){
                        if(count >= 0) {
                            // Concatenating with an empty string turns the int into text, 12
                            // becoming "12"; follow() later parses this text back with
                            // Integer.parseInt.
                            followingCount.setText(count + "");
                        }
                    }
                }
            });
            ParseManager.getFollowersCount(user, new CountCallback() {
                @Override
                public void done(int count, ParseException e) {
                    if(getActivity() != null && !getActivity().isFinishing()){
                        if(count >= 0) {
                            followersCount.setText(count + "");
                        }
                    }
                }
            });
            ParseManager.getPostsCount(user, new CountCallback() {
                @Override
                public void done(int count, ParseException e) {
                    if(getActivity() != null && !getActivity().isFinishing()){
                        if(count >= 0) {
                            postsCount.setText(count + "");
                        }
                    }
                }
            });
            // Only the model flag is updated, and only when the query succeeds; nothing on screen
            // changes here, and onSendHeartbeat reads the flag when the button is pressed.
            ParseManager.isUserHeartbeat(user, (count, e) -> {
                if (e == null) {
                    boolean isHeartbeat = count > 0;
                    user.setHeartbeat(isHeartbeat);
                }
            });
            // The flag changes only on success, but progress is cancelled and the button repainted
            // even on error, in which case the flag keeps its earlier value.
            ParseManager.isUserFollowed(user, new CountCallback() {
                @Override
                public void done(int count, ParseException e) {
                    if(e == null) {
                        boolean isFollowing = (count > 0);
                        user.setFollowed(isFollowing);
                    }

                    cancelCustomProgress();
                    updateFollowedStatus();
                }
            });


            // Name and age joined by a comma, giving for example "Name, 29".
            txtFullName.setText(user.getFullname() + ", " + user.getAge());

            // The about-me text is shown only when it is neither null nor empty, and it is the
            // only text field that counts as about-me content.
            if(user.getAboutMe() != null && !user.getAboutMe().isEmpty()){
                txtAboutMe.setVisibility(View.VISIBLE);
                txtAboutMe.setText(user.getAboutMe());
                emptyAboutMeList[0] = false;
            }else{
                txtAboutMe.setVisibility(View.GONE);
            }

            if(user.getLocation() != null && !user.getLocation().isEmpty()){
                txtLocation.setVisibility(View.VISIBLE);
                txtLocation.setText(user.getLocation());
            }else{
                txtLocation.setVisibility(View.GONE);
            }

            if(user.getOccupation() != null && !user.getOccupation().isEmpty()){
                txtOccupation.setVisibility(View.VISIBLE);
                txtOccupation.setText(user.getOccupation());
            }else{
                txtOccupation.setVisibility(View.GONE);
            }

            // Hidden when the status is null or UNDEFINED; otherwise the status string is shown
            // with its first letter capitalised.
            if(user.getRelationshipStatus() != null && user.getRelationshipStatus() != RelationshipStatus.UNDEFINED){
                txtRelationshipStatus.setVisibility(View.VISIBLE);
                txtRelationshipStatus.setText(StringsUtils.capitalizeFirstLetter(user.getRelationshipStatus().getStatus()));
            }else{
                txtRelationshipStatus.setVisibility(View.GONE);
            }

            // The gallery and the activity rows are built synchronously here, while
            // updateListPosts only starts its query and fills the list later.
            loadGallery();

            updateListPosts();
            // The returned value is the number of fitness and eating items; any of them counts as
            // about-me content.
            int activitiesCount = updateListActivities();

            if(activitiesCount > 0){
                emptyAboutMeList[0] = false;
            }
            // For example, an empty about-me text with three activity items shows the activities
            // title and hides the empty message, while no text and no items hide the title and
            // show the message.
            if(emptyAboutMeList[0] == false){
                activitiesTitle.setVisibility(View.VISIBLE);
                aboutMeEmptyView.setVisibility(View.GONE);
            }else{
                activitiesTitle.setVisibility(View.GONE);
                aboutMeEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadGallery(){
        // Each image string becomes one slide; a null list adds no slides, but the slider settings
        // below are still applied.
        final List<String> images = user.getImages();
        if(images != null){
            for (int i = 0 ; i < images.size() ; i++){
                // Captured as a final local per iteration, so each slide's click listener sends
                // its own image to PhotoViewerActivity under the "image" extra.
                final String image = images.get(i);
                DefaultSliderView defaultSliderView = new DefaultSliderView(activity);
                defaultSliderView
                        .image(images.get(i))
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop);
                defaultSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        Intent intent = new Intent(getActivity(), PhotoViewerActivity.class);
                        intent.putExtra("image", image);
                        startActivity(intent);
                    }
                });

                sliderLayout.addSlider(defaultSliderView);
            }
        }

        // Applied after all slides are added: accordion transition, the two indicator colours, a
        // centred bottom indicator, auto cycling stopped so the user pages by hand, and this
        // fragment registered as page listener.
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        PagerIndicator customIndicator = sliderLayout.getPagerIndicator();
        customIndicator.setDefaultIndicatorColor(Color.rgb(255, 159 ,76), Color.rgb(184, 188, 195));
        sliderLayout.setCustomIndicator(customIndicator);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.stopAutoCycle();
        sliderLayout.addOnPageChangeListener(this);
    }

    /**
     * With subscription mode on, shows a fresh adapter and a progress, then fills it from the
     * followers query; with it off, shows the premium message and the unlock button instead.
     */
    private void updateFriendsList() {
        if (getAppConfig().getSubscriptionMode()) {
            btnUnlockPremium.setVisibility(View.GONE);
            // A new list and adapter on every call keep repeated calls, from onResume or from an
            // error retry, from adding the same followers twice.
            itemFollowingFollowersList = new ArrayList<>();
            final FollowingFollowersAdapter adapter = new FollowingFollowersAdapter(activity, itemFollowingFollowersList);
            recyclerViewFollowing.setAdapter(adapter);
            showCustomProgress();
            FindCallback findCallback = new FindCallback<ActivityData>() {
                @Override
                public void done(List<ActivityData> itemList, ParseException e) {
                    // When the host activity is gone or finishing, the callback does nothing at
                    // all, and the progress shown before the query is cancelled only inside this
                    // check.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (e == null) {
                            if (itemList != null && !itemList.isEmpty()) {
                                recyclerViewFollowing.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                for (ActivityData item : itemList) {
                                    // Each returned activity record contributes its fromUser, so
                                    // the list holds the users who created a follow record toward
                                    // the profile.
                                    itemFollowingFollowersList.add(item.getFromUser());
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                recyclerViewFollowing.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            recyclerViewFollowing.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            // The retry listener calls updateFriendsList again, which builds
                            // another adapter and reruns the query.
                            ErrorManager.handleError(getActivity(), e, new ErrorManager.ErrorListener() {
                                @Override
                                public void onErrorSolved() {
                                    updateFriendsList();
                                }
                            });
                        }
                        cancelCustomProgress();
                    }
                }
            };
            ParseManager.getFollowers(user, findCallback);
        } else {
            // Without a subscription the list is hidden, the empty view shows the premium-feature
            // text, and the unlock button appears; onClick sends that button to
            // SubscriptionActivity.
            recyclerViewFollowing.setVisibility(View.GONE);
            emptyView.setText(R.string.a_premium_feature);
            emptyView.setVisibility(View.VISIBLE);
            btnUnlockPremium.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Merges fitness activities and then eating habits into one list, lays their icons out in
     * horizontal rows of at most five, appends the rows to activitiesContainerV and returns the
     * item count. For 7 items this builds a row of 5 and a row of 2; for 0 items it builds no rows
     * and returns 0.
     */
    private int updateListActivities(){
        List<Object> itemsAvailable = new ArrayList<>();
        if(user != null){
            if(user.getFitnessActivities() != null){
                itemsAvailable.addAll(user.getFitnessActivities());
            }
            if(user.getEatingHabits() != null){
                itemsAvailable.addAll(user.getEatingHabits());
            }
        }
        int acum = 0;
        while(acum < itemsAvailable.size()){
            LinearLayout fitnessContainerH = new LinearLayout(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            fitnessContainerH.setLayoutParams(params);
            fitnessContainerH.setOrientation(LinearLayout.HORIZONTAL);

            // Only this inner loop advances acum, which the outer loop also tests; each outer pass
            // consumes at least one item, so the outer loop ends once every item is placed.
            for (int i = 0; acum < itemsAvailable.size() && i <5;i++,acum++ ){
                RelativeLayout item = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.item_activities, null);
                ImageView image = item.findViewById(R.id.itemFitnessEating_image);
                // The icon comes from whichever of the two model types the item is, each supplying
                // its own drawable resource through getIcon.
                if( itemsAvailable.get(acum) instanceof FitnessActivityData){
                    image.setImageResource(((FitnessActivityData)itemsAvailable.get(acum)).getIcon());
                }
                if( itemsAvailable.get(acum) instanceof EatingHabit){
                    image.setImageResource(((EatingHabit)itemsAvailable.get(acum)).getIcon());
                }

                fitnessContainerH.addView(item);
            }
            // Rows are appended and the container is not cleared here; updateListActivities runs
            // through updateUserData, which only onCreateView calls.
            activitiesContainerV.addView(fitnessContainerH);
        }

        return itemsAvailable.size();
    }

    /**
     * Sets an empty adapter first, then loads the user's posts; when there are posts, a second
     * query fetches the current user's liked posts so each post can be marked liked before the
     * list is filled.
     */
    private void updateListPosts(){
        posts = new ArrayList<>();
        // Clicks that carry a Post open the report dialog for that post; any other object is
        // ignored.
        myPostsAdapter = new MyPostsAdapter(activity, posts, false, new OnItemClickListenerPlus() {
            @Override
            public void onClick(View item, Object object) {
                if(object != null && object instanceof Post){
                    onClickOnReport((Post)object);
                }
            }
        });
        recyclerViewPosts.setAdapter(myPostsAdapter);
        ParseManager.getPosts(user, new FindCallback<Post>() {
            @Override
            public void done(List<Post> objects, ParseException e) {
                // No posts hides the list and shows the empty message; a query error does the same
                // without calling ErrorManager.
                if(e == null){
                    if(objects == null || objects.isEmpty()){
                        recyclerViewPosts.setVisibility(View.GONE);
                        postsEmptyView.setVisibility(View.VISIBLE);
                    }else{
                        ParseManager.getMyPostLiked(ParseManager.getCurrentUser(), new FindCallback<ActivityData>() {
                            @Override
                            public void done(List<ActivityData> objectsLikes, ParseException e) {
                                if(getActivity() != null && !getActivity().isFinishing()){
                                    if(e != null){
                                        recyclerViewPosts.setVisibility(View.GONE);
                                        postsEmptyView.setVisibility(View.VISIBLE);
                                        ErrorManager.handleError(getActivity(), e, new ErrorManager.ErrorListener() {
                                            @Override
                                            public void onErrorSolved() {
                                                // The retry reruns updateListPosts from the start,
                                                // which replaces the adapter and queries both posts
                                                // and likes again.
                                                updateListPosts();
                                            }
                                        });
                                        return;
                                    }
                                    // A post is marked liked when any liked record's post has the
                                    // same object id, compared without case; 10 posts and 4 likes
                                    // take at most 40 comparisons.
                                    for(int i = 0 ; i < objects.size(); i++){
                                        boolean liked = false;
                                        for(int j = 0 ; j < objectsLikes.size(); j++){
                                            if(objectsLikes.get(j).getPost().getObjectId().equalsIgnoreCase(objects.get(i).getObjectId())){
                                                liked = true;
                                                break;
                                            }
                                        }
                                        Post post = objects.get(i);
                                        post.setLiked(liked);
                                        objects.set(i, post);
                                    }
                                    // Posts enter the adapter's list only after all are marked,
                                    // and the adapter is notified once for the whole batch.
                                    for(Post post: objects){
                                        posts.add(post);
                                    }
                                    myPostsAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        // The list is made visible as soon as the likes query starts, so it shows
                        // the empty adapter until that query's callback fills it.
                        recyclerViewPosts.setVisibility(View.VISIBLE);
                        postsEmptyView.setVisibility(View.GONE);
                    }
                }else{
                    recyclerViewPosts.setVisibility(View.GONE);
                    postsEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Toggles following by the stored flag: when not followed it saves a follow through
     * ParseManager.follow; when followed it finds the "Activity" record from the current user to
     * this user with type "followed" and deletes the first match. Both paths update the button and
     * the follower count only on success.
     */
    private void follow(){
        final HRFUser loggedUser = ParseManager.getCurrentUser();
        if(!user.isFollowed()){
            final SaveCallback saveCallback = new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    activity.cancelCustomProgress();
                    if (e == null) {
                        btnFollow.setBackgroundResource(R.drawable.btn_solid_grey);
                        btnFollow.setTextColor(ContextCompat.getColor(activity, R.color.white));
                        user.setFollowed(true);
                        // The follower count is read back from the on-screen text and increased by
                        // one, "12" becoming "13", rather than queried again.
                        int totalFollowers = Integer.parseInt(followersCount.getText().toString());
                        ++totalFollowers;
                        followersCount.setText(totalFollowers + "");


                        // Analytics: User Followed
                        Bundle params = new Bundle();
                        params.putString(activity.getString(R.string.analytics_parameter_user_id), user.getObjectId());
                        AnalyticsManager.getInstance(activity).trackEvent(activity.getString(R.string.analytics_event_user_followed), params);

                    } else {
                        // The listener is empty, so a failed follow is reported through
                        // ErrorManager but not retried.
                        ErrorManager.handleError(activity, e, new ErrorManager.ErrorListener() {
                            @Override
                            public void onErrorSolved() {
                            }
                        });
                    }
                }
            };

            activity.showCustomProgressText();
            ParseManager.follow(user.getObjectId(), saveCallback);

        }else{
            // Matches on the current user, the shown user and the "followed" type; only the first
            // record found is deleted below.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Activity");
            query.whereEqualTo("fromUser",loggedUser);
            query.whereEqualTo("toUser",user);
            query.whereEqualTo("type","followed");
            final DeleteCallback deleteCallback = new DeleteCallback() {
                @Override
                public void done(ParseException e) {
                    activity.cancelCustomProgress();
                    if (e == null) {
                        btnFollow.setBackgroundResource(R.drawable.btn_hollow_grey);
                        btnFollow.setTextColor(ContextCompat.getColor(activity, R.color.grey3));
                        user.setFollowed(false);
                        int totalFollowers = Integer.parseInt(followersCount.getText().toString());
                        --totalFollowers;
                        // Clamps at zero, so a displayed "0" stays "0" after an unfollow.
                        if(totalFollowers < 0){
                            totalFollowers = 0;
                        }
                        followersCount.setText(totalFollowers + "");


                        // Analytics: User Unfollowed
                        Bundle params = new Bundle();
                        params.putString(activity.getString(R.string.analytics_parameter_user_id), user.getObjectId());
                        AnalyticsManager.getInstance(activity).trackEvent(activity.getString(R.string.analytics_event_user_unfollowed), params);

                    } else {
                        ErrorManager.handleError(activity, e, new ErrorManager.ErrorListener() {
                            @Override
                            public void onErrorSolved() {
                            }
                        });
                    }
                }
            };

            activity.showCustomProgressText();

            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    // When the search succeeds but finds no record, the user is still marked
                    // unfollowed and the button restyled, with the count left as is; on a search
                    // error only the progress is cancelled.
                    if (e == null && objects != null && objects.size() > 0) {
                        objects.get(0).deleteInBackground(deleteCallback);
                    }else{
                        activity.cancelCustomProgress();
                        if (e == null) {
                            btnFollow.setBackgroundResource(R.drawable.btn_hollow_grey);
                            btnFollow.setTextColor(ContextCompat.getColor(activity, R.color.grey3));
                            user.setFollowed(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The follower and following buttons open those lists for the shown user.
        switch (v.getId()){
            case R.id.btn_send_heartbeat:
                onSendHeartbeat();
                break;
            case R.id.btn_unlock_premium:
                // After the subscription screen closes, onResume calls checkPremium, which can
                // reload the followers list.
                Intent intent = new Intent(activity, SubscriptionActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.discoverDetail_btnFollow:
                follow();
                break;
            case R.id.discoverDetail_btnFollowers:
                activity.updateFragment(MainActivity.FOLLOWERS, user);
                break;
            case R.id.discoverDetail_btnFollowing:
                activity.updateFragment(MainActivity.FOLLOWING, user);
                break;
        }
    }

    /**
     * When a heartbeat is already recorded, only an information dialog appears; otherwise a yes/no
     * confirmation leads to onHeartbeatToUser on yes.
     */
    private void onSendHeartbeat() {
        // The flag comes from the isUserHeartbeat query at load time, or from a successful save in
        // heartbeatToUser.
        if (user.isHeartbeat()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.heartbeat_title);
            builder.setMessage("You have already sent heartbeat to this user.");
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                dialog.dismiss();
            });
            builder.create().show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.heartbeat_title);
            builder.setMessage(R.string.confirm_heartbeat);
            builder.setNeutralButton(R.string.no, (dialog, which) -> {
                dialog.cancel();
            });
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                onHeartbeatToUser();
                dialog.dismiss();
            });
            builder.create().show();
        }
    }

    private void onHeartbeatToUser() {
        // With zero or fewer tokens the user is offered the token shop; otherwise one token is
        // deducted and the heartbeat is sent, the deduction being stored before the save is
        // attempted.
        int tokenCount = getAppConfig().getTokenCount();
        if (tokenCount <= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.heartbeat_title);
            builder.setMessage("You don't have enough Tokens. \n Are you able to buy Tokens?");
            builder.setNeutralButton(R.string.no, (dialog, which) -> {
                dialog.cancel();
            });
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                Intent intent = new Intent(activity, TokenShopActivity.class);
                startActivity(intent);
                dialog.dismiss();
            });
            builder.create().show();
        } else {
            // Pre-decrement, so the stored value is the lowered one: 3 tokens are saved as 2,
            // after which the activity refreshes its token display.
            getAppConfig().setTokenCount(--tokenCount);
            activity.refreshTokenStatus();
            heartbeatToUser(user);
        }
    }

    /**
     * The parameter shadows the field of the same name; onHeartbeatToUser passes that field.
     * Without a recorded heartbeat this saves one through ParseManager.heartbeat; with one, it
     * finds the "Activity" record of type "heartbeat" from the current user to this user and
     * deletes the first match.
     */
    private void heartbeatToUser(HRFUser user) {
        final HRFUser loggedUser = ParseManager.getCurrentUser();
        if (!user.isHeartbeat()) {
            final SaveCallback saveCallback = new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    // Progress shown before the save is cancelled here whatever the outcome; the
                    // flag becomes true only on success.
                    activity.cancelCustomProgress();
                    if (e == null) {
                        user.setHeartbeat(true);

                        // Analytics: User Followed
                        Bundle params = new Bundle();
                        params.putString(activity.getString(R.string.analytics_parameter_user_id), user.getObjectId());
                        AnalyticsManager.getInstance(activity).trackEvent(activity.getString(R.string.analytics_event_user_followed), params);

                    } else {
                        ErrorManager.handleError(activity, e, new ErrorManager.ErrorListener() {
                            @Override
                            public void onErrorSolved() {
                            }
                        });
                    }
                }
            };

            activity.showCustomProgressText();
            ParseManager.heartbeat(user.getObjectId(), saveCallback);

        } else {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Activity");
            query.whereEqualTo("fromUser", loggedUser);
            query.whereEqualTo("toUser", user);
            query.whereEqualTo("type", "heartbeat");
            final DeleteCallback deleteCallback = new DeleteCallback() {
                @Override
                public void done(ParseException e) {
                    activity.cancelCustomProgress();
                    if (e == null) {
                        user.setHeartbeat(false);

                        // Analytics: User Unfollowed
                        Bundle params = new Bundle();
                        params.putString(activity.getString(R.string.analytics_parameter_user_id), user.getObjectId());
                        AnalyticsManager.getInstance(activity).trackEvent(activity.getString(R.string.analytics_event_user_unfollowed), params);

                    } else {
                        ErrorManager.handleError(activity, e, new ErrorManager.ErrorListener() {
                            @Override
                            public void onErrorSolved() {
                            }
                        });
                    }
                }
            };

            // Progress stays up through both the search and the delete; each branch below cancels
            // it once.
            activity.showCustomProgressText();

            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    // When the search finds nothing and reports no error, the flag is still
                    // cleared locally; on a search error only the progress is cancelled.
                    if (e == null && objects != null && objects.size() > 0) {
                        objects.get(0).deleteInBackground(deleteCallback);
                    } else {
                        activity.cancelCustomProgress();
                        if (e == null) {
                            user.setHeartbeat(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Required by ViewPagerEx.OnPageChangeListener, which loadGallery registers on the slider;
     * these page callbacks take no action.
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
     * The dialog lists two reasons whose indexes map to flag types, 0 to INAPPROPIATE and 1 to
     * SPAM; cancel only dismisses it.
     */
    private void onClickOnReport(final Post post){
        String[] items = {getString(R.string.its_innapropiate), getString(R.string.its_spam)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch(which){
                    case 0:
                        reportPost(post, FlagType.INAPPROPIATE);
                        break;
                    case 1:
                        reportPost(post,FlagType.SPAM);
                        break;
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shows progress and saves a report for the post with the chosen flag, then confirms with a
     * toast on success or hands the error to ErrorManager.
     */
    private void reportPost(final Post post, final FlagType flag){
        showCustomProgress();

        ParseManager.reportPost(post, flag, new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // When the host activity is gone or finishing, nothing runs, including the cancel
                // of the progress shown above.
                if(getActivity() != null && !getActivity().isFinishing()){
                    cancelCustomProgress();
                    if(e == null){
                        Toast.makeText(activity, R.string.report_sent_ok, Toast.LENGTH_SHORT).show();
                    }else{
                        ErrorManager.handleError(getActivity(), e, new ErrorManager.ErrorListener() {
                            @Override
                            public void onErrorSolved() {
                                // The retry sends the same post and flag again through a fresh
                                // call of this method, which shows its own progress.
                                reportPost(post, flag);
                            }
                        });
                    }
                }
            }
        });

    }

}
