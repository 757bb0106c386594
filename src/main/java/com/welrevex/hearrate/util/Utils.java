package com.welrevex.hearrate.util;

import android.app.Activity;
import android.content.ContentValues;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Utilities class containing helper functions for the app.
 */
public class Utils {
    /**
     * @param is InputStream
     * @return The stream's lines joined into one String
     * @throws IOException
     */
    public static String streamToString(final InputStream is) throws IOException {
        String str = "";
        if (is != null) {
            final StringBuilder sb = new StringBuilder();
            String line;
            try {
                final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                // readLine drops line breaks, so the lines are joined with no separator.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
            } finally {
                // The stream is closed even when reading throws; a null stream gives an empty
                // string.
                is.close();
            }
            str = sb.toString();
        }
        return str;
    }

    /**
     * URL-encode the data values
     *
     * @param data The data values to be encoded
     * @return The encoded string
     */
    public static String
    URLEncode(ContentValues data) {
        String encodedString = "";
        for (Map.Entry<String, Object> entry : data.valueSet()) {
            String encodedValue = "";
            try {
                // A null value throws here; an encoding failure is logged and leaves the value
                // empty.
                encodedValue = URLEncoder.encode(entry.getValue().toString().trim(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e("URLEncoder", e.toString());
            }
            if (encodedString.length() > 0) {
                encodedString += "&";
            }
            // Keys are trimmed but not encoded, so they must already be URL-safe; pairs follow the
            // set's order.
            encodedString += entry.getKey().trim() + "=" + encodedValue.trim();
        }
        return encodedString;
    }

    /**
     * @param activity The activity whose display is measured
     * @return ScreenDimension
     */
    public static ScreenDimension getScreenDimension(final Activity activity) {
        final Utils utils = new Utils();
        // ScreenDimension is an inner class, so it needs an enclosing Utils instance.
        return utils.new ScreenDimension(activity);
    }

    /*
     * A helper class used to store screen dimensions.
     */
    public class ScreenDimension {
        public int height = 0;
        public int width = 0;

        public ScreenDimension() {
        }

        public ScreenDimension(final Activity activity) {
            DisplayMetrics metrics = new DisplayMetrics();
            // These metrics may leave out system bars, so the sizes can be smaller than the
            // physical screen.
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            this.height = metrics.heightPixels;
            this.width = metrics.widthPixels;
        }
    }

}
