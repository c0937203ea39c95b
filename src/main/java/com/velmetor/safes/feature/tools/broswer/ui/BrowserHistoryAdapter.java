/*
 * Feeds a ListView with browser history rows, each showing a title, a relative visit date and a
 * favicon. getView builds rows with a recycled view holder. Favicons are decoded from the item's
 * bytes and kept per URL in a soft-reference cache, and a row without one uses an icon from the
 * detected browser app. The overflow icon on each row opens showOptionsDialog, which can open the
 * link in PrivateBrowserActivity, save it as a note through NoteDao, or delete it from the browser
 * history and from the list behind the adapter.
 */
package com.velmetor.safes.feature.tools.broswer.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.quaroza.baselib.utils.LogUtil;
import com.quaroza.baselib.utils.AppPackageUtils;
import com.base.preference.AppPreferences;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.tools.notepad.NoteEntry;
import com.velmetor.safes.feature.tools.notepad.db.NoteDao;

import browserhistory.BrowserHistoryManager;
import browserhistory.BrowserInfo;
import browserdata.BrowserHistoryItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BrowserHistoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself is stored, not a copy, so the delete option removes the entry from
     * the caller's list too.
     */
    private ArrayList<BrowserHistoryItem> items;
    /**
     * Keyed by item URL. Entries are never removed; only the bitmaps inside may be cleared by the
     * collector, and that forces a fresh decode on the next bind.
     */
    private Map<String, SoftReference<Bitmap>> iconCache = new HashMap<String, SoftReference<Bitmap>>();
    private Drawable defaultIcon;

    public BrowserHistoryAdapter(Context context, ArrayList<BrowserHistoryItem> items) {
        this.context = context;
        this.items = items;
        // The default icon is the detected browser's launcher icon. When there is no package info,
        // no application info or no loaded icon, the app's own icon drawable is used instead.
        PackageInfo packageInfo = AppPackageUtils.getPackageInfo(context,
                BrowserInfo.detectBrowser());
        if (packageInfo != null) {
            if (packageInfo.applicationInfo != null) {
                defaultIcon = packageInfo.applicationInfo.loadIcon(this.context.getPackageManager());
            }
        }
        if (defaultIcon == null) {
            defaultIcon = this.context.getResources().getDrawable(R.drawable.app_icon);
        }
        refresh();
    }

    /**
     * If title, source or url is null, the tap does nothing and no dialog appears. getView can
     * still show such a row, since it displays a null title as the URL.
     */
    private void showOptionsDialog(final BrowserHistoryItem item) {
        if (item == null || item.title == null || item.source == null || item.url == null)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(item.title);

        // The option order must match the case numbers in the click handler below: 0 opens, 1
        // saves, 2 deletes.
        String[] items = new String[3];
        items[0] = context.getString(R.string.feature_notes_open_link_with_pb);
        items[1] = context.getString(R.string.feature_browser_save_to, context.getString(R.string.feature_notes_title));
        items[2] = context.getString(R.string.feature_browser_delete);

        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent intent = new Intent(context, PrivateBrowserActivity.class);
                        intent.putExtra("url", item.url);
                        context.startActivity(intent);
                        break;
                    case 1:
                        NoteEntry insertedNote = NoteEntry.create("[" + item.title + "]\n" + item.url, false);
                        NoteDao.getInstance().insertNote(insertedNote);
                        Toast.makeText(context, context.getString(R.string.success), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        break;
                    case 2:
                        // Whatever deleteUrl returns, the row is removed, the cleaned-URL counter
                        // grows by one and the list redraws; the result only reaches the debug
                        // log.
                        boolean success = new BrowserHistoryManager(context).deleteUrl(item.url, item.source);
                        LogUtil.debug("BrowserClean", "Clean url history " + success);
                        BrowserHistoryAdapter.this.items.remove(item);
                        AppPreferences.FeatureSettings.CleanerStats.addCleanedUrls(1);
                        notifyDataSetChanged();
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BrowserHistoryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Only redraws rows from the current list; nothing is reloaded.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ItemViewHolder holder;
        // A row is inflated only when ListView offers no recycled view; otherwise the holder
        // stored in the tag supplies the child views without further lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.browser_list_item_layout, null);

            holder = new ItemViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.app_icon);
            holder.title = (TextView) view.findViewById(R.id.app_title);
            holder.desc = (TextView) view.findViewById(R.id.app_desc);
            holder.moreIcon = (ImageView) view.findViewById(R.id.more_icon);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }

        final BrowserHistoryItem item = getItem(position);

        String title = item.title;
        if (TextUtils.isEmpty(title)) {
            title = item.url;
        }
        holder.title.setText(title);

        // With a one-day minimum resolution and a one-week transition, a visit within the last
        // week reads as a relative day phrase followed by the time, and an older one shows its
        // date; the date label string is prefixed.
        CharSequence date = context.getString(R.string.feature_browser_date) + DateUtils.getRelativeDateTimeString(context, item.date, DateUtils.DAY_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL);
        holder.desc.setText(date);

        // Decoded favicons are cached per URL and may be reclaimed under memory pressure
        if (item.favicon != null) {
            SoftReference<Bitmap> cache = iconCache.get(item.url);
            Bitmap bm;
            if (cache != null && cache.get() != null) {
                bm = cache.get();
            } else {
                // decodeByteArray returns null for bytes it cannot decode. That null is cached as
                // well, so the icon view is cleared and the decode is retried on every bind.
                bm = BitmapFactory.decodeByteArray(item.favicon, 0, item.favicon.length);
                SoftReference<Bitmap> sr = new SoftReference<Bitmap>(bm);
                iconCache.put(item.url, sr);
            }
            holder.icon.setImageBitmap(bm);
        } else {
            holder.icon.setImageDrawable(defaultIcon);
        }

        // The listener is set again on every bind because a recycled view would otherwise keep the
        // item of the row it last showed.
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog(item);
            }
        });
        return view;
    }

    /**
     * Child views of one row, looked up once at inflation and stored as the row view's tag.
     */
    private class ItemViewHolder {
        TextView title;
        TextView desc;
        ImageView icon;
        ImageView moreIcon;

    }
}
