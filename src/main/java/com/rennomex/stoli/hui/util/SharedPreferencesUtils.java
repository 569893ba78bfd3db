/*
 * Wraps one named, private SharedPreferences file with typed put and get overloads plus remove,
 * clear, contains and getAll. Every call looks the file up again by name through the stored
 * context. Every write opens its own editor and saves with apply, so each put is committed on its
 * own rather than batched.
 */
package com.rennomex.stoli.hui.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * 将SharedPreferences的几种数据类型进行封装
 */
public class SharedPreferencesUtils {

    private final Context mContext;
    private final String mName;

    /**
     * The context is held for the object's whole lifetime, and the name picks which preferences
     * file every call uses.
     */
    public SharedPreferencesUtils(Context context, String name) {
        mContext = context;
        mName = name;
    }

    public void putValue(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        getEditor().putString(key, value).apply();
    }

    /**
     * Reading a key that was stored under a different type throws ClassCastException rather than
     * returning the default.
     */
    public String getValue(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    public void putValue(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public int getValue(String key, int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    public void putValue(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    public boolean getValue(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    public void putValue(String key, float value) {
        getEditor().putFloat(key, value).apply();
    }

    public float getValue(String key, float defaultValue) {
        return getSharedPreferences().getFloat(key, defaultValue);
    }

    public long getValue(String key, long defaultValue) {
        return getSharedPreferences().getLong(key, defaultValue);
    }

    public void putValue(String key, long value) {
        getEditor().putLong(key, value).apply();
    }

    public void putValue(String key, Set<String> value) {
        getEditor().putStringSet(key, value).apply();
    }

    public Set<String> getValue(String key, Set<String> defaultValue) {
        return getSharedPreferences().getStringSet(key, defaultValue);
    }

    public void remove(String key) {
        getEditor().remove(key).apply();
    }

    public void clear() {
        // Removes every key in this named file, not only the keys written through this class.
        getEditor().clear().apply();
    }

    public boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    public Map<String, ?> getAll() {
        return getSharedPreferences().getAll();
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

}
