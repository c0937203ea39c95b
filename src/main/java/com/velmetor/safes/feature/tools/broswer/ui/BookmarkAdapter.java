/*
 * Shows bookmark entries in a list and offers actions for each row. getView inflates a row once,
 * keeps its child views in a ViewHolder stored as the view's tag, and rebinds title, URL and a
 * fixed bookmark icon on every call. Tapping a row's more icon opens a dialog that either opens
 * the URL in PrivateBrowserActivity or saves title and URL as a note. The adapter keeps the
 * caller's list by reference, so changes made to that list appear after refresh.
 */
package com.velmetor.safes.feature.tools.broswer.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.velmetor.safes.R;
import com.velmetor.safes.feature.tools.notepad.NoteEntry;
import com.velmetor.safes.feature.tools.notepad.db.NoteDao;

import browserdata.BookmarkEntry;

import java.util.ArrayList;

public class BookmarkAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and read directly by getCount and getItem, so the caller's list is what
     * the ListView sees.
     */
    private ArrayList<BookmarkEntry> items;

    public BookmarkAdapter(Context context, ArrayList<BookmarkEntry> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BookmarkEntry getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; entries are told apart by position only.
        return 0;
    }

    /**
     * Caches the four child views of a row so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        TextView title;
        TextView description;
        ImageView icon;
        ImageView moreIcon;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A null view means no row is available for reuse, so a new one is inflated and its holder
        // attached as the tag; otherwise the holder saved earlier is read back.
        if (view == null) {
            LayoutInflater inflator = LayoutInflater.from(context);
            view = inflator.inflate(R.layout.browser_list_item_layout, null);

            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.app_icon);
            holder.title = (TextView) view.findViewById(R.id.app_title);
            holder.description = (TextView) view.findViewById(R.id.app_desc);
            holder.moreIcon = (ImageView) view.findViewById(R.id.more_icon);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        final BookmarkEntry entry = getItem(position);
        holder.title.setText(entry.title);
        holder.description.setText(entry.url);
        holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.browser_bookmark_icon));
        // The listener is set again on every bind because a recycled row may have shown another
        // entry; it captures this position's entry so the dialog uses the current title and URL.
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionDialog(entry.title, entry.url);
            }
        });

        return view;
    }

    private void showActionDialog(final String title, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // The item order fixes the index passed to onClick: 0 opens the link, 1 saves it to notes.
        builder.setItems(new String[]{
                        context.getString(R.string.feature_notes_open_link_with_pb),
                        context.getString(R.string.feature_browser_save_to, context.getString(R.string.feature_notes_title))}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        switch(index) {
                            case 0:
                                Intent intent = new Intent(context, PrivateBrowserActivity.class);
                                intent.putExtra("url", url);
                                context.startActivity(intent);
                                break;
                            case 1:
                                // The note puts the title in brackets on the first line and the
                                // URL on the second, so a bookmark titled Home becomes [Home], a
                                // newline, then its URL.
                                NoteDao.getInstance().insertNote(NoteEntry.create("[" + title + "]\n" + url, false));
                                Toast.makeText(context, context.getString(R.string.success), Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                break;
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Call after changing the shared list so the ListView asks again for counts and rows.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
