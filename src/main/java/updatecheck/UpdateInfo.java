package updatecheck;

/**
 * An offered version. The download url is what the market opens: the app's package name.
 */
public class UpdateInfo {
    private final int versionCode;
    private final String title;
    private final String description;
    private final String downloadUrl;

    public UpdateInfo(int versionCode, String title, String description, String downloadUrl) {
        this.versionCode = versionCode;
        this.title = title;
        this.description = description;
        this.downloadUrl = downloadUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
