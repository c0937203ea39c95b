package com.base.commons;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velmetor.safes.monitor.NuoApplication;

/**
 * Base of the app's screens; records the screen on top for NuoApplication.getTopActivityName.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NuoApplication.recordActivityClass(getClass());
    }

    /**
     * Hook for subclasses; the base does nothing.
     */
    protected void cleanUp() {
    }
}
