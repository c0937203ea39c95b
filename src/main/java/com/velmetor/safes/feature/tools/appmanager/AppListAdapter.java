/*
 * RecyclerView adapter over a BaseItem list that it holds by reference, not by copy. The owner can
 * therefore add items and then notify the adapter. Each row binds a label, a time and an icon
 * loaded by package name. The detail row also shows the installer and a running state queried on
 * every bind. Tapping any row opens a dialog for that item with uninstall, details and cancel
 * choices. removePackage and sortAndRefresh change the shared list in place and notify the view.
 */
package com.velmetor.safes.feature.tools.appmanager;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.data.BaseItem;

import com.quaroza.baselib.component.AppLabelCache;
import com.quaroza.baselib.utils.AppPackageUtils;
import com.quaroza.baselib.utils.TimeUtils;
import com.velmetor.safes.R;
import com.velmetor.utils.imageloader.FileIconLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Shows apps stored as BaseItem. The item's viewType picks the row: VIEW_TYPE_COMPACT for the
 * compact row, VIEW_TYPE_DETAIL for the detail row. packageName is passed to uninstall, details,
 * icon and state lookups. label is shown as the title.
 */
public class AppListAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating rows, reading strings and colours, building dialogs and creating the icon
     * loader.
     */
    private Context context;
    /**
     * The same list object the constructor receives. Changes the owner makes to it show up here
     * once notified.
     */
    private ArrayList<BaseItem> items;

    /**
     * One loader for all rows. It loads an icon by package name with the "apk" kind.
     */
    private FileIconLoader imageLoader;

    /**
     * Holder for VIEW_TYPE_COMPACT rows: icon, label and install time.
     */
    private class AppItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView description;

        public AppItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            title = (TextView) itemView.findViewById(R.id.app_title);
            description = (TextView) itemView.findViewById(R.id.app_desc);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the row is clicked, so after removals or a sort
                    // the dialog shows the item now at that row.
                    showAppDialog(items.get(getAdapterPosition()));
                }
            });
        }
    }


    /**
     * The systemApp flag is shown under the system-app line, and the uninstall button is offered
     * only when it is false. Details and cancel are always offered.
     */
    private void showAppDialog(final BaseItem item) {
        // The dialog title comes from the label cache by package name, not from item.label.
        String appLabel = AppLabelCache.getInstance().getLabel(item.packageName);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(appLabel);
        StringBuilder msg = new StringBuilder();
        // Each line reads "[label] value". versionName is the value shown on the version line.
        msg.append("[" + context.getString(R.string.feature_app_manager_installtime) + "] " + TimeUtils.formatTime(item.installTime)).append("\n");
        msg.append("[" + context.getString(R.string.feature_app_manager_systemapp) + "] " + (item.systemApp? context.getString(R.string.public_yes): context.getString(R.string.public_no))).append("\n");
        msg.append("[" + context.getString(R.string.feature_app_manager_versionname) + "] " + item.versionName);
        builder.setMessage(msg.toString());
        if (!item.systemApp) {
            builder.setPositiveButton(context.getString(R.string.public_uninstall), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The row is not removed here. The activity's package-removal receiver calls
                    // removePackage once the uninstall is reported.
                    AppPackageUtils.uninstallApp(context, item.packageName);
                }
            });
        }
        builder.setNegativeButton(context.getString(R.string.public_detail), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppPackageUtils.openAppDetails(item.packageName);
            }
        });
        builder.setNeutralButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Holder for VIEW_TYPE_DETAIL rows, which add installer and running-state lines to the compact
     * fields.
     */
    private class AppDetailViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView description;
        TextView installer;
        TextView size;

        public AppDetailViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            title = (TextView) itemView.findViewById(R.id.app_title);
            description = (TextView) itemView.findViewById(R.id.app_desc);
            installer = (TextView) itemView.findViewById(R.id.app_installer);
            size = (TextView) itemView.findViewById(R.id.app_size);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAppDialog(items.get(getAdapterPosition()));
                }
            });
        }
    }

    public AppListAdapter(Context context, ArrayList<BaseItem> items) {
        this.context = context;
        this.items = items;
        // Created once per adapter, using the same context.
        imageLoader = new FileIconLoader(this.context);
    }

    /**
     * Removes only the first item whose packageName equals pkg. Null entries are skipped, and no
     * match leaves the list unchanged. Example: with packages [a, b, c], removing "b" finds index
     * 1, drops it and animates that single row.
     */
    public void removePackage(String pkg) {
        int removeIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            BaseItem item = items.get(i);
            if (item == null) continue;
            if (item.packageName.equals(pkg)) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex >= 0) {
            items.remove(removeIndex);
            notifyItemRemoved(removeIndex);
        }
    }

    /**
     * Newest updateTime first. On equal times, non-system apps come before system apps, then label
     * ascending. Example: times 200 and 100 put the 200 item first.
     */
    private class AppComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            BaseItem item0 = (BaseItem) o1;
            BaseItem item1 = (BaseItem) o2;
            long time0 = item0.updateTime;
            long time1 = item1.updateTime;
            if (time0 > time1)
                return -1;
            else if (time0 < time1)
                return 1;
            if (item0.systemApp  && (!item1.systemApp))
                return 1;
            else if ((!item0.systemApp) && item1.systemApp)
                return -1;
            // String.compareTo orders by UTF-16 code units, so it is case-sensitive: "Zoo" sorts
            // before "apple".
            return item0.label.compareTo(item1.label);
        }
    }

    public void sortAndRefresh() {
        // Sorts the list in place. Every position may move, so the whole list is refreshed.
        Collections.sort(items, new AppComparator());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only VIEW_TYPE_COMPACT and VIEW_TYPE_DETAIL have a layout and holder. Any other type gets
        // a null holder from onCreateViewHolder.
        return items.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from the item itself, so it matches the holder onCreateViewHolder built
        // for this position.
        final int type = getItemViewType(position);
        final BaseItem item = items.get(position);
        switch (type) {
            case BaseItem.VIEW_TYPE_DETAIL:
                AppDetailViewHolder appDetailViewHolder = (AppDetailViewHolder) holder;
                appDetailViewHolder.title.setText(item.label);
                appDetailViewHolder.description.setText(context.getString(R.string.feature_app_manager_last_update_time) + TimeUtils.formatTime(item.updateTime));
                // The installer field holds a package name, which is mapped to its label. An
                // installer with no cached label falls to the fallback below.
                String installer = AppLabelCache.getInstance().getLabel(item.installer);
                // With no label for the installer package, the text is pre-install for a system app,
                // otherwise unknown.
                if (TextUtils.isEmpty(installer)) {
                    if (item.systemApp) {
                        installer = context.getString(R.string.feature_app_manager_pre_install);
                    } else {
                        installer = context.getString(R.string.public_unknown);
                    }
                }
                appDetailViewHolder.installer.setText(context.getString(R.string.feature_app_manager_install_source) + installer);
                // The state is queried live, once for the text and once for the colour. A stopped
                // app shows the stopped text in light gray, and any other state shows the alive
                // text in green.
                appDetailViewHolder.size.setText(context.getString(R.string.feature_app_manager_status) + (AppPackageUtils.getAppState(context, item.packageName) == AppPackageUtils.STATE_STOPPED
                        ? context.getString(R.string.feature_app_manager_state_stopped): context.getString(R.string.feature_app_manager_state_alive)));
                if (AppPackageUtils.getAppState(context, item.packageName) == AppPackageUtils.STATE_STOPPED) {
                    appDetailViewHolder.size.setTextColor(context.getResources().getColor(R.color.light_gray));
                } else {
                   appDetailViewHolder.size.setTextColor(context.getResources().getColor(R.color.heavy_green));
                }
                // Icons are loaded by package name. This runs on each bind, so a recycled row gets
                // the icon for its new item.
                imageLoader.load(appDetailViewHolder.icon, item.packageName, "apk");
                break;
            case BaseItem.VIEW_TYPE_COMPACT:
                AppItemViewHolder appItemViewHolder = (AppItemViewHolder) holder;
                appItemViewHolder.title.setText(item.label);
                appItemViewHolder.description.setText(TimeUtils.formatTime(item.installTime));
                imageLoader.load(appItemViewHolder.icon, item.packageName, "apk");
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        // Stays null for any view type other than the two handled below.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case BaseItem.VIEW_TYPE_COMPACT:
                // Inflated with no parent. RecyclerView attaches the row itself.
                convertView = LayoutInflater.from(context).inflate(R.layout.app_list_item_layout, null);
                holder = new AppItemViewHolder(convertView);
                break;
            case BaseItem.VIEW_TYPE_DETAIL:
                convertView = LayoutInflater.from(context).inflate(R.layout.app_list_item_big_layout, null);
                holder = new AppDetailViewHolder(convertView);
                break;
        }
        return holder;
    }
}
