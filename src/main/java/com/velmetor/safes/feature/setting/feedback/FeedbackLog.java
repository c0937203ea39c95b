/*
 * Provides two static logging hooks that take a string; neither body does anything with it.
 */
package com.velmetor.safes.feature.setting.feedback;

public class FeedbackLog {

    public static void logMessage(String message) {
    }

    public static void logDetail(String detailInfo) {
    }

}
