/*
 * Shows nearby users in three tabs (workout, dating, friends) and lets the user send a paid
 * heartbeat to one of them. Each onResume checks location permission, resets the daily limits when
 * the day changes and shows or hides the premium cover. A location fix goes through saveLocation
 * into updateData, which draws the tabs and either fetches from the server or shows the lists
 * cached on MainActivity. A fetch runs parseActivityQuery or parseNewDiscover, then PostService,
 * then serviceResponseDiscover, which refills the host's three lists through uploadDiscover and
 * rebuilds the adapter in updateList. Scrolling moves the focused row in updateItemFocus.
 */
package com.welrevex.hearrate.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.welrevex.hearrate.BaseFragment;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.activity.FiltersActivity;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.activity.SubscriptionActivity;
import com.welrevex.hearrate.activity.TokenShopActivity;
import com.welrevex.hearrate.adapter.DiscoverAdapter;
import com.welrevex.hearrate.manager.AnalyticsManager;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ErrorManager;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.service.PostService;
import com.welrevex.hearrate.service.model.BaseHttpResponse;
import com.welrevex.hearrate.service.model.DiscoverItem;
import com.welrevex.hearrate.service.model.DiscoverResponse;
import com.welrevex.hearrate.util.NetworkConnectionChecker;
import com.welrevex.hearrate.util.UpdateFocusListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Handles clicks on the tabs and on the panel buttons itself, and receives the adapter's
 * heartbeat, limit and continue-with-token callbacks through DiscoverAdapterListener.
 */
public class LikesFragment extends BaseFragment implements View.OnClickListener, DiscoverAdapter.DiscoverAdapterListener {

    /**
     * Section ids are stored on MainActivity as the current section, passed to DiscoverAdapter and
     * compared in every section switch here, so all three must stay distinct.
     */
    public static final int WORKOUT = 1;
    public static final int DATING = 2;
    public static final int FRIENDS = 3;
    /**
     * When true, the next tab click refetches from the server instead of showing the cached list,
     * and that click clears the flag.
     */
    private boolean btnFollowClicked = false;
    /**
     * Sets which section serviceResponseDiscover displays after a fetch. Only tab clicks made
     * while btnFollowClicked is true change it, so it stays WORKOUT until then.
     */
    private int toSection = WORKOUT;

    private RelativeLayout tabBtn1, tabBtn2, tabBtn3;
    private TextView tabBtn1Txt, tabBtn2Txt, tabBtn3Txt;
    private FrameLayout tabBtn1Bar, tabBtn2Bar, tabBtn3Bar;
    private TextView btnGotoOptions, btnGotoSettings;
    private LinearLayout discoverSection, disabledSection, disabledGPS;
    private View premiumCoverContainer;

    private RecyclerView recyclerView;
    private DiscoverAdapter discoverAdapter;
    private LinearLayoutManager linearLayoutManager;
    private LocationManager locManager;
    private LocationListener locListener;

    /**
     * Rows of the section currently shown, taken from MainActivity. updateList appends the footer
     * row to it, and updateItemFocus changes the focus flags of its items.
     */
    private List<HRFUser> discoverList;
    /**
     * Activity rows the current user sent, saved by the last successful query. uploadDiscover
     * reads them to mark results as followed, liked or passed, so it must not run before a query
     * has filled this list.
     */
    private List<ParseObject> actionList;
    /**
     * Position of the row focused last. updateItemFocus compares the new position with it to tell
     * scrolling down from scrolling up, and rebuilding the list does not reset it.
     */
    private int maxPos = 0;
    /**
     * Coordinates last passed to saveLocation; they stay 0.0 until a fix arrives and are sent with
     * every discover request.
     */
    private double latitude, longitude;
    private Location location;
    /**
     * Set once a last-known fix has been saved, so the live listener does not save a second time.
     * Nothing in this class sets it back to false.
     */
    private boolean located = false;

    private MainActivity activity;

    /**
     * Filled by getLookingForFromParse. A tab whose flag is false is drawn greyed with a lock icon
     * and hides the list.
     */
    private boolean workoutEnabled, datingEnabled, friendsEnabled;
    private String gender;
    /**
     * While true, updateData selects WORKOUT and fetches from the server. It is cleared only after
     * that fetch starts, and setIsFirst can turn it on again.
     */
    private boolean firstTime = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_likes, container, false);
        // The cast requires the fragment to sit in MainActivity, which holds the cached section
        // lists and the current section for it.
        activity = (MainActivity) getActivity();

        tabBtn1 = view.findViewById(R.id.discover_tabBtn1);
        tabBtn2 = view.findViewById(R.id.discover_tabBtn2);
        tabBtn3 = view.findViewById(R.id.discover_tabBtn3);

        tabBtn1Txt = view.findViewById(R.id.discover_tabBtn1_txt);
        tabBtn2Txt = view.findViewById(R.id.discover_tabBtn2_txt);
        tabBtn3Txt = view.findViewById(R.id.discover_tabBtn3_txt);
        tabBtn1Bar = view.findViewById(R.id.discover_tabBtn1_bar);
        tabBtn2Bar = view.findViewById(R.id.discover_tabBtn2_bar);
        tabBtn3Bar = view.findViewById(R.id.discover_tabBtn3_bar);
        btnGotoOptions = view.findViewById(R.id.discover_btnGoto);
        btnGotoSettings = view.findViewById(R.id.discover_gps_btnGoto);

        tabBtn1.setOnClickListener(this);
        tabBtn2.setOnClickListener(this);
        tabBtn3.setOnClickListener(this);
        btnGotoOptions.setOnClickListener(this);
        btnGotoSettings.setOnClickListener(this);
        // The unlock button sits on the premium cover that checkPremium shows or hides.
        view.findViewById(R.id.btn_unlock_premium).setOnClickListener(this);

        discoverSection = view.findViewById(R.id.discover_container);
        disabledSection = view.findViewById(R.id.discover_section_disabled);
        disabledGPS = view.findViewById(R.id.discover_gps_disabled);

        recyclerView = view.findViewById(R.id.recyclerView);
        premiumCoverContainer = view.findViewById(R.id.premium_cover_container);
        // An empty listener makes this view clickable, so taps on it are consumed and do not reach
        // the views behind it.
        view.findViewById(R.id.prevent_click_view).setOnClickListener(view1 -> {});

        // The same layout manager is used later by updateItemFocus to find the first fully visible
        // row, so it must be the one attached to recyclerView.
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {

                }
            });
        }

        return view;
    }

    @Override
    public void onResume() {
        // All three checks run each time the fragment comes back, so the location is read again
        // and a day change is noticed without restarting the screen.
        super.onResume();

        checkPermission();
        checkNewDay();
        checkPremium();
    }

    /**
     * A live fix still awaited is given up here; onResume asks for one again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (locManager != null && locListener != null)
            locManager.removeUpdates(locListener);
    }

    /**
     * Lets the host make the next updateData fetch from the server again and open on WORKOUT.
     */
    public void setIsFirst(boolean isFirst) {
        firstTime = isFirst;
    }

    private void checkPremium() {
        // The cover is hidden when subscription mode is on and shown over the list otherwise.
        premiumCoverContainer.setVisibility(getAppConfig().getSubscriptionMode() ? View.GONE : View.VISIBLE);
    }

    private void checkNewDay() {
        // The default of -1 never equals a day of the year (1 to 366), so the first run on a
        // device always resets the limits.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        int lastTimeStarted = sharedPreferences.getInt("last_time_started", -1);

        Calendar calendar = Calendar.getInstance();
        // Example: a stored value of 45 with today at day 46 resets the limits and the seed and
        // stores 46; a second resume on day 46 changes nothing.
        int day = calendar.get(Calendar.DAY_OF_YEAR);

        // Reset the daily limits once per day
        if (day != lastTimeStarted) {
            getAppConfig().setHandshakeLimit(0);
            getAppConfig().setWeightLimit(0);
            getAppConfig().setLikeLimit(0);
            getAppConfig().setDiscoverSeed(0);

            SharedPreferences.Editor myEdit = sharedPreferences.edit();
            myEdit.putInt("last_time_started", day);
            // apply writes the new day asynchronously, and the in-memory preferences are updated
            // at once, so another check in the same session already sees it.
            myEdit.apply();
        }
    }

    public boolean isBtnFollowClicked() {
        return btnFollowClicked;
    }

    public void setBtnFollowClicked(boolean btnFollowClicked) {
        this.btnFollowClicked = btnFollowClicked;
    }

    /**
     * Both coarse and fine location are required. Below Android M the permissions are granted at
     * install, so the location is read directly. Request code 0 is the one
     * onRequestPermissionsResult looks for.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getlocation();
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            }
        } else {
            getlocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Any denied entry counts as a refusal. An empty result array, as when the request is
        // interrupted, leaves the screen as it was.
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0) {
                    boolean isGranted = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            isGranted = false;
                        }
                    }

                    if (isGranted) {
                        AnalyticsManager.getInstance(getActivity()).trackEvent(getString(R.string.analytics_event_approved_location_services));
                        getlocation();
                    } else {
                        AnalyticsManager.getInstance(getActivity()).trackEvent(getString(R.string.analytics_event_denied_location_services));
                        // On refusal the list and the disabled-section panel are hidden and the
                        // GPS panel is shown; its button calls checkPermission again.
                        discoverSection.setVisibility(View.GONE);
                        disabledSection.setVisibility(View.GONE);
                        disabledGPS.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Reads the last known network fix, then the GPS one, and then asks both providers for a live
     * fix. Each last-known fix found calls saveLocation, so with both present updateData runs
     * twice and the GPS coordinates are the ones kept. Each step sits in its own try, so an
     * exception such as a missing provider is printed and the next step still runs.
     */
    private void getlocation() {
        locManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        try {
            location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                located = true;
                saveLocation(location.getLatitude(), location.getLongitude());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                located = true;
                saveLocation(location.getLatitude(), location.getLongitude());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener waits for the first live fix from either provider. It saves that fix only
        // when no last-known fix was saved, and it unregisters itself in every case.
        locListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location loc) {
                if (!located) {
                    saveLocation(loc.getLatitude(), loc.getLongitude());
                }
                // removeUpdates with this listener cancels both provider registrations, so later
                // fixes from the other provider are not delivered to it.
                locManager.removeUpdates(this);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        try {
            // Zero minimum time and distance ask for the first fix as soon as possible. If the GPS
            // request throws, the network request in the same try block is skipped.
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
            locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the coordinates for later discover requests, writes them to the current user as a
     * ParseGeoPoint and saves that in the background without waiting, then refreshes the screen
     * through updateData.
     */
    private void saveLocation(double lat, double lng) {
        this.latitude = lat;
        this.longitude = lng;

        ParseGeoPoint parseGeoPoint = new ParseGeoPoint(lat, lng);
        HRFUser user = ParseManager.getCurrentUser();
        if (user != null) {
            user.setCoordinates(parseGeoPoint);
            user.saveInBackground();
        }

        updateData();
    }

    private void updateData() {
        if(firstTime) {
            // On the first pass this also stores WORKOUT as the host's current section, which the
            // call below reads back, so the first screen always opens on WORKOUT.
            setSelectedTabBtn(WORKOUT);
        }

        // A location is known at this point, so the GPS panel is hidden and the list container is
        // shown.
        discoverSection.setVisibility(View.VISIBLE);
        disabledGPS.setVisibility(View.GONE);

        // The flags must be read before the tabs are drawn, because setSelectedTabBtn uses them to
        // choose the colours, the lock icons and whether the list is visible.
        getLookingForFromParse();
        setSelectedTabBtn(activity.getCurrentDiscoverSection());

        // Only the workout cache size is checked: an empty workout list, or the first pass,
        // triggers a fetch when online. Otherwise the cached list of the current section is shown.
        if (activity.getItemWorkoutsSize() < 1 || firstTime) {
            if (NetworkConnectionChecker.hasInternetConnection(activity)) {
                parseActivityQuery();
                // Cleared only once a fetch has started, so a first pass made offline fetches
                // again on the next updateData.
                firstTime = false;
            } else {
                updateList(activity.getCurrentDiscoverSection());
            }
        } else {
            updateList(activity.getCurrentDiscoverSection());
        }
    }

    /**
     * The selected tab gets orange text and bar. Each other tab is drawn grey3 when enabled, or in
     * the disabled grey with the ic_unwatch_pad icon when not. The list is shown only when the
     * selected section is enabled. A selection other than the three ids changes nothing.
     */
    private void setSelectedTabBtn(int selection) {

        switch (selection) {
            case WORKOUT:
                // The selection is stored on MainActivity so that updateData and later screens
                // reopen the same tab.
                activity.setCurrentDiscoverSection(WORKOUT);
                tabBtn1Txt.setTextColor(ContextCompat.getColor(activity, R.color.orange));
                tabBtn1Bar.setBackgroundResource(R.color.orange);
                if (workoutEnabled) {
                    tabBtn1Txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    tabBtn1Txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unwatch_pad, 0, 0, 0);
                }

                if (datingEnabled) {
                    tabBtn2Txt.setTextColor(ContextCompat.getColor(activity, R.color.grey3));
                    tabBtn2Bar.setBackgroundResource(R.color.grey3);
                    tabBtn2Txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    tabBtn2Txt.setTextColor(ContextCompat.getColor(activity, R.color.grey_section_disabled));
                    tabBtn2Bar.setBackgroundResource(R.color.grey_section_disabled);
                    tabBtn2Txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unwatch_pad, 0, 0, 0);
                }

                if (friendsEnabled) {
                    tabBtn3Txt.setTextColor(ContextCompat.getColor(activity, R.color.grey3));
                    tabBtn3Bar.setBackgroundResource(R.color.grey3);
                    tabBtn3Txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    tabBtn3Txt.setTextColor(ContextCompat.getColor(activity, R.color.grey_section_disabled));
                    tabBtn3Bar.setBackgroundResource(R.color.grey_section_disabled);
                    tabBtn3Txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unwatch_pad, 0, 0, 0);
                }

                if (workoutEnabled) {
                    disabledSection.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    // The GPS panel takes precedence: the disabled-section panel is shown only
                    // when the GPS panel is not already visible.
                    if (disabledGPS.getVisibility() != View.VISIBLE) {
                        disabledSection.setVisibility(View.VISIBLE);
                    }

                    recyclerView.setVisibility(View.GONE);
                }
                break;
            case DATING:
                activity.setCurrentDiscoverSection(DATING);
                if (workoutEnabled) {
                    tabBtn1Txt.setTextColor(ContextCompat.getColor(activity, R.color.grey3));
                    tabBtn1Bar.setBackgroundResource(R.color.grey3);
                    tabBtn1Txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    tabBtn1Txt.setTextColor(ContextCompat.getColor(activity, R.color.grey_section_disabled));
                    tabBtn1Bar.setBackgroundResource(R.color.grey_section_disabled);
                    tabBtn1Txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unwatch_pad, 0, 0, 0);
                }
                tabBtn2Txt.setTextColor(ContextCompat.getColor(activity, R.color.orange));
                tabBtn2Bar.setBackgroundResource(R.color.orange);
                if (datingEnabled) {
                    tabBtn2Txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    tabBtn2Txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unwatch_pad, 0, 0, 0);
                }

                if (friendsEnabled) {
                    tabBtn3Txt.setTextColor(ContextCompat.getColor(activity, R.color.grey3));
                    tabBtn3Bar.setBackgroundResource(R.color.grey3);
                    tabBtn3Txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    tabBtn3Txt.setTextColor(ContextCompat.getColor(activity, R.color.grey_section_disabled));
                    tabBtn3Bar.setBackgroundResource(R.color.grey_section_disabled);
                    tabBtn3Txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unwatch_pad, 0, 0, 0);
                }

                if (datingEnabled) {
                    disabledSection.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    if (disabledGPS.getVisibility() != View.VISIBLE) {
                        disabledSection.setVisibility(View.VISIBLE);
                    }
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            case FRIENDS:
                activity.setCurrentDiscoverSection(FRIENDS);
                if (workoutEnabled) {
                    tabBtn1Txt.setTextColor(ContextCompat.getColor(activity, R.color.grey3));
                    tabBtn1Bar.setBackgroundResource(R.color.grey3);
                    tabBtn1Txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    tabBtn1Txt.setTextColor(ContextCompat.getColor(activity, R.color.grey_section_disabled));
                    tabBtn1Bar.setBackgroundResource(R.color.grey_section_disabled);
                    tabBtn1Txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unwatch_pad, 0, 0, 0);
                }

                if (datingEnabled) {
                    tabBtn2Txt.setTextColor(ContextCompat.getColor(activity, R.color.grey3));
                    tabBtn2Bar.setBackgroundResource(R.color.grey3);
                    tabBtn2Txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    tabBtn2Txt.setTextColor(ContextCompat.getColor(activity, R.color.grey_section_disabled));
                    tabBtn2Bar.setBackgroundResource(R.color.grey_section_disabled);
                    tabBtn2Txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unwatch_pad, 0, 0, 0);
                }

                tabBtn3Txt.setTextColor(ContextCompat.getColor(activity, R.color.orange));
                tabBtn3Bar.setBackgroundResource(R.color.orange);
                if (friendsEnabled) {
                    tabBtn3Txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    tabBtn3Txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unwatch_pad, 0, 0, 0);
                }

                if (friendsEnabled) {
                    disabledSection.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    if (disabledGPS.getVisibility() != View.VISIBLE) {
                        disabledSection.setVisibility(View.VISIBLE);
                    }
                    recyclerView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Sets the three section flags from the user's comma-separated looking-for value, matching
     * each trimmed entry without regard to case. Example: "Workout Buddy, relationship" enables
     * workout and dating and leaves friends off. With no user or no value, all three stay false.
     * The gender key is cached as well.
     */
    private void getLookingForFromParse() {
        HRFUser user = ParseManager.getCurrentUser();
        // The flags are cleared first, so a section removed from the user's choices turns off on
        // the next call.
        workoutEnabled = datingEnabled = friendsEnabled = false;
        if (user != null) {
            this.gender = user.getGenderKey();
            String lookingF = user.getLookingForKey();
            if (lookingF != null) {
                String[] lookingFArray = lookingF.split(",");
                if (lookingFArray != null) {
                    for (int i = 0; i < lookingFArray.length; i++) {
                        if (lookingFArray[i].trim().equalsIgnoreCase("relationship"))
                            datingEnabled = true;
                        if (lookingFArray[i].trim().equalsIgnoreCase("workout buddy"))
                            workoutEnabled = true;
                        if (lookingFArray[i].trim().equalsIgnoreCase("just friends"))
                            friendsEnabled = true;
                    }
                }
            }
        }
    }

    /**
     * Takes the host's list for the section, makes sure a footer row ends it, and attaches a new
     * adapter and scroll listener. An unknown sectionId leaves discoverList as it was.
     */
    private void updateList(int sectionId) {
        if (sectionId == WORKOUT) {
            discoverList = activity.getItemWorkouts();
        } else if (sectionId == DATING) {
            discoverList = activity.getItemDatings();
        } else if (sectionId == FRIENDS) {
            discoverList = activity.getItemFriends();
        }

        // Make sure the list ends with a footer item
        if (discoverList.size() > 0) {
            // Examples: [a, b] becomes [a, b, footer], [] becomes [footer], and [a, footer] is
            // left unchanged. A null last item gets no footer.
            HRFUser lastItem = discoverList.get(discoverList.size() - 1);
            if (lastItem != null) {
                if (!lastItem.footer) {
                    discoverList.add(new HRFUser(true));
                }
            }
        } else {
            discoverList.add(new HRFUser(true));
        }

        // A new adapter is built on each call, with a callback that lets the adapter ask for the
        // focused row to be recomputed.
        discoverAdapter = new DiscoverAdapter(activity, discoverList, sectionId, new UpdateFocusListener() {
            @Override
            public void update() {
                updateItemFocus();
            }
        });

        // Like mode is enabled on every adapter this fragment creates.
        discoverAdapter.setLikeMode(true);

        discoverAdapter.setDiscoverAdapterListener(this);

        // These settings keep up to 50 off-screen row views ready and cache their drawing, so
        // scrolling back does not rebind them.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setAdapter(discoverAdapter);

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fadein);
        recyclerView.startAnimation(animation);

        // The list is rebuilt on every call, so the listener of the last call is replaced.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The focus is recomputed on every scroll step, so the focused row follows the
                // first fully visible row.
                updateItemFocus();
            }
        });
    }

    /**
     * Focuses the first fully visible row and clears the neighbour that held focus before. When
     * the position is past maxPos the list moved down, so the row above is cleared; otherwise the
     * row below is cleared. Example: maxPos 2 and row 3 fully visible focuses 3, clears 2 and
     * stores 3; scrolling back to 2 focuses 2 and clears 3. A result of -1, meaning no fully
     * visible row, changes nothing.
     */
    private void updateItemFocus() {
        try {
            int firstVisiblePos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

            if (firstVisiblePos >= 0) {
                if (firstVisiblePos > maxPos) {

                    HRFUser item = discoverList.get(firstVisiblePos);
                    item.setFocus(true);
                    discoverList.set(firstVisiblePos, item);

                    if (firstVisiblePos > 0) {
                        HRFUser unfocusedItem = discoverList.get(firstVisiblePos - 1);
                        unfocusedItem.setFocus(false);
                        discoverList.set(firstVisiblePos - 1, unfocusedItem);
                        // The Integer payload makes RecyclerView call the adapter's payload bind
                        // for that row instead of a full rebind.
                        discoverAdapter.notifyItemChanged(firstVisiblePos - 1, new Integer(1));
                    }
                    discoverAdapter.notifyItemChanged(firstVisiblePos, new Integer(1));
                    maxPos = firstVisiblePos;
                } else {

                    HRFUser item = discoverList.get(firstVisiblePos);
                    item.setFocus(true);
                    discoverList.set(firstVisiblePos, item);

                    if (firstVisiblePos + 1 < discoverList.size()) {
                        HRFUser unfocusedItem = discoverList.get(firstVisiblePos + 1);
                        unfocusedItem.setFocus(false);
                        discoverList.set(firstVisiblePos + 1, unfocusedItem);
                        discoverAdapter.notifyItemChanged(firstVisiblePos + 1, new Integer(1));
                    }
                    discoverAdapter.notifyItemChanged(firstVisiblePos, new Integer(1));
                    maxPos = firstVisiblePos;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // A tab click draws the selection first. It then shows the cached list, or, when
        // btnFollowClicked is set, clears the flag, stores the tab in toSection and refetches.
        // When offline, the flag is still cleared and the list stays as it was.
        switch (v.getId()) {
            case R.id.discover_tabBtn1:
                setSelectedTabBtn(WORKOUT);
                if (!btnFollowClicked) {
                    updateList(WORKOUT);
                } else {
                    btnFollowClicked = false;
                    toSection = WORKOUT;
                    if (NetworkConnectionChecker.hasInternetConnection(activity)) {
                        parseActivityQuery();
                    }
                }
                break;
            case R.id.discover_tabBtn2:
                setSelectedTabBtn(DATING);
                if (!btnFollowClicked) {
                    updateList(DATING);
                } else {
                    btnFollowClicked = false;
                    toSection = DATING;
                    if (NetworkConnectionChecker.hasInternetConnection(activity)) {
                        parseActivityQuery();
                    }
                }
                break;
            case R.id.discover_tabBtn3:
                setSelectedTabBtn(FRIENDS);
                if (!btnFollowClicked) {
                    updateList(FRIENDS);
                } else {
                    btnFollowClicked = false;
                    toSection = FRIENDS;
                    if (NetworkConnectionChecker.hasInternetConnection(activity)) {
                        parseActivityQuery();
                    }
                }
                break;
            case R.id.discover_btnGoto:
                // The filters screen is started without a request code and nothing waits for it to
                // finish.
                Intent i = new Intent(activity, FiltersActivity.class);
                startActivity(i);
                break;
            case R.id.discover_gps_btnGoto:
                // The GPS panel's button asks for permission again and, if it is granted, reads
                // the location.
                checkPermission();
                break;
            case R.id.btn_unlock_premium:
                Intent p = new Intent(activity, SubscriptionActivity.class);
                activity.startActivity(p);
                break;
        }
    }

    /**
     * Loads every Activity row sent by the current user, then asks PostService for discover
     * results. Those rows are kept in actionList so uploadDiscover can mark each result as
     * followed, liked or passed. The progress indicator is shown first and is cancelled in
     * serviceResponseDiscover, or here with the error when the query fails. If there is no current
     * user, nothing is queried.
     */
    public void parseActivityQuery() {
        showCustomProgress();
        HRFUser user = ParseManager.getCurrentUser();
        if (user != null) {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Activity");
            // Rows are matched by a pointer to the current user's _User object, built from its id
            // without fetching it.
            query.whereEqualTo("fromUser", ParseObject.createWithoutData("_User", user.getObjectId()));
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> actions, ParseException e) {
                    if (e == null) {
                        actionList = actions;
                        // latitude and longitude are the values saveLocation stored last, or 0.0
                        // before any fix.
                        PostService postService = new PostService(activity, LikesFragment.this, PostService.DISCOVER_V5, latitude, longitude);
                        postService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        cancelCustomProgress();
                        ErrorManager.handleError(activity, e, new ErrorManager.ErrorListener() {
                            @Override
                            public void onErrorSolved() {

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Turns each server result into an HRFUser pointer with the result's id, copies the non-null
     * profile fields onto it and appends it to the host's list for the section. Results are hidden
     * when their image list is null, when any action row marks them profilePassed, or when they
     * are the current user. The host lists are not cleared here; serviceResponseDiscover clears
     * them first.
     */
    private void uploadDiscover(int sectionId, List<DiscoverItem> items) {
        HRFUser currentUser = ParseManager.getCurrentUser();
        // Users without images, already passed, or the current user are skipped
        boolean hide;
        for (int i = 0; i < items.size(); i++) {
            HRFUser item = HRFUser.createWithoutData(HRFUser.class, items.get(i).getObjectId());
            hide = false;
            // A non-null but empty image list keeps the user, with no images; only a null list
            // hides it.
            List<String> imageList = new ArrayList<String>();
            if (items.get(i).getImages() != null) {
                for (int j = 0; j < items.get(i).getImages().size(); j++) {
                    String image = items.get(i).getImages().get(j).getUrl();
                    imageList.add(image);
                }
            } else {
                hide = true;
            }
            item.setImages(imageList);
            if (items.get(i).getUsername() != null) {
                item.setUsername(items.get(i).getUsername());
            }
            if (items.get(i).getFullName() != null) {
                item.setFullname(items.get(i).getFullName());
            }
            if (items.get(i).getDateOfBirth() != null) {
                item.setDateOfBirth(items.get(i).getDateOfBirth());
            }
            if (items.get(i).getLocation() != null) {
                item.setLocation(items.get(i).getLocation());
            }
            if (items.get(i).getOccupation() != null) {
                item.setOccupation(items.get(i).getOccupation());
            }
            if (items.get(i).getRelationshipStatus() != null) {
                item.setRelationshipStatus(items.get(i).getRelationshipStatus());
            }
            if (items.get(i).getAboutMe() != null) {
                item.setAboutMe(items.get(i).getAboutMe());
            }
            if (items.get(i).getEatingHabits() != null && !items.get(i).getEatingHabits().isEmpty()) {
                item.addEatingHabitsKeys(items.get(i).getEatingHabits());
            }
            if (items.get(i).getFitnessActivities() != null && !items.get(i).getFitnessActivities().isEmpty()) {
                item.addFitnessActivitiesKeys(items.get(i).getFitnessActivities());
            }
            // The flags are reset before matching, and several rows for the same user can set both
            // followed and liked.
            item.setFollowed(false);
            item.setLiked(false);
            item.setFooter(false);
            for (int j = 0; j < actionList.size(); j++) {
                // Rows without a toUser are skipped. Example: one followed row and one
                // profileLiked row pointing at this id mark it both followed and liked.
                if (actionList.get(j).get("toUser") != null) {
                    if (((HRFUser) actionList.get(j).get("toUser")).getObjectId().equalsIgnoreCase(items.get(i).getObjectId())) {
                        if (actionList.get(j).getString("type").equalsIgnoreCase("followed")) {
                            item.setFollowed(true);
                        } else if (actionList.get(j).getString("type").equalsIgnoreCase("profileLiked")) {
                            item.setLiked(true);
                        } else if (actionList.get(j).getString("type").equalsIgnoreCase("profilePassed")) {
                            hide = true;
                        }
                    }
                }
            }
            if (items.get(i).getObjectId().equalsIgnoreCase(currentUser.getObjectId())) {
                hide = true;
            }
            // Only the first result of the incoming list starts focused, even if that result is
            // then hidden.
            if (i == 0) {
                item.setFocus(true);
            } else {
                item.setFocus(false);
            }
            // A sectionId other than the three ids builds the item but adds it nowhere.
            if (!hide) {
                if (sectionId == WORKOUT) {
                    activity.addItemWorkouts(item);
                } else if (sectionId == DATING) {
                    activity.addItemDatings(item);
                } else if (sectionId == FRIENDS) {
                    activity.addItemFriends(item);
                }
            }
        }
    }


    public void serviceResponseDiscover(BaseHttpResponse baseResponse) {
        // The host lists are cleared before refilling, so a null response or a null result leaves
        // all three sections with only the footer that updateList adds.
        cancelCustomProgress();
        activity.clearItemsDiscover();
        // The cast requires the service to deliver a DiscoverResponse to this method.
        DiscoverResponse response = (DiscoverResponse) baseResponse;

        if (response != null && response.getDiscoverResult() != null) {
            if (response.getDiscoverResult().getWorkoutItems() != null) {
                uploadDiscover(WORKOUT, response.getDiscoverResult().getWorkoutItems());
            }
            if (response.getDiscoverResult().getDatingItems() != null) {
                uploadDiscover(DATING, response.getDiscoverResult().getDatingItems());
            }
            if (response.getDiscoverResult().getFriendsItems() != null) {
                uploadDiscover(FRIENDS, response.getDiscoverResult().getFriendsItems());
            }
        }

        // The section shown is toSection, which only tab clicks made with btnFollowClicked set
        // change; the tab drawn by updateData does not affect it.
        if (toSection == WORKOUT) {
            updateList(WORKOUT);
        } else if (toSection == DATING) {
            updateList(DATING);
        } else if (toSection == FRIENDS) {
            updateList(FRIENDS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 reruns updateData, which redraws the tabs from the user's current
        // choices and may fetch again.
        if (requestCode == 0) {
            updateData();
        }
    }

    @Override
    public void onHeartbeatClicked(HRFUser userItem) {
        if (userItem.isHeartbeat()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.heartbeat_title);
            builder.setMessage("You have already sent heartbeat to this user.");

            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                dialog.dismiss();
            });

            AlertDialog dialog = builder.create();
            dialog.show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.heartbeat_title);
        builder.setMessage(R.string.confirm_heartbeat);

        builder.setNeutralButton(R.string.no, (dialog, which) -> {
            dialog.cancel();
        });

        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            onHeartbeatToUser(userItem);
            dialog.dismiss();
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onReachLimit(int giveType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_unlock_premium, null);
        builder.setView(dialogView);

        TextView btnUnlock = dialogView.findViewById(R.id.btn_unlock_premium);
        TextView btnGoBack = dialogView.findViewById(R.id.btn_go_back);

        AlertDialog dialog = builder.create();

        btnUnlock.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(activity, SubscriptionActivity.class));
        });

        btnGoBack.setOnClickListener(v -> {
            dialog.cancel();
        });

        dialog.show();
    }

    /**
     * The seed is incremented before the request so that each call asks for a new batch; a failed
     * query takes it back. checkNewDay sets it back to 0 each day.
     */
    public void parseNewDiscover() {
        showCustomProgress();

        // Example: a seed of 3 becomes 4 and 4 is sent with the request; if the Activity query
        // fails, the seed goes back to 3.
        getAppConfig().setDiscoverSeed(getAppConfig().getDiscoverSeed() + 1);
        HRFUser user = ParseManager.getCurrentUser();
        if (user != null) {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Activity");
            query.whereEqualTo("fromUser", ParseObject.createWithoutData("_User", user.getObjectId()));
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> actions, ParseException e) {
                    if (e == null) {
                        actionList = actions;
                        PostService postService = new PostService(activity, LikesFragment.this, 2, latitude, longitude);
                        postService.setDiscoverSeed(getAppConfig().getDiscoverSeed());
                        postService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        getAppConfig().setDiscoverSeed(getAppConfig().getDiscoverSeed() - 1);
                        cancelCustomProgress();
                        ErrorManager.handleError(activity, e, new ErrorManager.ErrorListener() {
                            @Override
                            public void onErrorSolved() {

                            }
                        });
                    }
                }
            });
        }

        // Called right after the query starts, without waiting for it, and also when there is no
        // current user.
        activity.refreshTokenStatus();
    }

    @Override
    public void onContinueWithToken() {
        parseNewDiscover();
    }

    /**
     * With zero or fewer tokens, a dialog offers the token shop. Otherwise one token is taken off
     * locally and the header refreshed before the server call, and a failed call does not give the
     * token back. Example: a count of 1 becomes 0 and the heartbeat is sent; the next attempt
     * opens the shop dialog.
     */
    private void onHeartbeatToUser(HRFUser usetItem) {
        int tokenCount = getAppConfig().getTokenCount();

        if (tokenCount <= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setTitle(R.string.heartbeat_title);
            builder.setMessage("You don't have enough Tokens. \n Are you able to buy Tokens?");

            builder.setNeutralButton(R.string.no, (dialog, which) -> {
                dialog.cancel();
            });

            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                startActivity(new Intent(activity, TokenShopActivity.class));
                dialog.dismiss();
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            getAppConfig().setTokenCount(tokenCount - 1);
            activity.refreshTokenStatus();

            heartbeatToUser(usetItem);
        }
    }

    /**
     * Sends a heartbeat when the user is not yet marked, and otherwise removes the existing one.
     * Coming from onHeartbeatClicked, the flag is false when the dialog opens, so that path
     * reaches the sending branch.
     */
    private void heartbeatToUser(HRFUser heartbeatedUser) {
        HRFUser currentUser = ParseManager.getCurrentUser();

        if (!heartbeatedUser.isHeartbeat()) {
            activity.showCustomProgressText();
            ParseManager.heartbeat(heartbeatedUser.getObjectId(), new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    activity.cancelCustomProgress();
                    if (e == null) {
                        heartbeatedUser.setHeartbeat(true);
                        // After a successful heartbeat every row is redrawn, so the adapter shows
                        // the new state of this user.
                        discoverAdapter.notifyDataSetChanged();
                        Bundle analyticsParams = new Bundle();
                        analyticsParams.putString(activity.getString(R.string.analytics_parameter_user_id), heartbeatedUser.getObjectId());
                        AnalyticsManager.getInstance(activity).trackEvent(activity.getString(R.string.analytics_event_user_followed), analyticsParams);
                    } else {
                        ErrorManager.handleError(activity, e, new ErrorManager.ErrorListener() {
                            @Override
                            public void onErrorSolved() {

                            }
                        });
                    }
                }
            });
        } else {
            // Looks for heartbeat Activity rows sent from the current user to this user.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Activity");
            query.whereEqualTo("fromUser", currentUser);
            query.whereEqualTo("toUser", heartbeatedUser);
            query.whereEqualTo("type", "heartbeat");
            activity.showCustomProgressText();
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> list, ParseException e) {
                    // Only the first matching row is deleted. If no row is found and there is no
                    // error, the flag is cleared without deleting anything; on a query error the
                    // flag is kept.
                    if (e == null && list != null && list.size() > 0) {
                        list.get(0).deleteInBackground(new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {
                                activity.cancelCustomProgress();
                                if (e == null) {
                                    heartbeatedUser.setHeartbeat(false);
                                    Bundle analyticsParams = new Bundle();
                                    analyticsParams.putString(activity.getString(R.string.analytics_parameter_user_id), heartbeatedUser.getObjectId());
                                    AnalyticsManager.getInstance(activity).trackEvent(activity.getString(R.string.analytics_event_user_unfollowed), analyticsParams);
                                } else {
                                    ErrorManager.handleError(activity, e, new ErrorManager.ErrorListener() {
                                        @Override
                                        public void onErrorSolved() {

                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        activity.cancelCustomProgress();
                        if (e == null) {
                            heartbeatedUser.setHeartbeat(false);
                        }
                    }
                }
            });
        }
    }

}
