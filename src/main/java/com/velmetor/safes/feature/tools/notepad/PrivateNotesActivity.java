/*
 * Lists private notes and hands them to NoteEditActivity for creating and editing. The title
 * action opens an empty editor, a tap opens the chosen note with its fields as extras, and a long
 * press offers pin toggling and deletion in place. The adapter reloads from NoteDao whenever the
 * editor returns, since the editor saves on pause instead of returning data. On first use two
 * welcome notes are stored before the list is built.
 */
package com.velmetor.safes.feature.tools.notepad;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.base.commons.CommonTitleActivity;
import com.base.preference.AppPreferences;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.tools.notepad.db.NoteDao;
import com.velmetor.utils.AnalyticsHelper;
import com.pelvivel.base.ui.view.CommonTitleLayout;

public class PrivateNotesActivity extends CommonTitleActivity {

    private ListView notesList;
    private NotesListAdapter notesAdapter;

    private void setupViews() {
        setupTitle(getString(R.string.feature_notes_title), new CommonTitleLayout.TitleActionListener() {
            @Override
            public void onBackClicked() {
                finish();
            }

            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {
                Intent intent = new Intent(PrivateNotesActivity.this, NoteEditActivity.class);
                // With no extras the editor starts with id -1 and inserts a new note.
                startActivityForResult(intent, 0);
                AnalyticsHelper.getInstance().recordEvent("feature", "notes_list", "add_new");
            }
        });

        setActionIcon(R.drawable.ic_note_edit);
        notesList = (ListView) findViewById(R.id.notes_list);
        notesAdapter = new NotesListAdapter(this);
        notesList.setAdapter(notesAdapter);
        notesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PrivateNotesActivity.this, NoteEditActivity.class);
                NoteEntry entry = notesAdapter.getItem(position);
                // Extra keys must match what NoteEditActivity reads: id, content, mtime and pinned.
                intent.putExtra("id", entry.id);
                intent.putExtra("content", entry.content);
                intent.putExtra("mtime", entry.modifiedTime);
                intent.putExtra("pinned", entry.pinned);
                startActivityForResult(intent, 0);
                AnalyticsHelper.getInstance().recordEvent("feature", "notes_list", "click");
            }
        });

        notesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                NoteEntry entry = notesAdapter.getItem(position);
                showNoteMenu(entry);
                AnalyticsHelper.getInstance().recordEvent("feature", "notes_list", "long_click");
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and data are ignored. The list reloads after every return, which picks
        // up the inserts, edits and deletes the editor wrote in its onPause.
        super.onActivityResult(requestCode, resultCode, data);
        if (notesAdapter != null) {
            notesAdapter.reload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_note_layout);
        // Seeding runs before setupViews, so the adapter's first load already contains both
        // welcome notes; the second one is pinned.
        if (AppPreferences.FeatureSettings.PrivateNoteState.isPrivateNoteFirstUsing()) {
            AppPreferences.FeatureSettings.PrivateNoteState.clearPrivateNoteFirstUsing();
            NoteDao.getInstance().insertNote(NoteEntry.create(getString(R.string.feature_notes_welcome2), false));
            NoteDao.getInstance().insertNote(NoteEntry.create(getString(R.string.feature_notes_welcome), true));
        }
        setupViews();
    }

    /**
     * The dialog title is the note's full text. Both actions write at once and reload the list,
     * and delete asks for no confirmation, unlike the editor's delete.
     */
    public void showNoteMenu(final NoteEntry note) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(note.content);
        String[] menuItems = new String[2];
        menuItems[0] = getString(note.pinned ? R.string.feature_notes_unmark : R.string.feature_notes_mark);
        menuItems[1] = getString(R.string.delete);
        builder.setItems(menuItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The adapter's entry is flipped in place and stored whole, so its id and
                        // content go with the new pin state; the reload then replaces the list
                        // with a new load.
                        note.pinned = !note.pinned;
                        NoteDao.getInstance().updateNote(note);
                        notesAdapter.reload();
                        break;
                    case 1:
                        NoteDao.getInstance().deleteNote(note.id);
                        notesAdapter.reload();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

}
