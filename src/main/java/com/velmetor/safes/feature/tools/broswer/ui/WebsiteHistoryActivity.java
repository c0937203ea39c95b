/*
 * Lists browsing history read from the detected browser and lets the user open an entry or clear
 * all history. onCreate loads the entries once, binds them to a BrowserHistoryAdapter and, by the
 * entry count, switches between the bottom button and an empty layout. Tapping an entry opens its
 * URL in PrivateBrowserActivity; the clean handler deletes history, records the count and moves to
 * the result page.
 */
package com.velmetor.safes.feature.tools.broswer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.commons.CommonTitleActivity;
import com.base.preference.AppPreferences;
import com.quaroza.baselib.utils.LogUtil;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.resultpage.NewResultPageActivity;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import browserhistory.BrowserHistoryManager;
import browserhistory.BrowserInfo;
import browserdata.BrowserHistoryItem;

import java.util.ArrayList;

public class WebsiteHistoryActivity extends CommonTitleActivity {

    private BrowserHistoryManager dataManager;
    private BrowserHistoryAdapter adapter;
    private ArrayList<BrowserHistoryItem> historyItems;
    private ListView listView;

    public WebsiteHistoryActivity() {
        // Created in the constructor, before onCreate, so the manager already exists when onCreate
        // loads the entries.
        dataManager = new BrowserHistoryManager(this);
    }

    /**
     * Needs historyItems to be non-null, since it reads size() without a check; onCreate calls it
     * only after the entries are loaded.
     */
    private void updateEmptyState(){
        if(historyItems.size()> 0){
            findViewById(R.id.layout_bottom_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.null_data_layout).setVisibility(View.GONE);
        }else{
            findViewById(R.id.layout_bottom_btn).setVisibility(View.GONE);
            findViewById(R.id.null_data_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public with a single View parameter, the form Android needs for a handler named in a
     * layout's onClick attribute. The deletion result is only logged; the activity moves to the
     * result page and finishes either way.
     */
    public void onClick_CleanAll(View v){
        boolean result = dataManager.deleteFromAllBrowsers();
        LogUtil.log("BrowserClean", "deleteAllWebsiteHistory " + result);
        Intent resultIntent = new Intent(this, NewResultPageActivity.class);
        resultIntent.putExtra(NewResultPageActivity.EXTRA_COME_FROM, NewResultPageActivity.FROM_CLEANED);
        // The count comes from the entries loaded in onCreate; when they are null, no stat is
        // added and num_cleaned is left out.
        if (historyItems != null) {
            AppPreferences.FeatureSettings.CleanerStats.addCleanedUrls(historyItems.size());
            resultIntent.putExtra("num_cleaned", historyItems.size());
        }
        startActivity(resultIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website_history_clean);


        setupTitle(getString(R.string.feature_browser_url_history), new CommonTitleLayout.TitleActionListener() {
            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {

            }

            @Override
            public void onBackClicked() {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.browser_data_list);
        historyItems = dataManager.getHistoryEntries(BrowserInfo.detectBrowser(), BrowserInfo.getHistoryUri());
        adapter = new BrowserHistoryAdapter(this, historyItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BrowserHistoryItem entry = adapter.getItem(position);
                Intent i = new Intent(WebsiteHistoryActivity.this, PrivateBrowserActivity.class);
                i.putExtra("url", entry.url);
                startActivity(i);
            }
        });

        // Runs after the list is loaded, so the bottom button and empty layout match the initial
        // entry count.
        updateEmptyState();
    }
}
