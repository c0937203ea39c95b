/*
 * Groups the app's persisted settings, flags, timestamps and counters by feature. Each nested
 * class owns a fixed set of string keys and offers static getters and setters for them. Almost
 * every accessor calls the private singleton's typed read/write helpers, which forward straight to
 * the MultiProcessPreferences store; VipTrial talks to that store directly. Every read passes a
 * default, so a key that was never written reports that default. Counters are updated by reading
 * the current value and writing back the new total.
 */
package com.base.preference;

import android.text.TextUtils;

import com.velmetor.safes.R;
import com.velmetor.safes.monitor.NuoApplication;

public class AppPreferences {

    /**
     * Holds no data of its own; it only gives the nested classes an object on which to call the
     * private helpers.
     */
    private static AppPreferences instance = null;


    private AppPreferences() {

    }

    /**
     * Creates the instance lazily on first use; the method is already synchronized, so the inner
     * null check and class lock repeat what the method-level lock provides.
     */
    private static synchronized AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    /**
     * Each typed helper below forwards one call to the shared store and adds no caching,
     * validation or key prefix of its own.
     */
    private void writeString(String key, String value) {
        MultiProcessPreferences.getInstance().putString(key, value);
    }

    private String readString(String key, String defaultValue) {
        return MultiProcessPreferences.getInstance().getString(key, defaultValue);
    }

    private void writeInt(String key, int value) {
        MultiProcessPreferences.getInstance().putInt(key, value);
    }

    private int readInt(String key, int defaultValue) {
        return MultiProcessPreferences.getInstance().getInt(key, defaultValue);
    }

    private void writeBoolean(String key, boolean value) {
        MultiProcessPreferences.getInstance().putBoolean(key, value);
    }

    private boolean readBoolean(String key, boolean defaultValue) {
        return MultiProcessPreferences.getInstance().getBoolean(key, defaultValue);
    }

    private void writeLong(String key, long value) {
        MultiProcessPreferences.getInstance().putLong(key, value);
    }

    private long readLong(String key, long defaultValue) {
        return MultiProcessPreferences.getInstance().getLong(key, defaultValue);
    }

    public static class FeatureSettings {
        public static class RateUsState {
            /**
             * These strings are the persisted key names; renaming one makes values already saved
             * under the old name read back as the default.
             */
            private static final String ratedUsAlreadyKey = "rated_us_already";
            private static final String rateLastGuideTimeKey = "rate_last_guide_time";

            /**
             * False until setRatedUsAlready runs; this class has no method that writes false.
             */
            public static boolean isRatedUsAlready() {
                return getInstance().readBoolean(ratedUsAlreadyKey, false);
            }

            public static void setRatedUsAlready() {
                getInstance().writeBoolean(ratedUsAlreadyKey, true);
            }

            /**
             * Returns 0 until updateRateGuideTime has run once, so a caller measuring time since
             * the last guide gets the full current epoch time on first use.
             */
            public static long getRateLastGuideTime() {
                return getInstance().readLong(rateLastGuideTimeKey, 0);
            }

            public static void updateRateGuideTime() {
                getInstance().writeLong(rateLastGuideTimeKey, System.currentTimeMillis());
            }
        }

        public static class CleanerStats {
            private static final String recordCleanedSearchesKey = "record_cleaned_searches";
            private static final String recordCleanedUrlsKey = "record_cleaned_urls";
            private static final String privateUrlCountsKey = "private_url_counts";
            private static final String hasShortcutKey = "has_shortcut";

            /**
             * Ignores zero or negative sizes; otherwise it reads the running total and writes back
             * the sum, so a stored 12 plus a size of 5 becomes 17.
             */
            public static void addCleanedSearches(int size) {
                if (size > 0) {
                    getInstance()
                            .writeInt(recordCleanedSearchesKey, getCleanedSearches() + size);
                }
            }

            public static int getCleanedSearches() {
                return getInstance()
                        .readInt(recordCleanedSearchesKey, 0);
            }

            /**
             * Same rule as addCleanedSearches: only positive sizes change the stored total.
             */
            public static void addCleanedUrls(int size) {
                if (size > 0) {
                    getInstance()
                            .writeInt(recordCleanedUrlsKey, getCleanedUrls() + size);
                }
            }

            public static int getCleanedUrls() {
                return getInstance()
                        .readInt(recordCleanedUrlsKey, 0);
            }

            /**
             * Unlike the two counters above, this method does not check the size, so a negative
             * size lowers the stored total.
             */
            public static void addPrivateUrlCount(int size) {
                getInstance()
                        .writeInt(privateUrlCountsKey, getPrivateUrlCount() + size);
            }

            public static int getPrivateUrlCount() {
                return getInstance()
                        .readInt(privateUrlCountsKey, 0);
            }

            /**
             * Reads false until setHasShortcut runs; AppRuntimeInfo.hasCreateShortcut keeps a
             * separate flag under its own key.
             */
            public static boolean hasShortcut() {
                return getInstance().readBoolean(hasShortcutKey, false);
            }

            public static void setHasShortcut() {
                getInstance().writeBoolean(hasShortcutKey, true);
            }


        }

        public static class ClipboardStats {
            private static final String cleanedClipboardCountKey = "cleaned_clipboard_count";

            /**
             * Read-then-write increment: the first call turns the missing value, read as 0, into
             * 1.
             */
            public static void incrementCleanedClipboardCount() {
                getInstance()
                        .writeInt(cleanedClipboardCountKey, getCleanedClipboardCount() + 1);
            }

            public static int getCleanedClipboardCount() {
                return getInstance()
                        .readInt(cleanedClipboardCountKey, 0);
            }

        }

        public static class PrivateNoteState {
            private static final String privateNoteFirstUsingKey = "private_note_first_using";

            /**
             * Defaults to true, so the flag reads as first use until clearPrivateNoteFirstUsing
             * writes false; nothing here sets it back to true.
             */
            public static boolean isPrivateNoteFirstUsing() {
                return getInstance().readBoolean(privateNoteFirstUsingKey, true);
            }

            public static void clearPrivateNoteFirstUsing() {
                getInstance().writeBoolean(privateNoteFirstUsingKey, false);
            }
        }

        public static class AppLockSettings {
            private static final String appLockTypeKey = "app_lock_type";
            private static final String appLockShowTimesKey = "app_lock_show_times";
            private static final String appLockFirstUsingKey = "app_lock_first_using";
            private static final String coverBgTypeKey = "cover_bg_type";
            private static final String accModeUserKey = "acc_mode_user";
            private static final String fingerPrintUnlockKey = "finger_print_unlock";

            public static int getAppLockType() {
                // An unset lock type reads as 1, while getCoverBgType below defaults to 0.
                return getInstance().readInt(appLockTypeKey, 1);
            }

            public static boolean isAppLockFirstUsing() {
                return getInstance().readBoolean(appLockFirstUsingKey, true);
            }

            /**
             * Stores the value as given, with no range check.
             */
            public static void setAppLockType(int appLockType) {
                getInstance().writeInt(appLockTypeKey, appLockType);
            }

            public static void clearAppLockFirstUsing() {
                getInstance().writeBoolean(appLockFirstUsingKey, false);
            }

            /**
             * Defaults to false when nothing has been stored.
             */
            public static void setAccModeUser(boolean isAccUser) {
                getInstance().writeBoolean(accModeUserKey, isAccUser);
            }

            public static boolean isAccModeUser() {
                return getInstance().readBoolean(accModeUserKey, false);
            }

            public static long getAppLockShowTimes() {
                return getInstance().readLong(appLockShowTimesKey, 0);
            }

            /**
             * The total is stored as a long but added from an int; counts of zero or less leave
             * the value unchanged.
             */
            public static void addAppLockShowTimes(int count) {
                if (count > 0) {
                    getInstance().writeLong(appLockShowTimesKey, getAppLockShowTimes() + count);
                }
            }

            public static int getCoverBgType() {
                return getInstance().readInt(coverBgTypeKey, 0);
            }

            public static void setCoverBgType(int coverBgType) {
                getInstance().writeInt(coverBgTypeKey, coverBgType);
            }

            /**
             * Fingerprint unlock is off until setFingerPrintUnlock(true) is stored.
             */
            public static boolean isFingerPrintUnlock() {
                return getInstance().readBoolean(fingerPrintUnlockKey, false);
            }

            public static void setFingerPrintUnlock(boolean unlock) {
                getInstance().writeBoolean(fingerPrintUnlockKey, unlock);
            }
        }

        public static class SecuritySettings {
            /**
             * Storage key for the PIN; changing this string makes any saved PIN read back as the
             * empty default.
             */
            private static final String pinKey = "helloworld";
            private static final String fakeUserKey = "is_fake_user";
            private static final String psdQuestionKey = "user_psd_question";
            private static final String psdAnswerKey = "user_psd_answer";
            private static final String pinUiTypeKey = "pin_ui_type";
            private static final String questionDialogShowCountKey = "security_question_dialog_show_count";
            private static final String autoEmailKey = "security_auto_email";
            private static final String userEmailKey = "security_user_email";
            private static final String tempPinKey = "security_temp_pin";

            /**
             * Returns an empty string when no PIN has been stored.
             */
            public static String getPin() {
                return getInstance().readString(pinKey, "");
            }

            public static void setPin(String pin) {
                // Null or empty input is ignored and the old PIN stays. Otherwise surrounding
                // whitespace is trimmed, so " 1234 " is stored as "1234". A whitespace-only input
                // is not empty, so it is stored as "".
                if (!TextUtils.isEmpty(pin)) {
                    getInstance().writeString(pinKey, pin.trim());
                }
            }

            /**
             * This class only reads this flag; with nothing stored it is false.
             */
            public static boolean isFakeUser() {
                return getInstance().readBoolean(fakeUserKey, false);
            }

            /**
             * The question and answer getters both fall back to an empty string.
             */
            public static String getUserPsdQuestion() {
                return getInstance().readString(psdQuestionKey, "");
            }

            public static void setUserPsdQuestion(String question) {
                // Unlike setPin, the question and answer setters store their input unchanged, with
                // no trimming and no empty check.
                getInstance().writeString(psdQuestionKey, question);
            }

            public static String getUserPsdAnswer() {
                return getInstance().readString(psdAnswerKey, "");
            }

            public static void setUserPsdAnswer(String answer) {
                getInstance().writeString(psdAnswerKey, answer);
            }

            public static void setPinUiType(int type) {
                getInstance().writeInt(pinUiTypeKey, type);
            }

            public static int getPinUiType() {
                // Returns -1 when no type has been stored.
                return getInstance().readInt(pinUiTypeKey, -1);
            }

            public static int getQuestionDialogShowCount() {
                return getInstance().readInt(questionDialogShowCountKey, 0);
            }

            /**
             * Read-then-write increment starting from 0, so the first call stores 1.
             */
            public static void incrementQuestionDialogShowCount() {
                getInstance().writeInt(questionDialogShowCountKey, getQuestionDialogShowCount() + 1);
            }

            /**
             * Both email getters return an empty string when nothing is stored, and both setters
             * store the value as given.
             */
            public static String getAutoEmail() {
                return getInstance().readString(autoEmailKey, "");
            }

            public static void setAutoEmail(String autoEmail) {
                getInstance().writeString(autoEmailKey, autoEmail);
            }

            public static String getUserEmail() {
                return getInstance().readString(userEmailKey, "");
            }

            public static void setUserEmail(String userEmail) {
                getInstance().writeString(userEmailKey, userEmail);
            }

            public static boolean isPinLocked() {
                return false;
            }

            public static void clearTempPin() {
                getInstance().writeBoolean(tempPinKey, false);
            }
        }

        public static class NotificationSettings {
            private static final String protectEnabledKey = "notification_protect_enabled";
            private static final String firstVisitKey = "notification_protect_first_visit";
            private static final String permanentServiceKey = "notification_permanent_service";
            private static final String pinAccessKey = "notification_pin_access";
            private static final String customTitleKey = "notification_custom_title";

            private static final String lastVisitTimeKey = "last_visit_time";


            /**
             * When no title has been saved, falls back to the permanent-notification title string
             * resource formatted with the argument 0, resolved through the application context on
             * each call.
             */
            public static String getCustomTitle() {
                return getInstance()
                        .readString(customTitleKey,
                                NuoApplication.getAppContext().getString(R.string.feature_notification_permanent_title, 0));
            }

            /**
             * True until clearFirstVisit writes false.
             */
            public static boolean isFirstVisit() {
                return getInstance().readBoolean(firstVisitKey, true);
            }


            public static long getLastVisitTime() {
                // Defaults to the current time, so with nothing stored the elapsed time since the
                // last visit works out to zero, not the time since the epoch.
                return getInstance().readLong(lastVisitTimeKey, System.currentTimeMillis());
            }

            /**
             * Protection, PIN access and the permanent service all default to enabled until a
             * setter stores false.
             */
            public static boolean isProtectEnabled() {
                return getInstance().readBoolean(protectEnabledKey, true);
            }

            public static boolean isPinAccess() {
                return getInstance().readBoolean(pinAccessKey, true);
            }

            public static boolean isPermanentService() {
                return getInstance().readBoolean(permanentServiceKey, true);
            }

            public static void setCustomTitle(String customTitle) {
                getInstance().writeString(customTitleKey, customTitle);
            }


            /**
             * Stores the flag as given; passing true re-enables protection after it was turned
             * off.
             */
            public static void setProtectEnabled(boolean isProtectEnabled) {

                getInstance().writeBoolean(protectEnabledKey, isProtectEnabled);
            }

            public static void clearFirstVisit() {
                getInstance().writeBoolean(firstVisitKey, false);
            }

            public static void updateLastVisitTime() {
                getInstance().writeLong(lastVisitTimeKey, System.currentTimeMillis());
            }

            public static void setPinAccess(boolean pinAccess) {
                getInstance().writeBoolean(pinAccessKey, pinAccess);
            }

            public static void setPermanentService(boolean permanentService) {
                getInstance().writeBoolean(permanentServiceKey, permanentService);
            }
        }

        public static class AwardLottery {
            private static final String leftAwardTimesKey = "left_award_times";
            private static final String lastRunLotteryTimeKey = "last_run_lottery_time";
            private static final String videoAdLastTimeKey = "video_ad_lasttime";

            /**
             * Only positive amounts are added; from the default 50, adding 10 stores 60.
             */
            public static void addAwardTimes(int awardTimes) {
                if (awardTimes > 0) {
                    getInstance().writeInt(leftAwardTimesKey, getLeftAwardTimes() + awardTimes);
                }
            }

            /**
             * Both time getters default to the current time, so with nothing stored the elapsed
             * time reads as zero.
             */
            public static long getLastLotteryTime() {
                return getInstance().readLong(lastRunLotteryTimeKey, System.currentTimeMillis());
            }

            public static long getLastVideoAdTime() {
                return getInstance().readLong(videoAdLastTimeKey, System.currentTimeMillis());
            }

            public static int getLeftAwardTimes() {
                // A store with no saved value reports 50 remaining.
                return getInstance().readInt(leftAwardTimesKey, 50);
            }

            /**
             * Each call deducts 20 while the remaining count is positive. Starting at 50 the value
             * goes 50, 30, 10, then -10; further calls change nothing because the value is no
             * longer above zero.
             */
            public static void consumeAwardTimes() {
                int left = getLeftAwardTimes();
                if (left > 0) {
                    getInstance().writeInt(leftAwardTimesKey, left - 20);
                }
            }

            /**
             * Stamps the current wall-clock time, which later calls to getLastLotteryTime return.
             */
            public static void updateLotteryTime() {
                getInstance().writeLong(lastRunLotteryTimeKey, System.currentTimeMillis());
            }


            public static void updateVideoAdTime() {
                getInstance().writeLong(videoAdLastTimeKey, System.currentTimeMillis());
            }
        }

        public static class SlideMenuState {
            private static final String slidMenuRedDotKey = "slidmenu_red_dot";

            /**
             * The red dot shows by default and stays cleared once clearSlidMenuRedDot has run.
             */
            public static boolean isSlidMenuRedDot() {
                return getInstance().readBoolean(slidMenuRedDotKey, true);
            }

            public static void clearSlidMenuRedDot() {
                getInstance().writeBoolean(slidMenuRedDotKey, false);
            }
        }

        public static class BackgroundState {
            private static final String lastBackgroundTimeKey = "last_background_time";

            /**
             * Returns 0 until updateLastBackgroundTime has recorded a timestamp.
             */
            public static long getLastBackgroundTime() {
                return getInstance().readLong(lastBackgroundTimeKey, 0);
            }

            public static void updateLastBackgroundTime() {
                getInstance().writeLong(lastBackgroundTimeKey, System.currentTimeMillis());
            }
        }

        public static class VipTrial {
            /**
             * Public, unlike the other key constants in this class.
             */
            public static final String vipTrialHistoryKey = "vip_trial_his";

            /**
             * Writes the start time straight to the store rather than through the outer helpers,
             * with the same effect. Calling it again restarts the window from now.
             */
            public static void startTrial() {
                MultiProcessPreferences.getInstance().putLong(vipTrialHistoryKey,
                        System.currentTimeMillis());
            }

            /**
             * A missing value reads as start 0, so the elapsed time equals the current epoch time
             * and the result is false. Otherwise the trial holds while fewer than 86,400,000 ms
             * (24 hours) have passed since startTrial. A start time in the future gives a negative
             * duration and also counts as in trial.
             */
            public static boolean isInTrial() {
                long start = MultiProcessPreferences.getInstance().getLong(vipTrialHistoryKey, 0);

                long dur = System.currentTimeMillis() - start;
                return dur < 24 * 60 * 60 * 1000;
            }
        }

        public static class VipStatus {
            private static final String vipPurchasedKey = "last_vip_purchased";
            private static final String iabSupportableKey = "last_iab_supportable";

            /**
             * Defaults to true until setIabSupportable(false) is stored.
             */
            public static boolean isIabSupportable() {
                return getInstance().readBoolean(iabSupportableKey, true);
            }

            /**
             * False until setVipPurchased(true) is stored.
             */
            public static boolean isVipPurchased() {
                return getInstance().readBoolean(vipPurchasedKey, false);
            }

            public static void setIabSupportable(boolean supportable) {
                getInstance().writeBoolean(iabSupportableKey, supportable);
            }

            public static void setVipPurchased(boolean vipPurchased) {
                getInstance().writeBoolean(vipPurchasedKey, vipPurchased);
            }
        }

        public static class AppRuntimeInfo {
            private static final String firstTimeKey = "first_time";
            private static final String daemonVersionKey = "daemon_version";
            private static final String daemonWorkingKey = "daemon_working";
            private static final String newCrashKey = "new_crash";
            private static final String hasCreateShortcutKey = "has_create_shortcut";
            private static final String isNewUserKey = "is_new_user";
            private static final String isNewUser17Key = "is_new_user_17";
            private static final String installSourceKey = "install_source";

            private static final String lastCheckUpdateTimeKey = "last_check_update_time";
            private static final String localDebugModeKey = "local_debug_mode";

            /**
             * A value of 0 means recordFirstTime has not run yet.
             */
            public static long getFirstTime() {
                return getInstance().readLong(firstTimeKey, 0);
            }

            public static long getDaemonVersion() {
                return getInstance().readLong(daemonVersionKey, 0);
            }

            /**
             * The daemon and crash flags both default to false and are written as given by their
             * setters.
             */
            public static boolean isDaemonWorking() {
                return getInstance().readBoolean(daemonWorkingKey, false);
            }

            public static boolean isNewCrash() {
                return getInstance().readBoolean(newCrashKey, false);
            }

            /**
             * False until setHasCreateShortcut runs; this class has no method that clears it.
             */
            public static boolean hasCreateShortcut() {
                return getInstance().readBoolean(hasCreateShortcutKey, false);
            }

            public static void setHasCreateShortcut() {
                getInstance().writeBoolean(hasCreateShortcutKey, true);
            }

            /**
             * Versions of zero or below are dropped, so the last positive version stays stored.
             */
            public static void setDaemonVersion(long version) {
                if (version <= 0) {
                    return;
                }
                getInstance().writeLong(daemonVersionKey, version);
            }

            public static void setDaemonWorking(boolean working) {
                getInstance().writeBoolean(daemonWorkingKey, working);
            }

            /**
             * Writes only while the stored value is still the default 0, so repeated calls keep
             * the first timestamp.
             */
            public static void recordFirstTime() {
                if (getFirstTime() == 0) {
                    getInstance().writeLong(firstTimeKey, System.currentTimeMillis());
                }
            }

            /**
             * Stores the source as given; getInstallSource returns an empty string until this
             * runs.
             */
            public static void setInstallSource(String source) {
                getInstance().writeString(installSourceKey, source);
            }

            public static String getInstallSource() {
                return getInstance().readString(installSourceKey, "");
            }


            /**
             * Both new-user flags default to true and only their clear methods write false. They
             * use separate keys, so clearing one leaves the other unchanged.
             */
            public static boolean isNewUser() {
                return getInstance().readBoolean(isNewUserKey, true);
            }

            public static boolean isNewUser17() {
                return getInstance().readBoolean(isNewUser17Key, true);
            }

            /**
             * Returns 0 when no update check has been recorded.
             */
            public static long getLastCheckUpdateTime() {
                return getInstance().readLong(lastCheckUpdateTimeKey, 0);
            }

            public static boolean isLocalDebugMode() {
                return getInstance().readBoolean(localDebugModeKey, false);
            }

            public static void updateLastCheckUpdateTime() {
                getInstance().writeLong(lastCheckUpdateTimeKey, System.currentTimeMillis());
            }

            /**
             * Only sets the flag; no method in this class writes false to it.
             */
            public static void enableLocalDebugMode() {
                getInstance().writeBoolean(localDebugModeKey, true);
            }

            public static void setNewCrash(boolean isNewCrash) {
                getInstance().writeBoolean(newCrashKey, isNewCrash);
            }

            public static void clearNewUser() {
                getInstance().writeBoolean(isNewUserKey, false);
            }

            public static void clearNewUser17() {
                getInstance().writeBoolean(isNewUser17Key, false);
            }
        }
    }
}
