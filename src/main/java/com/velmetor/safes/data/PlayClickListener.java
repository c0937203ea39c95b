/*
 * Handles Play in the ready dialog. It closes the dialog, then offers the player choice for paths
 * that MediaTypeUtils treats as playable video, and otherwise goes straight to the play step with
 * the current playerChoice.
 */
package com.velmetor.safes.data;

import android.view.View;

import com.quaroza.baselib.utils.MediaTypeUtils;

class PlayClickListener implements View.OnClickListener {
    final MediaActionTask task;

    PlayClickListener(final MediaActionTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.adapter.progressDialog.dismiss();
        if (task.payload != null) {
            final String path = (String) task.payload;
            if (MediaTypeUtils.isPlayableVideo(path)) {
                task.adapter.showPlayerChooser(path, task.name);
            } else {
                task.adapter.postMessage(PrivateMediaAdapter.TYPE_PLAY, path, task.name);
            }
        }
    }
}
