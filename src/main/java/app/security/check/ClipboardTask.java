/*
 * Check task that treats the clipboard as handled when the first item of the primary clip has
 * empty text. Its clean step replaces the primary clip with an empty one. setClipboardManager must
 * be called first; without a manager, clean does nothing and isFinished returns true.
 */
package app.security.check;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;

public class ClipboardTask extends CleanTask {

    private ClipboardManager clipboardManager;

    @Override
    public boolean isFinished() {
        if (clipboardManager == null) {
            return true;
        }
        ClipData clip = clipboardManager.getPrimaryClip();
        if (clip != null) {
            ClipData.Item item = clip.getItemAt(0);
            if (item != null) {
                CharSequence text = item.getText();
                // A first item holding only a URI or an intent has null text and so counts as
                // finished.
                return TextUtils.isEmpty(text);
            }
        }
        return true;
    }

    @Override
    public void clean() {
        if (clipboardManager != null) {
            // An empty plain-text clip makes the next isFinished call return true.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("text_label", ""));
        }
    }

    public void setClipboardManager(ClipboardManager clipboardManager) {
        this.clipboardManager = clipboardManager;
    }
}
