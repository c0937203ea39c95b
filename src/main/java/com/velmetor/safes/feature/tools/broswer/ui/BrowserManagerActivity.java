/*
 * Hub screen for browser features with a back-button title. Each public onClick_ method opens one
 * screen: website history, search history, bookmarks or the private browser. Each also records an
 * "enter_browser" analytics event with its own label. Nothing in this class calls them; their
 * public (View) signature is the form Android requires for handlers named in a layout.
 */
package com.velmetor.safes.feature.tools.broswer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.commons.CommonTitleActivity;
import com.velmetor.safes.R;
import com.velmetor.utils.AnalyticsHelper;
import com.pelvivel.base.ui.view.CommonTitleLayout;

public class BrowserManagerActivity extends CommonTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_manager);
        setupTitle(getString(R.string.feature_browser_title), new CommonTitleLayout.TitleActionListener() {
            @Override
            public void onBackClicked() {
                BrowserManagerActivity.this.finish();
            }

            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {

            }
        });
    }

    public void onClick_WebsiteHistory(View view) {
        Intent intent = new Intent(this, WebsiteHistoryActivity.class);
        this.startActivity(intent);
        AnalyticsHelper.getInstance().recordEvent("feature", "enter_browser", "url");
    }

    public void onClick_SearchHistory(View view) {
        Intent intent = new Intent(this, SearchHistoryActivity.class);
        this.startActivity(intent);
        AnalyticsHelper.getInstance().recordEvent("feature", "enter_browser", "searches");
    }

    public void onClick_Bookmarks(View view) {
        Intent intent = new Intent(this, BookmarkActivity.class);
        this.startActivity(intent);
        AnalyticsHelper.getInstance().recordEvent("feature", "enter_browser", "bookmark");
    }

    public void onClick_PrivateBrowser(View view) {
        Intent intent = new Intent(BrowserManagerActivity.this, PrivateBrowserActivity.class);
        // The default URL is passed explicitly; PrivateBrowserActivity would also fall back to it
        // when the extra is empty.
        intent.putExtra("url", PrivateBrowserActivity.DEFAULT_URL);
        this.startActivity(intent);
        AnalyticsHelper.getInstance().recordEvent("feature", "enter_browser", "pbrowser");
    }
}
