// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), written for this
// project. It is not the vendor's code.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote configuration. Nothing is fetched from a server: a key reads as its default from
 * setDefaultsAsync, and as false, 0 or "" without one.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private Map<String, Object> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Completes at once without changing any value. */
    public Task<Void> fetch(long minimumFetchIntervalSeconds) {
        return new Task<Void>(null);
    }

    /** Replaces the defaults with a copy of the map; completes at once. */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults = new HashMap<>(defaults);
        return new Task<Void>(null);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The default as text, as Firebase keeps it. */
    public String getString(String key) {
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
