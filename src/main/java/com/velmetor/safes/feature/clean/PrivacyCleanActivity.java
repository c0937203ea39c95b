/*
 * Runs a privacy scan when the screen opens, lists what it finds, and lets the user clean the
 * results or go on to a result page. onCreate builds the views and the adapter before starting the
 * scan, because the scan callback fills that adapter on the UI thread. The scan callback and
 * onResume share the scanFinished flag: once it is set, each resume drops manual tasks that report
 * finished and then refreshes the header. updateView decides the end state. Whenever the list is
 * empty, it opens the result page and closes this activity, as cleanSelected() does after a clean.
 */
package com.velmetor.safes.feature.clean;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.security.check.CleanTask;

import com.base.commons.CommonTitleActivity;
import com.quaroza.baselib.utils.ToastUtils;
import com.velmetor.ad.base.AdLoaderPool;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.clean.engine.ScanManager;
import com.velmetor.safes.feature.resultpage.NewResultPageActivity;
import com.velmetor.safes.feature.tools.notification.SpacingItemDecoration;
import com.velmetor.safes.view.avi.AVLoadingIndicatorView;
import com.velmetor.utils.AnalyticsHelper;
import com.pelvivel.base.ui.view.BottomButtonLayout;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Check privacy problems.
 */
public class PrivacyCleanActivity extends CommonTitleActivity {

    private RecyclerView recyclerView;

    private PrivacyCleanAdapter adapter;

    private BottomButtonLayout bottomButtonLayout;

    private TextView centerInfoView;

    private TextView centerDescView;

    /**
     * Image shown only while the list is empty.
     */
    private ImageView nullLayoutView;

    /**
     * Created with the activity. Only startScan() uses it, once, from onCreate.
     */
    private ScanManager scanEngine = new ScanManager();

    /**
     * Sum of counts over the tasks cleaned in the last cleanSelected() call. It is reset to 0 at
     * the start of each call.
     */
    private int cleanedCount;

    /**
     * Set on the UI thread only after the scan results are in the adapter. Until then,
     * removeFinishedItems() returns early. Without this, the first onResume() would run
     * updateView() on an empty list, which opens the result page and finishes the activity before
     * any results arrive.
     */
    private boolean scanFinished;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.privacy_clean_activity);

        // Must run before startScan(), because the scan callback inserts into adapter and scrolls
        // recyclerView, and both are set here.
        initViews();
        startScan();

        // Asks the ad pool to load ahead for POSITION_2. Nothing in this activity reads the
        // result.
        AdLoaderPool.getInstance().preloadAd(AdLoaderPool.POSITION_2);
    }

    /**
     * Clean the selected privacy items.
     */
    private void cleanSelected() {
        // Holds the tasks whose selected flag is true. An empty list shows a toast and leaves the
        // activity open.
        ArrayList<CleanTask> selectedItems = adapter.getSelectedItems();
        if (selectedItems != null && selectedItems.size() > 0) {
            cleanedCount = 0;
            // Only tasks that are selected and not manual are cleaned. cleanedCount adds up their
            // counts, so tasks with counts 3 and 5 give 8.
            for (CleanTask task : selectedItems) {
                // Manual tasks are skipped even when selected. They are cleaned one at a time by
                // tapping them in the adapter instead.
                if (task.manual == false) {
                    if (task.selected) {
                        task.clean();
                        cleanedCount += task.count;
                    }
                }
            }

            // The result page gets the summed count under the key "num_cleaned", along with the
            // FROM_CLEANED origin.
            Intent intent = new Intent(this, NewResultPageActivity.class);
            intent.putExtra(NewResultPageActivity.EXTRA_COME_FROM, NewResultPageActivity.FROM_CLEANED);
            intent.putExtra("num_cleaned", cleanedCount);
            startActivity(intent);

            // Finishing here means Back from the result page does not return to a list that was
            // already cleaned.
            finish();
        } else {
            ToastUtils.show(getString(R.string.public_no_items_selected));
        }
    }

    /**
     * Remove the manual items that are now finished.
     */
    private void removeFinishedItems() {
        if (!scanFinished) {
            return;
        }

        // getManualItems() returns a fresh list, so removing items from the adapter inside this
        // loop does not disturb the iteration.
        ArrayList<CleanTask> manualItems = adapter.getManualItems();
        if (manualItems != null) {
            for (Iterator<CleanTask> it = manualItems.iterator(); it.hasNext();) {
                CleanTask item = it.next();
                if (item == null) {
                    continue;
                }
                if (item.isFinished()) {
                    // The position is looked up again for each item because each removal shifts
                    // later items. For example, removing position 1 moves a task at 3 to 2.
                    int position = adapter.indexOfItem(item);
                    adapter.removeItem(position);
                }
            }
        }
        // Runs even when nothing was removed, so the header and the empty-list exit are checked
        // again on every resume after the scan.
        updateView();
    }

    /**
     * Start the privacy scan.
     */
    private void startScan() {
        // The four flags are OR-ed into one mask that chooses what the scan covers.
        scanEngine.scan(ScanManager.FLAG_CLIPBOARD | ScanManager.FLAG_HISTORY | ScanManager.FLAG_SETTINGS
                | ScanManager.FLAG_RECOMMEND, new ScanManager.ResultCallback() {
            @Override
            public void onScanFinished(final ArrayList<CleanTask> tasks) {
                if (tasks != null) {
                	if (tasks.size() > 0) {
                		for(CleanTask task:tasks) {
                			if (task == null) {
                				continue;
                			}
                			// Only type codes 201, 202, 203, 101 and 102 are recorded. Other
                			// codes, such as 301 and 302, produce no event.
                			switch (task.type) {
							case 201:
								AnalyticsHelper.getInstance().recordEvent("feature", "privacy_scan", "clipboard");
								break;
							case 202:
								AnalyticsHelper.getInstance().recordEvent("feature", "privacy_scan", "url");
								break;
							case 203:
								AnalyticsHelper.getInstance().recordEvent("feature", "privacy_scan", "search");
								break;
							case 101:
								AnalyticsHelper.getInstance().recordEvent("feature", "privacy_scan", "usb");
								break;
							case 102:
								AnalyticsHelper.getInstance().recordEvent("feature", "privacy_scan", "unknowninstall");
								break;
							}
                		}
                	}
                }
                // The callback is not assumed to run on the UI thread, so all view and adapter
                // changes go through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading indicator is hidden and destroyed here, and this activity
                        // never shows it again.
                        AVLoadingIndicatorView loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading_clean);
                        loadingView.setVisibility(View.GONE);
                        loadingView.destroy();

                        for (CleanTask task : tasks) {
                            if (task == null) {
                                continue;
                            }
                            // Inserting each task at 0 reverses the scan order: tasks A, B, C end
                            // up listed as C, B, A.
                            adapter.insertItem(task, 0);
                            recyclerView.scrollToPosition(0);
                        }

                        scanFinished = true;

                        // With no tasks, this finds an empty adapter and goes straight to the
                        // result page.
                        updateView();
                    }
                });
            }
        });
    }

    /**
     * Init UI views.
     */
    private void initViews() {
        // The title bar has no actions of its own. Its back arrow only finishes the activity.
        setupTitle(getString(R.string.feature_privacy_clean), new CommonTitleLayout.TitleActionListener() {

            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {
            }

            @Override
            public void onBackClicked() {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.privacy_item_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds space below each item, sized by the notification_item_divider dimension.
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(
                R.dimen.notification_item_divider), SpacingItemDecoration.Edge.BOTTOM));

        adapter = new PrivacyCleanAdapter(this);
        recyclerView.setAdapter(adapter);

        bottomButtonLayout = (BottomButtonLayout) findViewById(R.id.bottom_button_layout);
        bottomButtonLayout.switchToSingle();
        bottomButtonLayout.setSingleButtonText(getString(R.string.public_clean));
        bottomButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An empty list has nothing to clean, so the button then leads to the plain result
                // page.
                if (adapter.getItemCount() > 0) {
                    cleanSelected();
                } else {
                    openResultPage();
                }
            }
        });

        centerInfoView = (TextView) findViewById(R.id.center_info);
        centerDescView = (TextView) findViewById(R.id.center_desc);
        nullLayoutView = (ImageView) findViewById(R.id.null_layout);
    }

    /**
     * Unlike cleanSelected(), this passes FROM_DEFAULT and no count, then finishes this activity.
     */
    private void openResultPage() {
        Intent intent = new Intent(this, NewResultPageActivity.class);
        intent.putExtra(NewResultPageActivity.EXTRA_COME_FROM, NewResultPageActivity.FROM_DEFAULT);
        startActivity(intent);
        finish();
    }

    private void updateView() {
        // Wrapping the body in runOnUiThread lets both the scan callback and onResume() call this.
        // On the UI thread, the body runs at once.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (adapter.getItemCount() > 0) {
                    centerInfoView.setText(R.string.feature_clean_state_at_risk);
                    // The number shown is the sum of task counts, not the number of rows. Rows
                    // with counts 2 and 6 show 8.
                    centerDescView.setText(getString(R.string.feature_clean_found_privacy_issues, adapter.getTotalCount()));

                    // The clean button is hidden once every task has manual set to true.
                    if (adapter.countCleanable() > 0) {
                        bottomButtonLayout.setVisibility(View.VISIBLE);
                        bottomButtonLayout.setSingleButtonText(getString(R.string.public_clean));
                    } else {
                        bottomButtonLayout.setVisibility(View.GONE);
                    }

                    nullLayoutView.setVisibility(View.GONE);
                } else {
                    centerInfoView.setText(R.string.feature_clean_state_all_safe);
                    bottomButtonLayout.setVisibility(View.GONE);
                    centerDescView.setText("");
                    nullLayoutView.setVisibility(View.VISIBLE);

                    // An empty list ends this screen: the result page opens and this activity
                    // finishes.
                    openResultPage();
                }
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
        // Manual tasks are cleaned by a tap in the adapter. On return here, those that now report
        // finished are dropped.
        removeFinishedItems();
    }

    /** {@inheritDoc} */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
