/*
 * Places a viewer and other users at one random spot per test and drives MainActivity's discover,
 * likes and profile screens in Robolectric, checking both what the views show and the ActivityData
 * rows on the server. viewer() creates the signed-in user with a gender per section and a 5-mile
 * distance filter, and person() creates each other user close by. become() switches back to the
 * viewer before launch(), which grants location, sets the last known GPS location and waits for
 * the card list and any progress dialog. names() reads the laid-out card views, so the tall screen
 * qualifier lets more cards lay out at once, and each action is followed by idling the main
 * looper.
 */
package com.welrevex.hearrate.discover;

import static com.welrevex.hearrate.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.SliderLayout;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.TestSupport;
import com.welrevex.hearrate.activity.FiltersActivity;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.activity.OptionsActivity;
import com.welrevex.hearrate.activity.SubscriptionActivity;
import com.welrevex.hearrate.activity.TokenShopActivity;
import com.welrevex.hearrate.fragment.DiscoverDetailFragment;
import com.welrevex.hearrate.fragment.FollowingFollowersFragment;
import com.welrevex.hearrate.model.ActivityData;
import com.welrevex.hearrate.model.ActivityType;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.model.Post;
import com.welrevex.hearrate.util.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Discover (tab 1), likes (tab 4), profiles and discover preferences, each from the app's start.
 * Every test places its users at random coordinates of its own, with a 5-mile distance filter,
 * so that discover shows only them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class DiscoverJobsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own coordinates.
     */
    private final Random random = new Random();
    /**
     * Latitude stays within ±60 and longitude within ±170, so the 0.01 and 0.1 degree offsets
     * added below stay valid.
     */
    private final double lat = -60 + random.nextDouble() * 120;
    private final double lng = -170 + random.nextDouble() * 340;

    /** The signed-in user, who looks for the given gender in each section (null: section off). */
    private HRFUser viewer(String workout, String dating, String friends) throws Exception {
        // Logging out first makes the sign-up below create a new, separate user.
        ParseUser.logOut();
        HRFUser me = TestSupport.signUpWithProfile("Viewer");
        List<String> options = new ArrayList<>();
        if (workout != null) {
            options.add("workout buddy");
            me.setLookingForWorkout(workout);
        }
        if (dating != null) {
            options.add("relationship");
            me.setLookingForDating(dating);
        }
        if (friends != null) {
            options.add("just friends");
            me.setLookingForFriends(friends);
        }
        // Enabled sections are joined in a fixed order, e.g. workout and friends give "workout
        // buddy, just friends"; a null section leaves its gender unset.
        me.setLookingForOptions(String.join(", ", options));
        me.setFilterDistance(5);
        me.save();
        return me;
    }

    /** Another user, a kilometre from the viewer; stays the current user until become(). */
    private HRFUser person(String name, String gender) throws Exception {
        HRFUser user = TestSupport.signUpWithProfile(name);
        user.setGender(gender);
        // 0.01 degree of latitude is about 1.1 km, well inside the viewer's 5-mile filter.
        user.setCoordinates(new ParseGeoPoint(lat + 0.01, lng));
        user.save();
        return user;
    }

    private static void become(HRFUser user) throws Exception {
        // "pw" is the password the TestSupport sign-up uses.
        ParseUser.logIn(user.getUsername(), "pw");
    }

    /** An Activity row from the current user. */
    private static void act(HRFUser to, ActivityType type) throws Exception {
        ActivityData row = new ActivityData();
        // The row's sender is whoever is current: called right after person(), it records that
        // person acting on the given user.
        row.setFromUser((HRFUser) ParseUser.getCurrentUser());
        row.setToUser(to);
        row.setType(type);
        row.save();
    }

    private static int rows(HRFUser from, HRFUser to, String type) throws Exception {
        // The type strings are the stored values, e.g. "profileLikedWorkout"; the count runs
        // through TestSupport's callback helper.
        return TestSupport.count(cb -> ParseQuery.getQuery(ActivityData.class).whereEqualTo("fromUser", from)
                .whereEqualTo("toUser", to).whereEqualTo("type", type).countInBackground(cb));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static PreferencesManager prefs() {
        // A new manager each time, reading the values stored at that moment.
        return new PreferencesManager(app());
    }

    /**
     * Starts the app with location permission and a last known GPS fix at the test's place (one
     * fix: discover loads once for each fix it finds).
     */
    private MainActivity launch() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        MainActivity main = started();
        // The adapter appears once the location is known; loaded() then waits out the progress
        // dialog.
        waitFor(() -> cards(main).getAdapter() != null);
        loaded();
        return main;
    }

    private static MainActivity started() throws Exception {
        return (MainActivity) TestSupport.launch();
    }

    /** The screen comes back to the front after the one it started has closed. */
    private static void returnTo(Activity screen) throws Exception {
        // The hidden lifecycle calls are invoked by reflection to pause and resume the screen in
        // place, as if the screen it started had closed.
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performResume",
                from(boolean.class, false), from(String.class, "back"));
        // Resuming can reload the lists, so the helper waits for loading again.
        loaded();
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // The 100 ms idle runs the work the click posts to the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until no progress dialog shows, then lets the views lay out. */
    private static void loaded() throws Exception {
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        // The extra 200 ms lets the views lay out after the data arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static RecyclerView cards(MainActivity main) {
        return main.findViewById(R.id.recyclerView);
    }

    /** The names on the cards shown, top to bottom. */
    private static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<>();
        RecyclerView list = cards(main);
        // A hidden list yields no names, and rows whose workout container is hidden (such as the
        // footer) are skipped.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (card.findViewById(R.id.itemWorkout_container).getVisibility() == View.VISIBLE) {
                names.add(((TextView) card.findViewById(R.id.itemWorkout_name)).getText().toString());
            }
        }
        return names;
    }

    private static View onCard(MainActivity main, String name, int id) {
        // The card is looked up at the position of the name in names().
        return cards(main).getChildAt(names(main).indexOf(name)).findViewById(id);
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        // Idling runs the button's handler, so a follow-up dialog or started screen is in place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String startedScreen() {
        // Reading the next started intent consumes it.
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    private static MainActivity openProfile(MainActivity main, String name) throws Exception {
        // Tapping a card's photo slider opens that user's detail fragment.
        onCard(main, name, R.id.imageSlider).performClick();
        waitFor(() -> shown(main) instanceof DiscoverDetailFragment);
        loaded();
        return main;
    }

    @Test
    public void browseListsEachEnabledSectionsUsersAndLocksTheOthers() throws Exception {
        // Workout looks for women, dating is off and friends looks for both.
        HRFUser me = viewer("female", null, "both");
        person("Anna", "female");
        person("Bob", "male");
        become(me);
        MainActivity main = launch();

        // The workout tab shows only Anna; the friends tab shows both users; the dating tab shows
        // its locked panel and no cards.
        assertEquals(asList("Anna"), names(main));
        tap(main, R.id.discover_tabBtn3);
        assertEquals(2, names(main).size());
        assertTrue(names(main).containsAll(asList("Anna", "Bob")));
        tap(main, R.id.discover_tabBtn2);
        assertTrue(main.findViewById(R.id.discover_section_disabled).isShown());
        assertEquals(asList(), names(main));
        // The launch also stored the viewer's coordinates on the server.
        HRFUser saved = ParseQuery.getQuery(HRFUser.class).get(me.getObjectId());
        assertEquals(lat, saved.getCoordinatesKey().getLatitude(), 1e-6);
    }

    @Test
    public void withoutLocationPermissionTheGpsPanelShowsAndAsksAgain() throws Exception {
        viewer("both", null, null);
        // started() is used instead of launch(), so no location permission is granted.
        MainActivity main = started();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        int denied = PackageManager.PERMISSION_DENIED;
        // Both requested permissions are answered as denied, which must show the GPS panel instead
        // of discover.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{denied, denied});
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.findViewById(R.id.discover_gps_disabled).isShown());
        assertTrue(!main.findViewById(R.id.discover_container).isShown());
        tap(main, R.id.discover_gps_btnGoto);
        // The panel's button asks for the permissions again, so a new request object is recorded.
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void likeSavesMatchesAndCountsUpToTheDailyLimit() throws Exception {
        HRFUser me = viewer("both", null, null);
        HRFUser anna = person("Anna", "female");
        // Anna, still current, likes the viewer, so the viewer's like later makes a match.
        act(me, ActivityType.PROFILE_LIKED_WORKOUT);
        HRFUser bob = person("Bob", "male");
        person("Carl", "male");
        become(me);
        MainActivity main = launch();

        onCard(main, "Anna", R.id.itemWorkout_btnLike).performClick();
        waitFor(() -> !names(main).contains("Anna"));
        // The weight limit preference counts one like after the first.
        assertEquals(1, prefs().getWeightLimit());
        assertEquals(1, rows(me, anna, "profileLikedWorkout"));
        assertEquals(1, rows(me, anna, "profileMatched"));

        // A like taken back at once: the row goes again.
        HRFUser bobCard = main.getItemWorkouts().get(names(main).indexOf("Bob"));
        View likeBob = onCard(main, "Bob", R.id.itemWorkout_btnLike);
        likeBob.performClick();
        waitFor(bobCard::isLiked);
        // A second tap takes the like back and deletes its row.
        likeBob.performClick();
        waitFor(() -> !bobCard.isLiked());
        assertEquals(0, rows(me, bob, "profileLikedWorkout"));

        // With the counter set to 5, the next like is expected to hit the limit dialog instead of
        // liking, and Carl's card stays.
        prefs().setWeightLimit(5);
        onCard(main, "Carl", R.id.itemWorkout_btnLike).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog().isShowing());
        dialog().findViewById(R.id.btn_unlock_premium).performClick();
        assertEquals(SubscriptionActivity.class.getName(), startedScreen());
        assertTrue(names(main).contains("Carl"));

        // Another tab is expected to list Anna, the match made above.
        tap(main, R.id.tabBtn3);
        waitFor(() -> TestSupport.visibleTexts(main).contains("Anna"));
    }

    @Test
    public void passedCardsLeaveAndStayAwayOnReload() throws Exception {
        HRFUser me = viewer(null, null, "both");
        Map<String, HRFUser> users = new HashMap<>();
        for (String name : asList("Anna", "Bob", "Carl")) {
            users.put(name, person(name, "female"));
        }
        become(me);
        MainActivity main = launch();
        tap(main, R.id.discover_tabBtn3);

        // The second card is liked before the pass of the first is answered: each card that
        // leaves is its own.
        List<String> shown = names(main);
        // The second card's like button is taken before the pass, because the cards shift once the
        // first leaves.
        View likeSecond = onCard(main, shown.get(1), R.id.itemWorkout_btnLike);
        onCard(main, shown.get(0), R.id.itemWorkout_btnDismiss).performClick();
        likeSecond.performClick();
        // Only the third card may remain.
        waitFor(() -> names(main).equals(shown.subList(2, 3)));
        assertEquals(1, rows(me, users.get(shown.get(0)), "profilePassedFriends"));
        assertEquals(1, rows(me, users.get(shown.get(1)), "profileLikedFriends"));

        // Discover loads afresh when its tab comes back.
        tap(main, R.id.tabBtn5);
        tap(main, R.id.tabBtn1);
        loaded();
        tap(main, R.id.discover_tabBtn3);
        assertEquals(shown.subList(2, 3), names(main));
    }

    @Test
    public void photosOfCardsMovedUpByAPassTurnWithTheirDots() throws Exception {
        HRFUser me = viewer("both", null, null);
        for (String name : asList("Anna", "Bob", "Carl", "Dora")) {
            person(name, "female");
        }
        become(me);
        MainActivity main = launch();

        List<String> shown = names(main);
        // Passes the top card twice; after each pass the remaining cards are the ones below.
        for (int passed = 1; passed <= 2; passed++) {
            List<String> left = shown.subList(passed, 4);
            onCard(main, shown.get(passed - 1), R.id.itemWorkout_btnDismiss).performClick();
            waitFor(() -> names(main).equals(left));
        }
        for (String name : shown.subList(2, 4)) {
            ((ViewPager) onCard(main, name, R.id.itemDiscover_slider)).setCurrentItem(2);
            ViewGroup dots = (ViewGroup) onCard(main, name, R.id.itemDiscover_dots);
            assertEquals(3, dots.getChildCount());
            assertEquals(main.getColor(R.color.orange), ((TextView) dots.getChildAt(2)).getCurrentTextColor());
        }
    }

    @Test
    public void heartbeatSpendsATokenOrOffersTheShop() throws Exception {
        HRFUser me = viewer(null, "female", null);
        HRFUser anna = person("Anna", "female");
        become(me);
        MainActivity main = launch();
        tap(main, R.id.discover_tabBtn2);

        // With no tokens, confirming the heartbeat leads to a not-enough-tokens message whose
        // positive button opens the token shop.
        onCard(main, "Anna", R.id.btn_heart_beat).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("enough tokens"));
        press(AlertDialog.BUTTON_POSITIVE);
        TokenShopActivity shop = TestSupport.next(TokenShopActivity.class);
        tap(shop, R.id.btn_purchase_tokens);
        // One purchase in the shop gives one token.
        assertEquals(1, prefs().getTokenCount());

        // The second heartbeat spends that token: the button is selected, the count and label drop
        // to 0 and one row is saved.
        onCard(main, "Anna", R.id.btn_heart_beat).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> onCard(main, "Anna", R.id.btn_heart_beat).isSelected());
        assertEquals(0, prefs().getTokenCount());
        assertEquals("0", text(main, R.id.token_status_view));
        assertEquals(1, rows(me, anna, "heartbeat"));

        openProfile(main, "Anna");
        tap(main, R.id.btn_send_heartbeat);
        // The detail screen refuses a second heartbeat to the same user.
        assertEquals("You have already sent heartbeat to this user.", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void continueWithATokenReloadsTheList() throws Exception {
        HRFUser me = viewer("both", null, null);
        person("Anna", "female");
        become(me);
        MainActivity main = launch();
        RecyclerView.Adapter<?> first = cards(main).getAdapter();

        // Child 1 is the footer below Anna's card.
        View footer = cards(main).getChildAt(1).findViewById(R.id.btn_token_shop);
        // With no tokens, the footer opens the shop.
        footer.performClick();
        assertEquals(TokenShopActivity.class.getName(), startedScreen());
        prefs().setTokenCount(2);
        // With 2 tokens, the footer spends one, moves the discover seed to 1 and loads a new
        // adapter.
        footer.performClick();
        loaded();
        assertNotSame(first, cards(main).getAdapter());
        assertEquals(1, prefs().getTokenCount());
        assertEquals(1, prefs().getDiscoverSeed());
        assertEquals(asList("Anna"), names(main));
    }

    @Test
    public void profileShowsTheUserAndTheServersCounts() throws Exception {
        HRFUser me = viewer("both", null, null);
        HRFUser bob = person("Bob", "male");
        HRFUser anna = person("Anna", "female");
        anna.setAboutMe("Runs at dawn");
        anna.setLocation("Lisbon");
        anna.setOccupation("Nurse");
        anna.setRelationshipStatus("single");
        anna.addFitnessActivitiesKeys(asList("Yoga", "Crossfit"));
        anna.addEatingHabitsKeys(asList("Keto"));
        anna.save();
        // Anna is current here, so this row makes Anna follow Bob; after become(bob) the next row
        // makes Bob follow Anna.
        act(bob, ActivityType.FOLLOWED);
        Post post = new Post();
        post.setPoster(anna);
        ParseFile photo = new ParseFile("p.png", new byte[]{1, 2, 3});
        photo.save();
        post.setPhoto(photo);
        post.save();
        become(bob);
        act(anna, ActivityType.FOLLOWED);
        become(me);
        MainActivity main = launch();

        openProfile(main, "Anna");
        assertEquals("Anna", text(main, R.id.header_title));
        List<String> texts = TestSupport.visibleTexts(main);
        assertTrue(texts.toString(), texts.containsAll(asList("Anna, " + anna.getAge(), "Runs at dawn", "Lisbon", "Nurse", "Single")));
        // One post, one follower (Bob) and one followed user (Bob) give the joined counts "111".
        waitFor(() -> (text(main, R.id.discoverDetail_posts) + text(main, R.id.discoverDetail_followers)
                + text(main, R.id.discoverDetail_following)).equals("111"));
        View icons = main.findViewById(R.id.discoverDetail_activitiesContainerV);
        assertEquals(3, ((android.view.ViewGroup) ((android.view.ViewGroup) icons).getChildAt(0)).getChildCount());
        assertEquals(3, ((SliderLayout) main.findViewById(R.id.discoverDetail_slider)).getPagerIndicator().getChildCount());
    }

    @Test
    public void followAndUnfollowChangeTheButtonTheCountAndTheServer() throws Exception {
        HRFUser me = viewer("both", null, null);
        HRFUser anna = person("Anna", "female");
        become(me);
        MainActivity main = openProfile(launch(), "Anna");
        assertEquals("0", text(main, R.id.discoverDetail_followers));

        // Following raises the count and saves a row; tapping again removes both.
        tap(main, R.id.discoverDetail_btnFollow);
        waitFor(() -> text(main, R.id.discoverDetail_followers).equals("1"));
        assertEquals(1, rows(me, anna, "followed"));
        tap(main, R.id.discoverDetail_btnFollow);
        waitFor(() -> text(main, R.id.discoverDetail_followers).equals("0"));
        assertEquals(0, rows(me, anna, "followed"));
    }

    @Test
    public void followersAndFollowingListsOpenFromTheCounts() throws Exception {
        HRFUser me = viewer("both", null, null);
        HRFUser anna = person("Anna", "female");
        // Anna, still current, follows the viewer; after become(me) the viewer follows Anna.
        act(me, ActivityType.FOLLOWED);
        become(me);
        act(anna, ActivityType.FOLLOWED);
        MainActivity main = openProfile(launch(), "Anna");

        tap(main, R.id.discoverDetail_btnFollowers);
        assertTrue(shown(main) instanceof FollowingFollowersFragment);
        assertEquals(main.getString(R.string.followers), text(main, R.id.header_title));
        waitFor(() -> TestSupport.visibleTexts(main).contains("Viewer"));

        tap(main, R.id.tabBtn5);
        loaded();
        tap(main, R.id.discoverDetail_btnFollowing);
        assertEquals(main.getString(R.string.following), text(main, R.id.header_title));
        waitFor(() -> TestSupport.visibleTexts(main).contains("Anna"));
    }

    @Test
    public void reportUserSavesAFlag() throws Exception {
        HRFUser me = viewer("both", null, null);
        HRFUser anna = person("Anna", "female");
        become(me);
        MainActivity main = openProfile(launch(), "Anna");

        tap(main, R.id.header_btnOptions);
        // The first item opens the report choices, and the second choice is expected to be saved
        // as type spam.
        shadowOf(dialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(dialog()).clickOnItem(1);
        waitFor(() -> main.getString(R.string.report_sent_ok).equals(ShadowToast.getTextOfLatestToast()));
        List<ParseObject> flags = TestSupport.find(cb -> ParseQuery.getQuery("Flag").whereEqualTo("fromUser", me)
                .whereEqualTo("toUser", anna).findInBackground(cb));
        assertEquals(1, flags.size());
        assertEquals("spam", flags.get(0).getString("type"));
    }

    @Test
    public void whoLikesYouNeedsPremiumThenListsLikersToLikeBackOrPass() throws Exception {
        HRFUser me = viewer("both", null, null);
        HRFUser anna = person("Anna", "female");
        // Anna and Bob like the viewer; Carl does not, so only those two are listed as likers.
        act(me, ActivityType.PROFILE_LIKED_WORKOUT);
        HRFUser bob = person("Bob", "male");
        act(me, ActivityType.PROFILE_LIKED_WORKOUT);
        person("Carl", "male");
        become(me);
        MainActivity main = launch();

        tap(main, R.id.tabBtn4);
        loaded();
        // The likes tab is covered until the monthly plan is chosen; returnTo() then reloads it.
        assertTrue(main.findViewById(R.id.premium_cover_container).isShown());
        tap(main, R.id.btn_unlock_premium);
        tap(TestSupport.next(SubscriptionActivity.class), R.id.btn_select_monthly);
        returnTo(main);
        assertTrue(!main.findViewById(R.id.premium_cover_container).isShown());
        assertTrue(names(main).containsAll(asList("Anna", "Bob")));

        // Liking Anna back makes a match; passing Bob saves a passed row and empties the list.
        onCard(main, "Anna", R.id.itemWorkout_btnLike).performClick();
        waitFor(() -> !names(main).contains("Anna"));
        assertEquals(1, rows(me, anna, "profileMatched"));
        onCard(main, "Bob", R.id.itemWorkout_btnDismiss).performClick();
        waitFor(() -> names(main).isEmpty());
        assertEquals(1, rows(me, bob, "profilePassedWorkout"));
    }

    @Test
    public void preferencesAreSavedAndChangeWhatDiscoverShows() throws Exception {
        HRFUser me = viewer("female", null, null);
        person("Anna", "female");
        person("Bob", "male");
        HRFUser dan = person("Dan", "male");
        dan.setDateOfBirth("2000-05-01T00:00:00.000+0000");
        // 0.1 degree north is about 11.1 km, roughly 6.9 miles: outside the 5-mile filter, inside
        // the 10 miles set later.
        dan.setCoordinates(new ParseGeoPoint(lat + 0.1, lng));
        dan.save();
        become(me);
        MainActivity main = launch();
        assertEquals(asList("Anna"), names(main));
        tap(main, R.id.discover_tabBtn2);

        // From the locked section: dating switched on without a gender is refused.
        tap(main, R.id.discover_btnGoto);
        FiltersActivity filters = TestSupport.next(FiltersActivity.class);
        // Dating is switched on without a gender, which the update must refuse with a dialog.
        tap(filters, R.id.filter_sw1);
        tap(filters, R.id.filters_update);
        assertEquals(filters.getString(R.string.validation_looking_for_dating), shadowOf(dialog()).getMessage().toString());
        tap(filters, R.id.filter_dating_btn1);
        tap(filters, R.id.filters_update);
        waitFor(filters::isFinishing);
        HRFUser saved = ParseQuery.getQuery(HRFUser.class).get(me.getObjectId());
        assertEquals("relationship, workout buddy", saved.getLookingForKey());
        assertEquals("male", saved.getLookingForDatingKey());
        // The maximum age, never set before, is saved as the slider's default of 100.
        assertEquals(100, saved.getFilterAgeTo());
        returnTo(main);
        tap(main, R.id.discover_tabBtn2);
        // The dating tab now shows Bob only; Dan is still too far.
        assertEquals(asList("Bob"), names(main));

        // From Options: workout for both genders, 10 miles, ages up to 30.
        tap(main, R.id.header_btnOptions);
        OptionsActivity options = TestSupport.next(OptionsActivity.class);
        ListView items = options.findViewById(R.id.lista);
        for (int i = 0; i < items.getCount(); i++) {
            // Options items are matched by their string form against the preferences label.
            if (options.getString(R.string.my_preferences).equals(String.valueOf(items.getItemAtPosition(i)))) {
                items.performItemClick(null, i, i);
            }
        }
        filters = TestSupport.next(FiltersActivity.class);
        tap(filters, R.id.filter_workout_btn3);
        ((SeekBar) filters.findViewById(R.id.tickSeekBar1)).setProgress(10);
        View ages = filters.findViewById(R.id.rangeview);
        // The range view's width is split into 101 equal slots; the press lands mid-slot 100,
        // where the upper thumb starts, and the drag ends mid-slot 12.
        float step = ages.getWidth() / 101f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float x = step * (action == MotionEvent.ACTION_DOWN ? 100.5f : 12.5f);
            ages.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, ages.getHeight() / 2f, 0));
        }
        // The dragged upper bound is expected to read 30.
        assertEquals("30", text(filters, R.id.posRange2));
        tap(filters, R.id.filters_update);
        waitFor(filters::isFinishing);
        saved = ParseQuery.getQuery(HRFUser.class).get(me.getObjectId());
        assertEquals(10, saved.getFilterDistance());
        assertEquals(30, saved.getFilterAgeTo());
        assertEquals("both", saved.getLookingForWorkoutKey());
        // Options is closed with a cancelled result before Main resumes and reloads.
        shadowOf(main).receiveResult(options.getIntent(), Activity.RESULT_CANCELED, null);
        returnTo(main);
        // Workout for both genders, 10 miles and ages up to 30 leave Dan alone on the list.
        assertEquals(asList("Dan"), names(main));
    }
}
