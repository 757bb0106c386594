/*
 * Base for the app's activities, built around the order of setup in onCreate. It locks the screen
 * to portrait, keeps the soft keyboard hidden, removes the title bar, records the screen size and
 * density, and creates the preferences wrapper. Only then does it call injectViews, so subclasses
 * can inflate their layouts and use those values. The progress helpers share one dialog field that
 * cancelCustomProgress closes. onDestroy flushes pending analytics before the activity is torn
 * down.
 */
package com.welrevex.hearrate;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welrevex.hearrate.manager.AnalyticsManager;
import com.welrevex.hearrate.util.PreferencesManager;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Shared Universal Image Loader settings: transparent while loading, grey3 for an empty URI or
     * a failed load, cached in memory and on disk, and decoded as RGB_565, which uses 2 bytes per
     * pixel instead of the 4 of ARGB_8888.
     */
    protected DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.transparent)
            .showImageForEmptyUri(R.color.grey3)
            .showImageOnFail(R.color.grey3)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .resetViewBeforeLoading(true)
            .build();
    /**
     * Each show call overwrites this reference, so cancelCustomProgress only reaches the dialog
     * shown most recently.
     */
    private ProgressDialog progressDialog;

    private PreferencesManager appConfig;
    private int screenHeight;
    private int screenWidth;
    private float screenDensity;

    /**
     * Runs as the last step of onCreate, after appConfig and the screen metrics are set, so
     * implementations may rely on them.
     */
    public abstract void injectViews();

    protected PreferencesManager getAppConfig() {
        return appConfig;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must come before any content view is set; subclasses set theirs in injectViews, which
        // runs later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Values are in pixels, and density is the pixels-per-dp factor; for example, 2.0 means a
        // 100dp view spans 200 pixels.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        screenDensity = metrics.density;
        appConfig = new PreferencesManager(this);
        injectViews();
    }

    public Typeface getFontRegular() {
        // Builds a new Typeface from the asset on every call; nothing is cached between calls.
        return Typeface.createFromAsset(getAssets(), "raleway_regular.ttf");
    }

    public Typeface getFontBold() {
        return Typeface.createFromAsset(getAssets(), "raleway_bold.ttf");
    }

    public void showCustomProgress() {
        progressDialog = new ProgressDialog(this);
        // The dialog is shown before setContentView so its own layout exists first and is then
        // replaced by the custom one on a transparent window.
        progressDialog.show();
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.view_progress_dialog);
        progressDialog.show();
    }


    /**
     * Same steps as showCustomProgress; no text is set on the dialog.
     */
    public void showCustomProgressText() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.view_progress_dialog);
        progressDialog.show();
    }

    /**
     * Does nothing if no dialog has been shown yet.
     */
    public void cancelCustomProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }


    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public float getScreenDensity() {
        return screenDensity;
    }

    /**
     * Keeps everything from the last "/" on, slash included: "a/b/c.jpg" gives "/c.jpg". With no
     * slash, lastIndexOf returns -1, Math.max turns it into 0, and the whole string comes back.
     * Null gives "".
     */
    public String getFileNameImage(String fullPath) {
        if (fullPath != null)
            return fullPath.substring(Math.max(0, fullPath.lastIndexOf("/")));
        else
            return "";

    }

    @Override
    protected void onDestroy() {

        // Analytics changes are flushed before super.onDestroy, while the activity still exists.
        AnalyticsManager.getInstance(this).flushChanges();
        super.onDestroy();
    }
}
