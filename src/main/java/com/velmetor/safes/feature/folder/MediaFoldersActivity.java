/*
 * Lists the photo or video folders found under external storage and lets the user open one to work
 * on its files. onCreate sets up the list and starts scanFolders, whose thread collects each
 * folder the scanner reports into a local list, sorts it when the scan finishes and hands it to
 * the UI thread, which swaps it into folders and calls refreshUi. Tapping a row stores that folder
 * in openedFolder and starts SelectMediaActivity, and onActivityResult then writes the returned
 * names back into that same folder object.
 */
package com.velmetor.safes.feature.folder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.commons.BaseActivity;
import com.pelvivel.base.ui.view.CommonTitleLayout;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.image.SelectMediaActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the device's folders of photos (extra "isImage" true) or videos with their file counts.
 * A tap opens the folder in SelectMediaActivity; the names it returns as "remain_list" (result
 * code 1) are what is left of the folder.
 */
public class MediaFoldersActivity extends BaseActivity {

    /**
     * Request code for SelectMediaActivity, checked in onActivityResult so that results from other
     * launches are ignored.
     */
    private static final int REQUEST_SELECT = 1;

    private boolean isImage;
    private final ArrayList<ScannedFolder> folders = new ArrayList<ScannedFolder>();
    private FolderAdapter adapter;
    private TextView emptyText;
    /**
     * The folder shown by SelectMediaActivity.
     */
    private ScannedFolder openedFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_folders_activity);
        // Without the extra, the screen lists photo folders.
        isImage = getIntent().getBooleanExtra("isImage", true);

        CommonTitleLayout titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.media_folders_title));
        titleLayout.setOnTitleClickListener(new CommonTitleLayout.TitleActionListener() {
            @Override
            public void onBackClicked() {
                finish();
            }

            @Override
            public void onActionClicked(CommonTitleLayout.TitleAction action) {
            }
        });

        emptyText = findViewById(R.id.folder_empty);
        // Shown while the scan runs; refreshUi replaces it with the empty-list message and hides
        // it once folders are found.
        emptyText.setText(getString(R.string.loading));
        ListView listView = findViewById(R.id.folder_list);
        adapter = new FolderAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index straight into folders, the same list the adapter reads, so each
                // row stays matched to its folder.
                openFolder(folders.get(position));
            }
        });
        scanFolders();
    }

    /**
     * The scan reads the media index, so it runs off the main thread.
     */
    private void scanFolders() {
        new Thread("scan_folders") {
            @Override
            public void run() {
                // The listener fills and sorts this list, and folders itself is changed only on
                // the UI thread, so the adapter never sees its list change during a scan.
                final ArrayList<ScannedFolder> found = new ArrayList<ScannedFolder>();
                FileManualScanner scanner = new FileManualScanner(new ScanEvents.ScanListener() {
                    @Override
                    public void onFinish(boolean error) {
                        Collections.sort(found, new ScannedFolderComparator());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                folders.clear();
                                folders.addAll(found);
                                refreshUi();
                            }
                        });
                    }

                    @Override
                    public void onFolder(ScannedFolder folder) {
                        found.add(folder);
                    }
                });
                // The scan starts at the external storage root, and the type chooses whether image
                // or video folders are reported.
                scanner.scan(new FileManualScanner.ScanTarget(Environment.getExternalStorageDirectory().getPath(),
                        isImage ? FileManualScanner.ScanTarget.IMAGE_TYPE : FileManualScanner.ScanTarget.VIDEO_TYPE));
            }
        }.start();
    }

    private void refreshUi() {
        emptyText.setText(getString(R.string.media_folders_empty));
        // The message shows only when the list is empty, for example when the scan reports no
        // folder.
        emptyText.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void openFolder(ScannedFolder folder) {
        openedFolder = folder;
        Intent intent = new Intent(this, SelectMediaActivity.class);
        intent.putExtra("folder_name", folder.name);
        intent.putExtra("folder_path", folder.path);
        intent.putExtra("isImage", isImage);
        // A new list is sent, so the folder's own list is not handed to the intent.
        intent.putStringArrayListExtra("filename_list", new ArrayList<String>(folder.files));
        startActivityForResult(intent, REQUEST_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 carries the updated list; it is not Activity.RESULT_OK, which is -1.
        // openFolder sets openedFolder before each launch.
        if (requestCode == REQUEST_SELECT && resultCode == 1 && data != null && openedFolder != null) {
            ArrayList<String> remain = data.getStringArrayListExtra("remain_list");
            if (remain != null) {
                // The folder now holds only the remaining names, so its row count follows them;
                // for example, 12 files with 9 left shows 9.
                openedFolder.files = remain;
                if (remain.isEmpty()) {
                    // A folder with nothing left is dropped from the list rather than shown with a
                    // count of 0.
                    folders.remove(openedFolder);
                }
                refreshUi();
            }
        }
    }

    private class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they shift when a folder is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then recycled, so both texts are set again below for the
            // current folder.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.media_folder_item, parent, false);
            }
            ScannedFolder folder = folders.get(position);
            ((TextView) convertView.findViewById(R.id.folder_name)).setText(folder.name);
            ((TextView) convertView.findViewById(R.id.folder_count)).setText(String.valueOf(folder.files.size()));
            return convertView;
        }
    }
}
