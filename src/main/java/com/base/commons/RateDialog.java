package com.base.commons;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.velmetor.safes.R;

/**
 * Asks the user to rate the app: a LoadingDialog without the spinner.
 */
public class RateDialog extends LoadingDialog {

    public RateDialog(Activity activity) {
        super(activity);
        dialog.findViewById(R.id.dialog_progress).setVisibility(View.GONE);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }
}
