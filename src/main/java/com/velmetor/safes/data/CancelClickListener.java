/*
 * Closes the adapter's progress dialog when the Cancel button of the ready dialog is pressed,
 * without playing anything.
 */
package com.velmetor.safes.data;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final MediaActionTask task;

    CancelClickListener(final MediaActionTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.adapter.progressDialog.dismiss();
    }
}
