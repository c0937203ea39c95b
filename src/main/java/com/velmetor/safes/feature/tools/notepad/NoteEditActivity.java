/*
 * Edits one note, either a new one or an existing one whose id, text, pin flag and modified time
 * arrive as intent extras. The text is saved in onPause rather than from a button: a new note is
 * inserted and an existing one updated when changed, unless the delete dialog has already removed
 * it. A self-rescheduling runnable scans the text every second for a URL and switches the bottom
 * bar between a single copy button and copy plus open-URL. A clipboard listener, registered in
 * onCreate and removed in onDestroy, shows a toast on each clip change.
 */
package com.velmetor.safes.feature.tools.notepad;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.base.commons.CommonTitleActivity;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.tools.broswer.ui.PrivateBrowserActivity;
import com.velmetor.safes.feature.tools.notepad.db.NoteDao;
import com.velmetor.utils.AnalyticsHelper;
import com.pelvivel.base.ui.view.BottomButtonLayout;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoteEditActivity extends CommonTitleActivity {

    private ClipboardManager clipboard;
    /**
     * -1 marks a note not yet stored; onPause replaces it with the id the insert assigns.
     */
    private int noteId;
    private EditText contentEdit;
    /**
     * The text last known to be stored, compared in onPause so that unchanged text causes no
     * write.
     */
    private String originalContent;
    private boolean pinned;

    private boolean deleted;

    private BottomButtonLayout bottomButtons;

    /**
     * The last URL found by updateButtons, used by the open-URL button; it can lag the text by up
     * to one refresh tick.
     */
    private String url;
    private Handler handler = new Handler();
    private boolean isNew;

    private void startClipboardWatch() {
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(clipListener);
    }

    private void stopClipboardWatch() {
        clipboard.removePrimaryClipChangedListener(clipListener);
    }

    /**
     * Runs on the main thread through the handler. When no URL is found, the field is cleared
     * along with the switch to a single button, so a URL that is gone from the text cannot still
     * be opened.
     */
    private void updateButtons() {
        String url = findUrl(contentEdit.getText().toString());

        if (TextUtils.isEmpty(url)) {
            this.url = null;
            bottomButtons.switchToSingle();
            bottomButtons.setSingleButtonText(getString(R.string.copy));
        } else {
            this.url = url;
            bottomButtons.switchToMulti();
            bottomButtons.setMultiButtonText(getString(R.string.copy), getString(R.string.open_url));
        }
    }

    private String findUrl(String text) {
        Pattern pattern = Pattern.compile("((https|http|ftp|rtsp|mms)?:\\/\\/)[^\\s]+");
        Matcher matcher = pattern.matcher(text);
        if (matcher == null)
            return null;
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    // Re-checks the text for a URL once a second to update the bottom buttons
    private class RefreshRunnable implements Runnable {

        @Override
        public void run() {
            updateButtons();
            // Reposts itself, so the scan keeps running until onDestroy removes all callbacks from
            // the handler.
            handler.postDelayed(this, 1000);
        }

    }

    private ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            if (clipboard == null) {
                return;
            }
            // Fires for every change to the primary clip while this screen exists, including the
            // copy button's own write and copies made in other apps.
            Toast.makeText(NoteEditActivity.this, getString(R.string.feature_notes_copied), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_edit);

        contentEdit = (EditText) findViewById(R.id.edit_content);

        Intent intent = getIntent();
        // Missing extras describe a new note: id -1, null content, unpinned, and the current time
        // for the title.
        noteId = intent.getIntExtra("id", -1);
        originalContent = intent.getStringExtra("content");
        pinned = intent.getBooleanExtra("pinned", false);
        isNew = (noteId == -1);
        long modifiedTime = intent.getLongExtra("mtime", System.currentTimeMillis());

        contentEdit.setText(originalContent);
        if (!TextUtils.isEmpty(originalContent)) {
            // The cursor moves to the end only for texts under 400 characters; longer ones keep
            // the default selection.
            if (originalContent.length() < 400)
                contentEdit.setSelection(originalContent.length());
        }

        setupTitle(DateUtils.getRelativeDateTimeString(this, modifiedTime, DateUtils.DAY_IN_MILLIS, DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL).toString(), new CommonTitleLayout.TitleActionListener() {
            @Override
            public void onBackClicked() {
                finish();
            }

            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {
                confirmDelete();
            }
        });

        if (!isNew)
            setActionIcon(R.drawable.ic_menu_del_white);

        // Must run before any copy click can happen, because the click handler writes through the
        // clipboard field set here.
        startClipboardWatch();
        bottomButtons = (BottomButtonLayout) findViewById(R.id.layout_bottom_btn);
        bottomButtons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_single:
                    case R.id.pos_button:
                        // The whole text is copied, not a selection, and the clip listener then
                        // shows the copied toast.
                        clipboard.setPrimaryClip(ClipData.newPlainText("text_label", contentEdit.getText()));
                        break;
                    case R.id.nav_button:
                        onClick_Search(v);
                        break;
                    default:
                        break;
                }
            }
        });
        // The first scan runs after onCreate returns, and then once a second.
        handler.post(new RefreshRunnable());
    }

    @Override
    protected void onDestroy() {
        stopClipboardWatch();
        // Removing the callbacks stops RefreshRunnable; without this the loop would keep calling
        // updateButtons on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Skipped after a delete so the note is not written back. With id -1 the current text is
     * inserted (NoteDao skips an empty one); the note then has its id, so a later pause updates
     * it. An existing note is updated, keeping its pin, only when its text differs from the last
     * stored one, and never when the content extra was absent.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (deleted)
            return;
        String newContent = contentEdit.getText().toString();
        NoteEntry noteEntry = new NoteEntry();
        if (noteId == -1) {
            noteEntry.content = newContent;
            if (NoteDao.getInstance().insertNote(noteEntry)) {
                noteId = noteEntry.id;
                originalContent = newContent;
            }
        } else if (originalContent != null && !originalContent.equals(newContent)) {
            noteEntry.id = noteId;
            noteEntry.content = newContent;
            noteEntry.pinned = pinned;
            NoteDao.getInstance().updateNote(noteEntry);
            originalContent = newContent;
        }
    }

    /**
     * Reached from the title action. In the OK handler, deleted must be true before finish,
     * because finish leads to onPause, which would otherwise save the text again.
     */
    public void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.warning));
        builder.setMessage(getString(R.string.feature_notes_delete_warning));
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        deleted = true;
                        NoteDao.getInstance().deleteNote(noteId);
                        dialog.dismiss();
                        AnalyticsHelper.getInstance().recordEvent("feature", "notes_detail", "delete");
                        finish();
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    private boolean isUrl(String url) {
        Pattern pattern = Pattern.compile("^((https|http|ftp|rtsp|mms)?:\\/\\/)[^\\s]+$");
        Matcher matcher = pattern.matcher(url);
        if (matcher == null)
            return false;
        return matcher.find();
    }

    /**
     * Opens the URL from the last scan in PrivateBrowserActivity under the "url" extra, as the
     * history adapter does, and does nothing when no URL was found.
     */
    public void onClick_Search(View v) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, PrivateBrowserActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            AnalyticsHelper.getInstance().recordEvent("feature", "notes_detail", "search_url");
        }
    }

}
