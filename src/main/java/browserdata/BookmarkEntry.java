package browserdata;

/**
 * One bookmark of the system browser, as BrowserHistoryManager.getBookmarks reads it.
 */
public class BookmarkEntry {

    /**
     * Kept when the provider gives a null title or url.
     */
    public String title = "";
    public String url = "";
    public long date;
}
