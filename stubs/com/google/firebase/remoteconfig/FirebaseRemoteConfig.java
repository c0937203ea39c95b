// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), written for this
// project. It is not the vendor's code.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote configuration with no server: every key reads the default the app set, or false, 0 or
 * "" when it set none. A fetch brings nothing new, so activating changes nothing.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Keeps each default as text, as Remote Config holds every value. */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return new Task<Void>(null);
    }

    /** Completes at once without changing any value. */
    public Task<Void> fetch(long minimumFetchIntervalSeconds) {
        return new Task<Void>(null);
    }

    /** Completes at once; there are no fetched values to make active. */
    public Task<Boolean> activate() {
        return new Task<Boolean>(false);
    }

    public synchronized boolean getBoolean(String key) {
        String value = getString(key);
        return value.equalsIgnoreCase("true") || value.equals("1");
    }

    public synchronized long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public synchronized String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }
}
