/*
 * Checks where PinManager keeps a PIN's md5 key and its pad type. Every test starts from
 * Launcher.freshInstall, which leaves no PIN in either store, and it reads or writes the backup
 * file at Launcher.pinBackup directly. Saving writes the line "0_" plus the key. Reading the file
 * fills in a missing type as 0 and rewrites the line. A type that is not a number gives no config.
 */
package pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.base.preference.AppPreferences;
import com.quaroza.baselib.utils.FileCryptUtils;
import com.quaroza.baselib.utils.FileTextUtils;

import com.velmetor.safes.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The PIN store: preferences first, the backup file "<type>_<md5>" when preferences are empty. */
@RunWith(RobolectricTestRunner.class)
public class PinManagerTest {

    @Before
    public void freshInstall() {
        Launcher.freshInstall();
    }


    private static File backup() {
        return Launcher.pinBackup();
    }

    @Test
    public void savedPinVerifiesAndWrongPinDoesNot() {
        String md5 = FileCryptUtils.md5("2580");
        PinManager.savePin(md5, 0);
        assertTrue(PinManager.verifyPin(md5));
        assertFalse(PinManager.verifyPin(FileCryptUtils.md5("2581")));
        // The first line of the backup holds the pad type, an underscore and the key.
        assertEquals("0_" + md5, FileTextUtils.readFirstLine(backup()));
        assertEquals(0, PinManager.readConfig().type);
    }

    @Test
    public void backupFileServesWhenPreferencesAreEmpty() {
        String md5 = FileCryptUtils.md5("14789");
        // The file is written directly while preferences hold no PIN, so every read below comes
        // from it.
        FileTextUtils.writeString("1_" + md5, backup());
        assertTrue(PinManager.hasStoredPin());
        assertTrue(PinManager.verifyPin(md5));
        PinManager.PinConfig config = PinManager.readConfig();
        assertEquals(md5, config.key);
        assertEquals(1, config.type);
    }

    @Test
    public void backupWithoutTypeBecomesNumberPad() {
        String md5 = FileCryptUtils.md5("1111");
        // A line holding only the key has no type prefix.
        FileTextUtils.writeString(md5, backup());
        assertEquals(0, PinManager.readConfig().type);
        // readConfig rewrites the file with the type 0 it assumed.
        assertEquals("0_" + md5, FileTextUtils.readFirstLine(backup()));
    }

    @Test
    public void preferencesWinOverBackupAndOldKeyGetsNumberType() {
        String md5 = FileCryptUtils.md5("9999");
        AppPreferences.FeatureSettings.SecuritySettings.setPin(md5);
        // The backup's different key fails below, because the key in preferences decides.
        FileTextUtils.writeString("1_" + FileCryptUtils.md5("0000"), backup());
        assertFalse(PinManager.verifyPin(FileCryptUtils.md5("0000")));
        assertEquals(0, PinManager.readConfig().type);
        assertEquals(0, AppPreferences.FeatureSettings.SecuritySettings.getPinUiType());
    }

    @Test
    public void noPinAnywhereIsANewUser() {
        assertFalse(PinManager.hasStoredPin());
        assertNull(PinManager.readConfig());
        assertFalse(PinManager.verifyPin(FileCryptUtils.md5("1234")));
    }

    @Test
    public void badTypeInBackupIsNoConfig() {
        // "x" is not a numeric type, so readConfig returns null, the same as when no PIN exists.
        FileTextUtils.writeString("x_" + FileCryptUtils.md5("1234"), backup());
        assertNull(PinManager.readConfig());
    }
}
