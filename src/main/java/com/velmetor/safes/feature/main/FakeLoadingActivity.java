/*
 * Runs LoadingActivity's consent, startup and PIN routing unchanged, adding nothing itself.
 */
package com.velmetor.safes.feature.main;

import android.os.Bundle;

public class FakeLoadingActivity extends LoadingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
