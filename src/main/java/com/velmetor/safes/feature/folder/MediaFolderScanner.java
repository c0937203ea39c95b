/*
 * Queries the MediaStore for images or videos whose stored size exceeds MIN_FILE_SIZE, newest
 * modified first. Files that still exist on disk are grouped by parent directory into
 * ScannedFolder objects. Each folder is registered with ScanEvents when first seen and kept in
 * foldersByPath. Once the cursor is drained, folders holding files go to the listener and
 * FolderManager is told the scan finished. onFinish(false) then runs, also when the query gave no
 * cursor. readMediaInfo separately reads a video's width, height and duration.
 */
package com.velmetor.safes.feature.folder;

import android.content.ContentUris;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.text.TextUtils;

import com.quaroza.baselib.utils.LogUtil;
import com.velmetor.safes.monitor.NuoApplication;
import app.camera.CameraSize;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Scan the album by system method
 */
public class MediaFolderScanner {

	/*
     * Files smaller than 10k are skipped
     */
	public static final int MIN_FILE_SIZE = 10 * 1024;
	private String[] imageColumns = new String[]{Images.Media._ID,
            Images.Media.DATA, Images.Media.BUCKET_DISPLAY_NAME};
	private String[] videoColumns = new String[]{Video.VideoColumns._ID,
            Video.VideoColumns.DATA, Video.VideoColumns.DURATION,
            Video.VideoColumns.BUCKET_DISPLAY_NAME};
	/**
	 * scanFolders reads only element 0 (DATA) of these arrays, to find the path column.
	 */
	private String[] imageDataColumns = new String[]{Images.Media.DATA,
            Images.Thumbnails.IMAGE_ID};
	private String[] videoDataColumns = new String[]{Video.VideoColumns.DATA,
            MediaStore.Video.Thumbnails.VIDEO_ID};

	/**
	 * Keyed by the absolute parent-directory path. The map is never cleared, so a second
	 * scanFolders call on the same instance adds to folders from the first call and reports them
	 * again.
	 */
	private HashMap<String, ScannedFolder> foldersByPath = new HashMap<String, ScannedFolder>();

	/**
	 * Returns null if the retriever cannot be created or opened. A missing or unparsable value
	 * throws inside the try, leaving a partly filled CameraSize. The retriever is always released.
	 */
	public static CameraSize readMediaInfo(String path) {
		CameraSize mediaInfo = null;
		MediaMetadataRetriever retriever = null;
		try {
			retriever = new MediaMetadataRetriever();
			retriever.setDataSource(path);
			mediaInfo = new CameraSize();
			mediaInfo.width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			mediaInfo.height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			mediaInfo.duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			mediaInfo.path = path;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (retriever != null) retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mediaInfo;
	}

	public void scanFolders(boolean isImage, final ScanEvents.ScanListener listener) {
        Cursor cursor = null;
        try {
            // The selection "_size>?" with 10240 filters rows in the provider. If the query
            // throws, cursor stays null and only onFinish(false) runs.
            cursor = NuoApplication.getAppContext().getContentResolver().query(isImage ? Images.Media.EXTERNAL_CONTENT_URI : Video.Media.EXTERNAL_CONTENT_URI, isImage ? imageColumns : videoColumns, "_size>?", new String[]{String.valueOf(MIN_FILE_SIZE)}, "date_modified DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// The _ID column has the same name for images and videos, so imageColumns[0]
				// serves both.
				int mediaId = cursor.getInt(cursor.getColumnIndex(imageColumns[0]));
				String path = cursor.getString(cursor.getColumnIndex(isImage ? imageDataColumns[0] : videoDataColumns[0]));
				String bucketDisplayName = cursor.getString(cursor.getColumnIndex(isImage ? imageColumns[2] : videoColumns[3]));
				if (TextUtils.isEmpty(path)) {
					continue;
				}
				File file = new File(path);
				if(!file.exists()) {
					continue;
				}

                // The on-disk length is checked as well as the stored size, for example a
                // 9000-byte file is skipped even if its row passed the query.
                if (file.length() < MIN_FILE_SIZE) {
                    continue;
                }

                File dir = file.getParentFile();
                if (dir == null) {
                    continue;
                }

                //record video's duration
                Uri contentUri;
                if (!isImage) {
                    // The duration comes from the row's DURATION column and is stored in
                    // FolderManager by file path.
                    int duration =  cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                    FolderManager.getInstance().recordVideo(path,duration);
                    contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId);
                }else {
                    contentUri = ContentUris.withAppendedId(Images.Media.EXTERNAL_CONTENT_URI, mediaId);
                }
                // contentUri is built only to be logged.
                LogUtil.verbose("ScopedUtils","contentUri = "+contentUri);

				// For /sdcard/DCIM/a.jpg the key is /sdcard/DCIM. Files from different buckets in
				// the same directory share a folder.
				final String key = dir.getAbsolutePath();

                ScannedFolder folder;
				if (!foldersByPath.containsKey(key)) {
					folder = new ScannedFolder();
					folder.path = key;
					// The display name comes from the first row seen for this directory, which is
					// the newest file.
					folder.name = bucketDisplayName;
					ScanEvents.register(folder);
					foldersByPath.put(key, folder);
                } else {
					folder = foldersByPath.get(key);
				}
                //selected folders only take files that still exist
                if(FolderManager.getInstance().isSelected(isImage,folder.path) ){
                    if(file.exists()){
                        folder.files.add(file.getName());
                    }else {
                        LogUtil.warn("MediaScanner","path is missing : " + path);
                    }
                }else {
                    // Only the bare file name is stored. The folder's path supplies the directory.
                    folder.files.add(file.getName());
                }
			}

            // HashMap iteration order is unspecified, so folders are not reported in date order.
            for (Map.Entry<String, ScannedFolder> ent : foldersByPath.entrySet())
            {
                ScannedFolder folder = ent.getValue();
                //only report folders that contain files
                if(folder.files.size() > 0) {
                    listener.onFolder(folder);
                }
                LogUtil.info("MediaScanner","dir ="+folder.path+" "+folder.files.size());
            }
            // FolderManager is notified only when a cursor was obtained.
            FolderManager.getInstance().finishScan(isImage);
			cursor.close();
		}
		listener.onFinish(false);
	}
}
