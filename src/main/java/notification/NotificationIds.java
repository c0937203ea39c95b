/*
 * Holds the fixed id of the app's permanent notification.
 */
package notification;

public class NotificationIds {
    public static final int PERMANENT = 10241024;
}
