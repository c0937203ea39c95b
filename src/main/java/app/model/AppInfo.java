package app.model;

/**
 * Plain holder; PackageTask reads packageName from an item of this type.
 */
public class AppInfo {
    public String title;
    public String summary;
    public String packageName;
}
