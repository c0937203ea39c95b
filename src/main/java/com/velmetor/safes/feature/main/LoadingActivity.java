/*
 * Shows the splash screen, runs a consent update and sends the user on to a PIN screen. onCreate
 * resets stored consent and requests an update; on success the consent form is loaded and shown if
 * required, and either its dismissal or a failed update leads to initAds, which starts a VIP trial
 * when f() returns false. Without waiting for that, onCreate queues initializeApp on the work
 * thread, which records analytics, fills in the auto email, opens PIN entry or PIN setup and
 * finishes this activity.
 */
package com.velmetor.safes.feature.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.base.commons.BaseActivity;
import com.base.preference.AppPreferences;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.quaroza.baselib.component.PackageInfoUtils;
import com.quaroza.baselib.component.WorkThread;
import com.quaroza.baselib.utils.AccountUtils;
import com.quaroza.baselib.utils.LogUtil;
import com.quaroza.baselib.utils.Logger;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.pin.activity.EntryPinActivity;
import com.velmetor.safes.feature.pin.activity.SetNewPinActivity;
import com.velmetor.safes.monitor.MonitorService;
import com.velmetor.utils.AnalyticsHelper;

import java.util.Locale;

import pin.PinManager;

public class LoadingActivity extends BaseActivity {
    /**
     * Assigned in onCreate before the update request, so the consent callbacks and initAds can
     * read it.
     */
    private ConsentInformation consentInformation;

    /**
     * Posted to the front of the work thread's queue and not tied to the consent callbacks, which
     * may still be pending when it runs.
     */
    private void initializeApp() {
        WorkThread.postAtFront(new Runnable() {
            @Override
            public void run() {
                startMonitorService();
                // The flag is cleared in the same branch that reads it as set, so the new-user
                // event is recorded on that launch and the return-user event after.
                if (AppPreferences.FeatureSettings.AppRuntimeInfo.isNewUser()) {
                    AppPreferences.FeatureSettings.AppRuntimeInfo.clearNewUser();
                    AnalyticsHelper.getInstance().recordEvent("active", "ui", PackageInfoUtils.getVersionName(LoadingActivity.this) + "_new_user");
                } else {
                    AnalyticsHelper.getInstance().recordEvent("active", "ui", PackageInfoUtils.getVersionName(LoadingActivity.this) + "_return_user");
                }
                AppPreferences.FeatureSettings.AppRuntimeInfo.recordFirstTime();
                // The account email is used only when no auto email is stored, so an existing
                // value is kept.
                if (TextUtils.isEmpty(AppPreferences.FeatureSettings.SecuritySettings.getAutoEmail())) {
                    AppPreferences.FeatureSettings.SecuritySettings.setAutoEmail(AccountUtils.getUserEmail());
                }
                openPinScreen();
                finish();
            }
        });
    }

    /**
     * Called when the form is dismissed or not needed; a null error means no failure, and ads are
     * initialised either way.
     */
    private void onConsentFormDismissed(FormError consentError) {
        if (consentError != null) {
            LogUtil.e("ConsentRequest", String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
        }
        initAds();
    }

    private void loadConsentForm() {
        LogUtil.info("ConsentRequest", "Load and show the consent form");
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                this,
                consentError -> onConsentFormDismissed(consentError)
        );
    }

    /**
     * A failed update still proceeds to initAds, so the trial decision is made in both outcomes.
     */
    private void onConsentFormFailed(FormError consentError) {
        LogUtil.e("ConsentRequest", String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
        initAds();
    }

    /**
     * On API 26 and later this returns without starting the service.
     */
    private void startMonitorService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, MonitorService.class);
        startService(intent);
        LogUtil.info("Event", "Start service");
    }

    private void initAds() {
        // A false result from f() starts the trial and logs that ads are not requested.
        if (consentInformation.f()) {
            LogUtil.info("ConsentRequest", "init AD sdk");
        } else {
            AppPreferences.FeatureSettings.VipTrial.startTrial();
            LogUtil.e("ConsentRequest", "NOT ALLOW RequestAds");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_activity);
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        ((TextView) findViewById(R.id.center_desc)).setText(getString(R.string.app_name).toUpperCase(Locale.US));

        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .build();

        ConsentRequestParameters consentRequestParameters = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        // Clearing stored consent on every launch makes each update start from an empty consent
        // state.
        consentInformation.reset();

        consentInformation.requestConsentInfoUpdate(
                this,
                consentRequestParameters,
                () -> loadConsentForm(),
                formError -> onConsentFormFailed(formError)
        );

        initializeApp();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Opens PIN entry only when a PIN is stored and PIN is not locked; in every other case it
     * opens PIN setup. Both intents use the application context and skip the transition animation.
     */
    public void openPinScreen() {

        if (PinManager.hasStoredPin() && !AppPreferences.FeatureSettings.SecuritySettings.isPinLocked()) {
            startActivity(new Intent(this.getApplicationContext(), EntryPinActivity.class));
            overridePendingTransition(0, 0);
        } else {
            Logger.log("PINx", "Pin not exist");
            startActivity(new Intent(this.getApplicationContext(), SetNewPinActivity.class));
            overridePendingTransition(0, 0);
        }
    }
}
