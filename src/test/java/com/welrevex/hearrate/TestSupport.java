package com.welrevex.hearrate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.SaveCallback;
import com.welrevex.hearrate.activity.SplashActivity;
import com.welrevex.hearrate.model.HRFUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Test helpers: Parse delivers its callbacks on the main looper, which Robolectric keeps paused,
 * so a test idles it until the callback has run. Users are fresh on the stub server each time.
 */
public final class TestSupport {

    /**
     * Upper bound for every wait here. Exceeding it fails the test with an AssertionError.
     */
    private static final long TIMEOUT_MS = 20000;

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no callback within " + TIMEOUT_MS + " ms");
            }
            // Advances the paused main looper so posted callbacks run. The sleep gives Parse's
            // background threads time to post them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Starts the app at its launcher and follows the screens it opens until none opens for a while.
     */
    public static Activity launch() throws InterruptedException {
        // setup() takes the splash screen through create, start and resume before settle starts
        // following screens.
        return settle(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /**
     * Runs the main looper and shows each screen the app starts meanwhile, until the splash screen
     * has moved on and no screen has been started for two seconds; returns the last one shown.
     */
    public static Activity settle(Activity screen) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + TIMEOUT_MS;
        // Keeps waiting while the splash screen is current, even after two quiet seconds. The
        // timeout still ends the loop, without an error.
        while ((System.currentTimeMillis() - quietSince < 2000 || screen instanceof SplashActivity)
                && System.currentTimeMillis() < end) {
            Activity next = nextScreen();
            if (next != null) {
                screen = next;
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(10);
        }
        return screen;
    }

    /**
     * Waits until the app starts a screen of the given class and shows it.
     */
    public static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        AtomicReference<Activity> shown = new AtomicReference<>();
        waitFor(() -> {
            Activity next = nextScreen();
            // A started screen of another class is built and then dropped, so it cannot be waited
            // for later.
            if (next != null && type.isInstance(next)) {
                shown.set(next);
            }
            return shown.get() != null;
        });
        return type.cast(shown.get());
    }

    private static Activity nextScreen() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Each call removes the intent from Robolectric's queue, so every started screen is seen
        // only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent with no component names no class to build, so it is skipped and lost.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Builds a new instance; the screen that started it is not paused or finished here.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The texts of the text views (and the hints of empty fields) shown on the screen.
     */
    public static List<String> visibleTexts(Activity screen) {
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * The first view under the root, depth first, of the type and accepted by the test.
     */
    public static <T extends View> T findView(View view, Class<T> type, Predicate<T> test) {
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The shown text view under the root whose text is the given one.
     */
    public static TextView findText(View view, String text) {
        // contentEquals compares the characters, so styled text matches plain text. isShown also
        // requires every ancestor to be visible.
        return findView(view, TextView.class, t -> t.isShown() && text.contentEquals(t.getText()));
    }

    /**
     * A tap, and what it posts: dialog buttons post their action, ButterKnife lifts its debounce
     * by a post.
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so none of its texts are collected.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field reports its hint instead of its text.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Signs up a new user, who becomes the current user.
     */
    public static HRFUser signUp() throws ParseException {
        HRFUser user = new HRFUser();
        // nanoTime keeps names distinct across users created in one run.
        user.setUsername("u" + System.nanoTime());
        user.setPassword("pw");
        user.signUp();
        return user;
    }

    /**
     * Signs up a new user whose profile is complete (name, birth date in 1990, three photos), so
     * the app opens MainActivity for them.
     */
    public static HRFUser signUpWithProfile(String fullName) throws ParseException {
        HRFUser user = signUp();
        user.setFullname(fullName);
        // Written with a numeric offset (+0000), not the 'Z' form that Tools.getElapsedTime
        // parses.
        user.setDateOfBirth("1990-05-01T00:00:00.000+0000");
        for (int i = 0; i < 3; i++) {
            ParseFile photo = new ParseFile("photo.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            // Each file is saved before addImage, so the user is saved with stored files.
            photo.save();
            user.addImage(photo);
        }
        user.save();
        return user;
    }

    /**
     * Blocks until the callback runs and rethrows its ParseException. TRUE stands for success, so
     * null means the callback hasn't run yet.
     */
    public static void save(Consumer<SaveCallback> call) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        // A callback that never runs ends in the timeout's AssertionError.
        call.accept(e -> result.set(e != null ? e : Boolean.TRUE));
        waitFor(() -> result.get() != null);
        if (result.get() instanceof ParseException) {
            throw (ParseException) result.get();
        }
    }

    public static int count(Consumer<CountCallback> call) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        // The count is stored boxed as an Integer and unboxed by the cast at the end.
        call.accept((count, e) -> result.set(e != null ? e : (Object) count));
        waitFor(() -> result.get() != null);
        if (result.get() instanceof ParseException) {
            throw (ParseException) result.get();
        }
        return (Integer) result.get();
    }

    /**
     * The cast is unchecked; the list is whatever the callback passed.
     */
    @SuppressWarnings("unchecked")
    public static <T extends com.parse.ParseObject> List<T> find(Consumer<FindCallback<T>> call) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        // A callback with neither objects nor an error leaves the result null, which ends in the
        // timeout's AssertionError.
        call.accept((objects, e) -> result.set(e != null ? e : objects));
        waitFor(() -> result.get() != null);
        if (result.get() instanceof ParseException) {
            throw (ParseException) result.get();
        }
        return (List<T>) result.get();
    }
}
