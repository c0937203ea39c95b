/*
 * Posts, replaces and cancels the app's notifications through the system NotificationManager,
 * always using the application context. show picks a RemoteViews layout by layoutType and passes
 * it to showWithViews. showWithViews builds the notification through NotificationFactory and posts
 * it under the options' id. showWithBitmapIcon posts a NotificationCompat-built notification
 * instead. showHiddenCount fills a config for the permanent notification and goes through show,
 * while sync asks the protect process over IPC to refresh. The singleton can only be created in
 * the protect process, because the constructor throws anywhere else.
 */
package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.base.preference.AppPreferences;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.main.LoadingActivity;
import com.velmetor.safes.feature.tools.notification.PrivateNotificationsActivity;
import com.velmetor.safes.ipc.IpcServiceConnector;
import com.velmetor.safes.monitor.NuoApplication;
import com.velmetor.safes.monitor.ProcessChecker;
import com.velmetor.safes.service.remote.NotificationService;

public class NotificationHelper {
    /**
     * These are the values of NotificationOptions.layoutType. show hands only TYPE_HEADS_UP and
     * TYPE_NO_BUTTON to a view builder; any other type reaches showWithViews with null views.
     */
    public static final int TYPE_BIG = 2;
    public static final int TYPE_CUSTOM = 4;
    public static final int TYPE_HEADS_UP = 1;
    public static final int TYPE_NO_BUTTON = 3;
    private static NotificationHelper instance = null;

    public static void cancel(int notifyId) {
        NotificationManager normalManager = (NotificationManager) NuoApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Exceptions from the manager are printed and not rethrown.
            normalManager.cancel(notifyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the instance lazily under the class lock. If the first call comes from a process
     * other than the protect process, the constructor throws and instance stays null, so a later
     * call tries again.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    private RemoteViews buildHeadsUpViews(NotificationConfig config) {
        return null;
    }

    private RemoteViews buildBigViews(NotificationConfig config) {
        return null;
    }

    private RemoteViews buildNoButtonViews(NotificationConfig config) {
        RemoteViews contentView = new RemoteViews(NuoApplication.getAppContext().getPackageName(), R.layout.notification_no_button_layout);
        // The title and text rows are hidden when their value is null or empty, so a config with
        // only a title shows a single line. The icon resource is set in every case.
        if (!TextUtils.isEmpty(config.title)) {
            contentView.setViewVisibility(R.id.notification_content_title, View.VISIBLE);
            contentView.setTextViewText(R.id.notification_content_title, config.title);
        } else {
            contentView.setViewVisibility(R.id.notification_content_title, View.GONE);
        }
        if (!TextUtils.isEmpty(config.text)) {
            contentView.setViewVisibility(R.id.notification_content_text, View.VISIBLE);
            contentView.setTextViewText(R.id.notification_content_text, config.text);
        } else {
            contentView.setViewVisibility(R.id.notification_content_text, View.GONE);
        }
        contentView.setImageViewResource(R.id.notification_icon, config.icon);
        return contentView;
    }

    public static void notifySafely(NotificationManager manager, int id, Notification notification) {
        try {
            // Only SecurityException is caught and printed; any other runtime exception reaches
            // the caller.
            manager.notify(id, notification);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void show(NotificationOptions options, NotificationConfig config) {
        RemoteViews contentView = null;
        switch (options.layoutType) {
            case TYPE_HEADS_UP:
                contentView = buildHeadsUpViews(config);
                break;
            case TYPE_NO_BUTTON:
                contentView = buildNoButtonViews(config);
                break;
        }
        showWithViews(options, config, contentView);
    }

    public void showWithViews(NotificationOptions options, NotificationConfig config, RemoteViews contentView) {
        Context context = NuoApplication.getAppContext();
        NotificationManager normalManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The factory sets the flags, defaults and delete intent first; this method then sets the
        // content intent, ticker, views and icon on top of them.
        Notification notification = NotificationFactory.buildNotification(context, config, options);
        // This may be null when the config has no content intent and intentType matches no case.
        notification.contentIntent = NotificationFactory.resolveContentIntent(context, options.intentType, config);
        notification.tickerText = config.ticker == null ? "" : config.ticker;
        notification.contentView = contentView;
        notification.icon = config.icon;
        notifySafely(normalManager, options.notificationId, notification);
    }

    private NotificationHelper() {
        // The helper may only exist in the protect process; construction anywhere else fails with
        // a RuntimeException.
        if (!ProcessChecker.isProtectProcess()) {
            throw new RuntimeException("notification process is wrong");
        }
    }

    public void showWithBitmapIcon(NotificationOptions options, NotificationConfig config) {
        Context context = NuoApplication.getAppContext();
        PendingIntent contentIntent = NotificationFactory.resolveContentIntent(context, options.intentType, config);
        NotificationManager normalManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap icon = null;
        try {
            // The cast needs a BitmapDrawable. A missing resource or another drawable type is
            // caught and printed, and the large icon stays null.
            icon = ((BitmapDrawable) NuoApplication.getAppContext().getResources().getDrawable(config.icon)).getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        // Auto-cancel here is simply the inverse of noClear, and vibration is the only default.
        // buildNotification instead enables auto-cancel only when both ongoing and noClear are
        // false.
        notificationBuilder.setContentTitle(config.title).setContentText(config.text).setContentIntent(contentIntent).setTicker(config.ticker).setWhen(System.currentTimeMillis()).setAutoCancel(!config.noClear).setOngoing(config.ongoing).setDefaults(NotificationCompat.DEFAULT_VIBRATE).setLargeIcon(icon).setSmallIcon(config.icon);
        notifySafely(normalManager, options.notificationId, notificationBuilder.build());
    }

    /**
     * The permanent notification: the custom title with the count in place of its first "0" (the
     * default title and EditDialog both store the count's place as "0"). A tap opens the hidden
     * list, or, while PIN access is on, the app through its PIN screen.
     */
    public void showHiddenCount(int count) {
        Context context = NuoApplication.getAppContext();
        // The target activity is chosen on each call, so a change to the PIN access setting takes
        // effect the next time the count is shown.
        Intent open = AppPreferences.FeatureSettings.NotificationSettings.isPinAccess()
                ? new Intent(context, LoadingActivity.class)
                : new Intent(context, PrivateNotificationsActivity.class);
        // The activity is started from the application context rather than an activity, so it
        // needs its own task.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationConfig config = new NotificationConfig();
        // For example, a title of "0 hidden" with count 5 becomes "5 hidden". The first "0" is
        // replaced even inside a number, so "10 items" becomes "15 items", and a title with no "0"
        // is shown unchanged.
        config.title = AppPreferences.FeatureSettings.NotificationSettings.getCustomTitle()
                .replaceFirst("0", String.valueOf(count));
        config.icon = R.drawable.ic_launcher;
        config.ongoing = true;
        // With request code 0 and FLAG_UPDATE_CURRENT, a repeated call refreshes the existing
        // pending intent for the same activity instead of creating a second one.
        config.contentIntent = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // usePriority stays false and intentType stays 0, so the factory uses the content intent
        // set above.
        NotificationOptions options = new NotificationOptions();
        options.layoutType = TYPE_NO_BUTTON;
        // Posting under the same id replaces the previous permanent notification, so the count
        // updates in place.
        options.notificationId = NotificationIds.PERMANENT;
        show(options, config);
    }

    /**
     * Asks the protect process to catch the chosen apps' notifications now on the status bar and
     * to show or take away the permanent notification as the settings now say.
     */
    public static void sync() {
        // A new connector is used on each call. It unbinds after its single remote call, or at
        // once when the service is unavailable.
        final IpcServiceConnector connector = new IpcServiceConnector();
        connector.bind(NotificationService.class.getName(), new IpcServiceConnector.ConnectionCallback() {
            @Override
            public void onConnected(IBinder service) {
                try {
                    NotificationService.Stub.asInterface(service).sync();
                } catch (RemoteException e) {
                    // Even when the remote call fails, the connector still unbinds.
                    e.printStackTrace();
                }
                connector.unbind();
            }

            @Override
            public void onUnavailable() {
                connector.unbind();
            }

            @Override
            public void onDisconnected(ComponentName name) {
            }
        });
    }
}
