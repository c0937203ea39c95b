package app.data;

/**
 * Plain holder with public mutable fields; unset fields keep Java's zero values.
 */
public abstract class BaseItem {
    public static final int VIEW_TYPE_COMPACT = 1;
    public static final int VIEW_TYPE_DETAIL = 2;

    public String packageName;
    public String label;
    public long installTime;
    public long updateTime;
    public boolean systemApp;
    public int viewType;
    public String installer;
    public String versionName;
}
