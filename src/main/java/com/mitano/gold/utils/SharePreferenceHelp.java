/*
 * Wraps the app's default SharedPreferences in a singleton created on the first getInstance call.
 * Setters use apply, so values are visible in memory at once while the disk write finishes later.
 * Getters without a default return "" for strings, an empty TreeSet for sets, false for booleans
 * and 0 for longs.
 */
package com.mitano.gold.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;
import java.util.TreeSet;

public class SharePreferenceHelp {

    private SharedPreferences preferences;

    /**
     * Assigned once, inside getInstance.
     */
    public static SharePreferenceHelp INSTANCE;

    private SharePreferenceHelp() {
    }

    /**
     * Synchronized so concurrent first calls create one instance; later calls ignore their context
     * argument.
     */
    public synchronized static SharePreferenceHelp getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SharePreferenceHelp();
            // The application context keeps the singleton from holding the caller's Activity.
            INSTANCE.preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
        return INSTANCE;
    }


    /**
     * Removes every key, including the Token stored by JsInterface.
     */
    public void clearAll() {
        preferences.edit().clear().apply();
    }

    public void setStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setStringSetValue(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }

    public String getStringValue(String key) {
        return preferences.getString(key, "");
    }

    public Set<String> getStringSetValue(String key) {
        // Missing keys yield a new empty TreeSet.
        return preferences.getStringSet(key, new TreeSet<>());
    }


    public String getStringValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setBooleanValue(String key, Boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    public long getLongValue(String key) {
        return preferences.getLong(key, 0L);
    }

    public long getLongValue(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }


    /**
     * Same effect as remove.
     */
    public void deleteValue(String key) {
        preferences.edit().remove(key).apply();
    }

    public void setIntValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getIntValue(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }


    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void setLongValue(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * The second argument is the default for a missing key.
     */
    public float getFloatValue(String key, float value) {
        return preferences.getFloat(key, value);
    }
}
