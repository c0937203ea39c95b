/*
 * Unlock screen: it hashes the entered PIN with MD5 and checks it through PinManager. On success
 * it may open the main screen, then finishes. After repeated wrong entries it redirects to the
 * security question screen when a question exists. Fingerprint listening runs between onResume and
 * onPause, and a fingerprint result is handled like a PIN result. Back sends the user home instead
 * of closing the screen.
 */
package com.velmetor.safes.feature.pin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.base.preference.AppPreferences;
import com.quaroza.baselib.utils.Logger;
import com.quaroza.baselib.utils.VibratorUtils;
import com.quaroza.baselib.utils.FileCryptUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.main.MainActivity;
import com.velmetor.safes.feature.main.SecurityQAActivity;

import pin.PinManager;

public class EntryPinActivity extends BasePinActivity {
  /**
   * Static, so the count is kept across instances of this activity within the process.
   */
  private static int failedAttempts = 0;
  /**
   * When this extra is absent, the source is DEFAULT_SOURCE, so the main screen is launched after
   * unlocking.
   */
  public static final String EXTRA_SOURCE = "source_";

  public static final int DEFAULT_SOURCE = 1;

  public int source = 0;

  /**
   * For any other source, finishing simply returns to whatever started this screen.
   */
  private void launchMainForDefaultSource() {
    if (source == DEFAULT_SOURCE) {
      startActivity(new Intent(getApplicationContext(), MainActivity.class));
      overridePendingTransition(0, 0);
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  public void onBackPressed() {
    // Launches the home screen instead of calling super, so this activity is not finished by back.
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_HOME);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate, because the base onCreate reads uiMode for the wallpaper.
    setUiMode(UI_MODE_ENTRY);
    super.onCreate(savedInstanceState);
    source = getIntent().getIntExtra(EXTRA_SOURCE, DEFAULT_SOURCE);

    setPinCallback(new PinCallback() {
      @Override
      public void onPinEntered(String pin) {
        // Empty input only shows a toast and does not count as a failure.
        if (TextUtils.isEmpty(pin)) {
          Toast.makeText(EntryPinActivity.this,
                  getString(R.string.input_password_please), Toast.LENGTH_SHORT).show();
          return;
        }
        // Trimmed lengths outside 4..9 count as failures. For example, "123" raises the count, but
        // it never triggers the redirect by itself.
        if (pin.trim().length() > 9 || pin.trim().length() < 4) {
          failedAttempts++;

          showError(getString(R.string.password_wrong));
          Logger.log("PINx", "pin wrong length mismatch");
          return;
        }

        PinManager.readConfig();
        // Verification compares the MD5 of the trimmed input; the config read just before has its
        // return value ignored.
        boolean correct = PinManager.verifyPin(FileCryptUtils.md5(pin.trim()));
        if (correct) {
          failedAttempts = 0;
          // On success the hash is saved again, together with the current pinType.
          PinManager.savePin(FileCryptUtils.md5(pin.trim()), pinType);
          launchMainForDefaultSource();
          VibratorUtils.vibrate(getApplicationContext(), 50);
          finish();
        } else if (failedAttempts >= 2) {
          failedAttempts = 0;
          String questionStr = AppPreferences.FeatureSettings.SecuritySettings.getUserPsdQuestion();
          if (!TextUtils.isEmpty(questionStr)) {
            Intent intent = new Intent(getApplicationContext(), SecurityQAActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
            finish();
          } else {
            showError(getString(R.string.password_wrong));
            Logger.log("PINx", "pin wrong no secure channel");
          }
        } else {
          failedAttempts++;
          showError(getString(R.string.password_wrong));
          Logger.log("PINx", "pin wrong");
        }
      }

      @Override
      public void onFingerprintResult(boolean result) {
        // A fingerprint success unlocks like a correct PIN but saves nothing. A fingerprint
        // failure does not change the count.
        if (result) {
          failedAttempts = 0;
          launchMainForDefaultSource();
          VibratorUtils.vibrate(getApplicationContext(), 50);
          finish();
        } else {
          showError(getString(R.string.password_wrong));
          Logger.log("PINx", "onFingerCheck wrong");
        }
      }
    });
  }

  @Override
  protected void onPause() {
    super.onPause();
    stopFingerprint();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Fingerprint listening runs only while this screen is in the foreground.
    startFingerprint();
  }

}
