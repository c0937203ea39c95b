/*
 * Plain holder for one notification's text, icon, intents and flags, filled by callers and read by
 * NotificationFactory and NotificationHelper.
 */
package notification;

import android.app.PendingIntent;
import android.content.Intent;

public class NotificationConfig {
    public boolean noClear;
    public PendingIntent contentIntent;
    public PendingIntent deleteIntent;
    public Intent fallbackIntent;
    public Intent intent;
    public boolean ongoing;
    public int priority;
    public String text;
    public String ticker;
    public String title;
    public int icon;
}
