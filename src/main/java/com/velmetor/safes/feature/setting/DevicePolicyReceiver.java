/*
 * Device admin receiver whose onReceive override skips super, so the superclass never dispatches
 * to its per-event callbacks.
 */
package com.velmetor.safes.feature.setting;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

public class DevicePolicyReceiver extends DeviceAdminReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores all device admin broadcasts.
    }
}
