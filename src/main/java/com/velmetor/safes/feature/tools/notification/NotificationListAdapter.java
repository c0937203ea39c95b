/*
 * RecyclerView adapter for the hidden-notification list. It keeps its own items list, ordered by
 * addItem and shrunk by position with removeItem. A click reports the holder's current adapter
 * position to AdapterCallback, and getEntry resolves a position to an entry, giving null when the
 * position is out of range.
 */
package com.velmetor.safes.feature.tools.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmetor.safes.R;
import com.velmetor.safes.feature.tools.notification.model.NotificationEntry;
import com.velmetor.safes.feature.tools.notification.model.NotificationItem;

import java.util.ArrayList;

/**
 * Rows of the hidden-notification list, newest first, one per key; a tap goes to the callback.
 */
public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.Holder> {
    private final Context context;
    private final AdapterCallback callback;
    private final ArrayList<NotificationItem> items = new ArrayList<>();

    public NotificationListAdapter(Context context, AdapterCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Keeps the rows by post time, newest first. The same notification may come from the load and
     * from the service's callback; the newer copy replaces the older.
     */
    public void addItem(NotificationItem item) {
        // This is a linear scan by key. At most one match can exist, because every insert passes
        // through here, so the loop stops at the first match.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).entry.key.equals(item.entry.key)) {
                items.remove(i);
                break;
            }
        }
        int position = 0;
        // Rows at least as new as the item are skipped, so an equal time goes after the existing
        // rows. Inserting time 5 into [9, 5, 2] stops at index 2, which gives [9, 5, 5new, 2].
        while (position < items.size() && items.get(position).entry.time >= item.entry.time) {
            position++;
        }
        items.add(position, item);
        // A full refresh is needed because a removal and an insert may both have happened, at
        // different positions.
        notifyDataSetChanged();
    }

    /**
     * Null for a position outside the list (RecyclerView.NO_POSITION included).
     */
    public NotificationEntry getEntry(int position) {
        return position >= 0 && position < items.size() ? items.get(position).entry : null;
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            // Only the removed row is animated, and positions outside the list are ignored.
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.notification_no_button_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        NotificationItem item = items.get(position);
        holder.icon.setImageDrawable(item.icon);
        holder.title.setText(item.entry.title);
        holder.text.setText(item.entry.text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bind, because
                // later inserts and removals shift rows. It may be NO_POSITION, which getEntry
                // turns into null.
                callback.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView text;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.notification_icon);
            title = view.findViewById(R.id.notification_content_title);
            text = view.findViewById(R.id.notification_content_text);
        }
    }
}
