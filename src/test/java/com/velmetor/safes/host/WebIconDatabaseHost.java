package com.velmetor.safes.host;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the WebView package's icon database, which Robolectric lacks (its WebViewFactory has no
 * provider). As in the Chromium WebView of current devices, the calls keep no icons.
 */
@Implements(WebIconDatabase.class)
public class WebIconDatabaseHost {

    private static final WebIconDatabase NO_ICONS = new WebIconDatabase() {
        public void open(String path) {
        }

        public void close() {
        }

        public void removeAllIcons() {
        }

        public void requestIconForPageUrl(String url, IconListener listener) {
        }

        public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
        }

        public void retainIconForPageUrl(String url) {
        }

        public void releaseIconForPageUrl(String url) {
        }
    };

    @Implementation
    protected static WebIconDatabase getInstance() {
        return NO_ICONS;
    }
}
