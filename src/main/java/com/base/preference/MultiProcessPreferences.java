/*
 * Implements the preference store that AppPreferences uses, and picks the backend on each call by
 * asking ProcessChecker whether the current process is the protect process. In that process, reads
 * and writes go to a private SharedPreferences file named after the package plus a "_preferences"
 * suffix. In any other process, each typed get and put is passed to the matching static method of
 * PreferenceAccessor. The file is opened once, in the constructor, and only if the first
 * getInstance call happens in the protect process.
 */
package com.base.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.velmetor.safes.monitor.NuoApplication;
import com.velmetor.safes.monitor.ProcessChecker;

public class MultiProcessPreferences implements PreferenceStore {

    /**
     * Stays null when the singleton is built outside the protect process; each method sends those
     * calls to PreferenceAccessor before this field would be used.
     */
    private SharedPreferences preferences = null;
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile MultiProcessPreferences instance = null;


    private MultiProcessPreferences() {
        if (ProcessChecker.isProtectProcess()) {
            Context context = NuoApplication.getAppContext();
            // MODE_PRIVATE limits the file to this app's own user ID.
            preferences = context.getSharedPreferences(context.getPackageName() + "_preferences",
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * Protected, so only this package and subclasses can reach the raw store.
     */
    protected static MultiProcessPreferences getInstance() {
        if (instance == null) {
            synchronized (MultiProcessPreferences.class) {
                if (instance == null) {
                    instance = new MultiProcessPreferences();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        // Guards against using the file outside the protect process, where it was never opened.
        // Every typed method below checks the process first, so only a caller that skips that
        // check reaches this exception.
        if (!ProcessChecker.isProtectProcess()) {
            throw new RuntimeException("Wrong process on MultiProcessConfig");
        }
        return preferences;
    }

    @Override
    public boolean contains(String key) {

        return false;
    }

    @Override
    public void remove(String key) {

    }

    @Override
    public void putBoolean(String key, boolean value) {
        if (ProcessChecker.isProtectProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putBoolean(key, value);
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so the put returns without waiting on file I/O.
            editor.apply();
        } else {
            // Outside the protect process, the value is handed to PreferenceAccessor and the local
            // file is not touched.
            PreferenceAccessor.putBoolean(key, value);
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        if (ProcessChecker.isProtectProcess()) {
            // The default is returned when the key is absent from the file.
            return getPreferences().getBoolean(key, defaultValue);
        } else {
            return PreferenceAccessor.getBoolean(key, defaultValue);
        }
    }

    @Override
    public void putInt(String key, int value) {
        if (ProcessChecker.isProtectProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putInt(key, value);
            editor.apply();
        } else {
            PreferenceAccessor.putInt(key, value);
        }
    }

    @Override
    public int getInt(String key, int defaultValue) {
        if (ProcessChecker.isProtectProcess()) {
            return getPreferences().getInt(key, defaultValue);
        }
        return PreferenceAccessor.getInt(key, defaultValue);
    }

    @Override
    public void putLong(String key, long value) {
        if (ProcessChecker.isProtectProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putLong(key, value);
            editor.apply();
        } else {
            PreferenceAccessor.putLong(key, value);
        }
    }

    @Override
    public long getLong(String key, long defaultValue) {
        if (ProcessChecker.isProtectProcess()) {
            return getPreferences().getLong(key, defaultValue);
        }
        return PreferenceAccessor.getLong(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        if (ProcessChecker.isProtectProcess()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString(key, value);
            editor.apply();
        } else {
            PreferenceAccessor.putString(key, value);
        }
    }

    @Override
    public String getString(String key, String defaultValue) {
        if (ProcessChecker.isProtectProcess()) {
            return getPreferences().getString(key, defaultValue);
        }
        return PreferenceAccessor.getString(key, defaultValue);
    }
}
