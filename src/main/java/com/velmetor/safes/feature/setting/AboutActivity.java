package com.velmetor.safes.feature.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.commons.CommonTitleActivity;
import com.base.preference.AppPreferences;
import com.base.update.Updater;
import com.quaroza.baselib.component.PackageInfoUtils;
import com.quaroza.baselib.component.WorkThread;
import com.quaroza.baselib.utils.DialogUtils;
import com.quaroza.baselib.utils.Logger;
import com.quaroza.baselib.utils.MarketUtils;
import com.quaroza.baselib.utils.ToastUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.main.NativeAdSampleActivity;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import appcontext.AppContextHolder;
import updatecheck.UpdateChecker;
import updatecheck.UpdateInfo;

public class AboutActivity extends CommonTitleActivity {

    /**
     * Stays empty when the package lookup fails, so the version text shows nothing.
     */
    private String versionName = "";
    private TextView versionInfoView;

    private int copyrightClickCount = 0;
    private Updater updater;
    private TextView updateNowView;
    /**
     * Set when a check starts; while it is true, further taps on the update text do nothing.
     */
    private boolean checkingUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
    }


    private void checkUpdate() {
        if (checkingUpdate) {
            return;
        }
        checkingUpdate = true;
        // startCheck runs off the UI thread; any exception it throws is only printed.
        WorkThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.d("UpdateCheck", "Start to check update");
                    updater.startCheck();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initUi() {
        setContentView(R.layout.about_activity);

        setupTitle(getString(R.string.setting_about), new CommonTitleLayout.TitleActionListener() {
            @Override
            public void onBackClicked() {
                finish();
            }

            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {
            }
        });

        PackageManager pmg = this.getApplicationContext().getPackageManager();
        try {
            PackageInfo info = pmg.getPackageInfo(this.getApplicationContext().getPackageName(), 0);
            // Trimmed so stray whitespace in the manifest version does not show on screen.
            versionName = info.versionName.trim();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs after the version is read so the text view gets the real name, and before the
        // Updater exists so updateNowView is bound before any callback writes to it.
        bindViews();
        updater = new Updater(this, new UpdateCallback());
    }

    /**
     * onReady, onPrepare and onProgress only rewrite the update text; onIdle does nothing.
     */
    public class UpdateCallback implements UpdateChecker.UpdateListener {
        @Override
        public void onIdle() {
        }

        @Override
        public void onReady() {
            updateNowView.setText(getString(R.string.public_update));
        }

        @Override
        public void onPrepare() {
            updateNowView.setText("Prepare");
        }

        @Override
        public void onUpdateFound(final UpdateInfo info) {
            // Cleared before the version test, so a "no need" result also lets the next tap start
            // a new check.
            checkingUpdate = false;
            int versionCode = PackageInfoUtils.getVersionCode(AppContextHolder.getContext());
            // With installed code 40, an offer of 40 or lower returns here with no dialog, while
            // an offer of 41 goes on to show it.
            if (versionCode >= info.getVersionCode()) {
                Logger.d("UpdateCheck", "No need update");
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the dialog when the activity is already closing by the time the UI
                    // thread runs this.
                    if (isFinishing()) {
                        return;
                    }
                    DialogUtils.showDialog(new DialogUtils.DialogCallback() {

                        @Override
                        public String getPositiveText() {
                            return getString(R.string.public_update);
                        }

                        @Override
                        public void onPositiveClick() {
                            // Hands the offered update's download URL to MarketUtils.openMarket.
                            MarketUtils.openMarket(AboutActivity.this, info.getDownloadUrl(), "pm");
                        }

                        @Override
                        public String getNegativeText() {
                            return getString(R.string.cancel);
                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public boolean isCancelable() {
                            return true;
                        }

                        @Override
                        public Context getContext() {
                            return AboutActivity.this;
                        }

                        @Override
                        public String getMessage() {
                            return info.getDescription();
                        }

                        @Override
                        public String getTitle() {
                            // The title is the localized update header, a line break, then the
                            // update's own title.
                            return getString(R.string.public_update_content) + "\n" + info.getTitle();
                        }

                        @Override
                        public Drawable getIcon() {
                            return null;
                        }
                    });
                }
            });

        }

        @Override
        public void onError(String error) {
            checkingUpdate = false;
            Logger.d("UpdateCheck", error);
            // The same toast shows for every error; the error text itself only goes to the log.
            ToastUtils.show("Already the latest version.");
        }

        @Override
        public void onProgress(int progress) {
            // A progress of 42 shows "Downloading...42%".
            updateNowView.setText("Downloading..." + progress + "%");
        }
    }

    public void onClick_CopyRight(View view) {
        copyrightClickCount++;
        // The eleventh tap passes the test; resetting the count means another eleven taps are
        // needed, and debug mode is enabled again each time.
        if (copyrightClickCount > 10) {
            startActivity(new Intent(this, LogActivity.class));
            copyrightClickCount = 0;
            AppPreferences.FeatureSettings.AppRuntimeInfo.enableLocalDebugMode();
        }
    }

    public void bindViews() {
        versionInfoView = findViewById(R.id.versioninfo);
        versionInfoView.setText(versionName);
        versionInfoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(AboutActivity.this, NativeAdSampleActivity.class);
                startActivity(intent);
                // Returning true consumes the long press so no click is delivered after it.
                return true;
            }
        });
        updateNowView = findViewById(R.id.updateNow);
        updateNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
    }
}
