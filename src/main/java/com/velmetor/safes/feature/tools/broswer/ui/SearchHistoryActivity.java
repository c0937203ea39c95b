/*
 * Lists saved search keywords in a keyword view and lets the user clear them. onCreate loads the
 * history once into a local list that both the clean button and a repeating runnable capture. The
 * runnable shows up to 20 keywords at a time and, when there are more than 20, reposts itself
 * every 3 seconds to show the next page, wrapping back to the start. Clearing history or
 * destroying the activity sets cleanedFlag, which stops the rotation on its next run.
 */
package com.velmetor.safes.feature.tools.broswer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.base.commons.CommonTitleActivity;
import com.base.preference.AppPreferences;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.resultpage.NewResultPageActivity;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import browserhistory.BrowserHistoryManager;
import browserdata.SearchEntry;

import java.util.ArrayList;

public class SearchHistoryActivity extends CommonTitleActivity {

    private SearchKeyWordView keywordView;
    /**
     * Set once the history is cleared or the activity is destroyed; the paging runnable checks it
     * first and returns without reposting, which ends the loop.
     */
    private boolean cleanedFlag;

    public Button cleanButton;
    /**
     * Index of the first keyword on the next page; grows by 20 on each run and resets to 0 once it
     * reaches the list size.
     */
    private int scrollOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history);

        setupTitle(getString(R.string.feature_browser_search_history), new CommonTitleLayout.TitleActionListener() {
            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {

            }

            @Override
            public void onBackClicked() {
                finish();
            }
        });
        cleanButton = (Button) findViewById(R.id.btn_clean);
        final ArrayList<SearchEntry> searchHistory = BrowserHistoryManager.getSearchHistory();

        keywordView = (SearchKeyWordView) findViewById(R.id.search_keyword_view);
        keywordView.setDuration(1000L);
        keywordView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only taps on TextView children are handled; the tapped keyword is echoed in a
                // toast.
                if (v instanceof TextView) {
                    String text = ((TextView) v).getText().toString();
                    Toast.makeText(getApplication(), text, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A null result shows the empty layout; a non-null list, even an empty one, shows the
        // clean button.
        if (searchHistory != null) {
            findViewById(R.id.layout_bottom_btn).setVisibility(View.VISIBLE);
            cleanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cleanedFlag = true;
                    //clean data
                    BrowserHistoryManager.clearHistory();
                    // The cleaned count is taken from the list loaded in onCreate, and the same
                    // size is passed to the result page as num_cleaned.
                    AppPreferences.FeatureSettings.CleanerStats.addCleanedSearches(searchHistory.size());

                    Intent resultIntent = new Intent(SearchHistoryActivity.this, NewResultPageActivity.class);
                    resultIntent.putExtra(NewResultPageActivity.EXTRA_COME_FROM, NewResultPageActivity.FROM_CLEANED);
                    resultIntent.putExtra("num_cleaned", searchHistory.size());

                    startActivity(resultIntent);
                    finish();
                }
            });
        } else {
            findViewById(R.id.null_data_layout).setVisibility(View.VISIBLE);
        }

        Handler uiHandler = new Handler();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if(cleanedFlag){
                    return;
                }
                if (searchHistory != null && searchHistory.size() > 0) {
                    // Wraps to the first page: with 45 keywords the offsets run 0, 20, 40, then
                    // 60, which resets to 0.
                    if (scrollOffset >= searchHistory.size()) {
                        scrollOffset = 0;
                    }

                    // Clears the previous page's keywords before the next page is fed in.
                    keywordView.rubKeywords();

                    int pageSize = 20;
                    int fedCount = 0;
                    // fedCount is checked before feeding, so at most 20 keywords are added per page.
                    for (int i = scrollOffset; i < searchHistory.size(); i++) {
                        fedCount++;
                        if (fedCount > pageSize) {
                            break;
                        }
                        keywordView.feedKeyword(searchHistory.get(i).keyword);
                    }
                    keywordView.go2Show(2);

                    scrollOffset += pageSize;

                    // Rotate through the next page of keywords while more than one page exists
                    if (searchHistory.size() > pageSize) {
                        Handler handler = new Handler();
                        // Reposts this same runnable, so scrollOffset and the cleanedFlag check
                        // carry over into the next run.
                        handler.postDelayed(this, 3000);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the keyword rotation: a run already posted returns at the cleanedFlag check
        // instead of touching the views or posting again.
        cleanedFlag = true;
    }
}
