/*
 * Robolectric tests of the notes list and the note editor, checking each result both in the views
 * and in NoteDao. list() opens the list. rows() checks every row against the stored note at the
 * same index and returns the contents, with "+" marking pinned ones. editor() builds the editor
 * from the intent the list started; its controller lets a test pause, resume and destroy it to
 * play the user leaving. type() advances the main looper a second after setting text, so work the
 * change posts gets to run. Each test starts from a fresh install and a cleared DAO instance.
 */
package com.velmetor.safes.feature.tools.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velmetor.safes.R;
import com.velmetor.safes.feature.tools.broswer.ui.PrivateBrowserActivity;
import com.velmetor.safes.feature.tools.notepad.db.NoteDao;
import com.velmetor.safes.host.Launcher;

import database.BaseOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Private notes: the list, the editor, and what they store. */
@RunWith(RobolectricTestRunner.class)
public class PrivateNotesTest {

    @Before
    public void freshInstall() {
        Launcher.freshInstall();
        // The notes DAO is a process singleton holding the previous test's database.
        ReflectionHelpers.setStaticField(NoteDao.class, "instance", null);
    }

    /** Opens the list as the drawer and the privacy center do. */
    private static Activity list() {
        return Launcher.start(new Intent(Launcher.app(), PrivateNotesActivity.class));
    }

    /** The stored notes in list order, "+" marking a pinned one; each row shows the same. */
    private static List<String> rows(Activity list) {
        ListView view = list.findViewById(R.id.notes_list);
        // Runs pending main-thread work first, so the list has laid out its current rows before
        // they are read.
        Launcher.idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            // Row i is compared with stored note i, so the list must show notes in the DAO's
            // order.
            NoteEntry note = NoteDao.getInstance().loadNotes().get(i);
            View row = view.getChildAt(i);
            assertEquals(note.content, ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(note.pinned, row.findViewById(R.id.note_pin).getVisibility() == View.VISIBLE);
            out.add((note.pinned ? "+" : "") + note.content);
        }
        // The child count must equal the stored count, so no stored note may lack a row.
        assertEquals(NoteDao.getInstance().getCount(), out.size());
        return out;
    }

    /** Starts the editor the list asked for; the controller plays the user leaving it. */
    private static ActivityController<NoteEditActivity> editor() {
        Intent next = Launcher.nextStarted();
        assertEquals(NoteEditActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the editor through create, start and resume with the very intent the list
        // sent.
        ActivityController<NoteEditActivity> editor = Robolectric.buildActivity(NoteEditActivity.class, next).setup();
        Launcher.idle();
        return editor;
    }

    private static void type(ActivityController<NoteEditActivity> editor, String text) {
        ((EditText) editor.get().findViewById(R.id.edit_content)).setText(text);
        // Advances the main looper by one second, so work delayed after a text change (such as the
        // URL check behind the bottom buttons) runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tap(Activity list, int row) {
        ListView view = list.findViewById(R.id.notes_list);
        // The row index serves as both position and id.
        view.performItemClick(view.getChildAt(row), row, row);
    }

    private static NoteEntry stored(int i) {
        return NoteDao.getInstance().loadNotes().get(i);
    }

    @Test
    public void firstUseShowsTwoWelcomeNotesOnePinnedOnce() {
        Activity list = list();
        Set<String> welcome = Set.of("+" + list.getString(R.string.feature_notes_welcome),
                list.getString(R.string.feature_notes_welcome2));
        // Compared as a set, since this test does not fix the order of the two welcome notes.
        assertEquals(welcome, Set.copyOf(rows(list)));
        // Opening the list a second time must not add the welcome notes again.
        assertEquals(2, rows(list()).size());
    }

    @Test
    public void titleActionWritesNewNoteStoredOnceAndListed() {
        Activity list = list();
        Launcher.click(list.findViewById(R.id.menu_btn));
        ActivityController<NoteEditActivity> editor = editor();
        // A new note is opened without an "id" extra, and its delete button stays invisible.
        assertFalse(editor.getIntent().hasExtra("id"));
        assertEquals(View.INVISIBLE, editor.get().findViewById(R.id.menu_btn).getVisibility());
        type(editor, "buy milk");
        // Away (say to the browser) and back: the second pause updates the stored note.
        editor.pause().resume();
        type(editor, "buy milk and eggs");
        editor.pause().stop().destroy();
        // Hands the editor's close back to the list as a canceled result before the rows are read
        // again.
        shadowOf(list).receiveResult(editor.getIntent(), Activity.RESULT_CANCELED, null);
        List<String> rows = rows(list);
        // Two welcome notes plus the new one: although the editor paused twice, the note was
        // inserted only once.
        assertEquals(3, rows.size());
        // Below the pinned welcome note, above the older one.
        assertEquals("buy milk and eggs", rows.get(1));
    }

    @Test
    public void tapEditsNoteKeepingPinAndCreateTimeAndUnchangedTextIsNotWritten() throws Exception {
        Activity list = list();
        int pinned = rows(list).indexOf("+" + list.getString(R.string.feature_notes_welcome));
        NoteEntry note = stored(pinned);
        tap(list, pinned);
        ActivityController<NoteEditActivity> editor = editor();
        Intent sent = editor.getIntent();
        // Tapping passes the note's id and modified time as extras.
        assertEquals(note.id, sent.getIntExtra("id", -1));
        assertEquals(note.modifiedTime, sent.getLongExtra("mtime", 0));
        assertEquals(note.content, ((EditText) editor.get().findViewById(R.id.edit_content)).getText().toString());
        assertEquals(View.VISIBLE, editor.get().findViewById(R.id.menu_btn).getVisibility());

        // Waits a few milliseconds, so any rewrite would show a later modified time, and then
        // checks that pausing with unchanged text leaves it as it was.
        Thread.sleep(5);
        editor.pause().resume();
        assertEquals(note.modifiedTime, stored(pinned).modifiedTime);
        type(editor, "changed");
        editor.pause().stop().destroy();
        // The edited note keeps its pin, so it is still at index 0.
        NoteEntry now = stored(0);
        assertEquals(List.of(note.id, "changed", true, note.createTime),
                List.of(now.id, now.content, now.pinned, now.createTime));
        assertTrue(now.modifiedTime > note.modifiedTime);
    }

    /**
     * Long-presses a row, picks an item from the newest dialog and idles. It returns the label of
     * the first item, which is the pin or unpin entry, not the label of the item chosen.
     */
    private static String chooseInMenu(Activity list, int row, int item) {
        ListView view = list.findViewById(R.id.notes_list);
        view.getOnItemLongClickListener().onItemLongClick(view, view.getChildAt(row), row, row);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        String label = menu.getListView().getAdapter().getItem(0).toString();
        menu.getListView().performItemClick(null, item, item);
        Launcher.idle();
        return label;
    }

    @Test
    public void longPressPinsUnpinsAndDeletesAndEditorDeletesAfterConfirming() {
        Activity list = list();
        String welcome = list.getString(R.string.feature_notes_welcome);
        String welcome2 = list.getString(R.string.feature_notes_welcome2);
        // On an unpinned note the first entry reads "mark", and choosing it puts that note first
        // among the pinned.
        assertEquals(list.getString(R.string.feature_notes_mark), chooseInMenu(list, rows(list).indexOf(welcome2), 0));
        assertEquals(List.of("+" + welcome2, "+" + welcome), rows(list));
        // On a pinned note the first entry reads "unmark".
        assertEquals(list.getString(R.string.feature_notes_unmark), chooseInMenu(list, 0, 0));
        // Pinned notes stay on top of newer ones.
        assertEquals(List.of("+" + welcome, welcome2), rows(list));
        // The second menu entry deletes the note.
        chooseInMenu(list, 1, 1);
        assertEquals(List.of("+" + welcome), rows(list));

        tap(list, 0);
        ActivityController<NoteEditActivity> editor = editor();
        // Declining the delete prompt keeps the editor open; confirming it finishes the editor and
        // leaves the list empty.
        Launcher.click(editor.get().findViewById(R.id.menu_btn));
        Launcher.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(editor.get().isFinishing());
        Launcher.click(editor.get().findViewById(R.id.menu_btn));
        Launcher.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(editor.get().isFinishing());
        editor.pause().stop().destroy();
        shadowOf(list).receiveResult(editor.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(List.of(), rows(list));
    }

    @Test
    public void listOpensEmptyWhenTheNotesDatabaseCannotBeOpened() {
        // A directory at the database path makes the file impossible to open, and the list must
        // still open, with no rows.
        Launcher.app().getDatabasePath(BaseOpenHelper.DB_NAME).mkdirs();
        assertEquals(0, ((ListView) list().findViewById(R.id.notes_list)).getCount());
    }

    @Test
    public void bottomButtonsCopyTextAndOpenUrlFoundInItInPrivateBrowser() {
        Launcher.click(list().findViewById(R.id.menu_btn));
        ActivityController<NoteEditActivity> editor = editor();
        Activity screen = editor.get();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        type(editor, "plain");
        // Text without a URL shows a single COPY button, which copies the whole text and shows a
        // toast.
        assertTrue(Launcher.texts(screen).contains("COPY"));
        Launcher.click(screen.findViewById(R.id.button_single));
        assertEquals("plain", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.getString(R.string.feature_notes_copied), ShadowToast.getTextOfLatestToast());

        type(editor, "see https://example.org/a?b=1 soon");
        // Once the text holds a URL, the single button hides and a pair of buttons takes its
        // place.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.button_single).getVisibility());
        Launcher.click(screen.findViewById(R.id.pos_button));
        assertEquals("see https://example.org/a?b=1 soon", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The navigate button opens the browser with only the URL, which ends at the space before
        // "soon".
        Launcher.click(screen.findViewById(R.id.nav_button));
        Intent browser = Launcher.nextStarted();
        assertEquals(PrivateBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.org/a?b=1", browser.getStringExtra("url"));
        // Once closed, the editor stops checking the text.
        editor.pause().stop().destroy();
        // After destroy, setting plain text no longer brings the single button back.
        type(editor, "plain");
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.button_single).getVisibility());
    }
}
