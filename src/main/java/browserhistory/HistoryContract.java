package browserhistory;

import android.provider.BaseColumns;

/**
 * Contract class for interacting with browser history entries.
 */
public class HistoryContract {
    /**
     * Columns describing the browser history database, together with
     * {@link android.provider.BaseColumns#_ID}.
     */
    public static class Columns implements BaseColumns {
        /**
         * Column names the browser provider expects; queries and selections build on these
         * strings.
         */
        public static final String TITLE = "title";
        public static final String FAVICON = "favicon";
        public static final String VISITS = "visits";
        public static final String DATE = "date";
        public static final String URL = "url";
        public static final String BOOKMARK = "bookmark";
        public static final String CREATED = "created";
        public static final String THUMBNAIL = "thumbnail";
        public static final String TOUCH_ICON = "touch_icon";
        public static final String USER_ENTERED = "user_entered";
    }

    /**
     * The default projection for the history table
     */
    public static final String[] DEFAULT_PROJECTION = new String[]{
            Columns._ID,
            Columns.URL,
            Columns.VISITS,
            Columns.DATE,
            Columns.BOOKMARK,
            Columns.TITLE,
            Columns.FAVICON,
            Columns.THUMBNAIL,
            Columns.TOUCH_ICON,
            Columns.USER_ENTERED
    };
}
