package browserdata;

/**
 * One visited page of a browser's history, as BrowserHistoryManager.getHistoryEntries reads it.
 */
public class BrowserHistoryItem {

    public String title;
    public String url;
    /**
     * Visit time in ms.
     */
    public long date;
    /**
     * Image bytes from the browser's images table, or null.
     */
    public byte[] favicon;
    /**
     * Package of the browser the entry was read from.
     */
    public String source;
}
