/*
 * Plain holder of a title, a summary and the Intent that check tasks launch.
 */
package app.model;

import android.content.Intent;

public class IntentInfo {
    public String title;
    public String summary;
    public Intent intent;
}
