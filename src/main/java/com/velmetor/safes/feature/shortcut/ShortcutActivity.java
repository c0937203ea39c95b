/*
 * Trampoline activity that a launcher shortcut opens. It reads the int extra "_type", starts the
 * screen that type selects, and finishes itself once it is paused, so it leaves no screen of its
 * own behind.
 */
package com.velmetor.safes.feature.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaroza.baselib.utils.ActivityUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.main.LoadingActivity;
import com.velmetor.safes.feature.tools.broswer.ui.PrivateBrowserActivity;

/**
 * 快捷方式的落地Activity
 */
public class ShortcutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_layout);
        Intent intent = null;
        // A missing extra gives TYPE_LOADING, and the default branch also opens LoadingActivity,
        // so any unknown value lands on the loading screen.
        int type = getIntent().getIntExtra("_type", ShortcutHelper.TYPE_LOADING);
        switch (type) {
            case ShortcutHelper.TYPE_LOADING:
                intent = new Intent(this, LoadingActivity.class);
                break;
            case ShortcutHelper.TYPE_BROWSER:
                intent = new Intent(this, PrivateBrowserActivity.class);
                break;
            default:
                intent = new Intent(this, LoadingActivity.class);
                break;
        }
        ActivityUtils.startActivity(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause runs when the started screen comes to the front, so this activity is closed
        // right after it has handed off.
        finish();
    }
}
