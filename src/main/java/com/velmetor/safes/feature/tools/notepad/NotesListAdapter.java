/*
 * Backs the notes ListView with the list NoteDao.loadNotes returns, read in the constructor and
 * again on each reload. Each row shows the note's full text, a relative modified time and a pin
 * mark, using a view holder kept in the row's tag. The selection-mode flag is stored and reported
 * but not read while binding rows.
 */
package com.velmetor.safes.feature.tools.notepad;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetor.safes.R;
import com.velmetor.safes.feature.tools.notepad.db.NoteDao;
import com.velmetor.safes.monitor.NuoApplication;

import java.util.ArrayList;

public class NotesListAdapter extends BaseAdapter {

    private static final String TAG = "NotesListAdapter";

    private Context context;
    private ArrayList<NoteEntry> notes;

    private boolean selectionMode;

    @Override
    public NoteEntry getItem(int position) {
        return notes.get(position);
    }

    public NotesListAdapter(Context context) {
        this.context = context;
        notes = NoteDao.getInstance().loadNotes();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Redraws every row; neither argument is read.
     */
    public void refreshItem(int i, boolean pinned) {
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;

    }

    /**
     * Replaces the list with a fresh load, so changes made through NoteDao elsewhere appear only
     * after this call.
     */
    public void reload() {
        notes = NoteDao.getInstance().loadNotes();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // loadNotes gives null when the database cannot be opened; the list then shows no notes.
        return notes == null ? 0 : notes.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position in the current list, not the note's id.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        NoteViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.note_item, null);
            holder = new NoteViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.checkBox = (CheckBox) convertView.findViewById(android.R.id.checkbox);
            holder.pin = (ImageView) convertView.findViewById(R.id.note_pin);
            convertView.setTag(holder);
        } else {
            holder = (NoteViewHolder) convertView.getTag();
        }

        NoteEntry note = getItem(i);
        holder.title.setText(note.content);

        // With second resolution and a one-week transition, a note changed within the last week
        // reads as a relative phrase such as minutes or days ago followed by the time, while an
        // older one shows its date. The application context is used here, not the adapter's
        // context.
        holder.time.setText(DateUtils.getRelativeDateTimeString(NuoApplication.getAppContext(), note.modifiedTime, DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL));
        holder.pin.setVisibility(note.pinned ? View.VISIBLE : View.GONE);

        return convertView;
    }

    public class NoteViewHolder {
        private TextView title;
        private TextView time;
        private CheckBox checkBox;
        private ImageView pin;
    }

}
