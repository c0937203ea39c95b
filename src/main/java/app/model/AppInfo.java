package app.model;

/**
 * Plain holder; PackageTask reads packageName from an item of this type, the app lock list its
 * label (title) and lock state.
 */
public class AppInfo {
    public String title;
    public String summary;
    public String packageName;
    public boolean locked;
}
