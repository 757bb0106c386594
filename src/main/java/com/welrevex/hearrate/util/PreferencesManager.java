/*
 * Typed getters and setters over the private preferences file, each tying a fixed key to the
 * inherited int, long or boolean helpers, so a key never set reads back as 0 or false. Bitmaps
 * take a separate path: saveBitmap stores a PNG as Base64 text, getBitmap decodes it back, and
 * clearBitmap blanks that text so getBitmap returns null.
 */
package com.welrevex.hearrate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Used for accessing app preferences
 */
public class PreferencesManager extends HRFPreference {

    /**
     * Same name and mode as the parent's file, so the bitmap methods read and write the same
     * preferences store as the inherited helpers.
     */
    private static final String PREFS_NAME = "HRS-PREFERENCES";
    private static final String KEY_MATCHES_BADGE = "MATCHES-BADGE";
    private static final String KEY_DISCOVER_SEED = "workout_seed";
    private static final String KEY_LIKE_SEED = "like_seed";
    private static final String KEY_FRIEND_SEED = "friend_seed";
    private static final String KEY_WEIGHT_LIMIT = "workout_limit";
    private static final String KEY_LIKE_LIMIT = "like_limit";
    private static final String KEY_HANDSHAKE_LIMIT = "handshake_limit";
    private static final String KEY_LAST_VISIT_TIME = "last_visit_time";
    private static final String KEY_TOKEN_COUNT = "user_token_count";
    private static final int MODE = Context.MODE_PRIVATE;

    /**
     * Holds the Base64 PNG text; an empty string means no bitmap is stored.
     */
    private static final String KEY_BITMAP_STRING = "key_bitmap_string";
    private static final String KEY_SUBSCRIPTION_MODE = "subscription_mode";

    private static final String KEY_PREV_VERSION ="key_previous_version";


    public PreferencesManager(Context context) {
        super(context);
    }

    public int getTokenCount() {
        return getIntValue(KEY_TOKEN_COUNT);
    }

    public void setTokenCount(int count) {
        setIntValue(KEY_TOKEN_COUNT, count);
    }



    public int getWeightLimit() {
        return getIntValue(KEY_WEIGHT_LIMIT);
    }

    public void setWeightLimit(int limit) {
        setIntValue(KEY_WEIGHT_LIMIT, limit);
    }

    public int getLikeLimit() {
        return getIntValue(KEY_LIKE_LIMIT);
    }

    public void setLikeLimit(int limit) {
        setIntValue(KEY_LIKE_LIMIT, limit);
    }

    public int getHandshakeLimit() {
        return getIntValue(KEY_HANDSHAKE_LIMIT);
    }

    public void setHandshakeLimit(int limit) {
        setIntValue(KEY_HANDSHAKE_LIMIT, limit);
    }

    public int getDiscoverSeed() {
        return getIntValue(KEY_DISCOVER_SEED);
    }

    public void setDiscoverSeed(int seed) {
        setIntValue(KEY_DISCOVER_SEED, seed);
    }



    public int getMatchesBadgeValue() {
        return getIntValue(KEY_MATCHES_BADGE);
    }

    public void setMatchesBadgeValue(int value) {
        setIntValue(KEY_MATCHES_BADGE, value);
    }

    public long getLastShowTime() {
        return getLongValue(KEY_LAST_VISIT_TIME);
    }

    /**
     * @param time The last show time to store
     */
    public void setLastShowTime(long time) {
        setLongValue(KEY_LAST_VISIT_TIME, time);
    }


    /**
     * PNG is lossless, so the quality argument of 100 has no effect; the bytes are Base64-encoded
     * because preferences hold only strings and primitives, and apply writes to disk
     * asynchronously.
     */
    public void saveBitmap(Context context, Bitmap bitmap){
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PREFS_NAME, MODE);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] bytes = baos.toByteArray();

        // DEFAULT output may include line breaks, which the matching DEFAULT decode in getBitmap
        // accepts.
        String encodedBitmap = Base64.encodeToString(bytes, Base64.DEFAULT);


        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_BITMAP_STRING, encodedBitmap);
        editor.apply();
    }

    /**
     * Writes an empty string instead of removing the key; getBitmap treats empty the same as never
     * saved.
     */
    public void clearBitmap(Context context){
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PREFS_NAME, MODE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_BITMAP_STRING, "");
        editor.apply();
    }

    public Bitmap getBitmap(Context context){
        Bitmap bitmap = null;
        SharedPreferences mSharedPreferences = context.getSharedPreferences(PREFS_NAME, MODE);
        String encodedBitmap = mSharedPreferences.getString(KEY_BITMAP_STRING, "");
        // Skips decoding when nothing was saved or the bitmap was cleared, so the method returns
        // null in both cases.
        if(encodedBitmap != null && !encodedBitmap.isEmpty()){
            // Flag 0 is Base64.DEFAULT, matching the encoding used in saveBitmap.
            byte[] decodedByte = Base64.decode(encodedBitmap, 0);
            // The copy call returns a new mutable ARGB_8888 bitmap, so callers may draw on or
            // change the result.
            bitmap = BitmapFactory.decodeByteArray(decodedByte , 0, decodedByte.length).copy(Bitmap.Config.ARGB_8888, true);
        }


        return bitmap;
    }

    public void setSubscriptionMode(boolean mode){
        setBooleanValue(KEY_SUBSCRIPTION_MODE, mode);
    }

    public boolean getSubscriptionMode(){
        return getBooleanValue(KEY_SUBSCRIPTION_MODE);
    }


    /**
     * Stored as a long; returns 0 until setPreviousVersion has been called once.
     */
    public long getPreviousVersion(){
        return getLongValue(KEY_PREV_VERSION);
    }

    public void setPreviousVersion(long versionCode){
        setLongValue(KEY_PREV_VERSION, versionCode);
    }

}
