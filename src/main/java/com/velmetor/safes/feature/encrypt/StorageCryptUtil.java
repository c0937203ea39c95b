/*
 * Hides a media file by moving it into its own folder under a hidden image or video root,
 * scrambling its first 1024 bytes and writing the original path into a sibling key file;
 * decryption moves it back and undoes the scrambling. An encrypted item is a folder holding the
 * data file "_d" and the key file "_k". Both directions run through moveFile, which reports
 * numeric codes and may reroute the destination, and then through convertHeader, whose single
 * transform serves both ways. toCryptError turns those codes into the CryptResult enum. Temp
 * helpers keep one decoded copy per item for viewing, reused until clearTempDir empties the shared
 * temp folder.
 */
package com.velmetor.safes.feature.encrypt;

import android.os.Environment;
import android.text.TextUtils;

import appcontext.AppContextHolder;
import app.camera.CameraSize;

import com.quaroza.baselib.utils.FileCryptUtils;
import com.quaroza.baselib.utils.FileSizeUtils;
import com.quaroza.baselib.utils.FileUtils;
import com.quaroza.baselib.utils.LogUtil;
import com.quaroza.baselib.utils.Logger;
import com.quaroza.baselib.utils.StorageUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.folder.MediaFolderScanner;
import com.velmetor.safes.feature.image.db.MediaInfoDb;
import com.velmetor.safes.filebox.FileBoxUtils;
import com.velmetor.utils.HiddenFolderUtils;
import com.velmetor.utils.MediaStoreUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

public class StorageCryptUtil {

    /**
     * Sets how many head bytes are scrambled and hashed, and also the fixed size of the key file
     * and of its single read.
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * Each root holds one subfolder per encrypted item, named by createKeyDir; decryptFile also
     * checks a path for IMAGE_DIR to pick the restored file's extension.
     */
    private static final String IMAGE_DIR = "/.nuobox/i/";
    private static final String VIDEO_DIR = "/.nuobox/v/";
    /**
     * File names used inside every item folder: the key file holds the original path and the data
     * file holds the moved media.
     */
    private static final String KEY_FILE_NAME = "_k";
    private static final String DATA_FILE_NAME = "_d";
    public static final String TEMP_PREFIX = "_temp_";
    public static final String RESTORED_PREFIX = "_restored_";

    /**
     * Crypt-level codes share one int space with moveFile's codes (100 and up) and the folder
     * codes (200 and up); toCryptError tells them apart.
     */
    private static final int SUCCESS_CODE = 10;
    private static final int CONVERT_FAILED_CODE = 12;
    private static final int KEY_MISSING_CODE = 13;

    /**
     * code is the moveFile outcome. path is the destination actually used, which can differ from
     * the requested one after the storage fallbacks. source is set only on success (code 100).
     */
    public static class MoveResult {
        public int code;
        public String path;
        public String source;

        public MoveResult(int code, String path, String source) {
            this.code = code;
            this.path = path;
            this.source = source;
        }
    }

    /**
     * path is the file after the operation, either the data file after encryption or the restored
     * file after decryption, and it may be null on failure; outputPath is filled only by a
     * successful encryptFile and holds the original location.
     */
    public static class CryptResult {
        public enum CryptError {
            success,
            success_move,
            error_default,
            error_move_no_space_left,
            error_move_oom,
            error_move_src_not_found,
            error_move_dst_not_found,
            error_move_io,
            error_move_file_not_found,
            error_move_permission_denied,
            error_move_read_only,
            error_move_dst_exist,
            error_move_path_null,
            error_move_ext_sdcard,
            error_crypt_convert_failed,
            error_crypt_key_missing,
            error_create_folder_failed,
            error_create_ext_folder_failed
        }

        public String outputPath;
        public String path;
        public CryptError error;

        /**
         * The raw code is mapped at once, so callers only ever see the enum.
         */
        public CryptResult(String path, int code) {
            this.path = path;
            this.error = toCryptError(code);
        }

        /**
         * Falls back to the constant's name, so only the two listed errors get a localized text;
         * the no-space text appends the free space on internal storage, formatted by
         * FileSizeUtils.
         */
        public static String getErrorMessage(CryptError error) {
            String err = error.name();
            switch (error) {
                case error_move_no_space_left:
                    err = AppContextHolder.getContext().getString(R.string.feature_no_space_left) + " ("
                            + FileSizeUtils.formatOneDecimal(StorageUtils.getAvailableSize(StorageUtils.getInternalStoragePath())) + ")";
                    break;
                case error_move_permission_denied:
                    err = AppContextHolder.getContext().getString(R.string.feature_permission_denied);
                    break;
            }
            return err;
        }

        private void setOutputPath(final String outputPath) {
            this.outputPath = outputPath;
        }

        public String getOutputPath() {
            return outputPath;
        }


    }

    //crypt codes (10-13), move codes (100-116) and folder creation codes (200, 201)
    private static CryptResult.CryptError toCryptError(int code) {
        // Any code not listed, such as moveFile's 202 or 203 or an unlisted copy code, ends as
        // error_default.
        CryptResult.CryptError err = CryptResult.CryptError.error_default;
        switch (code) {
            case 100:
                err = CryptResult.CryptError.success_move;
                break;
            case 101:
                err = CryptResult.CryptError.error_move_no_space_left;
                break;
            case 102:
                err = CryptResult.CryptError.error_move_oom;
                break;
            case 103:
                err = CryptResult.CryptError.error_move_src_not_found;
                break;
            case 200:
                err = CryptResult.CryptError.error_create_folder_failed;
                break;
            case 201:
                err = CryptResult.CryptError.error_create_ext_folder_failed;
                break;
            case 104:
                err = CryptResult.CryptError.error_move_dst_not_found;
                break;
            case 110:
                err = CryptResult.CryptError.error_move_io;
                break;
            case 111:
                err = CryptResult.CryptError.error_move_file_not_found;
                break;
            case 112:
                err = CryptResult.CryptError.error_move_permission_denied;
                break;
            case 113:
                err = CryptResult.CryptError.error_move_read_only;
                break;
            case 114:
                err = CryptResult.CryptError.error_move_dst_exist;
                break;
            case 115:
                err = CryptResult.CryptError.error_move_path_null;
                break;
            case 116:
                err = CryptResult.CryptError.error_move_ext_sdcard;
                break;
            case SUCCESS_CODE:
                err = CryptResult.CryptError.success;
                break;
            case CONVERT_FAILED_CODE:
                err = CryptResult.CryptError.error_crypt_convert_failed;
                break;
            case KEY_MISSING_CODE:
                err = CryptResult.CryptError.error_crypt_key_missing;
                break;

            default:
                break;
        }
        return err;
    }

    /**
     * Returns SUCCESS_CODE with path set to the data file, the move code on a failed move, or 103
     * with a null path when the source is missing.
     */
    public static CryptResult encryptFile(String path, boolean isImage) {
        LogUtil.debug("StorageUtil", "source path : " + path);

        //source for move
        File srcFile = new File(path);
        if (srcFile.exists()) {
            // Media info is read before the move, while the file is still at its original path.
            CameraSize mediaInfo =  MediaFolderScanner.readMediaInfo(path);
            if(mediaInfo != null) {
                mediaInfo.type =  isImage ? 1 : 2;//目前要么1张图片，要么一个视频
            }

            //try to create a valid folder
            String parent = createKeyDir(path, isImage);

            String dst = parent + File.separator + DATA_FILE_NAME;

            //move start
            String movedPath = dst;
            // moveFile may rewrite the destination to another storage root, so the path it returns
            // replaces dst; the key file is then placed beside wherever the data actually landed.
            MoveResult moveResult = moveFile(path, movedPath);
            if (moveResult.path != null) {
                movedPath = moveResult.path;
            }
            //move end

            File source = new File(movedPath);
            String keyNewPath = source.getParent() + File.separator + KEY_FILE_NAME;

            // Order matters here: the head is scrambled before the key is written, because
            // writeKeyFile hashes the already scrambled data file.
            if (moveResult.code == 100) {
                if(!convertHeader(movedPath)) {
                    // On conversion failure the data is moved back to its original path, and the
                    // rollback's code is only logged.
                    Logger.log("Encrypt", "convert file failed : " + movedPath + ", rollback =" + moveFile(movedPath, path).code);
                    return new CryptResult(movedPath, CONVERT_FAILED_CODE);
                }

                // A failed key write is only logged and the result is still success; decryption
                // then has no recorded path and falls back to a generated restore path.
                if (!writeKeyFile(path, movedPath, keyNewPath)) {
                    Logger.log("Encrypt", "save key failed in : " + movedPath);
                } else {
                    Logger.log("Encrypt", "encrypt success, in : " + movedPath);
                }

                // Media info is recorded only on this branch; mediaInfo can be null when
                // readMediaInfo returned nothing.
                MediaInfoDb.getInstance().insertMediaInfo(mediaInfo);

                CryptResult ret = new CryptResult(movedPath, SUCCESS_CODE);
                // outputPath carries the original location (MoveResult.source), not the new one.
                ret.setOutputPath(moveResult.source);
                return ret;
            } else if (moveResult.code == 114) {
                //delete source
                srcFile.delete();
                // When a data file already sits in the freshly chosen folder, it is taken as the
                // finished result: the source is deleted and success is reported, with no
                // conversion and no key written.
                return new CryptResult(movedPath, SUCCESS_CODE);
            } else {
                Logger.log("Encrypt", "encrypt failed : " + srcFile.getPath() + " code : " + moveResult.code);
                // Any other move failure removes the item folder created above, so no empty item
                // folder remains.
                FileUtils.deleteRecursively(parent);
                return new CryptResult(movedPath, moveResult.code);
            }

        } else {
            // canRead and length are logged only for diagnosis; the file is already known to be
            // missing.
            Logger.log("Encrypt", "check failed not found src file = " + path
                     + " " + srcFile.canRead() + " " + srcFile.length());
            return new CryptResult(null, 103);
        }
    }

    /**
     * Expects path to be an item's data file; the key file beside it supplies the restore target.
     */
    public static CryptResult decryptFile(String path) {

        File dataFile = new File(path);
        LogUtil.error("StorageUtil", "decrypt from :" + path);

        if (dataFile.exists()) {

            // readKeyParts always returns a two-element array, so indexing [0] is safe; the entry
            // is null when the key is missing or unreadable.
            String realSource = readKeyParts(dataFile.getParent() + File.separator + KEY_FILE_NAME)[0];

            if (realSource == null) {
                realSource = "";
            }
            realSource = realSource.trim();
            String realPath = realSource;
            // With no recorded source, the file gets a new name made of System.currentTimeMillis()
            // plus ".jpg" when the data path lies under IMAGE_DIR, else ".mp4". Scoped storage
            // without legacy access uses Downloads; otherwise a "pm" folder inside DCIM is used.
            if (TextUtils.isEmpty(realSource)) {
                String end = path.contains(IMAGE_DIR) ? ".jpg" : ".mp4";
                if (MediaStoreUtils.isScopedStorage() && !MediaStoreUtils.isLegacyStorage()) {
                    realPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                               .getAbsolutePath() + File.separator
                               + System.currentTimeMillis() + end;
                } else {
                    realPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                               .getAbsolutePath() + File.separator + "pm" + File.separator
                               + System.currentTimeMillis() + end;
                }
                Logger.log("Decrypt", "dstPath in key is null, use path to replace : " + realPath);
            }

            File dstFile = new File(realPath);
            // A name clash is solved by prefixing a random number from 0 to 9999, e.g. /DCIM/a.jpg
            // becomes /DCIM/4821_a.jpg; without this, moveFile would refuse with 114.
            if (dstFile.exists()) {
                realPath = dstFile.getParent() + File.separator
                        + new Random().nextInt(10000) + "_" + dstFile.getName();
                Logger.log("Decrypt", dstFile.getPath() + " already exist, build a new decrypt path = " + realPath);
            }

            // mkdirs also returns false when the folder already exists, so the logged value alone
            // does not signal an error.
            boolean dirCreate = dstFile.getParentFile().mkdirs();
            LogUtil.info("ScopedUtils", "restore dir exist= " + dirCreate);

            //move the encrypt file to external origin dir.
            //move start
            MoveResult moveResult = moveFile(path, realPath);
            String movedPath = moveResult.path;
            //move end

            if (moveResult.code == 100) {
                // Applying the same header transform as in encryption restores the original bytes.
                boolean convertSuccess = convertHeader(movedPath);
                if (convertSuccess) {
                    // The key is deleted first so the item folder ends up empty; File.delete
                    // removes a folder only when it is empty, and the data file has already left
                    // it with the move.
                    new File(dataFile.getParent() + File.separator + KEY_FILE_NAME).delete();
                    dataFile.getParentFile().delete();
                    Logger.log("Decrypt", "decrypt success, from : " + path + " ,to : " + movedPath);
                    return new CryptResult(movedPath, SUCCESS_CODE);
                } else {
                    Logger.log("Decrypt", "convert file failed " + movedPath);
                    return new CryptResult(movedPath, CONVERT_FAILED_CODE);
                }
            } else if(moveResult.code == 112
                    || moveResult.code == 113
                    || moveResult.code == 116) {
                //retry into a folder under the public downloads dir
                String backDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                realPath = backDir + File.separator +dstFile.getParentFile().getName() +File.separator
                    +  new Random().nextInt(10000) + "_" + dstFile.getName();
                File realParentFile = new File(realPath).getParentFile();
                // Ends true when the folder is usable, whether it was created now or already
                // existed.
                boolean parentDirExist = false;
                if(!realParentFile.exists()){
                    parentDirExist = realParentFile.mkdirs();
                    Logger.log("File", "Create internal solve parent path " + realPath + " " + parentDirExist);
                }else{
                    Logger.log("File", "Solve parent path already exist " + realParentFile.getPath());
                    parentDirExist = true;
                }
                if(parentDirExist) {
                    MoveResult retryResult = moveFile(path, realPath);
                    String retryDst = retryResult.path;
                    if (retryResult.code == 100){
                        Logger.log("File", "Retry move to internal success!!");
                        boolean convertSuccess = convertHeader(retryDst);
                        if (convertSuccess) {
                            new File(dataFile.getParent() + File.separator + KEY_FILE_NAME).delete();
                            Logger.log("Decrypt", "Delete encrypted file " + dataFile.getParentFile().delete());
                            return new CryptResult(retryDst, SUCCESS_CODE);
                        }else{
                            // Here the file has been moved to retryDst but its header is left
                            // unconverted, and the result path is null.
                            return new CryptResult(null, CONVERT_FAILED_CODE);
                        }
                    }
                }
                // When the retry cannot start or its move fails, the first move's code is
                // reported, not the retry's.
                return new CryptResult(null, moveResult.code);
            } else {
                Logger.log("Decrypt", "move file failed, code = " + moveResult.code + ", s= " + path + ", d= " + movedPath);
                return new CryptResult(null, moveResult.code);
            }

        } else {
            Logger.log("Decrypt", "move failed, Can not get encrypted data " + path);
            return new CryptResult(null, 103);
        }
    }

    //md5 of the file's first 1024 bytes
    private static String headDigest(String path) {
        // An empty path yields null rather than a digest.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        byte[] bytes = FileCryptUtils.readFileBytes(path, BUFFER_SIZE);

        // Hashes the text form produced by Arrays.toString, such as "[12, -3, 7]", rather than the
        // raw bytes; writeKeyFile stores this digest after the path.
        String digest = Arrays.toString(bytes);

        digest = FileCryptUtils.md5(digest);

        return digest;
    }

    /**
     * Always uses HiddenFolderUtils' default root, unlike getDirForPath, which picks the root by
     * where the path lives.
     */
    public static String getBaseDir(boolean isImage) {
        return HiddenFolderUtils.getDefaultRoot() + (isImage ? IMAGE_DIR : VIDEO_DIR);
    }

    /**
     * Uses the external root for paths that StorageUtils reports as being on an external SD card,
     * and the internal root for all others.
     */
    public static String getDirForPath(boolean isImage, String path) {
        if (StorageUtils.isExternalSdPath(path)) {
            return HiddenFolderUtils.getExternalRoot() + (isImage ? IMAGE_DIR : VIDEO_DIR);
        } else {
            return HiddenFolderUtils.getInternalRoot() + (isImage ? IMAGE_DIR : VIDEO_DIR);
        }
    }

    /**
     * path is an item folder; when its key holds no original path, the folder's own name is
     * returned instead.
     */
    public static String getOriginalName(String path) {
        //如原始名称为/IMG/aa.jpg时，返回aa.jpg
        String rPath = readKey(path);
        if (TextUtils.isEmpty(rPath)) {
            rPath = path;
        }
        return new File(rPath).getName().trim();
    }

    /**
     * path must be the item folder, not the data file; returns the first key part (the original
     * path), or null when it is absent.
     */
    public static String readKey(String path) {

        String keyComplete = path + File.separator + KEY_FILE_NAME;

        String retKey = null;

        String[] keyParts = readKeyParts(keyComplete);

        if (keyParts != null && keyParts.length > 0) {
            retKey = keyParts[0];
        }

        return retKey;
    }

    //key file content: original path ",," head digest
    private static String[] readKeyParts(String keyFile) {
        // Always returned with two slots, either of which may stay null; a caught I/O error leaves
        // both slots null.
        String[] parts = new String[2];

        FileInputStream inputStream = null;
        byte[] buffer = new byte[BUFFER_SIZE];
        String content;

        try {
            inputStream = new FileInputStream(keyFile);
            // A single read of at most 1024 bytes; writeKeyFile always pads the key to exactly
            // that size.
            inputStream.read(buffer);

            // new String uses the platform charset; trim strips the zero padding as well as
            // whitespace, because it removes every char up to U+0020.
            content = new String(buffer);
            content = content.trim();

            if (!TextUtils.isEmpty(content)) {

                    // For "/sdcard/DCIM/a.jpg,,abc" this yields the path and the digest. A key
                    // without ",," fills only the first slot. Two or more separators give three or
                    // more pieces, which are logged and leave both slots null.
                    String[] split = content.split(",,");

                    if (split != null) {
                        if (split.length == 2) {
                            parts[0] = split[0];
                            parts[1] = split[1];
                        } else if (split.length == 1) {
                            parts[0] = split[0];
                        } else {
                            Logger.log("Crypt", "read key format error :" + content);
                        }
                    } else {
                        Logger.log("Crypt", "split key error :" + content);
                    }
            } else {
                Logger.log("Crypt", "key content null :" + keyFile);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.log("Crypt", "read key error :" + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Logger.log("Crypt", "read key error :" + e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return parts;
    }

    /**
     * The result depends only on isImage because path is not used, so every item of one kind
     * shares the same temp folder.
     */
    public static String getTempPath(boolean isImage, String path) {
        return HiddenFolderUtils.getDefaultRoot() + (isImage ? IMAGE_DIR : VIDEO_DIR) + File.separator + TEMP_PREFIX;
    }

    /**
     * Returns the path of a decoded copy, or the unchanged input path when the copy or the
     * conversion fails, so callers may get the still-scrambled file back.
     */
    private static String decryptIntoTemp(boolean isImage, String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        File dir = new File(getTempPath(isImage, path));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File src = new File(path);
        if (src.exists()) {
            // Each copy is named after its item folder, which keeps copies of different items
            // apart inside the shared temp folder.
            String dst = dir.getAbsolutePath() + File.separator + src.getParentFile().getName();
            //copy to dst path
            int code = FileUtils.fastCopy(path, dst);
            if (code == 100) {
                //convert the copy's header
                boolean isConvert = convertHeader(dst);
                if (isConvert) {
                    return dst;
                }
            }
        }
        return path;
    }

    public static boolean hasTempFile(boolean isImage, String path) {
        File dir = new File(getTempPath(isImage, path));
        return dir.exists();
    }

    /**
     * Deletes only the files directly inside the temp folder and keeps the folder itself, so
     * hasTempFile still reports true afterwards; any exception is swallowed.
     */
    public static void clearTempDir(boolean isImage, String path) {
        try {
            File dir = new File(getTempPath(isImage, path));
            if (dir.exists()) {
                File[] files = dir.listFiles();
                if(files == null || files.length <= 0) {
                    return;
                }
                for (File file : files) {
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reuses an existing copy named after the item folder when it is non-empty, and otherwise
     * makes one through decryptIntoTemp; a zero-length copy counts as missing.
     */
    public static String getDecryptedTempPath(boolean isImage, String path) {

        if (TextUtils.isEmpty(path)) {
            return path;
        }

        File dir = new File(getTempPath(isImage, path));
        if (dir.exists()) {
            File src = new File(path);
            String candidate = dir.getAbsolutePath() + File.separator + src.getParentFile().getName();
            File candidateFile = new File(candidate);
            if (candidateFile.exists() && candidateFile.length() > 0) {
                return candidate;
            }
        }
        return decryptIntoTemp(isImage, path);
    }

    public static void createStorageDirs(String rootPath) {
        // The trailing separator of each subpath is dropped before mkdirs.
        new File(rootPath + IMAGE_DIR.substring(0, IMAGE_DIR.length() - 1)).mkdirs();
        new File(rootPath + VIDEO_DIR.substring(0, VIDEO_DIR.length() - 1)).mkdirs();
    }

    /**
     * Creates the item folder under getBaseDir, named by FileBoxUtils.getCrcKey of the path. If
     * that folder already exists, it recurses with an altered path so that a different key can be
     * derived.
     */
    private static String createKeyDir(String path, boolean isImage) {
        String key = FileBoxUtils.getCrcKey(path);
        StringBuilder dirBuilder = new StringBuilder(getBaseDir(isImage)).append(key);
        File keyFile = new File(dirBuilder.toString());

        if (!keyFile.exists()) {
            keyFile.mkdirs();
            return keyFile.getAbsolutePath();
        } else {
            Logger.log("Crypt", keyFile.getAbsolutePath() + " had already exists, generate another crc key");
            File original = new File(path);
            return createKeyDir(original.getParent() + File.separator + new Random(10000) + "_" + original.getName(), isImage);
        }
    }

    /**
     * Codes: 115 for an empty argument, 114 when the destination exists, 103 when the source is
     * missing, 200/202/203 when no parent folder can be made, 101 for low internal space, 104 when
     * the destination is absent after copying, 100 for success, and otherwise the code from
     * copyFile.
     */
    public static MoveResult moveFile(String src, String dst) {
        if (TextUtils.isEmpty(src)
                || TextUtils.isEmpty(dst)) {
            return new MoveResult(115, dst, null);
        } else {
            File srcFile = new File(src);
            File dstFile = new File(dst);//destination file
            if (srcFile.exists()) {
                // An existing destination is never overwritten.
                if (dstFile.exists()) {
                    return new MoveResult(114, dst, null);
                } else {
                    int code;
                    File dstParent = dstFile.getParentFile();
                    if (dstParent != null && !dstParent.exists()) {
                        boolean createParentDir = dstParent.mkdirs();
                        Logger.log("File", "Dst file's parent not exist " + dstParent.getPath() + ", create now " + createParentDir);
                        if (!createParentDir) {
                            // When mkdirs fails, a destination on external storage is retried on
                            // internal storage by swapping the root prefix in the path string.
                            String ext = StorageUtils.getExternalStoragePath();
                            if (TextUtils.isEmpty(ext)) {
                                Logger.log("File", "[OVER] Create parent folder failed :" + dst);
                                return new MoveResult(200, dst, null);
                            } else {
                                if (dstParent.getPath().contains(ext)) {
                                    dst = dst.replace(ext, StorageUtils.getInternalStoragePath());
                                    dstFile = new File(dst);
                                    dstParent = dstFile.getParentFile();
                                    if (dstParent != null && dstParent.exists()) {
                                        Logger.log("File", "Change to internal parent file,already exist:" + dst);
                                    } else {
                                        boolean createParentInternalSDDir = dstParent.mkdirs();
                                        if (!createParentInternalSDDir) {
                                            dstParent = dstFile.getParentFile();
                                            Logger.log("File", "Create internal sd dst parent folder failed again , " + dst + ", w= " + dstParent.canWrite());
                                            // The last fallback removes the "Android/data/"
                                            // segment from the path, moving the target out of the
                                            // app-specific tree into the shared part of the same
                                            // storage.
                                            if(dst.contains("Android/data/")) {
                                                dst = dst.replace("Android/data/","");
                                                dstFile = new File(dst);
                                                dstParent = dstFile.getParentFile();
                                                if (dstParent != null && dstParent.exists()) {
                                                    Logger.log("File", "Change to internal parent file,already exist:" + dst);
                                                } else if(!dstParent.mkdirs()) {
                                                    return new MoveResult(203, dst, null);
                                                } else {
                                                    Logger.log("File", "Change to third case " + dst  + ", w= "  + dstParent.canWrite());
                                                }
                                            } else {
                                                return new MoveResult(202, dst, null);
                                            }
                                        } else {
                                            Logger.log("File", "Ready move to internal sd :" + dst);
                                        }
                                    }
                                } else {
                                    // Here the parent is not on external storage, and mkdirs is
                                    // tried once more; with less than 50 MiB (52,428,800 bytes)
                                    // free on internal storage the move stops with 101, before
                                    // that mkdirs result is checked.
                                    Logger.log("File", "Dest path is not a valid internal path :" + dst);
                                    createParentDir = dstParent.mkdirs();
                                    if (StorageUtils.getAvailableSize(StorageUtils.getInternalStoragePath()) < 50 * 1024 * 1024) {
                                        Logger.log("File", "Change dst path to : "
                                                + dst + " # " + createParentDir + " , no space left , RETURN");
                                        return new MoveResult(101, dst, null);
                                    }
                                    if (!createParentDir) {
                                        Logger.log("File", "[OVER] Create parent folder failed :" + dst);
                                        return new MoveResult(200, dst, null);
                                    }
                                    Logger.log("File", "Change dst path to : "
                                            + dst + " # " + createParentDir);
                                }
                            }
                        }
                    }

                    //fall back to a plain copy when the quicker ways fail
                    if (!FileUtils.renameFile(srcFile, dstFile) && 100 != FileUtils.fastCopy(src, dst)) {
                        code = FileUtils.copyFile(src, dst);
                        if (100 != code) {
                            Logger.log("File", "[OVER] Copy failed :" + dst + " , code = " + code);
                            return new MoveResult(code, dst, null);
                        }
                    }

                    // Success of any step counts only once the destination is seen to exist.
                    if (!dstFile.exists()) {
                        Logger.log("File", "[OVER] Can not found encrypted file : " + dstFile.getPath());
                        return new MoveResult(104, dst, null);
                    }
                    // After a rename the source is already gone; after a copy it is deleted here,
                    // with forceDelete as a second try. A failed delete is only logged, and the
                    // move still counts as a success.
                    if (srcFile.exists()) {
                        boolean del = srcFile.delete();
                        if (!del) {
                            del = FileUtils.forceDelete(srcFile.getPath());
                        }
                        if (!del) {
                            LogUtil.warn("ScopedUtils", "Delete src file : " + null);
                        }
                        Logger.log("File", "delete file : " + del + " " + src);
                    }
                    Logger.log("File", "[OVER] move success, from : " + srcFile.getPath() + ", to : " + dst);
                    return new MoveResult(100, dst, src);
                }

            } else {
                Logger.log("File", "[OVER] move failed, src file not found : " + srcFile.getPath());
                return new MoveResult(103, dst, null);
            }
        }
    }

    //convert head 1024 bytes
    public static boolean convertHeader(String path) {
        // Passes the first 1024 bytes at most through FileCryptUtils.xorBytes with 'k' and writes
        // them back. Encryption and decryption both call it and rely on the transform being its
        // own inverse. An empty path, a missing file or a zero-length file returns false.
        File file = new File(path);
        if (!TextUtils.isEmpty(path) && file.exists() && file.length() > 0) {

            // The builder only feeds the failure log; appending a byte array records its identity
            // string, not its contents.
            StringBuilder builder = new StringBuilder("path = " + path).append(",len = " + file.length());

            byte[] header = FileCryptUtils.readFileBytes(path, BUFFER_SIZE);
            builder.append(",head1 = " + header);

            header = FileCryptUtils.xorBytes(header, 'k');
            builder.append(",head2 = " + header);

            boolean written = FileCryptUtils.writeFileBytes(path, header);

            if (written) {
                return true;
            } else {
                Logger.log("Crypt", "crypt h failed : " + builder.toString());
                return false;
            }
        } else {
            Logger.log("Crypt", "crypt h failed, path not exist : " + path);
            return false;
        }
    }

    /**
     * Stores path, then ",", then the data file's head digest, in a zero-filled 1024-byte buffer
     * written to keyPath. A path that already contains ",," is stored as is, with no digest. The
     * combined bytes must fit in 1024, or arraycopy throws.
     */
    private static boolean writeKeyFile(String path, String dstPath, String keyPath) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        byte[] newKey = new byte[BUFFER_SIZE];

        //存储原始存储路径
        if (!path.contains(",,")) {
            path = (path + ",," + headDigest(dstPath)).trim();
        }
        // getBytes uses the platform charset, the same one readKeyParts decodes with.
        byte[] pathBytes = path.getBytes();
        System.arraycopy(pathBytes, 0, newKey, 0, pathBytes.length);
        return FileCryptUtils.writeFileBytes(keyPath, newKey);
    }

}
