/*
 * Two-step PIN creation: the first valid entry is stored and the user is asked to enter it again.
 * A matching second entry saves its MD5 with the current pinType, clears the temporary PIN and
 * opens the main screen. A mismatch shows an error and starts over from the first step.
 */
package com.velmetor.safes.feature.pin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.preference.AppPreferences;
import com.quaroza.baselib.utils.Logger;
import com.quaroza.baselib.utils.VibratorUtils;
import com.quaroza.baselib.utils.FileCryptUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.main.MainActivity;

import pin.PinManager;

public class SetNewPinActivity extends BasePinActivity {

  /**
   * Slot 0 holds the first entry, with "0" meaning none is stored yet. Slot 1 receives the
   * confirmation.
   */
  private String[] enteredPins = {"0", "0"};

  /**
   * Trace: "1234" followed by "1234" saves and finishes. "1234" followed by "5678" shows an error
   * and asks for a first entry again.
   */
  void handleNewPinInput(String pin) {
    String first = enteredPins[0];
    if (first == "0") {
      enteredPins[0] = pin;
      setMessage(getString(R.string.please_input_again));
      VibratorUtils.vibrate(getApplicationContext(), 50);
      // The input is cleared so the confirmation starts from empty.
      clearPinInput();
    } else {
      if (first != "0") {
        enteredPins[1] = pin;
        if (first.equals(pin)) {
          PinManager.savePin(FileCryptUtils.md5(enteredPins[0]), pinType);
          AppPreferences.FeatureSettings.SecuritySettings.clearTempPin();
          Logger.log("PINx", "Set up PIN success");
          VibratorUtils.vibrate(getApplicationContext(), 50);
          startActivity(new Intent(getApplicationContext(), MainActivity.class));
          finish();
        } else {
          showError(getString(R.string.setting_pwd_retry));
          // Resetting the slot makes the next input count as a new first entry.
          enteredPins[0] = "0";
          clearPinInput();
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setUiMode(UI_MODE_SET_NEW);
    super.onCreate(savedInstanceState);
    setMessage(getString(R.string.please_create_password));
    Logger.log("PINx", "Start setup new Pin");
    setPinCallback(new PinCallback() {
      public void onPinEntered(String pin) {
        if (!TextUtils.isEmpty(pin)) {
          // Length is checked without trimming here, and must be 4..9. Out-of-range input is
          // rejected without touching either stored entry.
          if (pin.length() > 9 || pin.length() < 4) {
            showError(getString(R.string.setting_pwd_length_4));
            return;
          }
          handleNewPinInput(pin);
        }
      }

      // Fingerprint results are ignored while creating a PIN.
      public void onFingerprintResult(boolean result) {
      }
    });
  }

}
