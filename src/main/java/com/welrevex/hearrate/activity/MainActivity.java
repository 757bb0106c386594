/*
 * Hosts a five-tab screen whose content area shows one fragment at a time, with a separate back
 * stack of fragments for each tab. Tab clicks set currentTab, which picks that tab's stack, and
 * then call updateFragment, which shows the stack's top fragment or creates the tab's root
 * fragment. Detail screens are pushed onto the current tab's stack by option code. onBackPressed
 * pops them and calls setFragment to restore the header title, option code and menu button from
 * the type of the fragment now on top. The activity also holds discover result lists, feed lists
 * and the selected user for its fragments, and keeps a matches badge and a token counter current.
 */
package com.welrevex.hearrate.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.allenliu.badgeview.BadgeFactory;
import com.allenliu.badgeview.BadgeView;
import com.parse.ParseException;
import com.parse.SaveCallback;
import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.fragment.ChatFragment;
import com.welrevex.hearrate.fragment.DiscoverDetailFragment;
import com.welrevex.hearrate.fragment.DiscoverFragment;
import com.welrevex.hearrate.fragment.EventDetailFragment;
import com.welrevex.hearrate.fragment.EventsFragment;
import com.welrevex.hearrate.fragment.FeedFragment;
import com.welrevex.hearrate.fragment.FollowingFollowersFragment;
import com.welrevex.hearrate.fragment.LikesFragment;
import com.welrevex.hearrate.fragment.MatchesFragment;
import com.welrevex.hearrate.fragment.MeFragment;
import com.welrevex.hearrate.manager.AnalyticsManager;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ChatRoom;
import com.welrevex.hearrate.model.ErrorManager;
import com.welrevex.hearrate.model.Event;
import com.welrevex.hearrate.model.FlagType;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.model.Post;
import com.welrevex.hearrate.service.model.Feed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Tab buttons, the header options button and the token counter all use this activity as their
 * click listener, so onClick dispatches on the view id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each replace commit in updateFragment uses this tag; popFragment replaces without one.
     */
    private static final String FRAGMENT_TAG = "MAIN_TAG";
    private static final String STACK_DISCOVER = "stackDiscover";
    private static final String STACK_EVENTS = "stackEvents";
    private static final String STACK_FEED = "stackFeed";
    private static final String STACK_MATCHES = "stackMatches";
    private static final String STACK_ME = "stackMe";

    /**
     * Option codes 0 to 4 are the tab root screens. They also serve as request codes for
     * OptionsActivity.
     */
    public static final int DISCOVER = 0;
    public static final int EVENTS = 1;
    public static final int MATCHES = 2;
    public static final int LIKES = 3;
    public static final int ME = 4;

    /**
     * Option codes 5 to 9 are screens pushed on top of a tab's root fragment.
     */
    public static final int DISCOVER_DETAIL = 5;
    public static final int EVENT_DETAIL = 6;
    public static final int FOLLOWING = 7;
    public static final int FOLLOWERS = 8;
    public static final int CHAT = 9;


    // Header view
    private View header;
    // Header text
    private TextView txtHeader;
    // Button at the header
    private FrameLayout btnMenu;
    /**
     * Its drawable is switched between a filter icon and a more icon by setButtonMenu.
     */
    private ImageView btnMenuImage;

    private TextView txtTokenCount;

    // Tabs buttons
    private RelativeLayout tabBtn1;
    private RelativeLayout tabBtn2;
    private RelativeLayout tabBtn3;
    private RelativeLayout tabBtn4;
    private RelativeLayout tabBtn5;
    // Tabs imgs
    private ImageView tabBtn1Img;
    private ImageView tabBtn2Img;
    private ImageView tabBtn3Img;
    private ImageView tabBtn4Img;
    private ImageView tabBtn5Img;
    // Tabs Text
    private TextView tabBtn1Txt;
    private TextView tabBtn2Txt;
    private TextView tabBtn3Txt;
    private TextView tabBtn4Txt;
    private TextView tabBtn5Txt;

    private BadgeView badge;

    /**
     * Option code of the screen shown now. setButtonMenu, the header and the onClick branch for
     * the options button all read it.
     */
    private int opcionSeleccionada = 0;
    /**
     * Tab index from 1 to 5, set only by setSelectedTabIcon. It is not an option code: tab 1 shows
     * DISCOVER (0), and tab 5 shows ME (4).
     */
    private int currentTab = 1;
    /**
     * Only stored and returned here; its meaning is set by its callers.
     */
    private int currentDiscoverSection = 1;

    /**
     * Created in injectViews if still null. While a list is null, its size getter returns -1
     * instead of throwing.
     */
    private List<HRFUser> itemWorkouts;
    private List<HRFUser> itemDatings;
    private List<HRFUser> itemFriends;
    /**
     * Starts empty and is only read by followingUser.
     */
    private ArrayList<String> followList = new ArrayList<>();

    /**
     * Must be set before updateFragment(DISCOVER_DETAIL), because setButtonMenu calls isLoggedUser
     * on it and setFragment reads its full name for the title.
     */
    private HRFUser userSelected;
    private List<Post> feedFollowings;
    private List<Feed> feedNotifications;

    /**
     * Maps each tab's stack name to its fragments. The last element is the fragment on screen, and
     * the first is the tab root created by updateFragment. Other tabs' stacks stay intact while
     * they are hidden, so returning to a tab shows its last screen.
     */
    protected HashMap<String, Stack<Fragment>> stack = new HashMap<String, Stack<Fragment>>();

    /**
     * Stays null if building the receiver throws in registerReceiver, which is why onDestroy
     * checks it.
     */
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Re-reads both counters each time the activity comes back. For example, returning from
        // TokenShopActivity shows the new token count.
        super.onResume();
        refreshBadge();
        refreshTokenStatus();
    }

    @Override
    protected void onDestroy() {
        // Unregistering is wrapped because the platform throws IllegalArgumentException for a
        // receiver that is not registered. Any such failure is ignored so super.onDestroy still
        // runs.
        try {
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception ignore) {

        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver lives from creation until onDestroy, so badge broadcasts are handled even
        // while the activity is paused.
        registerReceiver();
    }

    @Override
    public void injectViews() {
        // Binds every view field, builds the five empty stacks and shows the Discover tab. Every
        // other method here that touches views or stacks relies on this having run.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Header
        header = findViewById(R.id.header);
        txtHeader = findViewById(R.id.header_title);
        btnMenu = findViewById(R.id.header_btnOptions);
        btnMenuImage = findViewById(R.id.header_btnOptions_image);

        txtTokenCount = findViewById(R.id.token_status_view);
        txtTokenCount.setOnClickListener(this);

        // Tabs
        tabBtn1 = findViewById(R.id.tabBtn1);
        tabBtn2 = findViewById(R.id.tabBtn2);
        tabBtn3 = findViewById(R.id.tabBtn3);
        tabBtn4 = findViewById(R.id.tabBtn4);
        tabBtn5 = findViewById(R.id.tabBtn5);

        tabBtn1Img = findViewById(R.id.tabBtn1Img);
        tabBtn2Img = findViewById(R.id.tabBtn2Img);
        tabBtn3Img = findViewById(R.id.tabBtn3Img);
        tabBtn4Img = findViewById(R.id.tabBtn4Img);
        tabBtn5Img = findViewById(R.id.tabBtn5Img);

        tabBtn1Txt = findViewById(R.id.tabBtn1Txt);
        tabBtn2Txt = findViewById(R.id.tabBtn2Txt);
        tabBtn3Txt = findViewById(R.id.tabBtn3Txt);
        tabBtn4Txt = findViewById(R.id.tabBtn4Txt);
        tabBtn5Txt = findViewById(R.id.tabBtn5Txt);

        // Events
        btnMenu.setOnClickListener(this);

        tabBtn1.setOnClickListener(this);
        tabBtn2.setOnClickListener(this);
        tabBtn3.setOnClickListener(this);
        tabBtn4.setOnClickListener(this);
        tabBtn5.setOnClickListener(this);

        // Lists set earlier by setters are kept; only missing ones are created.
        if (itemWorkouts == null) {
            itemWorkouts = new ArrayList<>();
        }

        if (itemDatings == null) {
            itemDatings = new ArrayList<>();
        }

        if (itemFriends == null) {
            itemFriends = new ArrayList<>();
        }

        // The stacks must exist before updateFragment, which calls size() on the current stack.
        // currentTab starts at 1, so the call below fills the Discover stack.
        stack.put(STACK_DISCOVER, new Stack<Fragment>());
        stack.put(STACK_EVENTS, new Stack<Fragment>());
        stack.put(STACK_FEED, new Stack<Fragment>());
        stack.put(STACK_MATCHES, new Stack<Fragment>());
        stack.put(STACK_ME, new Stack<Fragment>());

        // Init fragment
        updateFragment(DISCOVER);
        // Set tab
        setSelectedTabIcon(1);
    }

    /**
     * Shows or hides the header options button and picks its icon for an option code. DISCOVER and
     * ME show the filter icon. DISCOVER_DETAIL shows the more icon only for another user's
     * profile. Every other code, including CHAT and unknown values, hides it.
     */
    public void setButtonMenu(int option) {
        switch (option) {
            case DISCOVER:
                btnMenu.setVisibility(View.VISIBLE);
                btnMenuImage.setImageResource(R.drawable.ic_filter_2);
                break;
            case EVENTS:
                btnMenu.setVisibility(View.GONE);
                break;
            case MATCHES:
                btnMenu.setVisibility(View.GONE);
                break;
            case LIKES:
                btnMenu.setVisibility(View.GONE);
                break;
            case ME:
                btnMenu.setVisibility(View.VISIBLE);
                btnMenuImage.setImageResource(R.drawable.ic_filter_2);
                break;
            // Dereferences userSelected with no null check, so a user must be selected first.
            case DISCOVER_DETAIL:

                // On other user's profile, show report button
                if (!getUserSelected().isLoggedUser()) {
                    btnMenu.setVisibility(View.VISIBLE);
                    btnMenuImage.setImageResource(R.drawable.ic_more_orange);
                } else {
                    // On own user's profile don't show report button
                    btnMenu.setVisibility(View.GONE);
                }
                break;
            case EVENT_DETAIL:
                btnMenu.setVisibility(View.GONE);
                break;
            case FOLLOWING:
                btnMenu.setVisibility(View.GONE);
                break;
            case FOLLOWERS:
                btnMenu.setVisibility(View.GONE);
                break;
            // Covers CHAT and any unknown code.
            default:
                btnMenu.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Update fragment from activity
     *
     * @param opcion
     */
    public void updateFragment(int opcion) {
        updateFragment(opcion, null);
    }

    /**
     * Root options (0 to 4) re-show the top of the current tab's stack, or create and push the
     * root fragment if the stack is empty. Detail options create a new fragment from obj, push it
     * and show it. The stack used is chosen by currentTab, not by the option, so callers set the
     * tab first. commitAllowingStateLoss lets the transaction commit even after the activity state
     * is saved, at the cost of the change being lost if the state is restored.
     */
    public void updateFragment(int opcion, Object obj) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Runs before the switch, so the menu button is updated even when a detail option is
        // skipped because obj is null or of the wrong type.
        setButtonMenu(opcion);
        switch (opcion) {
            case DISCOVER:
                // For a stack [DiscoverFragment, DiscoverDetailFragment], this branch shows the
                // detail fragment again. setFragment then sets the title and option code from it.
                this.opcionSeleccionada = opcion;
                // Si no hay fragmentos en el stack creo el primer fragmento
                if (stack.get(getCurrentStack()).size() == 0) {
                    DiscoverFragment fragment = new DiscoverFragment();
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.fadein, R.animator.fadeout).replace(R.id.fragment_container, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
                    stack.get(getCurrentStack()).push(fragment);
                } else {
                    // Re-commits the existing instance instead of creating a new one, so the tab's
                    // screen object is reused.
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.fadein, R.animator.fadeout).replace(R.id.fragment_container, stack.get(getCurrentStack()).lastElement(), FRAGMENT_TAG).commitAllowingStateLoss();
                    setFragment(stack.get(getCurrentStack()).lastElement());
                }
                break;
            case EVENTS:
                this.opcionSeleccionada = opcion;
                // Si no hay fragmentos en el stack creo el primer fragmento
                if (stack.get(getCurrentStack()).size() == 0) {
                    EventsFragment fragment = new EventsFragment();
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.fadein, R.animator.fadeout).replace(R.id.fragment_container, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
                    stack.get(getCurrentStack()).push(fragment);
                } else {
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.fadein, R.animator.fadeout).replace(R.id.fragment_container, stack.get(getCurrentStack()).lastElement(), FRAGMENT_TAG).commitAllowingStateLoss();
                    setFragment(stack.get(getCurrentStack()).lastElement());
                }
                break;
            case MATCHES:
                // Selecting tab 3 here, before getCurrentStack is read, lets
                // updateFragment(MATCHES) switch to the Matches tab even when called from another
                // tab.
                setSelectedTabIcon(3);
                this.opcionSeleccionada = opcion;
                // Si no hay fragmentos en el stack creo el primer fragmento
                if (stack.get(getCurrentStack()).size() == 0) {
                    MatchesFragment fragment = new MatchesFragment();
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.fadein, R.animator.fadeout).replace(R.id.fragment_container, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
                    stack.get(getCurrentStack()).push(fragment);
                } else {
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.fadein, R.animator.fadeout).replace(R.id.fragment_container, stack.get(getCurrentStack()).lastElement(), FRAGMENT_TAG).commitAllowingStateLoss();
                    setFragment(stack.get(getCurrentStack()).lastElement());
                }
                break;
            case LIKES:
                this.opcionSeleccionada = opcion;
                // Si no hay fragmentos en el stack creo el primer fragmento
                if (stack.get(getCurrentStack()).size() == 0) {
                    LikesFragment fragment = new LikesFragment();
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.fadein, R.animator.fadeout).replace(R.id.fragment_container, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
                    stack.get(getCurrentStack()).push(fragment);
                } else {
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.fadein, R.animator.fadeout).replace(R.id.fragment_container, stack.get(getCurrentStack()).lastElement(), FRAGMENT_TAG).commitAllowingStateLoss();
                    setFragment(stack.get(getCurrentStack()).lastElement());
                }
                break;
            case ME:
                this.opcionSeleccionada = opcion;
                // Si no hay fragmentos en el stack creo el primer fragmento
                if (stack.get(getCurrentStack()).size() == 0) {
                    MeFragment fragment = new MeFragment();
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.fadein, R.animator.fadeout).replace(R.id.fragment_container, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
                    stack.get(getCurrentStack()).push(fragment);
                } else {
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.fadein, R.animator.fadeout).replace(R.id.fragment_container, stack.get(getCurrentStack()).lastElement(), FRAGMENT_TAG).commitAllowingStateLoss();
                    setFragment(stack.get(getCurrentStack()).lastElement());
                }
                break;
            case DISCOVER_DETAIL:
                // The title is set only when a user is selected, but setButtonMenu has already
                // required one.
                if (getUserSelected() != null) {
                    txtHeader.setText(getUserSelected().getFullname());
                }
                this.opcionSeleccionada = opcion;
                // Carries no arguments. The detail screen takes its user from the activity rather
                // than from a bundle.
                DiscoverDetailFragment fragment = new DiscoverDetailFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction().setCustomAnimations(R.animator.fadein, R.animator.fadeout);
                // Añadir el fragmento al frente de la pila
                stack.get(getCurrentStack()).push(fragment);
                // Stacked on the current tab, so Back from the profile returns to whatever that
                // tab showed before.
                transaction.replace(R.id.fragment_container, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
                break;
            case EVENT_DETAIL:
                // If obj is null or not an Event, nothing is pushed or shown, and
                // opcionSeleccionada keeps its old value.
                if (obj != null && obj instanceof Event) {
                    txtHeader.setText(((Event) obj).getTitle());
                    this.opcionSeleccionada = opcion;
                    EventDetailFragment fragmentEvent = new EventDetailFragment();
                    Bundle bundle = new Bundle();
                    // The cast requires the Event to be Parcelable. The detail fragment reads it
                    // under the key "event".
                    bundle.putParcelable("event", (Parcelable) obj);
                    fragmentEvent.setArguments(bundle);
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.fadein, R.animator.fadeout).replace(R.id.fragment_container, fragmentEvent, FRAGMENT_TAG).commitAllowingStateLoss();
                    stack.get(getCurrentStack()).push(fragmentEvent);
                }

                break;
            case FOLLOWING:
                // Same as EVENT_DETAIL: the screen opens only for an HRFUser, which is passed as
                // Parcelable under "user".
                if (obj != null && obj instanceof HRFUser) {
                    txtHeader.setText(getResources().getString(R.string.following));
                    this.opcionSeleccionada = opcion;
                    FollowingFollowersFragment fragmentFollow = new FollowingFollowersFragment();
                    Bundle bundleFR = new Bundle();
                    // FOLLOWING stores false under "following", and FOLLOWERS stores true.
                    // setFragment recovers the option from isShowingFollowers on the same
                    // fragment.
                    bundleFR.putBoolean("following", false);
                    bundleFR.putParcelable("user", (Parcelable) obj);
                    fragmentFollow.setArguments(bundleFR);
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.fadein, R.animator.fadeout).replace(R.id.fragment_container, fragmentFollow, FRAGMENT_TAG).commitAllowingStateLoss();
                    stack.get(getCurrentStack()).push(fragmentFollow);

                }
                break;
            case FOLLOWERS:
                if (obj != null && obj instanceof HRFUser) {
                    txtHeader.setText(getResources().getString(R.string.followers));
                    this.opcionSeleccionada = opcion;
                    FollowingFollowersFragment fragmentFollow = new FollowingFollowersFragment();
                    Bundle bundleFR = new Bundle();
                    bundleFR.putBoolean("following", true);
                    bundleFR.putParcelable("user", (Parcelable) obj);
                    fragmentFollow.setArguments(bundleFR);
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.fadein, R.animator.fadeout).replace(R.id.fragment_container, fragmentFollow, FRAGMENT_TAG).commitAllowingStateLoss();
                    stack.get(getCurrentStack()).push(fragmentFollow);

                }
                break;
            case CHAT:

                // The header is not given a title here, because the code after the switch hides it
                // for CHAT.
                if (obj != null && obj instanceof ChatRoom) {
                    this.opcionSeleccionada = opcion;
                    ChatFragment fragmentChat = new ChatFragment();
                    Bundle bundleC = new Bundle();
                    bundleC.putParcelable("chatroom", (Parcelable) obj);
                    fragmentChat.setArguments(bundleC);
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.fadein, R.animator.fadeout).replace(R.id.fragment_container, fragmentChat, FRAGMENT_TAG).commitAllowingStateLoss();
                    stack.get(getCurrentStack()).push(fragmentChat);

                }
                break;
            default:
                break;
        }

        // The chat screen hides the header
        if (opcionSeleccionada != CHAT) {
            header.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
        }

        // Tracks a visit for the fragment now on top of the current stack. Any exception here is
        // printed and dropped so navigation is not undone. The Back path goes through setFragment
        // instead and records no visit.
        try {
            // lastElement throws NoSuchElementException on an empty stack; the catch below absorbs
            // it.
            Fragment frag = stack.get(getCurrentStack()).lastElement();
            if (frag instanceof DiscoverFragment) {
                AnalyticsManager.getInstance(this).trackEvent(getString(R.string.analytics_event_discover_visited));
            }

            // Opening Matches clears the stored badge count to 0 before refreshBadge reads it, so
            // the badge hides.
            if (frag instanceof MatchesFragment) {
                // Clear badge
                getAppConfig().setMatchesBadgeValue(0);
                refreshBadge();
                AnalyticsManager.getInstance(this).trackEvent(getString(R.string.analytics_event_matches_visited));
            }

            if (frag instanceof FeedFragment) {
                AnalyticsManager.getInstance(this).trackEvent(getString(R.string.analytics_event_activityview_visited));
            }

            if (frag instanceof EventsFragment) {
                AnalyticsManager.getInstance(this).trackEvent(getString(R.string.analytics_event_events_visited));
            }

            if (frag instanceof MeFragment) {
                AnalyticsManager.getInstance(this).trackEvent(getString(R.string.analytics_event_me_visited));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets fragments replace the header title shown by the activity.
     */
    public void setTxtHeader(String title) {
        txtHeader.setText(title);
    }

    /**
     * Update tab icon & caption
     *
     * @param tab
     */
    @SuppressWarnings("deprecation")
    private void setSelectedTabIcon(int tab) {
        // Must run before updateFragment, because getCurrentStack reads currentTab. A value
        // outside 1 to 5 changes only currentTab and leaves the tab bar as it was.
        currentTab = tab;
        // Según el tab se modifica caption e icono
        switch (tab) {
            // Each case sets the header to the tab's title, the selected icon and orange caption
            // on that tab, and the unselected icon with grey1 caption on the other four.
            case 1:
                txtHeader.setText(getResources().getString(R.string.discover));
                tabBtn1Img.setImageResource(R.drawable.tab_discover_selected);
                tabBtn2Img.setImageResource(R.drawable.tab_events_unselected);
                tabBtn3Img.setImageResource(R.drawable.tab_matches_unselected);
                tabBtn4Img.setImageResource(R.drawable.tab_like_unselected);
                tabBtn5Img.setImageResource(R.drawable.tab_me_unselected);
                tabBtn1Txt.setTextColor(ContextCompat.getColor(this, R.color.orange));
                tabBtn2Txt.setTextColor(ContextCompat.getColor(this, R.color.grey1));
                tabBtn3Txt.setTextColor(ContextCompat.getColor(this, R.color.grey1));
                tabBtn4Txt.setTextColor(ContextCompat.getColor(this, R.color.grey1));
                tabBtn5Txt.setTextColor(ContextCompat.getColor(this, R.color.grey1));
                break;
            case 2:
                txtHeader.setText(getResources().getString(R.string.events));
                tabBtn1Img.setImageResource(R.drawable.tab_discover_unselected);
                tabBtn2Img.setImageResource(R.drawable.tab_events_selected);
                tabBtn3Img.setImageResource(R.drawable.tab_matches_unselected);
                tabBtn4Img.setImageResource(R.drawable.tab_like_unselected);
                tabBtn5Img.setImageResource(R.drawable.tab_me_unselected);
                tabBtn1Txt.setTextColor(ContextCompat.getColor(this, R.color.grey1));
                tabBtn2Txt.setTextColor(ContextCompat.getColor(this, R.color.orange));
                tabBtn3Txt.setTextColor(ContextCompat.getColor(this, R.color.grey1));
                tabBtn4Txt.setTextColor(ContextCompat.getColor(this, R.color.grey1));
                tabBtn5Txt.setTextColor(ContextCompat.getColor(this, R.color.grey1));
                break;
            case 3:
                txtHeader.setText(getResources().getString(R.string.matches));
                tabBtn1Img.setImageResource(R.drawable.tab_discover_unselected);
                tabBtn2Img.setImageResource(R.drawable.tab_events_unselected);
                tabBtn3Img.setImageResource(R.drawable.tab_matches_selected);
                tabBtn4Img.setImageResource(R.drawable.tab_like_unselected);
                tabBtn5Img.setImageResource(R.drawable.tab_me_unselected);
                tabBtn1Txt.setTextColor(ContextCompat.getColor(this, R.color.grey1));
                tabBtn2Txt.setTextColor(ContextCompat.getColor(this, R.color.grey1));
                tabBtn3Txt.setTextColor(ContextCompat.getColor(this, R.color.orange));
                tabBtn4Txt.setTextColor(ContextCompat.getColor(this, R.color.grey1));
                tabBtn5Txt.setTextColor(ContextCompat.getColor(this, R.color.grey1));
                break;
            case 4:
                txtHeader.setText(getResources().getString(R.string.who_likes_you));
                tabBtn1Img.setImageResource(R.drawable.tab_discover_unselected);
                tabBtn2Img.setImageResource(R.drawable.tab_events_unselected);
                tabBtn3Img.setImageResource(R.drawable.tab_matches_unselected);
                tabBtn4Img.setImageResource(R.drawable.tab_like_selected);
                tabBtn5Img.setImageResource(R.drawable.tab_me_unselected);
                tabBtn1Txt.setTextColor(ContextCompat.getColor(this, R.color.grey1));
                tabBtn2Txt.setTextColor(ContextCompat.getColor(this, R.color.grey1));
                tabBtn3Txt.setTextColor(ContextCompat.getColor(this, R.color.grey1));
                tabBtn4Txt.setTextColor(ContextCompat.getColor(this, R.color.orange));
                tabBtn5Txt.setTextColor(ContextCompat.getColor(this, R.color.grey1));
                break;
            case 5:
                txtHeader.setText(getResources().getString(R.string.me));
                tabBtn1Img.setImageResource(R.drawable.tab_discover_unselected);
                tabBtn2Img.setImageResource(R.drawable.tab_events_unselected);
                tabBtn3Img.setImageResource(R.drawable.tab_matches_unselected);
                tabBtn4Img.setImageResource(R.drawable.tab_like_unselected);
                tabBtn5Img.setImageResource(R.drawable.tab_me_selected);
                tabBtn1Txt.setTextColor(ContextCompat.getColor(this, R.color.grey1));
                tabBtn2Txt.setTextColor(ContextCompat.getColor(this, R.color.grey1));
                tabBtn3Txt.setTextColor(ContextCompat.getColor(this, R.color.grey1));
                tabBtn4Txt.setTextColor(ContextCompat.getColor(this, R.color.grey1));
                tabBtn5Txt.setTextColor(ContextCompat.getColor(this, R.color.orange));
                break;
        }
    }


    /**
     * Handle back button
     */
    @Override
    public void onBackPressed() {
        // Back works only within the current tab. At the tab root (size 1) it closes the activity
        // instead of switching tabs.
        if (stack.get(getCurrentStack()).size() == 1) {
            this.finish();
        } else {
            // Example: for [MatchesFragment, ChatFragment], the pop leaves [MatchesFragment]. peek
            // then gives MatchesFragment, and setFragment restores the "matches" title, shows the
            // header and hides the menu button.
            popFragment();
            setFragment(stack.get(getCurrentStack()).peek());
        }
    }

    /**
     * Set fragment properties according its type
     *
     * @param fragment
     */
    private void setFragment(Fragment fragment) {
        // Shown first so that every case but ChatFragment leaves the header visible.
        header.setVisibility(View.VISIBLE);

        // A null fragment only makes the header visible and leaves the option code and menu button
        // as they were.
        if (fragment != null) {
            if (fragment instanceof FollowingFollowersFragment) {
                if (((FollowingFollowersFragment) fragment).isShowingFollowers()) {
                    opcionSeleccionada = FOLLOWERS;
                    txtHeader.setText(getResources().getString(R.string.followers));
                } else {
                    opcionSeleccionada = FOLLOWING;
                    txtHeader.setText(getResources().getString(R.string.following));
                }
            }
            if (fragment instanceof DiscoverDetailFragment) {
                opcionSeleccionada = DISCOVER_DETAIL;
                txtHeader.setText(getUserSelected().getFullname());
            }
            if (fragment instanceof DiscoverFragment) {
                opcionSeleccionada = DISCOVER;
                txtHeader.setText(getString(R.string.discover));
                ((DiscoverFragment) fragment).setIsFirst(true);
            }
            if (fragment instanceof EventsFragment) {
                opcionSeleccionada = EVENTS;
                txtHeader.setText(getString(R.string.events));
            }
            if (fragment instanceof MeFragment) {
                opcionSeleccionada = ME;
                txtHeader.setText(getString(R.string.me));
            }
            if (fragment instanceof LikesFragment) {
                opcionSeleccionada = LIKES;
                txtHeader.setText(getString(R.string.who_likes_you));
                ((LikesFragment) fragment).setIsFirst(true);
            }
            if (fragment instanceof MatchesFragment) {
                opcionSeleccionada = MATCHES;
                txtHeader.setText(getString(R.string.matches));
            }
            // The header text is left unchanged for an event detail.
            if (fragment instanceof EventDetailFragment) {
                opcionSeleccionada = EVENT_DETAIL;
            }
            // Overrides the header visibility set at the top.
            if (fragment instanceof ChatFragment) {
                opcionSeleccionada = CHAT;
                header.setVisibility(View.GONE);
            }
            // Runs after the option code is derived from the fragment type, so the icon matches
            // the restored screen.
            setButtonMenu(opcionSeleccionada);
        }
    }

    public void popFragment() {
        // Needs at least two fragments, so a tab root is never popped. Example: size 2 gives index
        // 0, so the root is shown and the top is removed.
        if ((stack.get(getCurrentStack()).size() - 2) >= 0) {
            // Obtener el fragmento anterior al último
            Fragment fragment = stack.get(getCurrentStack()).elementAt(stack.get(getCurrentStack()).size() - 2);
            // Remover el último fragmento
            stack.get(getCurrentStack()).pop();
            // Uses commit(), unlike updateFragment, so it throws IllegalStateException if called
            // after the activity state is saved.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.animator.fadein, R.animator.fadeout);
            // Shows the fragment that becomes the top after the pop, keeping the screen and the
            // stack in step.
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }


    /**
     * Returns the live list, so callers that change it change the activity's copy.
     */
    public List<HRFUser> getItemWorkouts() {
        return itemWorkouts;
    }

    public List<HRFUser> getItemDatings() {
        return itemDatings;
    }

    public List<HRFUser> getItemFriends() {
        return itemFriends;
    }

    /**
     * Requires all three lists to be non-null; they are after injectViews unless a setter put in
     * null.
     */
    public void clearItemsDiscover() {
        itemWorkouts.clear();
        itemDatings.clear();
        itemFriends.clear();
    }

    /**
     * Returns -1 for a null list and the real count otherwise, so an empty list (0) can be told
     * apart from one that was never created.
     */
    public int getItemWorkoutsSize() {
        if (itemWorkouts != null) {
            return itemWorkouts.size();
        } else {
            return -1;
        }
    }

    public int getCurrentDiscoverSection() {
        return currentDiscoverSection;
    }

    public void setCurrentDiscoverSection(int currentDiscoverSection) {
        this.currentDiscoverSection = currentDiscoverSection;
    }

    public int getItemDatingsSize() {
        if (itemDatings != null) {
            return itemDatings.size();
        } else {
            return -1;
        }
    }

    public int getItemFriendsSize() {
        if (itemFriends != null) {
            return itemFriends.size();
        } else {
            return -1;
        }
    }

    public void setItemWorkouts(List<HRFUser> itemWorkouts) {
        this.itemWorkouts = itemWorkouts;
    }

    /**
     * Users already liked are skipped, so the list holds only users not yet liked.
     */
    public void addItemWorkouts(HRFUser item) {
        if (!item.isLiked()) {
            itemWorkouts.add(item);
        }
    }

    /**
     * Starts a heartbeat query for every item, even one skipped below for being liked.
     */
    public void addItemDatings(HRFUser item) {
        // Check if exist a heartbeat
        ParseManager.isUserHeartbeat(item, (count, e) -> {
            // On error the item's heartbeat flag is left as it was. A count above 0 sets it to
            // true.
            if (e == null) {
                item.setHeartbeat(count > 0);
            }
        });

        // Whether the item is added depends only on isLiked, not on the heartbeat result.
        if (!item.isLiked()) {
            itemDatings.add(item);
        }
    }

    public void addItemFriends(HRFUser item) {
        if (!item.isLiked()) {
            itemFriends.add(item);
        }
    }

    /**
     * followList starts empty, so with no names in it this is false. The match ignores case, so
     * "Ann" matches "ann".
     */
    public boolean followingUser(String user) {
        // Linear scan that stops at the first match. equalsIgnoreCase(null) is false, so a null
        // name never matches.
        boolean following = false;
        for (int x = 0; x < followList.size(); x++) {
            if (followList.get(x).equalsIgnoreCase(user)) {
                following = true;
                break;
            }
        }
        return following;
    }

    public List<Post> getFeedFollowings() {
        return feedFollowings;
    }

    public void setFeedFollowings(List<Post> feedFollowings) {
        this.feedFollowings = feedFollowings;
    }

    public List<Feed> getFeedNotifications() {
        return feedNotifications;
    }

    public void setFeedNotifications(List<Feed> feedNotifications) {
        this.feedNotifications = feedNotifications;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_btnOptions:
                // The request code is the option the screen was opened from. Only DISCOVER reloads
                // discover on return, whatever the result code.
                if (opcionSeleccionada == DISCOVER) {
                    startActivityForResult(new Intent(this, OptionsActivity.class), DISCOVER);
                    overridePendingTransition(R.anim.open_next, R.anim.close_main);
                }
                if (opcionSeleccionada == ME) {
                    startActivityForResult(new Intent(this, OptionsActivity.class), ME);
                    overridePendingTransition(R.anim.open_next, R.anim.close_main);
                }
                // The button is visible on DISCOVER_DETAIL only for another user's profile, so
                // this opens the report dialog for that user.
                if (opcionSeleccionada == DISCOVER_DETAIL) {
                    onClickOnReportUser(getUserSelected());
                }
                break;
            // Every tab click sets the tab before updating the fragment, so updateFragment works
            // on the clicked tab's stack.
            case R.id.tabBtn1:
                setSelectedTabIcon(1);
                updateFragment(DISCOVER);
                break;
            case R.id.tabBtn2:
                setSelectedTabIcon(2);
                updateFragment(EVENTS);
                break;
            case R.id.tabBtn3:
                setSelectedTabIcon(3);
                updateFragment(MATCHES);
                break;
            case R.id.tabBtn4:
                setSelectedTabIcon(4);
                updateFragment(LIKES);
                break;
            case R.id.tabBtn5:
                setSelectedTabIcon(5);
                updateFragment(ME);
                break;
            // Opens the shop without a result. onResume refreshes the count shown here when the
            // user comes back.
            case R.id.token_status_view:
                startActivity(new Intent(this, TokenShopActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // updateFragment(DISCOVER) re-commits the top fragment of the current tab's stack. That is
        // the Discover root, since the request is sent only while DISCOVER is on screen.
        if (requestCode == DISCOVER) {
            updateFragment(DISCOVER);
        }
    }

    public HRFUser getUserSelected() {
        return userSelected;
    }

    public void setUserSelected(HRFUser selected) {
        userSelected = selected;
    }

    /**
     * Two-step dialog: the first list has only "report" at index 0, and choosing it opens a second
     * list. There, index 0 reports inappropriate content and index 1 reports spam. Cancel in
     * either dialog only dismisses it.
     */
    private void onClickOnReportUser(final HRFUser user) {
        String[] items = {getString(R.string.report)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The order of these labels must stay in step with the which indexes in
                        // the switch below.
                        String[] items2 = {getString(R.string.its_innapropiate), getString(R.string.its_spam)};
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setItems(items2, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        reportUser(user, FlagType.INAPPROPIATE);
                                        break;
                                    case 1:
                                        reportUser(user, FlagType.SPAM);
                                        break;
                                }
                            }
                        });
                        // Cancel here closes only the second dialog, because the first one is
                        // already dismissed by the item click.
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        break;
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Flag the user
     *
     * @param user user to be flagged
     * @param type flag type
     */
    private void reportUser(final HRFUser user, final FlagType type) {
        // Shows progress until the callback runs. Each retry through the error listener shows it
        // again.
        showCustomProgress();
        ParseManager.reportUser(user, type, new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // Check if is finishing
                if (!MainActivity.this.isFinishing()) {
                    // Skipped while the activity is finishing, so no progress, toast or error
                    // dialog is touched on a closing screen.
                    MainActivity.this.cancelCustomProgress();
                    if (e == null) {
                        Toast.makeText(MainActivity.this, R.string.report_sent_ok, Toast.LENGTH_SHORT).show();
                    } else {
                        // ErrorManager decides how to handle the ParseException. If it reports the
                        // error solved, the same report is sent again with the same user and flag
                        // type.
                        ErrorManager.handleError(MainActivity.this, e, new ErrorManager.ErrorListener() {
                            @Override
                            public void onErrorSolved() {
                                reportUser(user, type);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Maps currentTab to a stack name: 1 Discover, 2 Events, 3 "stackFeed" (used by the Matches
     * tab), 4 "stackMatches" (used by the Likes tab), 5 Me.
     */
    private String getCurrentStack() {
        switch (currentTab) {
            case 1:
                return STACK_DISCOVER;
            case 2:
                return STACK_EVENTS;
            case 3:
                return STACK_FEED;
            case 4:
                return STACK_MATCHES;
            case 5:
                return STACK_ME;
            // A null name makes stack.get return null, so callers that use the result would throw
            // NullPointerException.
            default:
                return null;
        }
    }

    /**
     * Creates the badge on the third tab's icon, where the Matches tab is.
     */
    public void initBadge() {

        badge = BadgeFactory.create(this)
                .setTextColor(Color.WHITE)
                .setWidthAndHeight(20, 20)
                .setBadgeBackground(Color.RED)
                .setTextSize(10)
                .setBadgeGravity(Gravity.TOP | Gravity.RIGHT)
                .setShape(1)
                .setSpace(10, 10)
                .bind(tabBtn3Img);
    }

    /**
     * Creates the badge on first use, then shows the stored matches count. Example: 5 shows "5";
     * 150 first sets 150 and is then overwritten with "+99"; 0 or less hides the badge.
     */
    public void refreshBadge() {
        if (badge == null) {
            initBadge();
        }
        // The count is kept in app config so updateFragment and the broadcast receiver can change
        // it.
        int matchesValue = getAppConfig().getMatchesBadgeValue();
        badge.setBadgeCount(matchesValue);
        // Counts of 100 and up are capped in the text only; the stored value is unchanged.
        if (matchesValue > 99) {
            badge.setBadgeCount("+99");
        }

        if (matchesValue > 0) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the stored token count as plain text.
     */
    public void refreshTokenStatus() {
        int value = getAppConfig().getTokenCount();
        txtTokenCount.setText(String.valueOf(value));
    }

    /**
     * Listens for the action named by the broadcast_refresh_badge string, so any sender of that
     * action makes the badge re-read its count. Failures while building or registering the
     * receiver are swallowed, which leaves broadcastReceiver possibly unregistered.
     */
    private void registerReceiver() {
        try {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        // Skips the refresh on a closing activity. Errors from refreshBadge are
                        // ignored so a broadcast cannot crash the receiver.
                        if (!MainActivity.this.isFinishing()) {
                            // Refresh status
                            refreshBadge();
                        }
                    } catch (Exception ignore) {

                    }
                }
            };
            // Registered on the activity context, which pairs with the unregister in onDestroy.
            this.registerReceiver(broadcastReceiver, new IntentFilter(getString(R.string.broadcast_refresh_badge)));
        } catch (Exception ignore) {

        }
    }
}
