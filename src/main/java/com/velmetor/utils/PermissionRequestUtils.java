/*
 * Checks and asks for the photo and video permissions of the running Android version.
 * requestMediaPermission registers a one-shot result callback and launches the system dialog. When
 * the answer comes, the callback unregisters itself, splits the permissions into granted and
 * denied and calls exactly one of the listener's two methods.
 */
package com.velmetor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The runtime permissions for reading and moving the device's photos and videos. The answer goes
 * through the activity's result registry, so the screen needs no onRequestPermissionsResult.
 */
public class PermissionRequestUtils {

    public interface PermissionCallback {
        void onGranted(List<String> permissions, boolean allGranted);

        void onDenied(List<String> permissions, boolean shouldShowRationale);
    }

    private static String[] mediaPermissions() {
        // From Android 13 the storage permissions give way to per-type media permissions; older
        // versions need storage read and write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static boolean hasMediaPermission(Activity activity) {
        for (String permission : mediaPermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The activity must be a ComponentActivity (every BaseActivity is).
     */
    public static void requestMediaPermission(final Activity activity, final PermissionCallback callback) {
        // The callback is built before register returns the launcher, so the launcher is kept in a
        // one-element list that the callback can read.
        final List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
        // Registering on the registry with a key, unlike registerForActivityResult, may happen
        // after the activity has started, but the registration is not tied to the lifecycle and
        // must be removed by hand.
        launcher.add(((ComponentActivity) activity).getActivityResultRegistry().register("media_permission",
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // Unregistering first frees the key for the next request.
                        launcher.get(0).unregister();
                        List<String> granted = new ArrayList<>();
                        List<String> denied = new ArrayList<>();
                        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                            (entry.getValue() ? granted : denied).add(entry.getKey());
                        }
                        // An empty answer means the request was cancelled.
                        if (denied.isEmpty() && !granted.isEmpty()) {
                            callback.onGranted(granted, true);
                        } else {
                            // The rationale flag follows only the first denied permission and is
                            // false on a cancelled request; for example, images granted and video
                            // denied gives onDenied([READ_MEDIA_VIDEO], the rationale flag for
                            // video).
                            callback.onDenied(denied, !denied.isEmpty()
                                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, denied.get(0)));
                        }
                    }
                }));
        launcher.get(0).launch(mediaPermissions());
    }
}
