/*
 * Builds a platform Notification from a NotificationConfig and NotificationOptions, and picks its
 * tap intent. buildNotification creates the notification, on API 26 and up under a low-importance
 * channel. It then sets the clear and ongoing flags, optionally raises priority, and chooses a
 * delete intent. resolveContentIntent returns the config's own content intent when one is set.
 * NotificationHelper calls both methods and then fills in the ticker, views and icon itself.
 */
package notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.velmetor.safes.R;

public class NotificationFactory {
    public static final int ACTION_TYPE_1 = 1;
    public static final int ACTION_TYPE_2 = 2;
    public static final int ACTION_TYPE_3 = 3;

    public static PendingIntent resolveContentIntent(Context context, int intentType, NotificationConfig config) {
        // A content intent set on the config takes precedence over intentType.
        if (config.contentIntent != null) {
            return config.contentIntent;
        }
        switch (intentType) {
            case ACTION_TYPE_1:
                throw null;
            case ACTION_TYPE_2:
                throw null;
            case ACTION_TYPE_3:
                throw null;
        }
        // An intentType outside 1 to 3 with no config intent yields a null content intent.
        return null;
    }

    @SuppressLint("NewApi")
    public static Notification buildNotification(Context context, NotificationConfig config, NotificationOptions options) {
        // From API 26 a notification without a channel is not shown.
        Notification notification = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, createChannel(context)).build() : new Notification();
        boolean flag = false;
        // ongoing and noClear add their flags; with neither, the notification auto-cancels
        if (config.ongoing) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            flag = true;
        }
        if (config.noClear) {
            notification.flags |= Notification.FLAG_NO_CLEAR;
            flag = true;
        }
        if (!flag) {
            // The flags are assigned here, not OR-ed in, so any flag the builder had set is
            // dropped and only auto-cancel remains.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        // Zero turns off the default sound, vibration and lights.
        notification.defaults = 0;
        if (options.usePriority) {
            try {
                // Priority is set by reflection and every exception is swallowed, so a failure
                // leaves the notification at its default priority.
                Notification.class.getField("priority").setInt(notification, Notification.PRIORITY_MAX);
            } catch (Exception e) {
            }
        }
        if (config.deleteIntent != null) {
            notification.deleteIntent = config.deleteIntent;
        } else if (config.fallbackIntent != null) {
            // When no explicit delete intent is set, the fallback intent is wrapped as an
            // immutable activity intent with request code 2.
            notification.deleteIntent = PendingIntent.getActivity(context, 2, config.fallbackIntent, PendingIntent.FLAG_IMMUTABLE);
        }
        return notification;
    }

    @SuppressLint("NewApi")
    private static String createChannel(Context context) {
        // Creating a channel whose id already exists updates that channel rather than adding
        // another, so calling this for every notification keeps a single channel.
        NotificationChannel channel = new NotificationChannel("notification_protect",
                context.getString(R.string.feature_notification_protect_title), NotificationManager.IMPORTANCE_LOW);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        return channel.getId();
    }
}
