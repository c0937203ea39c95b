/*
 * Stores and checks the app's PIN in two places: preferences and a backup file whose first line
 * holds the type and key. verifyPin checks preferences first and reads the file only when
 * preferences hold no PIN. readConfig reads the key and UI type in the same order, upgrading
 * entries that lack a type to type 0. savePin writes preferences first, then the file.
 */
package pin;

import android.os.SystemClock;
import android.text.TextUtils;

import com.base.preference.AppPreferences;
import com.quaroza.baselib.utils.FileTextUtils;
import com.quaroza.baselib.utils.Logger;
import com.quaroza.baselib.utils.LogUtil;
import com.velmetor.utils.HiddenFolderUtils;

import java.io.File;

public class PinManager {
    private static final String CONFIG_PATH;
    public static final boolean LOGGING_ENABLED = false;
    /**
     * These are the codes returned by the two comparison helpers. Only RESULT_MATCH makes
     * verifyPin succeed, and only RESULT_NOT_SET from preferences leads verifyPin to check the
     * file.
     */
    public static final byte RESULT_INPUT_EMPTY = 1;
    public static final byte RESULT_MATCH = 4;
    public static final byte RESULT_MISMATCH = 3;
    public static final byte RESULT_NOT_SET = 2;

    /**
     * Holds the key and PIN UI type returned by readConfig; entries that had no type are given
     * type 0.
     */
    public static class PinConfig {
        public String key;
        public int type;

        public PinConfig(String key, int type) {
            this.key = key;
            this.type = type;
        }
    }

    static {
        // The path is computed once, when the class loads.
        CONFIG_PATH = HiddenFolderUtils.getDefaultRoot() + "/.vaultbox/.nsbc";
    }

    /**
     * An empty stored key is checked first, so when both the stored key and the input are empty
     * the result is RESULT_NOT_SET. Both sides are trimmed, so " 1234 " matches a stored "1234".
     */
    private static byte compareWithStored(String pinFromUI) {
        String storedKey = AppPreferences.FeatureSettings.SecuritySettings.getPin();
        if (TextUtils.isEmpty(storedKey)) {
            return RESULT_NOT_SET;
        }
        if (!TextUtils.isEmpty(pinFromUI)) {
            return pinFromUI.trim().equals(storedKey.trim()) ? RESULT_MATCH : RESULT_MISMATCH;
        }
        return RESULT_INPUT_EMPTY;
    }

    /**
     * The order differs from compareWithStored. A missing file gives NOT_SET, then empty input
     * gives INPUT_EMPTY, and then an empty first line gives NOT_SET again.
     */
    private static byte compareWithBackup(String pinFromUI) {
        String backupKey;
        File file = new File(CONFIG_PATH);
        if (!file.exists()) {
            return RESULT_NOT_SET;
        }
        if (TextUtils.isEmpty(pinFromUI)) {
            return RESULT_INPUT_EMPTY;
        }
        String line = FileTextUtils.readFirstLine(file);
        if (TextUtils.isEmpty(line)) {
            return RESULT_NOT_SET;
        }
        // "1_1234" yields the key "1234", and a line with no "_" is taken as a bare key. A line
        // that splits into three or more parts yields no key, so it is a mismatch.
        String[] elms = line.split("_");
        if (elms != null) {
            if (elms.length == 2) {
                backupKey = elms[1];
            } else if (elms.length == 1) {
                backupKey = elms[0];
            } else {
                backupKey = null;
            }
            if (backupKey != null && backupKey.trim().equals(pinFromUI.trim())) {
                return RESULT_MATCH;
            }
        }
        return RESULT_MISMATCH;
    }

    /**
     * Example: with preferences empty, a file line of "0_1234" and input "1234", the stored check
     * gives NOT_SET, the backup check gives MATCH, and the result is true. With "1234" stored and
     * input "12", the result is false and the file is never read.
     */
    public static boolean verifyPin(String pinFromUI) {
        byte result = compareWithStored(pinFromUI);
        if (result == RESULT_MATCH) {
            return true;
        }
        Logger.log("PINx", "check data error " + ((int) result));
        // the backup file is only consulted when no pin is stored in preferences
        if (result != RESULT_NOT_SET) {
            return false;
        }
        byte backupResult = compareWithBackup(pinFromUI);
        if (backupResult == RESULT_MATCH) {
            return true;
        }
        Logger.log("PINx", "check sd error " + ((int) backupResult));
        return false;
    }

    public static PinConfig readConfig() {
        String key = AppPreferences.FeatureSettings.SecuritySettings.getPin();
        // When preferences hold a key, the file is not read at all.
        if (TextUtils.isEmpty(key)) {
            File file = new File(CONFIG_PATH);
            if (!file.exists()) {
                Logger.log("PINx", "FULL NEW USER");
                // A null result means a new user with neither a preference key nor a file. It is
                // also returned for an unparsable type and for a first line that is empty or
                // splits into three or more parts.
                return null;
            }
            String line = FileTextUtils.readFirstLine(file);
            if (!TextUtils.isEmpty(line)) {
                String[] elms = line.split("_");
                if (elms != null) {
                    if (elms.length == 2) {
                        String fileKey = elms[1];
                        int type = 0;
                        try {
                            // For example, "2_abcd" gives PinConfig("abcd", 2). A file-derived
                            // config is returned without being copied into preferences.
                            type = Integer.valueOf(elms[0]).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.log("PINx", "type2 error " + e.toString());
                            return null;
                        }
                        Logger.log("PINx", "Secondary user1, had clear data or uninstall ever\uff0ckey2=valid, type2=valid\uff0ctype2 " + type);
                        if (fileKey != null) {
                            return new PinConfig(fileKey, type);
                        }
                    } else if (elms.length == 1) {
                        String fileKey = elms[0];
                        if (fileKey != null) {
                            Logger.log("PINx", "Secondary user2\uff0chad clear data or uninstall ever\uff0ckey2=valid, type2=invalid\uff0cconvert to type 0");
                            // A bare key such as "abcd" is rewritten to the file as "0_abcd" and
                            // returned with type 0.
                            writeConfigFile(fileKey, 0);
                            return new PinConfig(fileKey, 0);
                        }
                    } else {
                        Logger.log("PINx", "CONFIG2 FORMAT ERROR");
                        return null;
                    }
                }
            }
            Logger.log("PINx", "CONFIG2 NOT FOUND");
            return null;
        }
        int uiType = AppPreferences.FeatureSettings.SecuritySettings.getPinUiType();
        // A value of -1 means no type is stored. The key is saved back to preferences with type 0,
        // and the file is left as it is.
        if (uiType == -1) {
            Logger.log("PINx", "Old version user , key1=valid\uff0ctype1=invalid \uff0cupgrade to type 0");
            storeKeyLocally(key, 0);
            uiType = 0;
        } else {
            LogUtil.info("PINx", "Old version user, key1=valid\uff0ctype1=valid, type " + uiType);
        }
        return new PinConfig(key, uiType);
    }

    /**
     * Reads the type from the file only. It returns -1 when the file is missing or its first line
     * is empty, and 0 when the line does not split into exactly two parts. Otherwise it parses the
     * first part, so a non-numeric type throws NumberFormatException.
     */
    public static int readStoredType() {
        File file = new File(CONFIG_PATH);
        if (!file.exists()) {
            return -1;
        }
        String line = FileTextUtils.readFirstLine(file);
        if (TextUtils.isEmpty(line)) {
            return -1;
        }
        String[] elms = line.split("_");
        if (elms == null || elms.length != 2) {
            return 0;
        }
        String type = elms[0];
        return type != null ? Integer.valueOf(type).intValue() : 0;
    }

    /**
     * Returns true when preferences hold a key, or otherwise when the file exists with a non-empty
     * first line; the contents themselves are not validated. The elapsed time is logged only on
     * the true path.
     */
    public static boolean hasStoredPin() {
        long startTime = SystemClock.elapsedRealtime();
        String key = AppPreferences.FeatureSettings.SecuritySettings.getPin();
        if (TextUtils.isEmpty(key)) {
            File file = new File(CONFIG_PATH);
            if (!file.exists()) {
                return false;
            }
            if (TextUtils.isEmpty(FileTextUtils.readFirstLine(file))) {
                return false;
            }
        }
        LogUtil.debug("Cost", (SystemClock.elapsedRealtime() - startTime) + " ms");
        return true;
    }

    /**
     * Writes preferences only; the backup file is untouched.
     */
    private static void storeKeyLocally(String key, int type) {
        AppPreferences.FeatureSettings.SecuritySettings.setPin(key);
        AppPreferences.FeatureSettings.SecuritySettings.setPinUiType(type);
    }

    // the backup file holds "<type>_<key>"
    private static boolean writeConfigFile(String key, int type) {
        // An empty key writes nothing and keeps the old file. Otherwise the old file is deleted
        // and the trimmed line is written, and the return value is the write's result.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        String keyType = type + "_" + key;
        File file = new File(CONFIG_PATH);
        file.delete();
        return FileTextUtils.writeString(keyType.trim(), file);
    }

    /**
     * The file write's result is ignored, so if that write fails the PIN exists only in
     * preferences.
     */
    public static void savePin(String pin, int type) {
        storeKeyLocally(pin, type);
        writeConfigFile(pin, type);
    }
}
