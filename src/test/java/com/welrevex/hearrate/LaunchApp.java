package com.welrevex.hearrate;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a device would (the Application, then SplashActivity), lets it settle, and
 * prints the screen that shows and its texts. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Returns once no new screen has opened for two seconds, or at the timeout. It never fails
        // on a slow start.
        Activity screen = TestSupport.launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : TestSupport.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
    }
}
