/*
 * Lists browser bookmarks and opens a tapped one in the private browser. onCreate reads the
 * bookmarks once on the main thread through BrowserHistoryManager and wraps them in a
 * BookmarkAdapter. It then sets an item-click handler that passes the entry's url in the "url"
 * extra. The empty-state view is shown only when the list is non-null and empty.
 */
package com.velmetor.safes.feature.tools.broswer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.commons.CommonTitleActivity;
import com.velmetor.safes.R;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import browserhistory.BrowserHistoryManager;
import browserdata.BookmarkEntry;

import java.util.ArrayList;

public class BookmarkActivity extends CommonTitleActivity {

    private ListView listView;
    private BookmarkAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the website-history layout, so it needs that layout's browser_data_list and
        // null_data_layout ids.
        setContentView(R.layout.activity_website_history_clean);
        setupTitle(getString(R.string.feature_browser_bookmark),
                new CommonTitleLayout.TitleActionListener() {
                    @Override
                    public void onBackClicked() {
                        BookmarkActivity.this.finish();
                    }

                    @Override
                    public void onActionClicked(CommonTitleLayout.TitleAction action) {

                    }
                });

        listView = (ListView) findViewById(R.id.browser_data_list);

        ArrayList<BookmarkEntry> data = new BrowserHistoryManager(this).getBookmarks();
        adapter = new BookmarkAdapter(this, data);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes the adapter's data, which is the same list loaded
                // above.
                BookmarkEntry entry = adapter.getItem(i);
                Intent intent = new Intent(BookmarkActivity.this, PrivateBrowserActivity.class);
                intent.putExtra("url", entry.url);
                BookmarkActivity.this.startActivity(intent);
            }
        });

        // A null result leaves the empty-state view hidden; only a real empty list shows it.
        if (data != null && data.size() <= 0) {
            findViewById(R.id.null_data_layout).setVisibility(View.VISIBLE);
        }
    }
}
