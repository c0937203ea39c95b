/*
 * Builds and shows an AlertDialog from a DialogCallback. The title, message, icon, cancelable flag
 * and both button texts are each read from the callback once, while the builder is filled. A tap
 * on either button is routed back to the callback's onPositiveClick or onNegativeClick, and the
 * callback's context must be able to host the dialog.
 */
package com.quaroza.baselib.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows an alert dialog that a callback describes.
 */
public class DialogUtils {

    public interface DialogCallback {
        String getPositiveText();

        void onPositiveClick();

        String getNegativeText();

        void onNegativeClick();

        boolean isCancelable();

        Context getContext();

        String getMessage();

        String getTitle();

        Drawable getIcon();
    }

    /**
     * Must be called on the UI thread, with an activity as the callback's context.
     */
    public static void showDialog(final DialogCallback callback) {
        // The getters are read only here, so later changes in the callback do not reach a dialog
        // that is already shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(callback.getContext())
                .setTitle(callback.getTitle())
                .setMessage(callback.getMessage())
                .setIcon(callback.getIcon())
                .setCancelable(callback.isCancelable())
                .setPositiveButton(callback.getPositiveText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes the dialog itself after a button's listener runs, so
                        // the callback does not need to dismiss it.
                        callback.onPositiveClick();
                    }
                })
                .setNegativeButton(callback.getNegativeText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onNegativeClick();
                    }
                });
        builder.show();
    }
}
