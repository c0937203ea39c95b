// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), written for this
// project. It is not the vendor's code.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

/**
 * Remote configuration. Nothing is fetched from a server and no defaults are set, so every key
 * reads as false, 0 or "".
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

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

    public boolean getBoolean(String key) {
        return false;
    }

    public long getLong(String key) {
        return 0L;
    }

    public String getString(String key) {
        return "";
    }
}
