/*
 * Keeps an in-memory list of media entries for an image or a video store, filled either by
 * scanning a base directory from StorageCryptUtil or from a list of file names. loadEntries clears
 * the list first. It then moves files from up to two older locations into the base directory. Next
 * it lists that directory, keeps each entry whose data file passes ScopedFile.hasValidData and
 * deletes the rest from disk. Every method that reads or changes the list locks on the list object
 * itself. Selection queries and removal can therefore interleave with loading without seeing it
 * half-built.
 */
package com.velmetor.safes.data;

import com.quaroza.baselib.utils.FileUtils;
import com.quaroza.baselib.utils.LogUtil;
import com.quaroza.baselib.utils.Logger;
import com.quaroza.baselib.utils.StorageUtils;
import com.velmetor.safes.feature.encrypt.StorageCryptUtil;
import com.velmetor.safes.feature.image.db.MediaInfoDb;
import com.velmetor.utils.HiddenFolderUtils;

import java.io.File;
import java.util.ArrayList;

public class ScopedDataManager {

    /**
     * Media-type codes accepted by loadEntries and migrateOldData: TYPE_IMAGE passes true to
     * StorageCryptUtil and TYPE_VIDEO passes false; any other value makes both methods do nothing.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    /**
     * Shared list and also the lock object for every method here; it is cleared and refilled but
     * never reassigned, which keeps the lock identity stable.
     */
    private ArrayList<MediaItem> entries = new ArrayList<MediaItem>();

    /**
     * Moves every file in each subdirectory of the old location into a same-named subdirectory of
     * the base dir. An unknown mediaType leaves both dirs null and nothing is moved.
     */
    private void migrateOldData(String extDirPath, int mediaType) {
        LogUtil.info("ScopedUtils", "查找历史数据 类型" + mediaType + "， " + extDirPath);
        File extMediaDir = null;
        File internalDir = null;
        switch (mediaType) {
            case TYPE_IMAGE:
                extMediaDir = new File(StorageCryptUtil.getDirForPath(true, extDirPath));
                internalDir = new File(StorageCryptUtil.getBaseDir(true));
                break;
            case TYPE_VIDEO:
                extMediaDir = new File(StorageCryptUtil.getDirForPath(false, extDirPath));
                internalDir = new File(StorageCryptUtil.getBaseDir(false));
                break;
        }
        if (extMediaDir != null && extMediaDir.exists()) {
            File[] extMediaEntries = extMediaDir.listFiles();
            if (extMediaEntries != null) {
                LogUtil.info("ScopedUtils", "找到历史数据条：" + extMediaEntries.length);
                for (File extEntry : extMediaEntries) {
                    if (extEntry == null)
                        continue;
                    // The _temp_ entry is skipped before the delete at the end of the loop, so it
                    // is neither moved nor deleted, matching loadEntries, which also ignores it.
                    if ("_temp_".equals(extEntry.getName())) continue;
                    if (extEntry.isDirectory()) {
                        LogUtil.info("ScopedUtils", "存在 " + extEntry.getName());
                        File[] extEntryFiles = extEntry.listFiles();
                        if (extEntryFiles == null)
                            continue;
                        for (File extEntryFile : extEntryFiles) {
                            if (extEntryFile == null) continue;
                            LogUtil.info("ScopedUtils", "历史文件 " + extEntryFile.getPath());
                            // The target subdirectory keeps the source subdirectory's name, e.g.
                            // old/abc/_d goes to base/abc/_d; it is only created when a file is
                            // about to be moved, so an empty source subdirectory creates nothing.
                            File internalDirChild = new File(internalDir, extEntry.getName());
                            if (!internalDirChild.exists()) {
                                internalDirChild.mkdirs();
                            }
                            File internalEntryFile = new File(internalDirChild, extEntryFile.getName());
                            //耗时
                            LogUtil.info("ScopedUtils", "开始迁移，从\n" + extEntryFile.getPath() + " 到 \n" + internalEntryFile.getPath());
                            // Three attempts in order: rename, then fastCopy, then copyFile, where
                            // a copy counts only when it returns 100; any success falls through to
                            // delete the source, and if all three fail, continue leaves the source
                            // file where it is.
                            if (FileUtils.renameFile(extEntryFile, internalEntryFile)) {

                            } else if (100 == FileUtils.fastCopy(extEntryFile.getPath(), internalEntryFile.getPath())) {

                            } else if (100 == FileUtils.copyFile(extEntryFile.getPath(), internalEntryFile.getPath())) {

                            } else {
                                LogUtil.error("ScopedUtils", "迁移失败：" + extEntryFile.getPath());
                                continue;
                            }
                            // Deleting the source after a copy turns the copy into a move, so the
                            // same file is not found again on the next load.
                            extEntryFile.delete();
                            Logger.print("Scoped move success: " + extEntryFile.getPath());
                        }
                    }
                    // Runs for every non-temp entry, file or directory; File.delete removes a
                    // directory only when it is empty, so a subdirectory holding a file that
                    // failed to move stays and is retried on the next load.
                    extEntry.delete();
                }
            }
        }
    }

    /**
     * Copies the selected items into a new list under the lock, so the caller can iterate the
     * result while the shared list keeps changing.
     */
    public ArrayList<MediaItem> getSelectedEntries() {
        ArrayList<MediaItem> selected = new ArrayList<MediaItem>();
        synchronized (entries) {
            for (MediaItem item : entries) {
                if (item.selected) {
                    selected.add(item);
                }
            }
        }
        return selected;
    }

    /**
     * Adds the length of item.path for each selected item; paths that no longer exist add nothing,
     * so the total reflects disk state at call time.
     */
    public long getSelectedSize() {
        long size = 0;
        synchronized (entries) {
            for (MediaItem item : entries) {
                if (item.selected) {
                    File file = new File(item.path);
                    if (file.exists())
                        size += file.length();
                }
            }
        }
        return size;
    }

    /**
     * Returns the shared list itself; the lock covers only the return, not the caller's later use
     * of the list.
     */
    public ArrayList<MediaItem> getEntries() {
        synchronized (entries) {
            return entries;
        }
    }

    /**
     * The clear runs in its own lock before migration and scanning, so other callers see an empty
     * list until the single addAll at the end; an unknown type, a missing base dir or an
     * unreadable listing leaves it empty.
     */
    public void loadEntries(int mediaType) {
        synchronized (entries) {
            entries.clear();
        }
        //老的方式存储的数据，迁移到新的存储方式
        migrateOldData(HiddenFolderUtils.ensureRootStorageDir(), mediaType);
        // The second old location is migrated only when external storage is present and writable.
        if (StorageUtils.hasExternalStorage() && StorageUtils.isExternalStorageWritable())
            migrateOldData(HiddenFolderUtils.getPreferredFilesDir(), mediaType);

        //读取数据
        File targetDir = null;
        switch (mediaType) {
            case TYPE_IMAGE:
                targetDir = new File(StorageCryptUtil.getBaseDir(true));
                break;
            case TYPE_VIDEO:
                targetDir = new File(StorageCryptUtil.getBaseDir(false));
                break;
        }
        ArrayList<MediaItem> contents = null;
        if (targetDir != null && targetDir.exists()) {
            File[] dirEntries = targetDir.listFiles();
            if (dirEntries != null) {
                contents = new ArrayList<MediaItem>();
                // Each base-dir child except _temp_ becomes a ScopedFile whose path and dirPath
                // both hold the child's path; its media info is looked up by the key
                // StorageCryptUtil.readKey gets from that path.
                for (File entry : dirEntries) {
                    if ("_temp_".equals(entry.getName()))
                        continue;
                    ScopedFile item = new ScopedFile();
                    item.path = entry.getPath();
                    item.name = entry.getName();
                    item.dirPath = entry.getPath();
                    item.lastModified = entry.lastModified();
                    item.isFolder = false;
                    item.mediaInfo = MediaInfoDb.getInstance().queryMediaInfo(StorageCryptUtil.readKey(item.path));
                    // Entries whose data file is too small are removed from disk through deleteAll
                    // rather than just skipped, so every load also clears out incomplete entries.
                    if (item.hasValidData()) {
                        contents.add(item);
                    } else {
                        item.deleteAll();
                    }
                }
                if (contents.size() > 0) {
                    synchronized (entries) {
                        entries.addAll(contents);
                    }
                }
            }
        }
    }

    /**
     * 从文件名字列表中填充内容
     */
    public void loadFromNames(String basePath, ArrayList<String> names) {
        // Clear and refill share one lock, so no caller sees a half-filled list; null names leaves
        // it empty, and each path is basePath, separator, then name, e.g. /a and x.jpg give
        // /a/x.jpg.
        synchronized (entries) {
            entries.clear();
            if (names != null) {
                for (String name : names) {
                    MediaFileItem item = new MediaFileItem();
                    item.path = basePath + File.separatorChar + name;
                    item.name = name;
                    entries.add(item);
                }
            }
        }
    }

    /**
     * List.remove drops only the first element equal to item and does nothing if none matches.
     */
    public void removeEntry(MediaItem item) {
        synchronized (entries) {
            entries.remove(item);
        }
    }

    /**
     * Marks every current entry, so a following getSelectedEntries returns all of them or none.
     */
    public void setAllSelected(boolean selected) {
        synchronized (entries) {
            for (MediaItem item : entries) {
                item.selected = selected;
            }
        }
    }
}
