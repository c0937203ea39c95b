/*
 * Full-screen lock screen shown in front of a locked app, whose package arrives in the
 * "launchPkgName" extra. It shows that app's label and icon and takes fingerprint or PIN input
 * through the base PIN activity. On success it adds the package to AppGateManager's unlocked list
 * and closes, so the app can be used until the manager relocks it. Fingerprint listening runs only
 * between onResume and onPause. A native ad may replace the app icon, and the back key sends the
 * user to the home screen rather than to the locked app.
 */
package com.velmetor.safes.feature.applock;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.google.config.RemoteConfigDefaults;
import com.base.preference.AppPreferences;
import com.quaroza.baselib.component.AppLabelCache;
import com.quaroza.baselib.utils.AppPackageUtils;
import com.quaroza.baselib.utils.LogUtil;
import com.quaroza.baselib.utils.Logger;
import com.quaroza.baselib.utils.FileCryptUtils;
import com.quaroza.baselib.utils.VibratorUtils;
import com.velmetor.ad.base.AdLoaderPool;
import com.velmetor.ad.base.AdViewInflater;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.pin.activity.BasePinActivity;
import com.velmetor.utils.AnalyticsHelper;
import adtracking.AdEventTracker;
import vip.VipChecker;
import pin.PinManager;

public class AppGateActivity extends BasePinActivity {
    /**
     * Package this gate guards; null or empty when the extra is absent, in which case a generic
     * password prompt is shown instead of an app label.
     */
    private String launchPackage = null;
    private ImageView openingAppIcon;
    private AdViewInflater adHelper = null;

    /**
     * The ad goes into R.id.ad_layout; adHelper stays null when no ad is requested, and onDestroy
     * checks for that before calling destroy().
     */
    private void showAdIfNeeded() {
        if (RemoteConfigDefaults.AdsConfig.isApplockAdEnabled() && !VipChecker.isVip() && !AppPreferences.FeatureSettings.VipTrial.isInTrial()) {
            adHelper = new AdViewInflater();
            AdViewInflater.AdViewCallback adViewCallback = new AdViewInflater.AdViewCallback() {
                @Override
                public void onAdClicked() {

                }

                @Override
                public float getMediaWidthRatio() {
                    return 0.85f;
                }

                @Override
                public void onNoAd() {

                }

                @Override
                public int getLayoutStyle() {
                    return AdViewInflater.LAYOUT_SMART;
                }

                @Override
                public void onAdShown() {
                    AdEventTracker.trackPageAdShown("applock");
                    // The locked app's icon is hidden once an ad is visible.
                    openingAppIcon.setVisibility(View.GONE);
                }
            };

            adHelper.setCallback(adViewCallback);
            LinearLayout adLayout = findViewById(R.id.ad_layout);
            adHelper.loadAd(AdLoaderPool.POSITION_3, adLayout);
        }
    }

    public void setupGateView() {
        openingAppIcon = findViewById(R.id.opening_app_icon);
        if (!TextUtils.isEmpty(launchPackage)) {
            setMessage(AppLabelCache.getInstance().getLabel(launchPackage));
            final PackageInfo packageInfo = AppPackageUtils.getPackageInfo(this, launchPackage);
            if (packageInfo != null) {
                // Without package info, for example for a package that is no longer installed, no
                // icon is set on the view.
                openingAppIcon.setImageDrawable(packageInfo.applicationInfo.loadIcon(getPackageManager()));
            }
        } else {
            setMessage(getString(R.string.input_password_short));
        }
    }

    /**
     * Back does not reveal the locked app: the home screen is started and the gate finishes
     * without adding the package to the unlocked list, so bringing that app forward again shows
     * the gate again.
     */
    @Override
    public void onBackPressed() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(homeIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setUiMode(UI_MODE_APP_LOCK);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        launchPackage = getIntent().getStringExtra("launchPkgName");
        AnalyticsHelper.getInstance().recordEvent("feature", "applock_show", "[" + launchPackage + "]");

        LogUtil.info("AppGate", "cover " + launchPackage);

        setupGateView();

        setPinCallback(new PinCallback() {
            @Override
            public void onFingerprintResult(boolean success) {
                if (success) {
                    VibratorUtils.vibrate(getApplicationContext(), 50);
                    AnalyticsHelper.getInstance().recordEvent("feature", "applock_unlock", "fingerprint");
                    AppGateManager.getInstance().addUnlockedPackage(launchPackage);
                    finish();
                } else {
                    Logger.warn("PINx", "Applock onFingerCheck false");
                    showError(getString(R.string.password_wrong));
                }
            }

            @Override
            public void onPinEntered(String inputPass) {

                // Empty input is ignored without showing an error.
                if (TextUtils.isEmpty(inputPass)) {
                    return;
                }
                // Only 4 to 9 characters after trimming reach verification; "123" or "1234567890"
                // shows the wrong-password error at once. The trimmed PIN is checked as an MD5
                // hash through PinManager.
                if (inputPass.trim().length() > 9 || inputPass.trim().length() < 4) {
                    showError(getString(R.string.password_wrong));
                } else if (PinManager.verifyPin(FileCryptUtils.md5(inputPass.trim()))) {
                    VibratorUtils.vibrate(getApplicationContext(), 50);
                    // Marking the package unlocked before finishing lets the foreground listener
                    // skip the gate when the locked app returns to the front.
                    AppGateManager.getInstance().addUnlockedPackage(launchPackage);
                    finish();
                } else {
                    Logger.warn("PINx", "Applock Pin Wrong");
                    showError(getString(R.string.password_wrong));
                }
            }
        });

        AdEventTracker.trackPageView("applock");
        showAdIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counted on every destroy, whether or not the user unlocked.
        AppPreferences.FeatureSettings.AppLockSettings.addAppLockShowTimes(1);
        // Unlike showAdIfNeeded, this preload checks only the remote switch, not VIP or trial
        // status.
        if (RemoteConfigDefaults.AdsConfig.isApplockAdEnabled()) {
            // 如果当前页面被销毁的时候，再缓存一倍出来
            AdLoaderPool.getInstance().preloadAd(AdLoaderPool.POSITION_3);
        }
        if (adHelper != null) {
            adHelper.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopFingerprint();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startFingerprint();
    }
}
