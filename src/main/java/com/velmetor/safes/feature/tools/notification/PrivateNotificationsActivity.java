/*
 * Shows the notifications held by NotificationService as a swipeable list. onCreate exits below
 * API 19. Without notification access or with the feature off, it forwards to
 * NotificationSwitchActivity. Otherwise it binds the service and syncs. Data arrives two ways: a
 * LoadThread pulls a snapshot, and NotificationStub receives pushes. Both feed NotificationItems
 * to the adapter through uiHandler. A swipe ends in dismissItem, which removes the row locally and
 * then asks the service to remove the notification by its key.
 */
package com.velmetor.safes.feature.tools.notification;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.commons.CommonTitleActivity;
import com.base.preference.config.AppPrefs;
import com.quaroza.baselib.utils.LogUtil;
import com.velmetor.safes.R;
import com.velmetor.safes.ipc.IpcServiceConnector;
import com.velmetor.safes.service.remote.NotificationService;
import com.velmetor.safes.feature.tools.notification.data.NotificationCallback;
import com.velmetor.safes.feature.tools.notification.model.NotificationEntry;
import com.velmetor.safes.feature.tools.notification.model.NotificationItem;
import com.velmetor.safes.feature.tools.notification.data.NotificationNode;
import com.velmetor.safes.monitor.NuoApplication;

import java.util.List;

import notification.NotificationHelper;

@TargetApi(19)
public class PrivateNotificationsActivity extends CommonTitleActivity implements SwipeCallback.SwipeListener {
    private IpcServiceConnector connector = new IpcServiceConnector();
    NotificationService service;
    NotificationListAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Binder callbacks and LoadThread run off the main thread, so every adapter change they cause
     * is posted through this main-looper handler.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper());
    private PopupMenu optionsMenu;
    /**
     * Intent extra read in onCreate; only FROM_SETTING changes behaviour there, and a missing
     * extra counts as FROM_NONE.
     */
    public static final String EXTRA_FROM = "from";
    public static final int FROM_NONE = 0;
    public static final int FROM_LIST = 1;
    public static final int FROM_SETTING = 2;

    void dismissItem(final int position) {
        // The entry is read before removal because removing the row changes what the position
        // refers to. If there is no adapter or entry, the service is not called. A RemoteException
        // is only printed, and the row stays removed.
        NotificationEntry entry = null;
        if (adapter != null) {
            entry = adapter.getEntry(position);
            adapter.removeItem(position);
        }
        if (service != null && entry != null) {
            try {
                service.removeNotification(entry.key);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        refreshUi();
    }

    @TargetApi(20)
    void registerCallback() {
        // Requires service to be set; only RemoteException is caught here.
        try {
            service.registerCallback(new NotificationStub());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(20)
    final class NotificationStub extends NotificationCallback.Stub {
        @Override
        public final void onNotificationsLoaded(List<NotificationNode> dataList) {
            // A null or empty batch posts nothing, not even a refresh.
            if (dataList != null && dataList.size() > 0) {
                LogUtil.d("Notification", "getNotificationsBatch " + dataList.size());
                for (int i = 0; i < dataList.size(); i++) {
                    NotificationNode item = dataList.get(i);
                    if (item != null) {
                        // Conversion runs on the binder thread; nodes that convert to null are
                        // dropped.
                        final NotificationItem adapterItem = NotificationConverter.convert(item);
                        if (adapterItem != null) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter != null) {
                                        adapter.addItem(adapterItem);
                                    }
                                }
                            });
                        }
                    }
                }
                // The handler runs posts in order, so this refresh runs after every add queued
                // above.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            refreshUi();
                        }
                    }
                });
            }
        }

        @Override
        public final void onNotificationAdded(final NotificationNode node) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Unlike the batch path, this converts on the main thread inside the posted
                    // task.
                    NotificationItem adapterItem = NotificationConverter.convert(node);
                    if (adapter != null && adapterItem != null) {
                        adapter.addItem(adapterItem);
                    }
                }
            });
        }

        @Override
        public final void onItemRemoved(int position) {
            // The removed position is not used; the whole list is refreshed instead.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            });
        }
    }

    void initAdapter() {
        adapter = new NotificationListAdapter(this, new AdapterCallback(this));
        recyclerView.setAdapter(adapter);
        // The adapter is set before the loader starts because loadNotifications posts adds that do
        // not null-check it.
        new LoadThread(this, "load_notification_msg").start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_layout);
        configActionBar(getString(R.string.feature_notification_protect_title),
                new ListTitleListener(this));
        // This returns before any other setup, although the title was already configured above.
        if (Build.VERSION.SDK_INT < 19) {
            finish();
            return;
        }
        int from = getIntent().getIntExtra(EXTRA_FROM, 0);
        // The home icon is shown unless the screen was opened from settings while the settings
        // entry is disabled. For example, from = 2 with the entry disabled shows no icon, while
        // from = 1 always shows it.
        if (from != FROM_SETTING || AppPrefs.notification.isSettingEntryEnabled()) {
            initHomeActionbar(R.drawable.ic_home_setting);
        }
        recyclerView = (RecyclerView) findViewById(R.id.notification_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpacingItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.notification_item_divider),
                SpacingItemDecoration.Edge.BOTTOM));
        // SwipeCallback gets this activity as its SwipeListener, so swipes go through canSwipe and
        // removeAt.
        new ItemTouchHelper(new SwipeCallback(this)).attachToRecyclerView(recyclerView);
        optionsMenu = new PopupMenu(this, getMenuAnchor());
        if (PermissionChecker.isGranted(this) && AppPrefs.notification.isEnabled()) {
            connector.bind(NotificationService.class.getName(), new ListServiceListener(this));
            NotificationHelper.sync();
        } else {
            // Without permission or with the feature off, show the switch screen instead.
            startActivity(new Intent(this, NotificationSwitchActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    final void refreshUi() {
        // runOnUiThread makes this callable from any thread; on the main thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        connector.unbind();
        if (optionsMenu != null && !isFinishing()) {
            optionsMenu.dismiss();
        }
    }

    @Override
    protected void onPause() {
        // The pause is recorded in AppPrefs before the superclass handles it.
        AppPrefs.notification.markPaused();
        super.onPause();
    }

    @TargetApi(18)
    void loadNotifications() {
        try {
            if (!PermissionChecker.isGranted(NuoApplication.getAppContext())) {
                return;
            }
            LogUtil.d("Notification", "start scan");
            if (service == null) {
                return;
            }
            NotificationNode[] nodes = service.getNotifications();
            LogUtil.d("Notification", "end scan " + (nodes != null ? nodes.length : "null"));
            if (nodes != null && nodes.length > 0) {
                for (int i = 0; i < nodes.length; i++) {
                    NotificationNode item = nodes[i];
                    if (item != null) {
                        final NotificationItem adapterItem = NotificationConverter.convert(item);
                        if (adapterItem != null) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.addItem(adapterItem);
                                }
                            });
                        }
                    }
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerService() {
        connector.bind(NotificationService.class.getName(), new ListServiceListener(this));
    }

    @Override
    public boolean canSwipe(int position) {
        // Blocks swipes before the adapter exists or where a position has no entry.
        return adapter != null && adapter.getEntry(position) != null;
    }

    @Override
    public void removeAt(int position) {
        dismissItem(position);
    }

    private void unregisterService() {
        connector.unbind();
    }
}
