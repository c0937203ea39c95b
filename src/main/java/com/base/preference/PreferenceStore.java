/*
 * Contract of a typed key-value store. Each of boolean, int, long and String has a put, and a get
 * that takes a fallback value; contains and remove work on the key alone.
 */
package com.base.preference;

/**
 * Typed key-value store behind AppPreferences.
 */
public interface PreferenceStore {
    boolean contains(String key);

    void remove(String key);

    void putBoolean(String key, boolean value);

    boolean getBoolean(String key, boolean defaultValue);

    void putInt(String key, int value);

    int getInt(String key, int defaultValue);

    void putLong(String key, long value);

    long getLong(String key, long defaultValue);

    void putString(String key, String value);

    String getString(String key, String defaultValue);
}
