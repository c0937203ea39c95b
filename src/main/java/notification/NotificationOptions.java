/*
 * Holds the per-call choices for a notification: its layout, content-intent type, id and whether
 * priority is raised.
 */
package notification;

public class NotificationOptions {
    public int intentType;
    public int layoutType;
    public int notificationId;
    public boolean usePriority;
}
