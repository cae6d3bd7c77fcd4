/*
 * Wraps one private SharedPreferences file named "parrentapp" with typed getters and setters.
 * Every call reopens the file through the context from the most recent constructor call, because
 * that context is held in a static field shared by all instances. Writes go through apply, so
 * in-memory values change at once while the disk write happens in the background.
 */
package com.teldelin.parentapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class AppPreferences {
    /**
     * Static, so creating any instance replaces the context used by every other instance, and a
     * constructor must run before any method, or prefs() dereferences null.
     */
    private static Context appContext;

    public AppPreferences(Context context) {
        appContext = context;
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
    }

    public boolean hasKey(String key) {
        return prefs().contains(key);
    }

    public Map getAll() {
        return prefs().getAll();
    }

    /**
     * Reads through getAll instead of getBoolean, so a key stored with another type yields false
     * rather than a ClassCastException; a missing key also yields false.
     */
    public Boolean getBoolean(String key) {
        Object v = prefs().getAll().get(key);
        return (v instanceof Boolean) ? (Boolean) v : false;
    }

    public Boolean getBooleanWithDefault(String key, boolean defaultValue) {
        Object v = prefs().getAll().get(key);
        return (v instanceof Boolean) ? (Boolean) v : defaultValue;
    }

    /**
     * Uses -1 as the missing-key marker, so a stored -1 cannot be told apart from an absent key
     * without hasKey.
     */
    public int getInt(String key) {
        return prefs().getInt(key, -1);
    }

    public int getIntWithDefault(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return getLongWithDefault(key, -1L);
    }

    public long getLongWithDefault(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public String getString(String key) {
        return getStringWithDefault(key, null);
    }

    public String getStringWithDefault(String key, String defaultValue) {
        Object v = prefs().getAll().get(key);
        // Boolean values become "true" or "false". Missing keys and values of other types yield the
        // supplied default value.
        return (v instanceof Boolean) ? String.valueOf(v) : (v instanceof String) ? ((String) v) : defaultValue;
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.remove(key);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(key, value);
        editor.apply();
    }
}
