/*
 * Shows a PIN screen that uses either a number or a pattern input view, and passes every input
 * change to a PinCallback supplied by a subclass. It also manages an optional blurred wallpaper
 * background, a popup options menu and fingerprint listening. The input type comes from the intent
 * extra, else from the stored PinManager config, else pattern. Stored cover type 1 means the
 * wallpaper is shown, but only in UI_MODE_APP_LOCK. Subclasses must call setUiMode before
 * super.onCreate, because onCreate reads uiMode in applyWallpaperState; setPinCallback may come
 * later, since the callback is read only when input arrives.
 */
package com.velmetor.safes.feature.pin.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.base.commons.BaseActivity;
import com.base.preference.AppPreferences;
import com.quaroza.baselib.utils.LogUtil;
import com.quaroza.baselib.utils.ToastUtils;
import com.quaroza.baselib.utils.VibratorUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.pin.views.number.NumberPinView;
import com.velmetor.safes.feature.pin.views.pattern.PatternPinView;

import java.util.concurrent.atomic.AtomicInteger;

import pin.PinManager;
import pinview.PinView;

public class BasePinActivity extends BaseActivity {

    /**
     * setupPinView switches on these values. Only 0 and 1 select a view; any other value leaves
     * pinView null.
     */
    public static final int PIN_TYPE_NUMBER = 0, PIN_TYPE_PATTERN = 1, PIN_TYPE_OTHER = 2;
    public static final String EXTRA_PIN_UI_TYPE = "pin_ui_type";

    public static final int PIN_UI_TYPE_NUMBER = 0;
    public static final int PIN_UI_TYPE_PATTERN = 1;

    /**
     * Only UI_MODE_APP_LOCK changes behaviour here: it adds the wallpaper menu item and lets
     * applyWallpaperState show the wallpaper.
     */
    public static final int UI_MODE_ENTRY = 1;
    public static final int UI_MODE_APP_LOCK = 2;
    public static final int UI_MODE_SET_NEW = 3;

    protected int pinType;
    private TextView messageView;
    private ImageView moreButton;
    private View wallpaperLayout;
    private PinCallback pinCallback;
    private PopupMenu popupMenu;
    private PinView pinView;
    /**
     * If setUiMode is not called before onCreate, the mode stays ENTRY and the wallpaper is always
     * hidden at start.
     */
    private int uiMode = UI_MODE_ENTRY; // default

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.top_more) {
                showMoreMenu();
            }
        }
    };

    /**
     * Rebuilds the menu from scratch on every open, so each title matches the current preferences.
     * Item ids are 1 for the wallpaper toggle, 2 for the pin type and 3 for fingerprint.
     */
    private void showMoreMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            Menu menu = popupMenu.getMenu();
            menu.clear();
            // Counter for the menu order. For example, in entry mode with fingerprint available,
            // the pin type item gets order 1 and fingerprint gets 2.
            AtomicInteger order = new AtomicInteger(1);
            if (uiMode == UI_MODE_APP_LOCK) {
                // The title offers the opposite of the current state: with the wallpaper on (type
                // 1), it offers the dark background.
                if (AppPreferences.FeatureSettings.AppLockSettings.getCoverBgType() == 1) {
                    menu.add(0, 1, order.getAndAdd(1), getString(R.string.feature_app_lock_use_dark_wallpaper));
                } else {
                    menu.add(0, 1, order.getAndAdd(1), getString(R.string.feature_app_lock_use_my_wallpaper));
                }
            }
            menu.add(0, 2, order.getAndAdd(1), getString(R.string.feature_app_lock_pin_type));
            // The fingerprint item appears only when the helper reports fingerprint as available
            // for this activity.
            if (com.velmetor.utils.FingerprintHelper.getInstance().checkFingerprintAvailable(BasePinActivity.this)) {
                menu.add(0, 3, order.getAndAdd(1), getString(R.string.feature_app_lock_fingerprint));
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    LogUtil.debug("Menu", item.getItemId() + " " + item.getTitle().toString());
                    // Only id 1 acts. Ids 2 and 3 just show the same toast.
                    switch (item.getItemId()) {
                        case 1:
                            toggleWallpaper();
                            break;
                        case 2:
                            ToastUtils.show(getString(R.string.feature_app_lock_setting_toast));
                            break;
                        case 3:
                            ToastUtils.show(getString(R.string.feature_app_lock_setting_toast));
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
            // No popup is shown while the activity is finishing, and any exception from show is
            // caught and printed so the screen stays up.
            if (!isFinishing()) {
                try {
                    popupMenu.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scales the wallpaper down to 1/20 of each side before blurring, so the blur works on far
     * fewer pixels. For example, 1080x1920 becomes 54x96, and then a radius-5 stack blur is
     * applied.
     */
    private void setBlurredBackground(Bitmap wallpaper, View targetView) {
        Bitmap blurred = com.velmetor.utils.BitmapBlur.stackBlur(Bitmap.createScaledBitmap(wallpaper, wallpaper.getWidth() / 20, wallpaper.getHeight() / 20, false), 5, true);

        targetView.setBackgroundDrawable(new BitmapDrawable(getResources(), blurred));
        // The black cover overlay sits on top of the blurred image; hideWallpaper hides it again.
        findViewById(R.id.black_cover_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Flips the stored cover type between 1 and 0 and applies the change at once. The preference
     * persists for later screens.
     */
    private void toggleWallpaper() {
        if (AppPreferences.FeatureSettings.AppLockSettings.getCoverBgType() == 1) {
            AppPreferences.FeatureSettings.AppLockSettings.setCoverBgType(0);
            hideWallpaper();
        } else {
            AppPreferences.FeatureSettings.AppLockSettings.setCoverBgType(1);
            showWallpaper();
        }
    }

    /**
     * Must run after setContentView, because setupPinView looks up the input views in the layout.
     * The value -1 marks that the intent has no extra.
     */
    private void initPinType() {
        pinType = getIntent().getIntExtra(EXTRA_PIN_UI_TYPE, -1);
        if (pinType == -1) {
            PinManager.PinConfig config = PinManager.readConfig();
            if (config != null) {
                pinType = config.type;
            } else {
                pinType = PIN_UI_TYPE_PATTERN;
            }
        }
        setupPinView(pinType);
    }

    /**
     * The popup is created here, anchored to the more button. Before this runs, popupMenu is null
     * and showMoreMenu does nothing.
     */
    public void initViews() {
        wallpaperLayout = findViewById(R.id.wallpaper_layout);
        messageView = findViewById(R.id.password_msg);
        messageView.setText(getString(R.string.input_password_short));

        moreButton = findViewById(R.id.top_more);
        moreButton.setOnClickListener(onClickListener);
        popupMenu = new PopupMenu(BasePinActivity.this, moreButton);
    }

    /**
     * The null check lets subclasses call this before initViews has run.
     */
    protected void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * Shakes the message, vibrates for 300 ms and clears the input. It uses messageView and
     * pinView without checks, so initViews and a valid pin type must come first.
     */
    protected void showError(String message) {
        Animation shake = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.shake);
        LogUtil.error("Vibrator", "error: " + message);
        messageView.setText(message);
        messageView.startAnimation(shake);
        VibratorUtils.vibrate(this.getApplicationContext(), 300);
        // reset input
        pinView.clearInput();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the layout first, then the input view, then the other views, and finally
        // the wallpaper state, which uses wallpaperLayout.
        setContentView(R.layout.pin_layout);
        initPinType();
        initViews();

        // The new-user flag is cleared the first time any PIN screen is created.
        if (AppPreferences.FeatureSettings.AppRuntimeInfo.isNewUser17()) {
            AppPreferences.FeatureSettings.AppRuntimeInfo.clearNewUser17();
        }
        applyWallpaperState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the background drawable releases the reference to the blurred bitmap.
        if (wallpaperLayout != null) {
            wallpaperLayout.setBackgroundDrawable(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the popup so it does not stay open across a pause.
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    /**
     * Input views report the whole current input as a string on each change.
     */
    public interface PinInputListener {
        void onInputChanged(String pin);
    }

    /**
     * Subclasses implement the decision logic. onPinEntered gets every forwarded input change, and
     * onFingerprintResult gets each fingerprint verdict.
     */
    public interface PinCallback {
        void onPinEntered(String pin);

        void onFingerprintResult(boolean success);
    }

    public void setPinCallback(PinCallback callback) {
        pinCallback = callback;
    }

    protected void showWallpaper() {
        // Loads the wallpaper off the UI thread, then blurs it on the UI thread
        new Thread("getWallPaper_Thread") {
            @Override
            public void run() {
                try {
                    final long startTime = System.currentTimeMillis();
                    // Only failures while fetching the wallpaper are caught here. The runnable
                    // below runs later on the UI thread, outside this try.
                    final Drawable wallpaper = com.velmetor.safes.feature.pin.wallpaper.WallpaperCache.getInstance().getWallpaper();
                    LogUtil.debug("Blur", System.currentTimeMillis() - startTime + " ms");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.debug("Blur", System.currentTimeMillis() - startTime + " ms2");
                            if (wallpaper != null) {
                                // The drawable is cast to BitmapDrawable. A null wallpaper leaves
                                // the current background in place.
                                Bitmap bitmap = ((BitmapDrawable) wallpaper).getBitmap();
                                setBlurredBackground(bitmap, wallpaperLayout);
                            }
                            LogUtil.debug("Blur", System.currentTimeMillis() - startTime + " ms3");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    com.velmetor.safes.monitor.CrashHandler.getInstance().reportException(e, false, "");
                    // After a failure the stored type is reset to 0, so later screens start
                    // hidden. The current view is left unchanged.
                    AppPreferences.FeatureSettings.AppLockSettings.setCoverBgType(0);
                }
            }
        }.start();
    }

    protected void hideWallpaper() {
        findViewById(R.id.black_cover_layout).setVisibility(View.GONE);
        // Without the wallpaper, the background is the solid title color.
        wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
    }

    /**
     * Shows only the view that matches the type. Whatever the other view looks like is left as the
     * layout defines it.
     */
    public void setupPinView(int pinType) {
        switch (pinType) {
            case PIN_TYPE_NUMBER:
                NumberPinView numberPinView = this.findViewById(R.id.number_pin_view);
                numberPinView.setVisibility(View.VISIBLE);
                pinView = numberPinView;
                break;
            case PIN_TYPE_PATTERN:
                PatternPinView patternPinView = this.findViewById(R.id.pattern_pin_view);
                patternPinView.setVisibility(View.VISIBLE);
                pinView = patternPinView;
                break;
            default:
                break;
        }
        if (pinView != null) {
            pinView.setPinInputListener(new PinInputListener() {
                @Override
                public void onInputChanged(String pin) {
                    // Input that arrives before setPinCallback is dropped.
                    if (pinCallback != null) {
                        pinCallback.onPinEntered(pin);
                    }
                }
            });
        }

    }

    /**
     * Does nothing unless fingerprint unlock is enabled in preferences. Errors from the helper are
     * ignored, and each result goes to pinCallback.
     */
    public void startFingerprint() {
        if (AppPreferences.FeatureSettings.AppLockSettings.isFingerPrintUnlock()) {
            com.velmetor.utils.FingerprintHelper.getInstance().startFingerprintListening(this, new com.velmetor.utils.FingerprintHelper.FingerprintListener() {
                @Override
                public void onError() {

                }

                @Override
                public void onResult(boolean result) {
                    if (pinCallback != null) {
                        pinCallback.onFingerprintResult(result);
                    }
                }
            });
            findViewById(R.id.icon_fingerprint).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same preference check as startFingerprint, so it only cancels and hides the icon
     * when that setting is on.
     */
    public void stopFingerprint() {
        if (AppPreferences.FeatureSettings.AppLockSettings.isFingerPrintUnlock()) {
            com.velmetor.utils.FingerprintHelper.getInstance().cancelDetect(this);
            findViewById(R.id.icon_fingerprint).setVisibility(View.GONE);
        }
    }

    public void applyWallpaperState() {
        // The wallpaper needs both app-lock mode and a stored type of 1; every other case gets the
        // plain background.
        if (uiMode == UI_MODE_APP_LOCK && AppPreferences.FeatureSettings.AppLockSettings.getCoverBgType() == 1) {
            showWallpaper();
        } else {
            hideWallpaper();
        }
    }

    /**
     * Needs pinView to be set, which means a pin type of 0 or 1.
     */
    protected void clearPinInput() {
        pinView.clearInput();
    }

    /**
     * The menu reads this each time it opens, but the initial wallpaper state uses it only once,
     * during onCreate.
     */
    protected void setUiMode(int mode) {
        uiMode = mode;
    }
}
