/*
 * Accessibility service that records the package and class of the most recent window-state change
 * in a static field, readable through getLastComponent.
 */
package com.velmetor.safes.feature.applock;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

public class AppLockAccService extends AccessibilityService {
    private static ComponentName lastComponent;

    public static ComponentName getLastComponent() {
        if (lastComponent == null || lastComponent.getPackageName() == null) {
            return null;
        }
        return lastComponent;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // Events lacking a package or class name are ignored, so the last complete component
            // is kept.
            if (event.getPackageName() != null && !TextUtils.isEmpty(event.getPackageName().toString()) && !TextUtils.isEmpty(event.getClassName())) {
                lastComponent = new ComponentName(event.getPackageName().toString(), event.getClassName().toString());
            }
        }
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing on destroy makes getLastComponent return null once the service stops.
        lastComponent = null;
    }
}
