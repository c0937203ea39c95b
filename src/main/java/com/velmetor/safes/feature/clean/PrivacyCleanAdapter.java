/*
 * Holds the CleanTask list that the privacy screen shows and feeds it to a RecyclerView, one row
 * per task. All rows are inflated from one layout. onBindViewHolder fills the title and
 * description according to the type stored in the holder, casting the task's item to the object
 * that type carries. A tap on a row goes to toggleItem, which flips the task's selected and
 * collapsed flags or cleans a manual task. The query methods give the activity the selected tasks,
 * manual tasks, cleanable count and total count, and each one scans the whole list.
 */
package com.velmetor.safes.feature.clean;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import browserdata.BrowserHistoryItem;
import browserdata.SearchEntry;
import app.model.AppInfo;
import app.model.IntentInfo;
import app.model.TimedInfo;
import app.security.check.CleanTask;

import com.velmetor.safes.R;

import java.util.ArrayList;

/**
 * Lists CleanTasks, using each task's type as its view type. Every type shares one item
 * layout and is told apart only in onBindViewHolder.
 */
public class PrivacyCleanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept in display order. Every add and remove is paired with the matching notify call.
     */
    private ArrayList<CleanTask> items;

    private Context context;

    /**
     * Created once in the constructor from the given context.
     */
    LayoutInflater inflater;

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        public CheckedTextView titleView;

        public TextView descView;

        /**
         * The view type the holder was created with. It equals the type of every task bound to it,
         * because RecyclerView reuses a holder only for its own view type.
         */
        private int viewType;

        public ItemViewHolder(View itemView, int viewType) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() can be -1 (NO_POSITION) while updates are pending.
                    // toggleItem() ignores any position outside the list.
                    toggleItem(getAdapterPosition());
                }
            });
            this.viewType = viewType;
            titleView = (CheckedTextView) itemView.findViewById(R.id.item_title);
            descView = (TextView) itemView.findViewById(R.id.content_desc);
        }
    }

    /**
     * For a task the clean button handles, a tap flips selected and sets collapsed to its opposite.
     * collapsed decides whether the description is cut to 50 characters. For a manual task, a tap
     * calls clean() directly.
     */
    private void toggleItem(int position) {
        if (position >= 0 && position < items.size()) {
            CleanTask task = items.get(position);
            if (!task.manual) {
                task.selected =! task.selected;
                if (task.selected) {
                    task.collapsed = false;
                } else {
                    task.collapsed = true;
                }

                // Only this branch rebinds the row. A tap on a manual task does not call
                // notifyItemChanged.
                notifyItemChanged(position);
            } else {
                task.clean();
            }
        }
    }

    public PrivacyCleanAdapter(Context context) {
        this.context = context;
        items = new ArrayList<CleanTask>();
        inflater = LayoutInflater.from(context);
    }

    public void insertItem(CleanTask task, int position) {
        // position must be from 0 to the current size. The activity always passes 0.
        items.add(position, task);
        notifyItemInserted(position);
    }

    /**
     * Counts tasks with manual false. The activity uses this count to show or hide the clean
     * button.
     */
    public int countCleanable() {
        int count = 0;
        for (CleanTask item : items) {
            if (!item.manual) {
                count++;
            }
        }
        return count;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Selects by the selected flag, not by manual. It returns a new list on every call and never
     * returns null.
     */
    public ArrayList<CleanTask> getSelectedItems() {
        ArrayList<CleanTask> selectedItems = new ArrayList<CleanTask>();
        for (CleanTask task : items) {
            if (task.selected) {
                selectedItems.add(task);
            }
        }
        return selectedItems;
    }

    /**
     * Selects by the manual flag. Because the list is new, the caller may remove items from the
     * adapter while iterating it.
     */
    public ArrayList<CleanTask> getManualItems() {
        ArrayList<CleanTask> manualItems = new ArrayList<CleanTask>();
        for (CleanTask task : items) {
            if (task.manual) {
                manualItems.add(task);
            }
        }
        return manualItems;
    }

    /**
     * Uses List.indexOf, so a match follows CleanTask.equals. A null item, or one not in the list,
     * gives -1.
     */
    public int indexOfItem(CleanTask item) {
        if (item == null) {
            return -1;
        }
        return items.indexOf(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The task's type becomes the view type, which onCreateViewHolder stores in the holder for
        // the switch in onBindViewHolder.
        return items.get(position).type;
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Sums count over all tasks, manual or not: counts 2, 4 and 1 give 7.
     */
    public int getTotalCount() {
        int totalCount = 0;
        for (CleanTask task : items) {
            totalCount += task.count;
        }
        return totalCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder vh = (ItemViewHolder)holder;
        CleanTask task;
        switch (vh.viewType) {
        case 201:
        	// For this type, item holds the clipboard text as a String.
        	task = items.get(position);
            // The title is followed by the count in parentheses, so a count of 4 adds "(4)".
            vh.titleView.setText(context.getString(R.string.feature_clipboard_title) + "(" + task.count + ")");
            vh.titleView.setChecked(task.selected);
            String content = (String)task.item;
            // An empty or null clip leaves descView as it was.
            if (!TextUtils.isEmpty(content)) {
            	if (task.collapsed) {
            		content = content.trim();
            		// When collapsed, the trimmed text is cut to 50 characters plus "...", so an
            		// 80-character clip shows 53 characters. When not collapsed, the full trimmed
            		// text is shown.
            		if (content.length() > 50) {
            			vh.descView.setText(content.substring(0, 50) + "...");
            		}else {
            			vh.descView.setText(content);
            		}
            	}else {
            		vh.descView.setText(content.trim());
            	}
            }
            break;
        case 203:
        	task = items.get(position);
        	vh.titleView.setText(context.getString(R.string.feature_browser_search_history) + "(" + task.count + ")");
        	// Each search entry becomes a bullet with its keyword, then its time in brackets, then
        	// a blank line. The final trim() drops the trailing newlines.
        	ArrayList<SearchEntry> searchEntries = (ArrayList<SearchEntry>)task.getItem();
        	StringBuilder sb = new StringBuilder();
        	if (searchEntries != null) {
        		for (SearchEntry e : searchEntries) {
        			// With DAY and WEEK resolutions, getRelativeDateTimeString shows times up to a
        			// week old in relative days and older ones as a date, all abbreviated.
        			sb.append("• ").append(e.keyword).append('\n')
                    .append('[').append(DateUtils.getRelativeDateTimeString(context, e.date, DateUtils.DAY_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL)).append(']')
                    .append("\n\n");
        		}	
        	}
        	vh.titleView.setChecked(task.selected);
        	// This type has no collapsed handling, so the full list is always shown.
        	vh.descView.setText(sb.toString().trim());
        	break;
        case 202:
        	task = items.get(position);
        	vh.titleView.setText(context.getString(R.string.feature_browser_url_history) + "(" + task.count + ")");
        	// Entries of this type also put the URL on its own line under the title.
        	ArrayList<BrowserHistoryItem> browserEntries = (ArrayList<BrowserHistoryItem>)task.getItem();
        	StringBuilder sb2 = new StringBuilder();
        	if (browserEntries != null) {
        		for (BrowserHistoryItem e : browserEntries) {
        			sb2.append("• ").append(e.title).append('\n').append(e.url).append('\n')
                    .append('[').append(DateUtils.getRelativeDateTimeString(context, e.date, DateUtils.DAY_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL)).append(']')
                    .append("\n\n");
        		}
        	}
        	vh.titleView.setChecked(task.selected);
        	if (task.collapsed) {
        		// content is the String declared under case 201. Switch cases share one scope, and
        		// it is assigned here before it is read. The 50-character cut also counts bullets
        		// and newlines.
        		content = sb2.toString().trim();
        		if (content.length() > 50) {
        			vh.descView.setText(content.substring(0, 50) + "...");
        		}else {
        			vh.descView.setText(content);
        		}
        	}else {
        		vh.descView.setText(sb2.toString().trim());
        	}
        	break;
        case 102:
        case 101:
        	task = items.get(position);
        	vh.titleView.setText(((IntentInfo)task.getItem()).title);
        	vh.descView.setText(((IntentInfo)task.getItem()).summary);
        	// Removing the check mark drawable hides the check box for these types, so selected is
        	// not shown.
        	vh.titleView.setCheckMarkDrawable(null);
        	break;
        case 302:
        	task = items.get(position);
        	vh.titleView.setText(((AppInfo)task.getItem()).title);
        	vh.descView.setText(((AppInfo)task.getItem()).summary);
        	vh.titleView.setCheckMarkDrawable(null);
        	break;
        case 301:
        	task = items.get(position);
        	// This title is a fixed string, not a string resource.
        	vh.titleView.setText("Apps that are not installed on Google Play");
        	StringBuilder sbInstall = new StringBuilder();
        	@SuppressWarnings("unchecked")
			ArrayList<TimedInfo> infoList = (ArrayList<TimedInfo>)task.getItem();
        	for (TimedInfo info:infoList) {
    			sbInstall.append("• ").append(info.summary).append('\n').append(info.title)
                .append("\n\n");
    		}
        	vh.titleView.setCheckMarkDrawable(null);
        	vh.titleView.setTextIsSelectable(false);
        	// This text is not trimmed, so it ends with a blank line.
        	vh.descView.setText(sbInstall.toString());
        	break;
        default:
            // Unhandled types show the numeric type in the title and leave descView unchanged.
            vh.titleView.setText("UnKnown Type : " + vh.viewType);
            break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates this same layout. The type is only remembered in the holder.
        View view = inflater.inflate(R.layout.privacy_list_item_clipboard_layout, parent, false);
        return new ItemViewHolder(view, viewType);
    }
}
