/*
 * Drives each account flow of the app in Robolectric, starting from TestSupport.launch() and
 * following every started screen with next(), while checking the Parse server directly. A test
 * usually signs a user up (or logs out) first, so the user routing and the screens see is set for
 * that test alone. Dialogs are answered by polling the message of ShadowAlertDialog's latest
 * dialog, and options are picked by their label. rest() calls the server's REST endpoints with the
 * master key, either to read stored users or to change server state outside the app. The server
 * address, app id, key and log path come from system properties, with local defaults.
 */
package com.welrevex.hearrate.account;

import static com.welrevex.hearrate.TestSupport.findText;
import static com.welrevex.hearrate.TestSupport.findView;
import static com.welrevex.hearrate.TestSupport.launch;
import static com.welrevex.hearrate.TestSupport.next;
import static com.welrevex.hearrate.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.TestSupport;
import com.welrevex.hearrate.activity.ChangePassActivity;
import com.welrevex.hearrate.activity.CreateProfileActivity;
import com.welrevex.hearrate.activity.CropActivity;
import com.welrevex.hearrate.activity.ForgotPasswordActivity;
import com.welrevex.hearrate.activity.LoginActivity;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.activity.OptionsActivity;
import com.welrevex.hearrate.activity.SignUpActivity;
import com.welrevex.hearrate.activity.SplashActivity;
import com.welrevex.hearrate.activity.TutorialActivity;
import com.welrevex.hearrate.adapter.model.ItemOptionsList;
import com.welrevex.hearrate.model.ActivityData;
import com.welrevex.hearrate.model.ActivityType;
import com.welrevex.hearrate.model.HRFUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

/**
 * The account jobs, each from the launcher against the stub server: launch routing and the update
 * gate, log-in, Facebook, sign-up, profile completion, forgot password, log-out, account deletion,
 * password change and an expired session.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Each setting is read once, when the class loads; a -D system property overrides the default
     * given here.
     */
    private static final String SERVER_URL = System.getProperty("hearrate.parse.serverUrl", "http://localhost:1337/parse");
    private static final String APP_ID = System.getProperty("hearrate.parse.appId", "hearrate");
    private static final String MASTER_KEY = System.getProperty("hearrate.parse.masterKey", "hearrate-master");
    /**
     * Relative path, so it is resolved against the test run's working directory; serverLog() reads
     * it.
     */
    private static final String SERVER_LOG = System.getProperty("hearrate.parse.serverLog", "stubs/parse-server/server.log");

    @Test
    public void launchOpensTheScreenThatFitsTheUser() throws Exception {
        // With no current user, launch() must route to LoginActivity; the two later steps then
        // check the two other routes for a signed-up user.
        ParseUser.logOut();
        assertTrue(launch() instanceof LoginActivity);
        TestSupport.signUp();
        assertTrue(launch() instanceof CreateProfileActivity);
        TestSupport.signUpWithProfile("Ada");
        assertTrue(launch() instanceof MainActivity);
    }

    /**
     * The first start of a new version code clears the user's passed profiles on the server
     * (ClearPassedRelation), so that discover shows them again.
     */
    @Test
    public void aNewVersionsFirstLaunchClearsThePassedProfiles() throws Exception {
        // The other user is signed up first, so that me, signed up last, stays the current Parse
        // user for save() and launch().
        HRFUser other = TestSupport.signUp();
        HRFUser me = TestSupport.signUpWithProfile("Pia");
        ActivityData passed = new ActivityData();
        passed.setType(ActivityType.PROFILE_PASSED_DATING);
        passed.setFromUser(me);
        passed.setToUser(other);
        passed.save();
        // The query object is reused, and count() hits the server again on every call, so the
        // waitFor below sees the rows go.
        ParseQuery<ActivityData> passedRows = ParseQuery.getQuery(ActivityData.class).whereEqualTo("fromUser", me);
        assertEquals(1, passedRows.count());
        assertTrue(launch() instanceof MainActivity);
        // waitFor polls; the lambda cannot throw the checked ParseException, so it is rethrown as
        // an AssertionError, which fails the test.
        waitFor(() -> {
            try {
                return passedRows.count() == 0;
            } catch (ParseException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aNewerMinimumVersionShowsOnlyTheUpdateDialog() throws Exception {
        ParseUser.logOut();
        SplashActivity splash;
        // rest() answers "<code> <body>", so a successful PUT starts with "200"; the raised
        // minimum is expected to be above the app's own version.
        assertTrue(rest("PUT", "/config", "{\"params\":{\"android_minium_version\":8}}").startsWith("200"));
        // The finally block puts the minimum back to 0 even when no dialog appears, so later
        // launches are not held at the update dialog.
        try {
            // Splash is built directly rather than through launch(), since with the gate active it
            // starts no next screen.
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(() -> dialogMessage() != null);
        } finally {
            rest("PUT", "/config", "{\"params\":{\"android_minium_version\":0}}");
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.force_update_message), dialogMessage());
        assertFalse(shadowOf(dialog).isCancelable());
        // No next activity is started while the dialog shows: the gate blocks routing entirely.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The positive button finishes the splash and opens the store page through an ACTION_VIEW
        // intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(splash::isFinishing);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void logInNeedsBothFieldsAndTheRightPassword() throws Exception {
        HRFUser user = TestSupport.signUpWithProfile("Lena");
        ParseUser.logOut();
        LoginActivity login = (LoginActivity) launch();
        View signIn = login.findViewById(R.id.login_btn_sign_in);
        EditText password = login.findViewById(R.id.login_input_password);
        // Sign-in stays disabled until both the username and password fields hold text; with only
        // the username it is still disabled.
        assertFalse(signIn.isEnabled());
        ((EditText) login.findViewById(R.id.login_input_username)).setText(user.getUsername());
        assertFalse(signIn.isEnabled());
        password.setText("wrong");
        assertTrue(signIn.isEnabled());

        // A wrong password must end in the default login error dialog and leave no current user.
        signIn.performClick();
        answerDialog(login.getString(R.string.error_default_login));
        assertNull(ParseUser.getCurrentUser());

        // "pw" is the password the TestSupport sign-up helpers use, as the logIn in the discover
        // tests also relies on.
        password.setText("pw");
        signIn.performClick();
        next(MainActivity.class);
        assertEquals(user.getObjectId(), ParseUser.getCurrentUser().getObjectId());
    }

    @Test
    public void logInWithAnIncompleteProfileOpensCreateProfile() throws Exception {
        // signUp() without a profile leaves a user whose profile is incomplete, so logging in
        // routes to CreateProfile instead of Main.
        HRFUser user = TestSupport.signUp();
        ParseUser.logOut();
        LoginActivity login = (LoginActivity) launch();
        ((EditText) login.findViewById(R.id.login_input_username)).setText(user.getUsername());
        ((EditText) login.findViewById(R.id.login_input_password)).setText("pw");
        login.findViewById(R.id.login_btn_sign_in).performClick();
        next(CreateProfileActivity.class);
    }

    @Test
    public void facebookLogInShowsTheSignInAnswerOnBothScreens() throws Exception {
        ParseUser.logOut();
        LoginActivity login = (LoginActivity) launch();
        // Without a real Facebook session the app shows the generic unknown-error dialog; the same
        // answer is expected from the sign-up screen's button.
        login.findViewById(R.id.login_btn_facebook).performClick();
        answerDialog(login.getString(R.string.error_unknown));

        login.findViewById(R.id.login_btn_sign_up).performClick();
        SignUpActivity signUp = next(SignUpActivity.class);
        signUp.findViewById(R.id.signup_btn_facebook).performClick();
        answerDialog(login.getString(R.string.error_unknown));
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void signUpChecksTheFieldsThenCreatesTheUser() throws Exception {
        SignUpActivity signUp = openSignUp();
        // nanoTime makes the username unique, since the server keeps users from earlier runs.
        String name = "s" + System.nanoTime();
        // Three faults at once: a malformed email, the short password "abc" and an empty
        // confirmation, which must get the "required" error.
        EditText email = fillSignUp(signUp, name, "not-an-email", "abc", "");
        signUp.findViewById(R.id.signup_btn_register).performClick();
        assertEquals(signUp.getString(R.string.validation_email_invalid), email.getError().toString());
        assertNotNull(((EditText) signUp.findViewById(R.id.signup_input_password)).getError());
        EditText confirm = signUp.findViewById(R.id.signup_input_confirm_password);
        assertTrue(confirm.getError().toString().contains(signUp.getString(R.string.validation_field_required)));

        fillSignUp(signUp, name, name + "@example.com", "secret1", "secret2");
        // The confirmation's error is cleared so the assertion after the click proves a new error,
        // raised by the mismatch of secret1 and secret2.
        confirm.setError(null);
        // click() idles the looper first; a second register tap in the same frame would otherwise
        // be ignored.
        click(signUp.findViewById(R.id.signup_btn_register));
        assertNotNull(confirm.getError());
        assertNull(ParseUser.getCurrentUser());

        fillSignUp(signUp, name, name + "@example.com", "secret1", "secret1");
        click(signUp.findViewById(R.id.signup_btn_register));
        next(CreateProfileActivity.class);
        assertEquals(name, ParseUser.getCurrentUser().getUsername());
        // Reading the user with the master key returns the stored email, proving the form's email
        // reached the server.
        assertTrue(rest("GET", "/users/" + ParseUser.getCurrentUser().getObjectId(), null).contains(name + "@example.com"));
    }

    @Test
    public void signUpWithATakenUsernameOrEmailShowsItsMessage() throws Exception {
        String taken = "t" + System.nanoTime();
        // The taken name and its email are registered outside the app; the two attempts below then
        // collide on one field each.
        signUpWithEmail(taken);
        SignUpActivity signUp = openSignUp();
        // Same username, new email: the username message is expected.
        fillSignUp(signUp, taken, "other" + taken + "@example.com", "secret1", "secret1");
        signUp.findViewById(R.id.signup_btn_register).performClick();
        answerDialog(signUp.getString(R.string.error_username_already_taken));
        // New username, same email: the email message is expected.
        fillSignUp(signUp, "other" + taken, taken + "@example.com", "secret1", "secret1");
        signUp.findViewById(R.id.signup_btn_register).performClick();
        answerDialog(signUp.getString(R.string.error_email_already_taken));
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void completingTheProfileSavesItAndEndsInMain() throws Exception {
        ParseUser.logOut();
        HRFUser user = TestSupport.signUp();
        CreateProfileActivity screen = (CreateProfileActivity) launch();
        // Storage permissions are granted up front so the photo picker goes straight to the
        // gallery intent without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((EditText) screen.findViewById(R.id.profile_input_name)).setText("Nora");

        pickBirthYear(screen, 1990);

        // A 40×30 PNG in the cache directory serves as the picked image for all three tiles.
        File png = new File(screen.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewGroup tiles = screen.findViewById(R.id.profile_photos);
        for (int i = 0; i < 3; i++) {
            // A copy of the loop index, since the waitFor lambda needs an effectively final
            // variable.
            int tile = i;
            tiles.getChildAt(tile).findViewById(R.id.item_edit_photo_image).performClick();
            // The negative button of the picker dialog leads to the gallery, checked by the
            // ACTION_GET_CONTENT intent below.
            answerDialogWith(screen.getString(R.string.image_picker_message), DialogInterface.BUTTON_NEGATIVE);
            Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
            // Feeding the file Uri back as the gallery's result makes the screen start
            // CropActivity.
            shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            CropActivity crop = next(CropActivity.class);
            crop.findViewById(R.id.crop_confirm).performClick();
            // The crop screen's result code and intent are handed back to the profile screen by
            // hand, as Robolectric does not route results between activities.
            shadowOf(screen).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
            // The delete icon turns visible once a tile holds a photo, which marks that tile as
            // filled.
            waitFor(() -> tiles.getChildAt(tile).findViewById(R.id.item_edit_photo_delete).getVisibility() == View.VISIBLE);
        }

        screen.findViewById(R.id.create_profile_next).performClick();
        TutorialActivity tutorial = next(TutorialActivity.class);
        // Five tutorial pages, each closed by its "got it" button; waitFor is needed because each
        // next button appears only after the previous tap.
        for (int i = 0; i < 5; i++) {
            waitFor(() -> findText(tutorial.getWindow().getDecorView(), tutorial.getString(R.string.got_it)) != null);
            findText(tutorial.getWindow().getDecorView(), tutorial.getString(R.string.got_it)).performClick();
        }
        next(MainActivity.class);

        String stored = rest("GET", "/users/" + user.getObjectId(), null);
        // The stored JSON must hold the name and a birth date in 1990; the whole body is the
        // failure message.
        assertTrue(stored, stored.contains("\"fullName\":\"Nora\"") && stored.contains("\"dateOfBirth\":\"1990-"));
        // Splitting on the file type marker yields one more part than there are markers, so three
        // uploaded photos give four parts and 4 − 1 = 3.
        assertEquals(3, stored.split("\"__type\":\"File\"").length - 1);
    }

    @Test
    public void createProfileRefusesAMinorAndFewerThanThreePhotos() throws Exception {
        ParseUser.logOut();
        HRFUser user = TestSupport.signUp();
        CreateProfileActivity screen = (CreateProfileActivity) launch();
        ((EditText) screen.findViewById(R.id.profile_input_name)).setText("Mia");
        // The current year minus 17 gives an age under the minimum, so the age dialog comes first.
        pickBirthYear(screen, Calendar.getInstance().get(Calendar.YEAR) - 17);
        screen.findViewById(R.id.create_profile_next).performClick();
        answerDialog(screen.getString(R.string.validation_min_age));
        pickBirthYear(screen, 1990);
        // With a valid year and no photos, the photo rule is the next one refused.
        screen.findViewById(R.id.create_profile_next).performClick();
        answerDialog(screen.getString(R.string.error_min_images));
        // The name never reaches the server when the profile is refused.
        assertFalse(rest("GET", "/users/" + user.getObjectId(), null).contains("Mia"));
    }

    @Test
    public void forgotPasswordMailsAKnownEmailAndRefusesAnUnknownOne() throws Exception {
        String name = "f" + System.nanoTime();
        signUpWithEmail(name);
        ParseUser.logOut();
        LoginActivity login = (LoginActivity) launch();

        login.findViewById(R.id.login_btn_forgot_password).performClick();
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        ((EditText) forgot.findViewById(R.id.forgot_password_input_email)).setText("nobody" + name + "@example.com");
        forgot.findViewById(R.id.forgot_password_btn_send).performClick();
        answerDialog(forgot.getString(R.string.error_no_user_found));

        ((EditText) forgot.findViewById(R.id.forgot_password_input_email)).setText(name + "@example.com");
        forgot.findViewById(R.id.forgot_password_btn_send).performClick();
        // A known email closes the screen and shows a toast.
        waitFor(forgot::isFinishing);
        assertEquals(forgot.getString(R.string.forgot_password_sent), ShadowToast.getTextOfLatestToast());
        // The log is polled because the server writes the mail line on its own schedule.
        waitFor(() -> serverLog().contains("MAIL to=" + name + "@example.com"));
    }

    @Test
    public void logOutReturnsToLoginForGood() throws Exception {
        TestSupport.signUpWithProfile("Olga");
        OptionsActivity options = openOptions();
        // Logging out through Options must also clear the cached session, which the fresh launch
        // on the following lines confirms.
        clickOption(options, R.string.logout);
        next(LoginActivity.class);
        assertNull(ParseUser.getCurrentUser());
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    public void deleteAccountAfterTwoConfirmationsRemovesTheUser() throws Exception {
        HRFUser user = TestSupport.signUpWithProfile("Dora");
        OptionsActivity options = openOptions();
        clickOption(options, R.string.delete_account);
        // Deletion asks twice; both dialogs must be accepted with the positive button.
        answerDialogWith(options.getString(R.string.options_delete_account_message), DialogInterface.BUTTON_POSITIVE);
        answerDialogWith(options.getString(R.string.options_delete_account_message_confirm), DialogInterface.BUTTON_POSITIVE);
        next(LoginActivity.class);
        assertNull(ParseUser.getCurrentUser());
        // With the master key, a deleted user's lookup answers 404.
        assertTrue(rest("GET", "/users/" + user.getObjectId(), null).startsWith("404"));
    }

    @Test
    public void changePasswordChecksTheCurrentOneAndTheNewOneLogsIn() throws Exception {
        HRFUser user = TestSupport.signUpWithProfile("Cleo");
        OptionsActivity options = openOptions();
        clickOption(options, R.string.change_password);
        ChangePassActivity change = next(ChangePassActivity.class);
        EditText current = change.findViewById(R.id.changePass_currentPass);
        current.setText("wrong");
        ((EditText) change.findViewById(R.id.changePass_newPass)).setText("secret1");
        ((EditText) change.findViewById(R.id.changePass_confirmNewPass)).setText("secret1");
        change.findViewById(R.id.changePass_btnUpdate).performClick();
        // A wrong current password is checked by the server and answered with this dialog, while
        // the new password is left unchanged.
        answerDialog(change.getString(R.string.error_change_password_current_password));

        current.setText("pw");
        change.findViewById(R.id.changePass_btnUpdate).performClick();
        waitFor(change::isFinishing);
        assertEquals(change.getString(R.string.change_password_ok), ShadowToast.getTextOfLatestToast());
        ParseUser.logOut();
        // Logging in again with the new password must return the same user.
        assertEquals(user.getObjectId(), ParseUser.logIn(user.getUsername(), "secret1").getObjectId());
    }

    @Test
    public void optionsHideChangePasswordFromAFacebookUser() throws Exception {
        TestSupport.signUpWithProfile("Fay");
        // A current access token makes the app treat the user as a Facebook user; the finally
        // block clears it so later tests see no token.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "app", "fb-user", null, null, null, null, null, null, null));
        try {
            OptionsActivity options = openOptions();
            ListView list = options.findViewById(R.id.lista);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // No options item may carry the change-password label.
                assertFalse(((ItemOptionsList) list.getAdapter().getItem(i)).text.equals(options.getString(R.string.change_password)));
            }
        } finally {
            AccessToken.setCurrentAccessToken(null);
        }
    }

    @Test
    public void anExpiredSessionLogsOutThroughTheErrorPath() throws Exception {
        HRFUser user = TestSupport.signUpWithProfile("Eve");
        OptionsActivity options = openOptions();
        // Another client logs the session out on the server.
        String logout = rest("POST", "/logout", "{}", user.getSessionToken());
        assertTrue(logout, logout.startsWith("200"));
        // The delete request then fails on the invalid session, which must send the app back to
        // Login without deleting the user.
        clickOption(options, R.string.delete_account);
        answerDialogWith(options.getString(R.string.options_delete_account_message), DialogInterface.BUTTON_POSITIVE);
        answerDialogWith(options.getString(R.string.options_delete_account_message_confirm), DialogInterface.BUTTON_POSITIVE);
        next(LoginActivity.class);
        assertNull(ParseUser.getCurrentUser());
        // The user still exists (200), proving the delete did not go through.
        assertTrue(rest("GET", "/users/" + user.getObjectId(), null).startsWith("200"));
        assertTrue(launch() instanceof LoginActivity);
    }

    // Helpers

    /** Signs up, outside the app, a user named name with the email name@example.com and the password secret1. */
    private static void signUpWithEmail(String name) throws ParseException {
        HRFUser user = new HRFUser();
        user.setUsername(name);
        user.setEmail(name + "@example.com");
        user.setPassword("secret1");
        // Parse's signUp makes this user the current one; callers that need no user log out
        // afterwards.
        user.signUp();
    }

    private static SignUpActivity openSignUp() throws InterruptedException {
        // Logging out first makes launch() land on Login, whose sign-up button opens the form.
        ParseUser.logOut();
        LoginActivity login = (LoginActivity) launch();
        login.findViewById(R.id.login_btn_sign_up).performClick();
        return next(SignUpActivity.class);
    }

    private static EditText fillSignUp(SignUpActivity screen, String username, String email, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.signup_input_username)).setText(username);
        ((EditText) screen.findViewById(R.id.signup_input_email)).setText(email);
        ((EditText) screen.findViewById(R.id.signup_input_password)).setText(password);
        ((EditText) screen.findViewById(R.id.signup_input_confirm_password)).setText(confirm);
        // The email field is returned so callers can read its validation error.
        return screen.findViewById(R.id.signup_input_email);
    }

    /** Launches as the current user, opens Options from Main's header. */
    private static OptionsActivity openOptions() throws InterruptedException {
        // The cast holds only when the current user has a complete profile, since launch() routes
        // to Main only then.
        MainActivity main = (MainActivity) launch();
        main.findViewById(R.id.header_btnOptions).performClick();
        return next(OptionsActivity.class);
    }

    private static void clickOption(OptionsActivity options, int label) {
        ListView list = options.findViewById(R.id.lista);
        // Items are matched by their text, so a label that is hidden for this user is never found.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ItemOptionsList) list.getAdapter().getItem(i)).text.equals(options.getString(label))) {
                // performItemClick needs a row view; one is built from the adapter for that
                // position.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
                return;
            }
        }
        // A missing option fails the test with its label.
        throw new AssertionError("no option " + options.getString(label));
    }

    private static void pickBirthYear(Activity screen, int year) throws InterruptedException {
        screen.findViewById(R.id.profile_input_birthdate).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The year picker is the NumberPicker whose minimum is 1900; its value is set directly
        // instead of scrolled.
        findView(picker.getWindow().getDecorView(), NumberPicker.class, p -> p.getMinValue() == 1900).setValue(year);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The birth date field is filled after the dialog closes; its text ending in "/year"
        // confirms the year was taken.
        waitFor(() -> ((TextView) screen.findViewById(R.id.profile_input_birthdate)).getText().toString().endsWith("/" + year));
    }

    /** ButterKnife's buttons take one click per frame: the frame runs first. */
    private static void click(View button) {
        shadowOf(Looper.getMainLooper()).idle();
        button.performClick();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog exists, it is dismissed or it has no message, so waitFor can poll
        // until the expected one shows.
        if (dialog == null || !dialog.isShowing() || shadowOf(dialog).getMessage() == null) {
            return null;
        }
        return shadowOf(dialog).getMessage().toString();
    }

    /** Waits for a dialog with the message and taps one of its buttons. */
    private static void answerDialogWith(String message, int button) throws InterruptedException {
        // Waits for a showing dialog with exactly this message.
        waitFor(() -> message.equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Waiting for the message to leave keeps the next call from matching this same dialog
        // before it closes.
        waitFor(() -> !message.equals(dialogMessage()));
    }

    private static void answerDialog(String message) throws InterruptedException {
        answerDialogWith(message, DialogInterface.BUTTON_POSITIVE);
    }

    private static String serverLog() {
        try {
            // The whole log is reread on each call; an unreadable file fails the test.
            return new String(Files.readAllBytes(Paths.get(SERVER_LOG)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A REST call with the master key; answers the status code, a space and the body. */
    private static String rest(String method, String path, String body) throws IOException {
        return rest(method, path, body, null);
    }

    /**
     * Every call carries the master key; a session token is added only when given, to act as that
     * session.
     */
    private static String rest(String method, String path, String body, String sessionToken) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER_URL + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", APP_ID);
        connection.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        if (sessionToken != null) {
            connection.setRequestProperty("X-Parse-Session-Token", sessionToken);
        }
        if (body != null) {
            // setDoOutput is required before writing a body; the write also turns a GET into a
            // POST, so bodies go only with PUT or POST here.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the answer.
        int code = connection.getResponseCode();
        // For codes of 400 and up, getInputStream throws, so the body is read from the error
        // stream; a deleted user thus yields "404 " and the error JSON.
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return code + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
