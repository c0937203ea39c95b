package app.data;

import android.graphics.drawable.Drawable;

/**
 * An installed app as AppScanTask finds it. The package, label, times, system flag, version and
 * installer go in the BaseItem fields the app manager's adapter reads; the icon is kept here
 * (the adapter loads its own by package name).
 */
public class AppItem extends BaseItem {
    public Drawable icon;
}
