package com.welrevex.hearrate;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.SaveCallback;
import com.welrevex.hearrate.model.HRFUser;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Test helpers: Parse delivers its callbacks on the main looper, which Robolectric keeps paused,
 * so a test idles it until the callback has run. Users are fresh on the stub server each time.
 */
public final class TestSupport {

    private static final long TIMEOUT_MS = 20000;

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no callback within " + TIMEOUT_MS + " ms");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Signs up a new user, who becomes the current user.
     */
    public static HRFUser signUp() throws ParseException {
        HRFUser user = new HRFUser();
        user.setUsername("u" + System.nanoTime());
        user.setPassword("pw");
        user.signUp();
        return user;
    }

    public static void save(Consumer<SaveCallback> call) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(e -> result.set(e != null ? e : Boolean.TRUE));
        waitFor(() -> result.get() != null);
        if (result.get() instanceof ParseException) {
            throw (ParseException) result.get();
        }
    }

    public static int count(Consumer<CountCallback> call) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept((count, e) -> result.set(e != null ? e : (Object) count));
        waitFor(() -> result.get() != null);
        if (result.get() instanceof ParseException) {
            throw (ParseException) result.get();
        }
        return (Integer) result.get();
    }

    @SuppressWarnings("unchecked")
    public static <T extends com.parse.ParseObject> List<T> find(Consumer<FindCallback<T>> call) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept((objects, e) -> result.set(e != null ? e : objects));
        waitFor(() -> result.get() != null);
        if (result.get() instanceof ParseException) {
            throw (ParseException) result.get();
        }
        return (List<T>) result.get();
    }
}
