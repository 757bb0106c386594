/*
 * Robolectric tests that drive the app's events tab, event detail screen, join and leave buttons,
 * get-in-touch chat and the create-event flow against the Parse backend, then check both the
 * screens and the saved Parse objects. Before each test, olgasEvent logs out, signs up an
 * organizer, saves an event starting five minutes ahead with the organizer attending, and then
 * signs up a second user who is the current user for the test. Titles end in System.nanoTime so
 * each test can pick out its own rows among events other tests saved. openEvent and waitForRow do
 * the navigation, answer feeds results to activities started for a result, and idle runs posted
 * main-looper work before dialogs are read.
 */
package com.welrevex.hearrate.events;

import static com.welrevex.hearrate.TestSupport.click;
import static com.welrevex.hearrate.TestSupport.findText;
import static com.welrevex.hearrate.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.google.android.material.tabs.TabLayout;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.TestSupport;
import com.welrevex.hearrate.activity.CreateEventActivity;
import com.welrevex.hearrate.activity.CreateEventResultActivity;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.fragment.DiscoverDetailFragment;
import com.welrevex.hearrate.fragment.MatchesFragment;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ChatRoom;
import com.welrevex.hearrate.model.Event;
import com.welrevex.hearrate.model.HRFUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Event jobs (J30-J34) from the app's start: Olga organizes an event soon, which she attends, and
 * Ben, the user of the app, finds it in the events tab.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsJobsTest {

    /**
     * Organizer of the shared event, signed up first in olgasEvent.
     */
    private HRFUser olga;
    /**
     * Signed up last in olgasEvent, so this is the logged-in user while each test runs.
     */
    private HRFUser ben;
    /**
     * The event saved in olgasEvent, organized and attended by olga; attendeesNamed queries its
     * participants.
     */
    private Event event;
    /**
     * Unique per run, so waitForRow matches this event and not one left by another test.
     */
    private String title;

    @Before
    public void olgasEvent() throws Exception {
        // Logging out first means the sign-ups below do not inherit a session from an earlier
        // test.
        ParseUser.logOut();
        olga = TestSupport.signUpWithProfile("Olga");
        title = "Run " + System.nanoTime();
        // 5 * 60000 ms is five minutes, so the event is still upcoming when the tests list it.
        event = eventOf(olga, title, new Date(System.currentTimeMillis() + 5 * 60000));
        // The organizer is added as a participant, which is why the detail screen starts with
        // exactly one attendee.
        event.addParticipant(olga);
        event.save();
        // ben joins nothing here, so his attending tab starts empty.
        ben = TestSupport.signUpWithProfile("Ben");
    }

    @Test
    public void eventsTabListsDiscoverAndAttending() throws Exception {
        MainActivity main = (MainActivity) TestSupport.launch();
        // tabBtn2 is the bottom tab that shows the events list.
        main.findViewById(R.id.tabBtn2).performClick();
        View row = waitForRow(main, title);
        assertEquals("Olga", text(row, R.id.itemEvent_name));
        // The list date is formatted MM/dd/yyyy, e.g. June 15 becomes "06/15/" plus the year.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(event.getStartDate()), text(row, R.id.itemEvent_date));
        // eventOf gives every event the keys Yoga then Running, and the row is expected to show
        // the yoga category icon.
        assertEquals(R.drawable.ic_category_yoga, shadowOf(((ImageView) row.findViewById(R.id.itemEvent_image))
                .getDrawable()).getCreatedFromResId());

        TabLayout tabs = main.findViewById(R.id.events_tabs);
        // Tab 1 lists events the current user attends; ben has joined none yet, so the empty view
        // shows.
        tabs.getTabAt(1).select();
        waitFor(() -> main.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("No events here yet", ((TextView) main.findViewById(R.id.empty_view)).getText().toString());

        // TestSupport.save runs the join as ben, the current user.
        TestSupport.save(cb -> ParseManager.joinToEvent(event, cb));
        // Switching to tab 0 and back to tab 1 makes the attending list load again with the new
        // join.
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        waitForRow(main, title);
        // Exactly one item, because the join above is ben's only one.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.events_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void eventDetailShowsTheEventAndOpensTheOrganizer() throws Exception {
        MainActivity main = openEvent(title);
        assertEquals("Olga", text(main, R.id.eventDetail_eventOrganizer));
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(event.getStartDate()), text(main, R.id.eventDetail_date));
        // The hour is compared in lower case, e.g. "06:30 PM" is expected as "06:30 pm".
        assertEquals(new SimpleDateFormat("hh:mm a").format(event.getStartDate()).toLowerCase(), text(main, R.id.eventDetail_hour));
        assertEquals("1 Beach Road", text(main, R.id.eventDetail_address));
        assertEquals("Bring water", text(main, R.id.eventDetail_description));
        SliderLayout photos = main.findViewById(R.id.eventDetail_slider);
        assertEquals(View.VISIBLE, photos.getVisibility());
        // The slider's current slide should be the first of the two photos eventOf uploaded.
        assertEquals(event.getImages().get(0).getUrl(), photos.getCurrentSlider().getUrl());
        // eventOf gives the event two activity keys and two photos; the detail list is expected to
        // hold two items.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.eventDetail_recyclerView)).getAdapter().getItemCount());
        ViewGroup attendees = main.findViewById(R.id.eventDetail_assistingcontainer);
        // Only the organizer attends so far, added in olgasEvent.
        waitFor(() -> attendees.getChildCount() == 1);
        assertEquals("Olga", text(attendees.getChildAt(0), R.id.itemFollowingFollowers_name));

        // Tapping the organizer opens that user's profile and sets them as the main screen's
        // selected user.
        main.findViewById(R.id.eventDetail_organizer).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DiscoverDetailFragment);
        assertEquals(olga.getObjectId(), main.getUserSelected().getObjectId());
        assertEquals("Olga", text(main, R.id.header_title));
    }

    @Test
    public void joinAndLeaveSwitchTheButtonsAndTheAttendees() throws Exception {
        MainActivity main = openEvent(title);
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.eventDetail_assistingcontainer)).getChildCount() == 1);
        // The current user, ben, joins; the joined button then replaces the join button.
        main.findViewById(R.id.eventDetail_btnJoin).performClick();
        waitFor(() -> main.findViewById(R.id.eventDetail_btnJoined).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.eventDetail_btnJoin).getVisibility());
        // Two attendees now, the organizer and ben, and the participants relation holds ben once.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.eventDetail_assistingcontainer)).getChildCount());
        assertEquals(1, attendeesNamed(ben));

        // Tapping the joined button leaves the event, undoing both changes.
        main.findViewById(R.id.eventDetail_btnJoined).performClick();
        waitFor(() -> main.findViewById(R.id.eventDetail_btnJoin).getVisibility() == View.VISIBLE);
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.eventDetail_assistingcontainer)).getChildCount());
        assertEquals(0, attendeesNamed(ben));
    }

    @Test
    public void getInTouchOpensAChatWithTheOrganizer() throws Exception {
        String own = "Own " + System.nanoTime();
        // An event organized by the current user, starting four minutes ahead.
        eventOf(ben, own, new Date(System.currentTimeMillis() + 4 * 60000)).save();
        MainActivity main = openEvent(own);
        // The get-in-touch button is hidden for an event the current user organizes.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.eventDetail_btnGetIn).getVisibility());
        main.onBackPressed();

        waitForRow(main, title).performClick();
        // Waits for the detail screen to be inflated before its button is read.
        waitFor(() -> main.findViewById(R.id.eventDetail_btnGetIn) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.eventDetail_btnGetIn).getVisibility());
        main.findViewById(R.id.eventDetail_btnGetIn).performClick();
        // Waits until the matches screen shows a row with the organizer's name.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MatchesFragment
                && findText(main.findViewById(R.id.matches_recyclerView), "Olga") != null);
        List<ChatRoom> rooms = TestSupport.find(ParseManager::getChatrooms);
        // ben is new each test, so the one chat room must be the one just opened with the
        // organizer.
        assertEquals(1, rooms.size());
        assertEquals(olga.getObjectId(), rooms.get(0).getOtherUser().getObjectId());
    }

    @Test
    public void anEventWithoutOrganizerOffersNoGetInTouch() throws Exception {
        Event lone = eventOf(ben, "Lone " + System.nanoTime(), new Date(System.currentTimeMillis() + 4 * 60000));
        // Removing the organizer key and saving again stores the event with no organizer.
        lone.remove("organizer");
        lone.save();
        MainActivity main = (MainActivity) TestSupport.launch();
        main.findViewById(R.id.tabBtn2).performClick();
        waitForRow(main, lone.getTitle()).performClick();
        waitFor(() -> main.findViewById(R.id.eventDetail_btnGetIn) != null);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.eventDetail_btnGetIn).getVisibility());
    }

    @Test
    public void createEventStoresItWithPlaceAndPhoto() throws Exception {
        // Storage permissions are granted up front so picking a photo from storage can go ahead
        // later in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity main = (MainActivity) TestSupport.launch();
        main.findViewById(R.id.tabBtn2).performClick();
        waitFor(() -> main.findViewById(R.id.events_btnCreateEvent) != null);
        main.findViewById(R.id.events_btnCreateEvent).performClick();
        CreateEventActivity create = TestSupport.next(CreateEventActivity.class);

        // Page one: none picked is refused, then Yoga.
        click(create.findViewById(R.id.event_next));
        // Going on with no activity selected raises this alert, and the page stays the same.
        assertEquals("Select at least one activity", latestMessage());
        RecyclerView activities = create.findViewById(R.id.fitness_recyclerView);
        waitFor(() -> findText(activities, "Yoga") != null);
        ((View) findText(activities, "Yoga").getParent()).findViewById(R.id.itemFitnessEating_image2).performClick();
        click(create.findViewById(R.id.event_next));
        // The next button reads "Create" once page two is shown.
        assertEquals("Create", text(create, R.id.event_next));

        // Page two.
        String name = "Yoga " + System.nanoTime();
        ((TextView) create.findViewById(R.id.event_input_name)).setText(name);
        ((TextView) create.findViewById(R.id.event_input_description)).setText("Mats provided");
        click(create.findViewById(R.id.event_input_date));
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's minimum date lies within the last 86400000 ms (one day), so no earlier day
        // can be picked.
        assertTrue(datePicker.getDatePicker().getMinDate() <= System.currentTimeMillis());
        assertTrue(datePicker.getDatePicker().getMinDate() > System.currentTimeMillis() - 86400000L);
        // A date next year is in the future whatever day the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        datePicker.updateDate(year, Calendar.JUNE, 15);
        click(datePicker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        click(create.findViewById(R.id.event_input_time));
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(18, 30);
        click(timePicker.getButton(TimePickerDialog.BUTTON_POSITIVE));
        // The chosen date is shown as MM/dd/yyyy, here "06/15/" plus next year.
        assertEquals("06/15/" + year, text(create, R.id.event_input_date));

        // Without a place the event is refused.
        click(create.findViewById(R.id.event_next));
        // Name, description, date and time are set but the place is not, so this alert shows.
        assertEquals("Please complete all the fields", latestMessage());

        click(create.findViewById(R.id.event_input_location));
        // Plays the place picker's result with a name, address and coordinates in the extras.
        answer(create, "com.google.android.gms.location.places.ui.PICK_PLACE", new Intent()
                .putExtra("name", "Beach").putExtra("address", "2 Sand Street")
                .putExtra("latitude", 36.5).putExtra("longitude", -4.9));
        assertEquals("2 Sand Street", text(create, R.id.event_input_location));

        RecyclerView photos = create.findViewById(R.id.event_photos);
        photos.getChildAt(0).findViewById(R.id.item_edit_photo_image).performClick();
        // The negative button of the photo dialog is taken; the next step expects it to start an
        // ACTION_GET_CONTENT pick.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        File png = new File(create.getCacheDir(), "picked.png");
        Files.write(png.toPath(), PNG);
        answer(create, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(png)));
        // The photo list goes from one item to two, yet the saved event ends up with a single
        // image.
        waitFor(() -> photos.getAdapter().getItemCount() == 2);

        click(create.findViewById(R.id.event_next));
        TestSupport.next(CreateEventResultActivity.class);
        // The nanoTime title makes this query return the event just created.
        Event saved = ParseQuery.getQuery(Event.class).whereEqualTo("title", name).getFirst();
        assertEquals(ben.getObjectId(), saved.getOrganizer().getObjectId());
        assertEquals("Mats provided", saved.getDetails());
        assertEquals("2 Sand Street", saved.getAddress());
        assertEquals(36.5, saved.getCoordinates().getLatitude(), 1e-9);
        assertEquals(-4.9, saved.getCoordinates().getLongitude(), 1e-9);
        assertEquals(List.of("Yoga"), saved.getFitnessActivitiesKeys());
        assertEquals(1, saved.getImages().size());
        // The picked PNG was compressed (to JPEG) before the upload.
        byte[] uploaded = saved.getImages().get(0).getData();
        // 0xFF 0xD8 is the JPEG start-of-image marker, which a PNG never begins with.
        assertEquals(List.of((byte) 0xFF, (byte) 0xD8), List.of(uploaded[0], uploaded[1]));
        Calendar start = Calendar.getInstance();
        start.setTime(saved.getStartDate());
        // Year, month, day, hour and minute are compared as one list, so a failure shows all five.
        assertEquals(List.of(year, Calendar.JUNE, 15, 18, 30), List.of(start.get(Calendar.YEAR),
                start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.HOUR_OF_DAY),
                start.get(Calendar.MINUTE)));
    }

    @Test
    public void createEventMovesOnAfterTheScreenIsRecreated() throws Exception {
        MainActivity main = (MainActivity) TestSupport.launch();
        main.findViewById(R.id.tabBtn2).performClick();
        waitFor(() -> main.findViewById(R.id.events_btnCreateEvent) != null);
        main.findViewById(R.id.events_btnCreateEvent).performClick();
        // The create screen is built from the intent main started and then recreated, as on a
        // configuration change, before its first page is used.
        CreateEventActivity create = Robolectric.buildActivity(CreateEventActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().recreate().get();
        RecyclerView activities = create.findViewById(R.id.fitness_recyclerView);
        waitFor(() -> findText(activities, "Yoga") != null);
        ((View) findText(activities, "Yoga").getParent()).findViewById(R.id.itemFitnessEating_image2).performClick();
        click(create.findViewById(R.id.event_next));
        assertEquals("Create", text(create, R.id.event_next));
    }

    /** A 1x1 PNG, as the gallery would hand it over. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** An event saved by its organizer, who must be the current user. */
    private static Event eventOf(HRFUser organizer, String title, Date start) throws Exception {
        // Every event made here has the same details and address, which eventDetailShowsTheEvent
        // checks.
        Event event = new Event();
        event.setTitle(title);
        event.setDetails("Bring water");
        event.setAddress("1 Beach Road");
        event.setOrganizer(organizer);
        event.setStartDate(start);
        // Both coordinates are random in [0, 80).
        event.setCoordinates(Math.random() * 80, Math.random() * 80);
        event.addFitnessActivitiesKeys(List.of("Yoga", "Running"));
        // Two photos, each uploaded before it is added, so the event refers to saved files.
        for (int i = 0; i < 2; i++) {
            ParseFile photo = new ParseFile("event.png", PNG);
            photo.save();
            event.addImage(photo);
        }
        // Saved once here; callers may change and save the event again.
        event.save();
        return event;
    }

    private MainActivity openEvent(String title) throws Exception {
        // Launches the main screen, opens the events tab and taps the row showing the title.
        MainActivity main = (MainActivity) TestSupport.launch();
        main.findViewById(R.id.tabBtn2).performClick();
        waitForRow(main, title).performClick();
        // Returns only once the organizer text is filled, meaning the detail screen has its data.
        waitFor(() -> main.findViewById(R.id.eventDetail_eventOrganizer) != null
                && !text(main, R.id.eventDetail_eventOrganizer).isEmpty());
        return main;
    }

    private int attendeesNamed(HRFUser user) throws Exception {
        // Counts participants of the shared event with the user's objectId, so 0 or 1.
        return event.getParticipantsQuery().whereEqualTo("objectId", user.getObjectId()).count();
    }

    /** Answers the activity the screen started for a result with the given action. */
    private static void answer(Activity screen, String action, Intent result) throws InterruptedException {
        // Takes the next intent the screen started for a result and checks its action before
        // replying.
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(action, started.getAction());
        // Delivers RESULT_OK with the given data, then idles so the screen's handling runs.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, result);
        idle();
    }

    /** Runs what the screen posted (a click's debounce is lifted by a post). */
    private static void idle() {
        // Runs main-looper tasks due within the next 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String latestMessage() {
        // Idles first so the alert a click posted exists before it is read.
        idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The row of the events list that shows the text, scrolled to (other tests' events may come first). */
    private static View waitForRow(Activity main, String text) throws InterruptedException {
        // AtomicReference lets the lambda hand the found row back out of waitFor.
        AtomicReference<View> row = new AtomicReference<>();
        waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.events_recyclerView);
            // Scans positions one by one and stops at the first row showing the text; a missing
            // list skips the scan, so the check returns false.
            for (int i = 0; list != null && i < list.getAdapter().getItemCount() && row.get() == null; i++) {
                list.scrollToPosition(i);
                // Idling 20 ms after each scroll gives the list time to lay out the new rows
                // before they are searched.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                TextView shown = findText(list, text);
                // The matched TextView is turned into its whole row, whose fields and click the
                // tests use.
                row.set(shown == null ? null : list.findContainingItemView(shown));
            }
            return row.get() != null;
        });
        return row.get();
    }

    private static String text(Activity screen, int id) {
        // Throws if the view is missing or not a TextView, which fails the test at once.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        // Same as the Activity form, but looks inside one list row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
