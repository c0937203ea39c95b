package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.velmetor.safes.R;
import com.velmetor.safes.monitor.NuoApplication;
import com.velmetor.safes.monitor.ProcessChecker;

public class NotificationHelper {
    public static final int TYPE_BIG = 2;
    public static final int TYPE_CUSTOM = 4;
    public static final int TYPE_HEADS_UP = 1;
    public static final int TYPE_NO_BUTTON = 3;
    private static NotificationHelper instance = null;

    public static void cancel(int notifyId) {
        NotificationManager normalManager = (NotificationManager) NuoApplication.getAppContext().getSystemService("notification");
        try {
            normalManager.cancel(notifyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
        if (!TextUtils.isEmpty(config.title)) {
            contentView.setViewVisibility(R.id.notification_content_title, 0);
            contentView.setTextViewText(R.id.notification_content_title, config.title);
        } else {
            contentView.setViewVisibility(R.id.notification_content_title, 8);
        }
        if (!TextUtils.isEmpty(config.text)) {
            contentView.setViewVisibility(R.id.notification_content_text, 0);
            contentView.setTextViewText(R.id.notification_content_text, config.text);
        } else {
            contentView.setViewVisibility(R.id.notification_content_text, 8);
        }
        contentView.setImageViewResource(R.id.notification_icon, config.icon);
        return contentView;
    }

    public static void notifySafely(NotificationManager manager, int id, Notification notification) {
        try {
            manager.notify(id, notification);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void show(NotificationOptions options, NotificationConfig config) {
        RemoteViews contentView = null;
        switch (options.layoutType) {
            case 1:
                contentView = buildHeadsUpViews(config);
                break;
            case 3:
                contentView = buildNoButtonViews(config);
                break;
        }
        showWithViews(options, config, contentView);
    }

    public void showWithViews(NotificationOptions options, NotificationConfig config, RemoteViews contentView) {
        Context context = NuoApplication.getAppContext();
        NotificationManager normalManager = (NotificationManager) context.getSystemService("notification");
        Notification notification = NotificationFactory.buildNotification(context, config, options);
        notification.contentIntent = NotificationFactory.resolveContentIntent(context, options.intentType, config);
        notification.tickerText = config.ticker == null ? "" : config.ticker;
        notification.contentView = contentView;
        notification.icon = config.icon;
        notifySafely(normalManager, options.notificationId, notification);
    }

    private NotificationHelper() {
        if (!ProcessChecker.isProtectProcess()) {
            throw new RuntimeException("notification process is wrong");
        }
    }

    public void showWithBitmapIcon(NotificationOptions options, NotificationConfig config) {
        Context context = NuoApplication.getAppContext();
        PendingIntent contentIntent = NotificationFactory.resolveContentIntent(context, options.intentType, config);
        NotificationManager normalManager = (NotificationManager) context.getSystemService("notification");
        Bitmap icon = null;
        try {
            icon = ((BitmapDrawable) NuoApplication.getAppContext().getResources().getDrawable(config.icon)).getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle(config.title).setContentText(config.text).setContentIntent(contentIntent).setTicker(config.ticker).setWhen(System.currentTimeMillis()).setAutoCancel(!config.autoCancel).setOngoing(config.ongoing).setDefaults(2).setLargeIcon(icon).setSmallIcon(config.icon);
        notifySafely(normalManager, options.notificationId, notificationBuilder.build());
    }
}
