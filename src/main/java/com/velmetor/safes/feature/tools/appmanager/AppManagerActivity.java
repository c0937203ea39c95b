/*
 * Screen that lists installed apps. onCreate hides the list, starts a background scan through
 * loadApps and registers for package-removal broadcasts. Each found app is added as a row as it
 * arrives. When the scan reports its count, the list is sorted, the count is put in the title, the
 * loading view is hidden and the list is shown. A removal that is not part of an update drops that
 * package's row on the main thread. onResume rebinds every row so that running states are queried
 * again.
 */
package com.velmetor.safes.feature.tools.appmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.BaseItem;

import com.base.commons.CommonTitleActivity;
import com.quaroza.baselib.component.NBaseReceiver;
import com.quaroza.baselib.utils.LogUtil;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.tools.appmanager.scantask.AppScanTask;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import java.util.ArrayList;

public class AppManagerActivity extends CommonTitleActivity {
    /**
     * Kept invisible until the scan reports its count.
     */
    private RecyclerView dataList;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only updates the list while this
     * screen exists.
     */
    private PackageChangeReceiver packageReceiver = new PackageChangeReceiver();

    private class PackageChangeReceiver extends NBaseReceiver {

        @Override
        public void onReceiveInter(Context context, Intent intent) {
        }

        @Override
        public void onReceiveBackground(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            Uri packageData = intent.getData();
            if (packageData == null) {
                return;
            }
            // A package broadcast carries a URI such as "package:com.example.app". The
            // scheme-specific part is "com.example.app".
            final String packageName = packageData.getSchemeSpecificPart();
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {

            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // EXTRA_REPLACING is true when the removal is part of an update. The app stays
                // installed, so its row is kept.
                boolean isReplace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                if (isReplace) return;
                // The change is posted to the main thread because RecyclerView adapters must be
                // modified there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.removePackage(packageName);
                        }
                    }
                });
            }
        }
    }

    private AppListAdapter adapter;

    /**
     * The scan task fills its own list on its worker thread; each app it reports is added on the
     * main thread to the list the adapter shows. onCountReady then sorts it and reveals the list.
     */
    private void loadApps() {
        LogUtil.log("onPostExecute", "start scan");
        // Passed to the scan task as its own working list. The adapter never sees it.
        ArrayList<BaseItem> items = new ArrayList<>();
        final ArrayList<BaseItem> shown = new ArrayList<>();
        AppScanTask scanTask = new AppScanTask(this, new AppScanTask.ScanCallback() {
            @Override
            public void onCountReady(int count) {
                adapter.sortAndRefresh();
                // The title becomes the screen title followed by the count, for example "(42)" for
                // 42 apps.
                setupTitle(getString(R.string.feature_app_manager_title) + "(" + count + ")", null);
                findViewById(R.id.loading).setVisibility(View.GONE);
                dataList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAppFound(BaseItem item) {
                shown.add(item);
                // Each new item is appended, so its index is the list size minus one: the third
                // item is inserted at 2.
                adapter.notifyItemInserted(shown.size() - 1);
            }
        });
        // The adapter is assigned before the scan starts, so adapter is not null when the callbacks
        // use it.
        adapter = new AppListAdapter(this, shown);
        dataList.setAdapter(adapter);
        // Runs on the shared thread pool instead of the serial default executor, so other
        // AsyncTasks do not hold up the scan.
        scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, items);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        setupTitle(getString(R.string.feature_app_manager_title), new CommonTitleLayout.TitleActionListener() {
            @Override
            public void onBackClicked() {
                finish();
            }

            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {

            }
        });

        dataList = (RecyclerView) findViewById(R.id.data_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        dataList.setLayoutManager(layoutManager);
        dataList.setVisibility(View.INVISIBLE);

        // The empty-state layout stays hidden. Nothing here shows it, even if the scan finds no
        // apps.
        findViewById(R.id.null_data_layout).setVisibility(View.GONE);

        loadApps();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" URI, and a filter without this scheme would not
        // match them.
        filter.addDataScheme("package");
        this.registerReceiver(packageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(packageReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinding every row queries the app states again, so a stop or uninstall done on
            // another screen is reflected on return.
            adapter.notifyDataSetChanged();
        }
    }
}
