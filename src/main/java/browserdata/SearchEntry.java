package browserdata;

/**
 * One search of the system browser, as BrowserHistoryManager.getSearchHistory reads it.
 */
public class SearchEntry {

    public String keyword;
    /**
     * Search time in ms.
     */
    public long date;
}
