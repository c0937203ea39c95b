package app.data;

/**
 * Plain holder with public mutable fields; unset fields keep Java's zero values.
 */
public abstract class BaseItem {
    public static final int KIND_FIRST = 1;
    public static final int KIND_SECOND = 2;

    public String name;
    public String url;
    public long createdTime;
    public long updatedTime;
    public boolean enabled;
    public int type;
    public String mimeType;
    public String filePath;
}
