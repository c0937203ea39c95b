/*
 * Wraps the Firebase Remote Config instance. Construction registers the defaults map from
 * RemoteConfigDefaults, and each typed getter starts a fetch and then reads and logs the currently
 * active value. The fetch and activation finish asynchronously, so a read returns what was active
 * before the call, and a newly downloaded value only shows up on a later read.
 */
package com.base.google.config;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quaroza.baselib.utils.LogUtil;

public class CloudConfigInternal {

    private static final String TAG = "CloudConfigInternal";
    private static CloudConfigInternal instance;
    /**
     * Created once in the constructor; fetch() and every getter use this same instance, so the
     * defaults set there apply to all reads.
     */
    private FirebaseRemoteConfig remoteConfig;

    private CloudConfigInternal() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(RemoteConfigDefaults.getDefaults());
    }

    public static CloudConfigInternal getInstance() {
        if (instance == null) {
            synchronized (CloudConfigInternal.class) {
                if (instance == null) {
                    instance = new CloudConfigInternal();
                }
            }
        }
        return instance;
    }

    protected void fetch() {
        // Fetched values older than 21600 seconds (six hours) are refreshed, and activated once
        // downloaded; until then the getters read the defaults or the values activated before.
        remoteConfig.fetch(21600L).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "Fetch Succeeded");
                // Downloaded values take effect only after activate(); without it the getters
                // would keep reading older or default values.
                remoteConfig.activate();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d(TAG, "Fetch failed " + e.getMessage());
            }
        });
    }

    protected boolean getBoolean(String key) {
        fetch();
        // A key absent from both the fetched and the default set yields Firebase's static default:
        // false, 0 or an empty string.
        boolean value = remoteConfig.getBoolean(key);
        LogUtil.log("CloudConfig", key+":"+value);
        return value;
    }

    protected long getLong(String key) {
        fetch();
        long value = remoteConfig.getLong(key);
        LogUtil.log("CloudConfig", key+":"+value);
        return value;
    }

    protected String getString(String key) {
        fetch();
        String value = remoteConfig.getString(key);
        LogUtil.log("CloudConfig", key+":"+value);
        return value;
    }

}
