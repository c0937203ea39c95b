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
 * Shows apps stored as BaseItem. The item's type picks the row: 1 for the compact row, 2 for the
 * detail row. name is the package passed to uninstall, details, icon and state lookups. url is
 * shown as the title.
 */
public class AppListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<BaseItem> items;

    private FileIconLoader imageLoader;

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
                    showAppDialog(items.get(getAdapterPosition()));
                }
            });
        }
    }


    /**
     * The enabled flag is shown under the system-app line, and the uninstall button is offered
     * only when it is false. Details and cancel are always offered.
     */
    private void showAppDialog(final BaseItem item) {
        String appLabel = AppLabelCache.getInstance().getLabel(item.name);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(appLabel);
        StringBuilder msg = new StringBuilder();
        // Each line reads "[label] value". filePath is the value shown on the version line.
        msg.append("[" + context.getString(R.string.feature_app_manager_installtime) + "] " + TimeUtils.formatTime(item.createdTime)).append("\n");
        msg.append("[" + context.getString(R.string.feature_app_manager_systemapp) + "] " + (item.enabled? context.getString(R.string.public_yes): context.getString(R.string.public_no))).append("\n");
        msg.append("[" + context.getString(R.string.feature_app_manager_versionname) + "] " + item.filePath);
        builder.setMessage(msg.toString());
        if (!item.enabled) {
            builder.setPositiveButton(context.getString(R.string.public_uninstall), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    AppPackageUtils.uninstallApp(context, item.name);
                }
            });
        }
        builder.setNegativeButton(context.getString(R.string.public_detail), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppPackageUtils.openAppDetails(item.name);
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
        imageLoader = new FileIconLoader(this.context);
    }

    /**
     * Removes only the first item whose name equals pkg, skipping null entries. With no match,
     * nothing changes and no notification is sent.
     */
    public void removePackage(String pkg) {
        int removeIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            BaseItem item = items.get(i);
            if (item == null) continue;
            if (item.name.equals(pkg)) {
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
     * Newest updatedTime first. On equal times, items with enabled false come before enabled ones,
     * then url ascending. Example: times 200 and 100 put the 200 item first.
     */
    private class AppComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            BaseItem item0 = (BaseItem) o1;
            BaseItem item1 = (BaseItem) o2;
            long time0 = item0.updatedTime;
            long time1 = item1.updatedTime;
            if (time0 > time1)
                return -1;
            else if (time0 < time1)
                return 1;
            if (item0.enabled  && (!item1.enabled))
                return 1;
            else if ((!item0.enabled) && item1.enabled)
                return -1;
            return item0.url.compareTo(item1.url);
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only types 1 and 2 have a layout and holder. Any other type gets a null holder from
        // onCreateViewHolder.
        return items.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int type = getItemViewType(position);
        final BaseItem item = items.get(position);
        switch (type) {
            case 2:
                AppDetailViewHolder appDetailViewHolder = (AppDetailViewHolder) holder;
                appDetailViewHolder.title.setText(item.url);
                appDetailViewHolder.description.setText(context.getString(R.string.feature_app_manager_last_update_time) + TimeUtils.formatTime(item.updatedTime));
                String installer = AppLabelCache.getInstance().getLabel(item.mimeType);
                // With no label for the installer package, the text is pre-install when enabled is
                // true, otherwise unknown.
                if (TextUtils.isEmpty(installer)) {
                    if (item.enabled) {
                        installer = context.getString(R.string.feature_app_manager_pre_install);
                    } else {
                        installer = context.getString(R.string.public_unknown);
                    }
                }
                appDetailViewHolder.installer.setText(context.getString(R.string.feature_app_manager_install_source) + installer);
                // Running state is read at bind time, so any full refresh shows the current value.
                appDetailViewHolder.size.setText(context.getString(R.string.feature_app_manager_status) + (AppPackageUtils.getAppState(context, item.name) == AppPackageUtils.STATE_STOPPED
                        ? context.getString(R.string.feature_app_manager_state_stopped): context.getString(R.string.feature_app_manager_state_alive)));
                // Stopped apps are drawn gray. Any other state is drawn green, matching the alive
                // text above.
                if (AppPackageUtils.getAppState(context, item.name) == AppPackageUtils.STATE_STOPPED) {
                    appDetailViewHolder.size.setTextColor(context.getResources().getColor(R.color.light_gray));
                } else {
                   appDetailViewHolder.size.setTextColor(context.getResources().getColor(R.color.heavy_green));
                }
                // Icons are loaded by package name.
                imageLoader.load(appDetailViewHolder.icon, item.name, "apk");
                break;
            case 1:
                AppItemViewHolder appItemViewHolder = (AppItemViewHolder) holder;
                appItemViewHolder.title.setText(item.url);
                appItemViewHolder.description.setText(TimeUtils.formatTime(item.createdTime));
                imageLoader.load(appItemViewHolder.icon, item.name, "apk");
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                convertView = LayoutInflater.from(context).inflate(R.layout.app_list_item_layout, null);
                holder = new AppItemViewHolder(convertView);
                break;
            case 2:
                convertView = LayoutInflater.from(context).inflate(R.layout.app_list_item_big_layout, null);
                holder = new AppDetailViewHolder(convertView);
                break;
        }
        return holder;
    }
}
