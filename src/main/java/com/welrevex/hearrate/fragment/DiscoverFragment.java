/*
 * Drives the discover screen: it gets a device location, stores it on the current Parse user,
 * works out which of three sections (workout, dating, friends) the user has enabled, and loads and
 * shows matching profiles. A location fix flows through saveLocation into updateData, which either
 * shows the lists cached on MainActivity or starts a load with parseActivityQuery. That load first
 * fetches the user's Activity records into actionList, then runs a PostService discover request
 * with the saved coordinates; serviceResponseDiscover refills the activity's three lists through
 * uploadDiscover and shows the section in toSection. The current section and the profile lists
 * live on MainActivity and are shared across fragment instances. Heartbeats spend one local token
 * each, and paid reloads raise a daily discover seed.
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.welrevex.hearrate.BaseFragment;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.activity.FiltersActivity;
import com.welrevex.hearrate.activity.LoginActivity;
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
 * Handles its own clicks for the three tabs and the two goto buttons, and takes the heartbeat,
 * reach-limit and continue-with-token callbacks from DiscoverAdapter.
 */
public class DiscoverFragment extends BaseFragment implements View.OnClickListener, DiscoverAdapter.DiscoverAdapterListener {

    /**
     * Section codes 1 to 3 are used as the tab number, as the current section stored on
     * MainActivity, as the adapter's section type and to pick which MainActivity list to show.
     * setSelectedTabBtn ignores any other value, and updateList then keeps the list it had before.
     */
    public static final int WORKOUT = 1;
    public static final int DATING = 2;
    public static final int FRIENDS = 3;

    //Absolute
    private MainActivity activity;

    //Layout
    private RelativeLayout tabBtn1, tabBtn2, tabBtn3;
    private TextView tabBtn1Txt, tabBtn2Txt, tabBtn3Txt;
    private FrameLayout tabBtn1Bar, tabBtn2Bar, tabBtn3Bar;
    private LinearLayout disabledSection, disabledGPS, discoverSection;
    private RecyclerView recyclerView;
    private TextView btnGotoOptions, btnGotoSettings;

    //Adapter
    private DiscoverAdapter discoverAdapter;
    /**
     * Points to the MainActivity list for the shown section. updateList appends the footer entry
     * to it, and updateItemFocus changes focus flags on its entries in place.
     */
    private List<HRFUser> discoverList;

    //Flag
    private boolean btnFollowClicked = false;
    /**
     * Section that serviceResponseDiscover shows once a load finishes. Only a tab click made while
     * btnFollowClicked is true changes it, so loads started from updateData show WORKOUT unless an
     * earlier click set another section.
     */
    private int toSection = DiscoverFragment.WORKOUT;

    //Location
    private LocationManager locManager;
    /**
     * Live listener created in getLocation; onPause unregisters it so no fix is delivered while
     * the fragment is paused.
     */
    private LocationListener locListener;
    private Location location;
    /**
     * Coordinates sent with every discover request; they stay 0.0 until the first saveLocation
     * call sets them.
     */
    private double latitude;
    private double longitude;

    //Params from Parse
    private String gender;
    /**
     * Recomputed from the user's looking-for value by getLookingForFromParse; setSelectedTabBtn
     * reads them to colour the tabs and to choose between the list and the disabled panel.
     */
    private boolean workoutEnabled, friendsEnabled, datingEnabled;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Position focused last by updateItemFocus. Comparing the new first visible position with it
     * tells whether the list was scrolled down or up.
     */
    private int maxPos = 0;
    /**
     * Set once a last-known location has been saved; after that, the first live fix only
     * unregisters the listener and saves nothing.
     */
    private boolean located = false;
    /**
     * While true, updateData switches to the WORKOUT tab and forces a server load. It is cleared
     * once that load starts, and set again by the options button and by setIsFirst.
     */
    private boolean firstTime = true;
    /**
     * The current user's Activity records, fetched before every discover request; uploadDiscover
     * reads them to mark followed and liked profiles and to hide passed ones, so it must be filled
     * first.
     */
    private List<ParseObject> actionList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds views and listeners here; data loading starts in onResume through
        // checkPermission.
        View rootView = inflater.inflate(R.layout.fragment_discover, container, false);

        activity = (MainActivity) getActivity();

        //Tabs init
        tabBtn1 = rootView.findViewById(R.id.discover_tabBtn1);
        tabBtn2 = rootView.findViewById(R.id.discover_tabBtn2);
        tabBtn3 = rootView.findViewById(R.id.discover_tabBtn3);

        tabBtn1Txt = rootView.findViewById(R.id.discover_tabBtn1_txt);
        tabBtn2Txt = rootView.findViewById(R.id.discover_tabBtn2_txt);
        tabBtn3Txt = rootView.findViewById(R.id.discover_tabBtn3_txt);

        tabBtn1Bar = rootView.findViewById(R.id.discover_tabBtn1_bar);
        tabBtn2Bar = rootView.findViewById(R.id.discover_tabBtn2_bar);
        tabBtn3Bar = rootView.findViewById(R.id.discover_tabBtn3_bar);

        btnGotoOptions = rootView.findViewById(R.id.discover_btnGoto);
        btnGotoSettings = rootView.findViewById(R.id.discover_gps_btnGoto);

        tabBtn1.setOnClickListener(this);
        tabBtn2.setOnClickListener(this);
        tabBtn3.setOnClickListener(this);

        btnGotoOptions.setOnClickListener(this);
        btnGotoSettings.setOnClickListener(this);

        discoverSection = rootView.findViewById(R.id.discover_container);
        disabledSection = rootView.findViewById(R.id.discover_section_disabled);
        disabledGPS = rootView.findViewById(R.id.discover_gps_disabled);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Kept in a field because updateItemFocus asks it for the first completely visible
        // position.
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int x, int y, int oldx, int oldy) {
                }
            });
        }

        return rootView;
    }

    @Override
    public void onResume() {
        // checkPermission leads through getLocation and saveLocation to updateData, so each resume
        // can redraw or reload the list once a location is known.
        super.onResume();

        checkPermission();
        // Resets the daily limits and the discover seed when the day of the year differs from the
        // one stored last time.
        checkNewDay();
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
     * Lets the host force a fresh server load the next time updateData runs.
     */
    public void setIsFirst(boolean isFirst) {
        this.firstTime = isFirst;
    }

    /**
     * The stored day defaults to -1, so the first run always resets. Example: stored 45 and today
     * 46 resets the handshake, weight and like limits and the seed to 0, then stores 46; a second
     * resume on day 46 changes nothing.
     */
    private void checkNewDay() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        int lastTimeStartedAppDay = prefs.getInt("last_time_started", -1);
        int current_day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        if (current_day != lastTimeStartedAppDay) {
            getAppConfig().setHandshakeLimit(0);
            getAppConfig().setWeightLimit(0);
            getAppConfig().setLikeLimit(0);

            getAppConfig().setDiscoverSeed(0);

            // remember the current day
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("last_time_started", current_day);
            editor.apply();
        }
    }

    /**
     * When true, the next tab click reloads from the server instead of showing the cached list;
     * onClick clears it again.
     */
    public boolean isBtnFollowClicked() {
        return btnFollowClicked;
    }

    public void setBtnFollowClicked(boolean value) {
        this.btnFollowClicked = value;
    }

    /**
     * Both coarse and fine location must already be granted, or both are requested together.
     * Request code 0 ties the request to the matching case in onRequestPermissionsResult.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
                    &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED) {
                // Permission had previously been granted.
                getLocation();
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        0);
            }
        } else {

            // The Geo-location permission has already been granted at installation.
            getLocation();
        }
    }

    /**
     * An empty grantResults array does nothing, leaving the current panels as they are. Any single
     * denial counts as a refusal: the discover and disabled-section panels are hidden and the GPS
     * panel is shown, and its button runs checkPermission again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // Every result must be granted; one denied entry out of two is enough to take the
                // denied branch.
                if (grantResults.length > 0) {
                    boolean allGrantResultsGranted = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            allGrantResultsGranted = false;
                        }
                    }

                    if (allGrantResultsGranted) {
                        // User has now been granted the Geo-location permission.
                        AnalyticsManager.getInstance(getActivity()).trackEvent(getString(R.string.analytics_event_approved_location_services));
                        getLocation();

                    } else {
                        // User has denied this permission.
                        AnalyticsManager.getInstance(getActivity()).trackEvent(getString(R.string.analytics_event_denied_location_services));

                        discoverSection.setVisibility(View.GONE);
                        disabledSection.setVisibility(View.GONE);
                        disabledGPS.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
    }

    /**
     * Tries the network provider's last known fix first and then the GPS one. When both exist,
     * saveLocation runs twice and the GPS coordinates win. It then asks both providers for live
     * fixes; errors from a provider, such as a missing provider or a security exception, are
     * printed and that step is skipped.
     */
    private void getLocation() {

        locManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        try {
            // The result is kept in the location field, where the GPS lookup below overwrites it.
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

        locListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {

                // The parameter shadows the location field, so these are the live coordinates.
                // Once a last-known fix has been saved they are dropped.
                if (!located) {
                    saveLocation(location.getLatitude(), location.getLongitude());
                }
                // The same listener serves both providers, so removing it after the first fix from
                // either provider stops all of its updates.
                locManager.removeUpdates(this);
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };

        try {
            // Request location updates
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
            locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the coordinates for later discover requests and writes them to the current user as a
     * ParseGeoPoint. The save runs in the background and is not awaited before updateData. Without
     * a current user, the coordinates are kept only in this fragment.
     */
    private void saveLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;

        ParseGeoPoint point = new ParseGeoPoint(latitude, longitude);
        HRFUser currentUser = ParseManager.getCurrentUser();
        if (currentUser != null) {
            currentUser.setCoordinates(point);
            currentUser.saveInBackground();
        }

        updateData();
    }

    /**
     * Example: on the first pass, firstTime selects WORKOUT, and an online device runs
     * parseActivityQuery. Later passes with a non-empty workout list, or passes while offline,
     * show the cached list of the current section instead.
     */
    private void updateData() {
        // This call runs with the previous enabled flags; it mainly sets the current section to
        // WORKOUT, which the second call below reads back.
        if (firstTime)
            setSelectedTabBtn(WORKOUT);

        discoverSection.setVisibility(View.VISIBLE);
        disabledGPS.setVisibility(View.GONE);

        // Must run before the next setSelectedTabBtn call so that the tab colours and the disabled
        // panel use the user's current looking-for value.
        getLookingForFromParse();
        setSelectedTabBtn(activity.getCurrentDiscoverSection());

        // Only the workout list size decides whether a reload is needed; an empty dating or
        // friends list alone does not trigger one.
        if (activity.getItemWorkoutsSize() < 1 || firstTime) {
            if (NetworkConnectionChecker.hasInternetConnection(activity)) {
                parseActivityQuery();
                firstTime = false;
            } else {
                updateList(activity.getCurrentDiscoverSection());
            }
        } else {
            updateList(activity.getCurrentDiscoverSection());
        }
    }

    /**
     * Stores the section on MainActivity and styles all three tabs. The selected tab is orange;
     * the others are grey3 when enabled, or the disabled grey with the ic_unwatch_pad drawable on
     * the left when not. A disabled selected section hides the list.
     */
    private void setSelectedTabBtn(int btnNumber) {

        switch (btnNumber) {
            case WORKOUT:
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
                    // A visible GPS panel takes precedence, so it and the disabled-section panel
                    // are not both shown by this method.
                    if (disabledGPS.getVisibility() != View.VISIBLE)
                        disabledSection.setVisibility(View.VISIBLE);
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
                    if (disabledGPS.getVisibility() != View.VISIBLE)
                        disabledSection.setVisibility(View.VISIBLE);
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
                    if (disabledGPS.getVisibility() != View.VISIBLE)
                        disabledSection.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Flags are cleared first so that a preference the user removed also disables its tab. The
     * value is split on commas, and each part is trimmed and compared without case. Example:
     * "Workout Buddy, just friends" enables workout and friends and leaves dating off. Unknown
     * parts are ignored; with no current user all three stay off and gender keeps its old value.
     */
    private void getLookingForFromParse() {
        // Read which discover sections the current user is looking for.
        HRFUser currentUser = ParseManager.getCurrentUser();
        workoutEnabled = false;
        datingEnabled = false;
        friendsEnabled = false;

        if (currentUser != null) {
            gender = currentUser.getGenderKey();
            String lookingForKey = currentUser.getLookingForKey();
            if (lookingForKey != null) {
                final String[] values = lookingForKey.split(",");
                if (values != null) {
                    for (int i = 0; i < values.length; i++) {
                        if (values[i].trim().equalsIgnoreCase("relationship"))
                            datingEnabled = true;
                        if (values[i].trim().equalsIgnoreCase("workout buddy"))
                            workoutEnabled = true;
                        if (values[i].trim().equalsIgnoreCase("just friends"))
                            friendsEnabled = true;
                    }
                }
            }
        }
    }

    /**
     * Keeps exactly one footer entry at the end of the list. Example: [A, B] becomes [A, B,
     * footer], and calling again leaves it unchanged; an empty list becomes [footer]. A new
     * adapter is built on every call, so item state is read fresh from the list.
     */
    private void updateList(int sectionType) {
        if (sectionType == WORKOUT)
            discoverList = activity.getItemWorkouts();
        else if (sectionType == DATING) {
            discoverList = activity.getItemDatings();
        } else if (sectionType == FRIENDS) {
            discoverList = activity.getItemFriends();
        }
        if (discoverList.size() > 0) {
            HRFUser lastItem = discoverList.get(discoverList.size() - 1);

            // A null last entry gets no footer appended.
            if (lastItem != null) {
                if (!lastItem.footer)
                    discoverList.add(new HRFUser(true));
            }
        } else
            discoverList.add(new HRFUser(true));

        // The adapter can ask for a focus update through this listener, just as scrolling does.
        discoverAdapter = new DiscoverAdapter(activity, discoverList, sectionType, new UpdateFocusListener() {
            @Override
            public void update() {
                updateItemFocus();
            }
        });
        discoverAdapter.setDiscoverAdapterListener(this);

        recyclerView.setHasFixedSize(true);
        // Keeps up to 50 off-screen item views bound, so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setAdapter(discoverAdapter);

        Animation fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fadein);
        recyclerView.startAnimation(fadeInAnimation);

        // The list is rebuilt on every call, so the listener of the last call is replaced.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateItemFocus();
            }
        });
    }

    /**
     * Marks the first completely visible item as focused and unfocuses its neighbour on the side
     * the list came from. Example: with maxPos 2 and position 3 now first, item 3 is focused, item
     * 2 is unfocused and maxPos becomes 3; scrolling back so 2 is first focuses 2 and unfocuses 3.
     * When no item is completely visible, the position is -1 and nothing changes.
     */
    private void updateItemFocus() {
        try {
            int firstVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (firstVisiblePosition >= 0) {

                if (firstVisiblePosition > maxPos) {
                    HRFUser userModel = discoverList.get(firstVisiblePosition);
                    userModel.setFocus(true);
                    discoverList.set(firstVisiblePosition, userModel);

                    if (firstVisiblePosition > 0) {
                        int lastPosition = firstVisiblePosition - 1;
                        userModel = discoverList.get(lastPosition);
                        userModel.setFocus(false);
                        discoverList.set(lastPosition, userModel);

                        // Payload 1 asks the adapter for a partial rebind of the changed item
                        // instead of a full one.
                        discoverAdapter.notifyItemChanged(lastPosition, 1);
                    }

                    discoverAdapter.notifyItemChanged(firstVisiblePosition, 1);
                    maxPos = firstVisiblePosition;
                } else {
                    HRFUser userModel = discoverList.get(firstVisiblePosition);
                    userModel.setFocus(true);
                    discoverList.set(firstVisiblePosition, userModel);

                    int lastPosition = firstVisiblePosition + 1;
                    // The item below exists only while the focused one is not last; at the end of
                    // the list there is no neighbour to unfocus.
                    if (lastPosition < discoverList.size()) {
                        userModel = discoverList.get(lastPosition);
                        userModel.setFocus(false);
                        discoverList.set(lastPosition, userModel);

                        discoverAdapter.notifyItemChanged(lastPosition, 1);
                    }

                    discoverAdapter.notifyItemChanged(firstVisiblePosition, 1);
                    maxPos = firstVisiblePosition;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // A tab click normally just shows the cached list. After a follow click, it clears the
        // flag, remembers the tab in toSection and reloads from the server; when offline, it
        // reloads nothing and the tab is highlighted over the old list.
        switch (v.getId()) {
            case R.id.discover_tabBtn1:
                setSelectedTabBtn(WORKOUT);
                if (!btnFollowClicked) {
                    updateList(DiscoverFragment.WORKOUT);
                } else {
                    btnFollowClicked = false;
                    toSection = DiscoverFragment.WORKOUT;

                    if (NetworkConnectionChecker.hasInternetConnection(activity)) {
                        parseActivityQuery();
                    }
                }
                break;

            case R.id.discover_tabBtn2:
                setSelectedTabBtn(DATING);
                if (!btnFollowClicked) {
                    updateList(DiscoverFragment.DATING);
                } else {
                    btnFollowClicked = false;
                    toSection = DiscoverFragment.DATING;

                    if (NetworkConnectionChecker.hasInternetConnection(activity)) {
                        parseActivityQuery();
                    }
                }
                break;

            case R.id.discover_tabBtn3:
                setSelectedTabBtn(FRIENDS);
                if (!btnFollowClicked) {
                    updateList(DiscoverFragment.FRIENDS);
                } else {
                    btnFollowClicked = false;
                    toSection = DiscoverFragment.FRIENDS;

                    if (NetworkConnectionChecker.hasInternetConnection(activity)) {
                        parseActivityQuery();
                    }
                }
                break;

            case R.id.discover_btnGoto:
                // Back from the preferences, discover loads afresh with them.
                firstTime = true;
                startActivity(new Intent(activity, FiltersActivity.class));
                break;

            case R.id.discover_gps_btnGoto:
                // The GPS panel's button retries the whole permission and location flow.
                checkPermission();
                break;
        }
    }

    /**
     * The progress shown here is closed by serviceResponseDiscover. The Activity query must finish
     * before PostService starts, because uploadDiscover needs actionList. A failed query, or no
     * current user, sends the user to the login screen.
     */
    private void parseActivityQuery() {
        // Set the Parse query. Get all current user's activity
        HRFUser currentUser = ParseManager.getCurrentUser();
        if (currentUser != null) {
            showCustomProgress();
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Activity");
            query.whereEqualTo("fromUser", ParseObject.createWithoutData("_User", currentUser.getObjectId()));

            query.findInBackground((actionList, e) -> {
                if (e == null) {
                    this.actionList = actionList;

                    // The request carries the coordinates saved by saveLocation and runs on the
                    // shared thread pool, so several loads can overlap.
                    new PostService(activity, this, PostService.DISCOVER_V3, latitude, longitude)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // The Parse callback may not run on the main thread, so the toast and
                    // navigation are posted to it.
                    activity.runOnUiThread(this::userExpired);
                }
            });
        } else
            userExpired();
    }

    /**
     * Shows a toast, opens LoginActivity and finishes the host activity, which also ends this
     * fragment.
     */
    private void userExpired() {
        Toast.makeText(activity, "User expired. Please login again.", Toast.LENGTH_LONG).show();
        Intent i = new Intent(activity, LoginActivity.class);
        activity.startActivity(i);
        activity.finish();
    }

    /**
     * Each paid reload raises the discover seed by one. checkNewDay resets it to 0 every new day.
     * A failed query closes the progress, shows the error and puts the seed back.
     */
    private void parseNewDiscover() {
        showCustomProgress();
        // Raised before the query runs. Example: seed 2 becomes 3 and 3 is sent with the request;
        // if the Activity query fails, it goes back to 2.
        int previousDiscoverLoadingCount = getAppConfig().getDiscoverSeed();
        getAppConfig().setDiscoverSeed(previousDiscoverLoadingCount + 1);
        HRFUser currentUser = ParseManager.getCurrentUser();
        if (currentUser != null) {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Activity");
            query.whereEqualTo("fromUser", ParseObject.createWithoutData("_User", currentUser.getObjectId()));

            query.findInBackground((actionList, e) -> {
                if (e == null) {
                    this.actionList = actionList;

                    PostService postService = new PostService(activity, this, 2, latitude, longitude);
                    postService.setDiscoverSeed(getAppConfig().getDiscoverSeed());
                    postService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    getAppConfig().setDiscoverSeed(previousDiscoverLoadingCount);
                    cancelCustomProgress();
                    ErrorManager.handleError(activity, e, () -> {});
                }
            });
        }
        // Runs as soon as the query starts, without waiting for it; serviceResponseDiscover
        // refreshes the token status again when the response arrives.
        activity.refreshTokenStatus();
    }

    /**
     * Builds an HRFUser for each item from its objectId with createWithoutData and copies the
     * non-null fields. An item is hidden when it has no image list, when any Activity record marks
     * it profilePassed, or when it is the current user. Example: records (X, profileLiked) and (Y,
     * profilePassed) with items X, Y, Z add X as liked and Z plain, and leave Y out. Needs
     * actionList and a current user.
     */
    private void uploadDiscover(int sectionType, List<DiscoverItem> listData) {
        HRFUser currentUser = ParseManager.getCurrentUser();

        for (int j = 0; j < listData.size(); j++) {
            HRFUser user = ParseObject.createWithoutData(HRFUser.class, listData.get(j).getObjectId());
            List<String> imageUrls = new ArrayList<>();
            // An item with no image list is hidden, but it still goes through the matching below.
            boolean hide = false;

            if (listData.get(j).getImages() != null) {
                for (int i = 0; i < listData.get(j).getImages().size(); i++) {
                    imageUrls.add(listData.get(j).getImages().get(i).getUrl());
                }
            } else {
                hide = true;
            }
            user.setImages(imageUrls);

            if (listData.get(j).getUsername() != null)
                user.setUsername(listData.get(j).getUsername());
            if (listData.get(j).getFullName() != null)
                user.setFullname(listData.get(j).getFullName());
            if (listData.get(j).getDateOfBirth() != null)
                user.setDateOfBirth(listData.get(j).getDateOfBirth());
            if (listData.get(j).getLocation() != null)
                user.setLocation(listData.get(j).getLocation());
            if (listData.get(j).getOccupation() != null)
                user.setOccupation(listData.get(j).getOccupation());
            if (listData.get(j).getRelationshipStatus() != null)
                user.setRelationshipStatus(listData.get(j).getRelationshipStatus());
            if (listData.get(j).getAboutMe() != null)
                user.setAboutMe(listData.get(j).getAboutMe());
            if (listData.get(j).getEatingHabits() != null && !listData.get(j).getEatingHabits().isEmpty())
                user.addEatingHabitsKeys(listData.get(j).getEatingHabits());
            if (listData.get(j).getFitnessActivities() != null && !listData.get(j).getFitnessActivities().isEmpty())
                user.addFitnessActivitiesKeys(listData.get(j).getFitnessActivities());

            // Reset before matching so that flags left on the object by an earlier load do not
            // carry over.
            user.setFollowed(false);
            user.setLiked(false);
            user.setFooter(false);

            for (int i = 0; i < actionList.size(); i++) {
                if (actionList.get(i).get("toUser") != null) {
                    // Object ids are compared without case; several records for one profile can
                    // set both followed and liked.
                    if (((HRFUser) actionList.get(i).get("toUser")).getObjectId().equalsIgnoreCase(listData.get(j).getObjectId())) {
                        if (actionList.get(i).getString("type").equalsIgnoreCase("followed")) {
                            user.setFollowed(true);
                        } else if (actionList.get(i).getString("type").equalsIgnoreCase("profileLiked")) {
                            user.setLiked(true);
                        } else if (actionList.get(i).getString("type").equalsIgnoreCase("profilePassed")) {
                            hide = true;
                        }
                    }
                }
            }
            if (listData.get(j).getObjectId().equalsIgnoreCase(currentUser.getObjectId())) {
                hide = true;
            }
            // Focus goes to the first item of the server list even when that item is hidden;
            // updateItemFocus moves it once the list scrolls.
            if (j == 0)
                user.setFocus(true);
            else
                user.setFocus(false);

            // Hidden profiles are not added to any list; an unknown section code adds nothing.
            if (!hide) {
                if (sectionType == WORKOUT) {
                    activity.addItemWorkouts(user);
                } else if (sectionType == DATING) {
                    activity.addItemDatings(user);
                } else if (sectionType == FRIENDS) {
                    activity.addItemFriends(user);
                }
            }
        }
    }

    /**
     * Closes the progress and clears all three MainActivity lists before refilling them. A null
     * response or result therefore leaves the lists empty, and updateList then shows only the
     * footer. The section shown is toSection, not the tab selected at the moment.
     */
    public void serviceResponseDiscover(BaseHttpResponse response) {
        cancelCustomProgress();
        activity.clearItemsDiscover();
        activity.refreshTokenStatus();

        DiscoverResponse discoverResponse = (DiscoverResponse) response;
        if (discoverResponse != null) {
            if (discoverResponse.getDiscoverResult() != null) {
                if (discoverResponse.getDiscoverResult().getWorkoutItems() != null)
                    uploadDiscover(WORKOUT, discoverResponse.getDiscoverResult().getWorkoutItems());
                if (discoverResponse.getDiscoverResult().getDatingItems() != null)
                    uploadDiscover(DATING, discoverResponse.getDiscoverResult().getDatingItems());
                if (discoverResponse.getDiscoverResult().getFriendsItems() != null)
                    uploadDiscover(FRIENDS, discoverResponse.getDiscoverResult().getFriendsItems());
            }
        }
        if (toSection == DiscoverFragment.WORKOUT) {
            updateList(DiscoverFragment.WORKOUT);
        } else if (toSection == DiscoverFragment.DATING) {
            updateList(DiscoverFragment.DATING);
        } else if (toSection == DiscoverFragment.FRIENDS) {
            updateList(DiscoverFragment.FRIENDS);
        }
    }

    /**
     * A result with request code 0 runs the full updateData pass again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            updateData();
        }
    }

    /**
     * A profile already sent a heartbeat only gets an information dialog. Otherwise the user must
     * confirm, and only Yes goes on to spend a token.
     */
    @Override
    public void onHeartbeatClicked(HRFUser user) {
        if (user.isHeartbeat()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.heartbeat_title);
            builder.setMessage("You have already sent heartbeat to this user.");
            builder.setPositiveButton(R.string.ok, (dialog, whichButton) -> dialog.dismiss());
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.heartbeat_title);
            builder.setMessage(R.string.confirm_heartbeat);
            builder.setNeutralButton(R.string.no, (dialog, whichButton) -> dialog.cancel());
            builder.setPositiveButton(R.string.yes, (dialog, whichButton) -> {
                onHeartbeatToUser(user);
                dialog.dismiss();
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * The type is not read; every limit shows the same premium dialog. Its buttons close the
     * dialog themselves, because the custom view has no dialog buttons.
     */
    @Override
    public void onReachLimit(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent because the dialog supplies the window it is attached to.
        View dialogLayout = inflater.inflate(R.layout.dialog_unlock_premium, null);
        builder.setView(dialogLayout);

        TextView btnUnlockPremium = dialogLayout.findViewById(R.id.btn_unlock_premium);
        TextView btnGoBack = dialogLayout.findViewById(R.id.btn_go_back);

        AlertDialog alertDialog = builder.create();

        btnUnlockPremium.setOnClickListener(view -> {
            alertDialog.dismiss();
            startActivity(new Intent(activity, SubscriptionActivity.class));
        });
        btnGoBack.setOnClickListener(view -> alertDialog.cancel());

        alertDialog.show();
    }

    /**
     * Continuing with a token starts a paid reload through parseNewDiscover.
     */
    @Override
    public void onContinueWithToken() {
        parseNewDiscover();
    }

    /**
     * With zero or fewer tokens, nothing is spent and the token shop is offered. Otherwise the
     * local count is lowered first, for example 3 to 2, the token status is refreshed and then the
     * heartbeat request is made.
     */
    private void onHeartbeatToUser(HRFUser user) {
        int tokenCount = getAppConfig().getTokenCount();

        if (tokenCount <= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.heartbeat_title);
            builder.setMessage("You don\u2019t have enough tokens. Would you like to buy tokens?");
            builder.setNeutralButton(R.string.no, (dialog, whichButton) -> dialog.cancel());
            builder.setPositiveButton(R.string.yes, (dialog, whichButton) -> {
                startActivity(new Intent(activity, TokenShopActivity.class));
                dialog.dismiss();
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            getAppConfig().setTokenCount(tokenCount - 1);
            activity.refreshTokenStatus();
            heartbeatToUser(user);
        }
    }

    /**
     * Sends a heartbeat through ParseManager when none is recorded on the profile. Otherwise it
     * finds the matching heartbeat Activity record from the current user and deletes the first one
     * found. The progress is closed in every callback path.
     */
    private void heartbeatToUser(HRFUser user) {
        HRFUser currentUser = ParseManager.getCurrentUser();

        if (!user.isHeartbeat()) {
            activity.showCustomProgressText();

            ParseManager.heartbeat(user.getObjectId(), new SaveCallback() {

                @Override
                public void done(com.parse.ParseException e) {
                    activity.cancelCustomProgress();

                    if (e == null) {
                        user.setHeartbeat(true);
                        // Redraws the whole list because the position of this user in the adapter
                        // is not known here.
                        discoverAdapter.notifyDataSetChanged();

                        Bundle params = new Bundle();
                        params.putString(activity.getString(R.string.analytics_parameter_user_id), user.getObjectId());
                        AnalyticsManager.getInstance(activity).trackEvent(activity.getString(R.string.analytics_event_user_followed), params);
                    } else {
                        ErrorManager.handleError(activity, e, () -> {});
                    }
                }
            });
        } else {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Activity");
            query.whereEqualTo("fromUser", currentUser);
            query.whereEqualTo("toUser", user);
            query.whereEqualTo("type", "heartbeat");
            activity.showCustomProgressText();

            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> actionList, com.parse.ParseException e) {
                    // A found record is deleted, and the flag is cleared only once the delete
                    // succeeds.
                    if (e == null && actionList != null && actionList.size() > 0) {
                        actionList.get(0).deleteInBackground(new DeleteCallback() {

                            @Override
                            public void done(com.parse.ParseException e) {
                                activity.cancelCustomProgress();

                                if (e == null) {
                                    user.setHeartbeat(false);

                                    Bundle params = new Bundle();
                                    params.putString(activity.getString(R.string.analytics_parameter_user_id), user.getObjectId());
                                    AnalyticsManager.getInstance(activity).trackEvent(activity.getString(R.string.analytics_event_user_unfollowed), params);
                                } else {
                                    ErrorManager.handleError(activity, e, () -> {});
                                }
                            }
                        });
                    } else {
                        // No matching record with no error means there is nothing to delete, so
                        // the flag is cleared; a query error leaves it set.
                        activity.cancelCustomProgress();
                        if (e == null) {
                            user.setHeartbeat(false);
                        }
                    }
                }
            });
        }
    }
}
