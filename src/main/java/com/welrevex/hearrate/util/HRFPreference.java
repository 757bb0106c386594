package com.welrevex.hearrate.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local preference
 */
class HRFPreference {
    /**
     * All subclasses share the one private preferences file named below, so keys must be unique
     * across every subclass.
     */
    private SharedPreferences mPreferences;
    private static final String PREFS_NAME = "HRS-PREFERENCES";
    private static final int MODE = Context.MODE_PRIVATE;

    /**
     * Used by child classes
     *
     * @param context The context
     */
    HRFPreference(Context context) {
        // The file is opened once here; every getter and setter below reads and writes this same
        // instance.
        mPreferences = context.getSharedPreferences(PREFS_NAME, MODE);
    }

    /**
     * Used by child classes to fetch string from preferences
     *
     * @param key Key to fetch against
     * @return String
     */
    protected String getStringValue(String key) {
        // A missing key reads as an empty string, so an absent value and a stored empty string
        // look the same.
        return mPreferences.getString(key, "");
    }

    /**
     * Used by child classes to set string preferences
     *
     * @param key   The name of the preference to modify
     * @param value The new value for the preference
     */
    protected void setStringValue(String key, String value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        // apply() writes to disk asynchronously and reports no failure, though the new value is
        // visible to reads at once.
        editor.apply();
    }

    /**
     * Used by child classes to fetch integer values from preferences
     *
     * @param key Key to fetch against
     * @return int
     */
    protected int getIntValue(String key) {
        // A missing key reads as 0, the same as a stored zero.
        return mPreferences.getInt(key, 0);
    }

    /**
     * Used by child classes to set integer preferences
     *
     * @param key   The name of the preference to modify
     * @param value The new value for the preference
     */
    protected void setIntValue(String key, int value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Used by child classes to fetch long values from preferences
     *
     * @param key Key to fetch against
     * @return long
     */
    protected long getLongValue(String key) {
        return mPreferences.getLong(key, 0);
    }

    /**
     * Used by child classes to set long preferences
     *
     * @param key   The name of the preference to modify
     * @param value The new value for the preference
     */
    protected void setLongValue(String key, long value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Used by child classes to fetch boolean values from preferences
     *
     * @param key Key to fetch against
     * @return Boolean
     */
    protected boolean getBooleanValue(String key) {
        // A missing key reads as false.
        return mPreferences.getBoolean(key, false);
    }

    /**
     * Used by the child classes to set boolean preferences
     *
     * @param key   The name of the preference to modify
     * @param value The new value for the preference
     */
    protected void setBooleanValue(String key, boolean value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Used by the child classes to fetch float values from preferences
     *
     * @param key Key to fetch against
     * @return Float
     */
    protected float getFloatValue(String key) {
        return mPreferences.getFloat(key, 0f);
    }

    /**
     * Used by the child classes to set float preferences
     *
     * @param key   The name of the preference to modify
     * @param value The new value for the preference
     */
    protected void setFloatValue(String key, float value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }
}
