/*
 * Walks the own-profile, My Info, fitness and eating choices, legal pages, tutorial, token shop,
 * subscription and store-link jobs under Robolectric, starting each test from a fresh sign-up.
 * Tests reach the screens through launchMain, openMe and openOptions, which build on one another,
 * and choose picks an options row by its text. next is then used to get the screen that opens.
 * Saves are checked by reading the user back from the server, so a change made only to the local
 * object does not pass.
 */
package com.welrevex.hearrate.me;

import static com.welrevex.hearrate.TestSupport.click;
import static com.welrevex.hearrate.TestSupport.findText;
import static com.welrevex.hearrate.TestSupport.findView;
import static com.welrevex.hearrate.TestSupport.next;
import static com.welrevex.hearrate.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.TestSupport;
import com.welrevex.hearrate.activity.CropActivity;
import com.welrevex.hearrate.activity.EatingHabitsActivity;
import com.welrevex.hearrate.activity.FitnessActivity;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.activity.MyInfoActivity;
import com.welrevex.hearrate.activity.OptionsActivity;
import com.welrevex.hearrate.activity.SubscriptionActivity;
import com.welrevex.hearrate.activity.TokenShopActivity;
import com.welrevex.hearrate.activity.TutorialActivity;
import com.welrevex.hearrate.adapter.model.ItemOptionsList;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.HRFUser;
import com.welrevex.hearrate.model.Post;
import com.welrevex.hearrate.model.RelationshipStatus;
import com.welrevex.hearrate.util.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The own-profile and options jobs, each from the app's start with a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    @Test
    public void ownProfileShowsTheUserAndTheHeaderButtonOpensOptions() throws Exception {
        ParseUser.logOut();
        HRFUser other = TestSupport.signUp();
        // other is signed up first so that me, signed up last, is current for the saves and the
        // first follow.
        HRFUser me = TestSupport.signUpWithProfile("Ana");
        me.setAboutMe("Runner");
        me.setLocation("Lisbon");
        me.setOccupation("Nurse");
        me.setRelationshipStatus(RelationshipStatus.SINGLE);
        me.addFitnessActivitiesKeys(Arrays.asList("Yoga", "Crossfit"));
        me.addEatingHabitsKeys(Arrays.asList("Vegan"));
        me.save();
        Post post = new Post();
        post.setPoster(me);
        // A post without a photo is enough to count on the profile.
        post.save();
        TestSupport.save(cb -> ParseManager.follow(other.getObjectId(), cb));
        // Logging in as other lets other follow me; logging back in as me leaves the profile with
        // one post, one follower and one followed user.
        ParseUser.logIn(other.getUsername(), "pw");
        TestSupport.save(cb -> ParseManager.follow(me.getObjectId(), cb));
        ParseUser.logIn(me.getUsername(), "pw");

        MainActivity main = openMe();
        TextView name = main.findViewById(R.id.discoverDetail_name);
        // The name line joins the full name and the age that the user object reports.
        assertEquals("Ana, " + ParseManager.getCurrentUser().getAge(), name.getText().toString());
        List<String> texts = TestSupport.visibleTexts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Runner", "Lisbon", "Nurse", "Single")));
        // All three counts are waited for together, since the test does not assume they are set
        // when the screen opens.
        waitFor(() -> "1".contentEquals(((TextView) main.findViewById(R.id.discoverDetail_posts)).getText())
                && "1".contentEquals(((TextView) main.findViewById(R.id.discoverDetail_followers)).getText())
                && "1".contentEquals(((TextView) main.findViewById(R.id.discoverDetail_following)).getText()));
        // Yoga, Crossfit, then Vegan: the fitness keys' icons come first in the order they were
        // added, then the eating habit's icon.
        assertEquals(Arrays.asList(R.drawable.ic_category_yoga, R.drawable.ic_category_crossfit, R.drawable.ic_category_vegan),
                profileIcons(main));
        com.daimajia.slider.library.SliderLayout slider = main.findViewById(R.id.discoverDetail_slider);
        // The slider's current slide must be the first profile photo.
        assertEquals(me.getImages().get(0), slider.getCurrentSlider().getUrl());

        main.findViewById(R.id.header_btnOptions).performClick();
        next(OptionsActivity.class);
    }

    @Test
    public void myInfoSavesTheFieldsAndAnUploadedPhoto() throws Exception {
        ParseUser.logOut();
        HRFUser me = TestSupport.signUpWithProfile("Ana");
        // The gallery pick below reads a file, so storage permissions are granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        OptionsActivity options = openOptions();
        choose(options, R.string.my_info);
        MyInfoActivity info = next(MyInfoActivity.class);
        // The tiles show the profile's photos in its order, which the save keeps.
        List<String> tiles = names(me.getImagesFiles());
        assertEquals("Ana", ((EditText) info.findViewById(R.id.profile_input_name)).getText().toString());
        ((EditText) info.findViewById(R.id.profile_input_name)).setText("Bea");
        ((EditText) info.findViewById(R.id.profile_input_about_you)).setText("Swimmer");
        ((EditText) info.findViewById(R.id.profile_input_location)).setText("Porto");
        ((EditText) info.findViewById(R.id.profile_input_occupation)).setText("Chef");
        click(info.findViewById(R.id.profile_gender_woman));
        click(info.findViewById(R.id.profile_relationship_in_relation));
        // Month is zero-based here: 2 becomes March, shown as 03/10/1985.
        pickBirthdate(info, 1985, 2, 10);
        assertEquals("03/10/1985", ((EditText) info.findViewById(R.id.profile_input_birthdate)).getText().toString());

        // An empty tile, "From gallery", the picker answers with a PNG, the crop screen: cancelled
        // the photo is dropped, confirmed it is uploaded into the tile.
        File png = new File(info.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The same pick runs twice on tile 3, the first empty tile of this three-photo profile:
        // first cancelled on the crop screen, then confirmed.
        for (int button : new int[]{R.id.crop_cancel, R.id.crop_confirm}) {
            click(tile(info, 3).findViewById(R.id.item_edit_photo_image));
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
            Intent gallery = shadowOf(info).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
            shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            CropActivity crop = next(CropActivity.class);
            crop.findViewById(button).performClick();
            // The crop screen's result code is fed back into My Info by hand, together with the
            // crop intent.
            shadowOf(info).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), null);
            // After a cancel there is nothing to wait for, and the next line then requires tile 3
            // to stay empty.
            waitFor(() -> button == R.id.crop_cancel || showsPhoto(info, 3));
            assertEquals(button == R.id.crop_confirm, showsPhoto(info, 3));
        }

        click(info.findViewById(R.id.profile_update));
        waitFor(info::isFinishing);
        HRFUser saved = ParseQuery.getQuery(HRFUser.class).get(me.getObjectId());
        assertEquals(Arrays.asList("Bea", "Swimmer", "Porto", "Chef", "female", "in relationship"),
                Arrays.asList(saved.getFullname(), saved.getAboutMe(), saved.getLocation(), saved.getOccupation(),
                        saved.getGenderKey(), saved.getRelationshipStatusKey()));
        // Only the date part of the stored birth date is compared; whatever follows the T is not.
        assertTrue(saved.getDateOfBirth(), saved.getDateOfBirth().startsWith("1985-03-10T"));
        assertEquals(4, saved.getImagesFiles().size());
        // The three original photos keep their order, and the new photo comes after them.
        assertEquals(tiles, names(saved.getImagesFiles()).subList(0, 3));
    }

    private static List<String> names(List<ParseFile> files) {
        return files.stream().map(ParseFile::getName).collect(Collectors.toList());
    }

    /** Save refuses, with its message, a missing name, fewer than three photos and an age under 18. */
    @Test
    public void myInfoRefusesNoNameFewPhotosAndUnder18() throws Exception {
        ParseUser.logOut();
        HRFUser me = TestSupport.signUpWithProfile("Ana");
        OptionsActivity options = openOptions();
        choose(options, R.string.my_info);
        MyInfoActivity info = next(MyInfoActivity.class);

        ((EditText) info.findViewById(R.id.profile_input_name)).setText(" ");
        // A name of only a space counts as missing.
        assertRefused(info, R.string.validation_name);
        // Deleting tile 0 moves the other photos up, so tile 2 ends up empty and the profile has
        // two photos.
        tile(info, 0).findViewById(R.id.item_edit_photo_delete).performClick();
        waitFor(() -> !showsPhoto(info, 2));
        assertRefused(info, R.string.error_min_images);
        // January 1 of the year seventeen years back makes the user 17 on any day of the current
        // year.
        pickBirthdate(info, java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 17, 0, 1);
        // The blank name and the missing photo are still in place here, so these three refusals
        // only pass if the screen reports age before photos, and photos before name.
        assertRefused(info, R.string.validation_min_age);
        // None of the refused saves reached the server.
        assertEquals("Ana", ParseQuery.getQuery(HRFUser.class).get(me.getObjectId()).getFullname());
    }

    private static void assertRefused(MyInfoActivity info, int message) throws InterruptedException {
        click(info.findViewById(R.id.profile_update));
        // Passes only when an alert with exactly this message appears. The alert is then
        // dismissed, and the screen must still be open.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && info.getString(message).contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertTrue(!info.isFinishing());
    }

    /** Opens the birth date's spinner dialog, turns its spinners (month, day, year) and confirms. */
    private static void pickBirthdate(MyInfoActivity info, int year, int month, int day) throws InterruptedException {
        click(info.findViewById(R.id.profile_input_birthdate));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The spinner date picker is found by its type in the dialog's window. Its month picker
        // takes the zero-based month the caller passes.
        ViewGroup picker = findView(dialog.getWindow().getDecorView(), com.tsongkha.spinnerdatepicker.DatePicker.class, d -> true);
        ((NumberPicker) picker.getChildAt(0)).setValue(month);
        ((NumberPicker) picker.getChildAt(1)).setValue(day);
        ((NumberPicker) picker.getChildAt(2)).setValue(year);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close so the field shows the new date.
        waitFor(() -> !dialog.isShowing());
    }

    private static boolean showsPhoto(MyInfoActivity info, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) info.findViewById(R.id.profile_photos)).findViewHolderForAdapterPosition(position);
        // A tile counts as holding a photo when its delete button is visible; a tile that is not
        // laid out counts as empty.
        return holder != null && holder.itemView.findViewById(R.id.item_edit_photo_delete).getVisibility() == View.VISIBLE;
    }

    private static View tile(MyInfoActivity info, int position) {
        RecyclerView photos = info.findViewById(R.id.profile_photos);
        // The position must be laid out, or the holder lookup returns null and this line throws.
        return photos.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void fitnessActivitiesAndEatingHabitsAreSavedAndShownOnTheProfile() throws Exception {
        ParseUser.logOut();
        HRFUser me = TestSupport.signUpWithProfile("Ana");
        OptionsActivity options = openOptions();
        choose(options, R.string.fitness_activities);
        FitnessActivity fitness = next(FitnessActivity.class);
        // Each choice view is found by its tag, which is the key that gets saved.
        click(fitness.getWindow().getDecorView().findViewWithTag("Yoga"));
        click(fitness.findViewById(R.id.fitness_update));
        waitFor(fitness::isFinishing);
        choose(options, R.string.eating_habits);
        EatingHabitsActivity eating = next(EatingHabitsActivity.class);
        click(eating.getWindow().getDecorView().findViewWithTag("Keto"));
        click(eating.findViewById(R.id.eating_update));
        waitFor(eating::isFinishing);

        HRFUser saved = ParseQuery.getQuery(HRFUser.class).get(me.getObjectId());
        assertEquals(Arrays.asList("Yoga"), saved.getFitnessActivitiesKeys());
        assertEquals(Arrays.asList("Keto"), saved.getEatingHabitsKeys());
        // Reopening the profile shows the saved keys as icons, the fitness one before the eating
        // one.
        assertEquals(Arrays.asList(R.drawable.ic_category_yoga, R.drawable.ic_category_keto), profileIcons(openMe()));
    }

    @Test
    public void termsAndPrivacyOpenTheirPages() throws Exception {
        ParseUser.logOut();
        TestSupport.signUpWithProfile("Ana");
        OptionsActivity options = openOptions();
        choose(options, R.string.terms_and_services);
        Activity terms = next(com.welrevex.hearrate.activity.TermsAndServicesActivity.class);
        // The WebView's last loaded URL shows which page each screen opened.
        assertEquals("http://pulse-community.example/terms-conditions/",
                shadowOf((android.webkit.WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        choose(options, R.string.privacy_policy);
        Activity privacy = next(com.welrevex.hearrate.activity.PrivacyPolicyActivity.class);
        assertEquals("http://pulse-community.example/privacy-policy/",
                shadowOf((android.webkit.WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void tutorialRunsItsStepsAndCloses() throws Exception {
        ParseUser.logOut();
        TestSupport.signUpWithProfile("Ana");
        OptionsActivity options = openOptions();
        choose(options, R.string.tutorial);
        TutorialActivity tutorial = next(TutorialActivity.class);
        // The steps are expected in this order, and each must be visible before its Got it is
        // tapped.
        int[] steps = {R.string.tutorial1, R.string.tutorial2, R.string.tutorial3, R.string.tutorial6, R.string.tutorial5};
        for (int step : steps) {
            waitFor(() -> TestSupport.visibleTexts(tutorial).contains(tutorial.getString(step)));
            assertTrue(!tutorial.isFinishing());
            TextView gotIt = findText(tutorial.getWindow().getDecorView(), tutorial.getString(R.string.got_it));
            gotIt.performClick();
        }
        // Got it on the last step closes the tutorial without starting another screen.
        assertTrue(tutorial.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }

    /** The buy buttons only change the local token count and premium flag, as they always did. */
    @Test
    public void tokenShopAndSubscriptionChangeTheLocalCountsAndPremium() throws Exception {
        ParseUser.logOut();
        TestSupport.signUpWithProfile("Ana");
        MainActivity main = launchMain();
        PreferencesManager prefs = new PreferencesManager(main);
        int tokens = prefs.getTokenCount();
        // Each pair is a button and the tokens it adds, so from a starting count t the count
        // becomes t+5 and then t+20.
        int[][] buys = {{R.id.btn_token_five, 5}, {R.id.btn_token_month, 15}};
        for (int[] buy : buys) {
            main.findViewById(R.id.token_status_view).performClick();
            TokenShopActivity shop = next(TokenShopActivity.class);
            shop.findViewById(buy[0]).performClick();
            shop.findViewById(R.id.btn_purchase_tokens).performClick();
            // The purchase finishes the shop at once, and the new count is read from the
            // preferences.
            assertTrue(shop.isFinishing());
            tokens += buy[1];
            assertEquals(tokens, prefs.getTokenCount());
        }

        main.findViewById(R.id.tabBtn4).performClick();
        // The premium button is on tabBtn4's screen and is waited for until it is shown.
        waitFor(() -> main.findViewById(R.id.btn_unlock_premium) != null && main.findViewById(R.id.btn_unlock_premium).isShown());
        assertTrue(!prefs.getSubscriptionMode());
        main.findViewById(R.id.btn_unlock_premium).performClick();
        SubscriptionActivity subscription = next(SubscriptionActivity.class);
        subscription.findViewById(R.id.btn_select_monthly).performClick();
        assertTrue(subscription.isFinishing());
        assertTrue(prefs.getSubscriptionMode());
    }

    @Test
    public void manageSubscriptionOpensTheStorePageOfTheAppsPackage() throws Exception {
        ParseUser.logOut();
        TestSupport.signUpWithProfile("Ana");
        OptionsActivity options = openOptions();
        choose(options, R.string.manage_subscription);
        // The option starts a view intent on the store's subscriptions page, with this app's
        // package name in the query.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?sku=&package=" + options.getPackageName(),
                store.getDataString());
    }

    /**
     * Starts the app with the signed-in user.
     */
    public static MainActivity launchMain() throws InterruptedException {
        // Public so that FeedJobsTest can start the app the same way.
        return (MainActivity) TestSupport.launch();
    }

    static MainActivity openMe() throws InterruptedException {
        MainActivity main = launchMain();
        main.findViewById(R.id.tabBtn5).performClick();
        // The profile's name view is used as the sign that the profile screen has loaded.
        waitFor(() -> main.findViewById(R.id.discoverDetail_name) != null);
        return main;
    }

    static OptionsActivity openOptions() throws InterruptedException {
        // Options are reached from the own profile's header button.
        openMe().findViewById(R.id.header_btnOptions).performClick();
        return next(OptionsActivity.class);
    }

    static void choose(OptionsActivity options, int option) {
        ListView list = options.findViewById(R.id.lista);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched on their text against the string resource, so an option that is not
            // listed fails below with its name.
            if (options.getString(option).equals(((ItemOptionsList) list.getAdapter().getItem(i)).text)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no option " + options.getString(option));
    }

    /** The icons in the profile's activities rows, in order. */
    static List<Integer> profileIcons(Activity main) {
        List<Integer> icons = new ArrayList<>();
        ViewGroup rows = main.findViewById(R.id.discoverDetail_activitiesContainerV);
        // Icons are read row by row, and left to right within each row, into one flat list.
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                ImageView icon = row.getChildAt(i).findViewById(R.id.itemFitnessEating_image);
                icons.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }
        return icons;
    }
}
