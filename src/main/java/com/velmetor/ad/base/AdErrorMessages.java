/*
 * Turns numeric ad-load error codes into readable text for listeners and tracking. getErrorMessage
 * covers the codes AdMobAdLoader receives from LoadAdError, and getAdMobErrorMessage covers a
 * separate 1000–2002 range.
 */
package com.velmetor.ad.base;

public class AdErrorMessages {
    public static String getAdMobErrorMessage(int errorCode){
        String message = "";
        switch (errorCode) {
            case 1000:
                message = "Network Error";
                break;
            case 1001:
                message = "No Fill";
                break;
            case 1002:
                message = "Ad was re-loaded too frequently";
                break;
            case 2000:
                message = "Server Error";
                break;
            case 2001:
                message = "Internal Error";
                break;
            case 2002:
                message = "Native ad failed to load due to missing properties";
                break;
            default:
                // Unlisted codes keep their number, e.g. 1500 gives "Unknown 1500", so the result
                // is never empty.
                message = "Unknown " + errorCode;
                break;
        }
        return message;
    }

    public static String getErrorMessage(int errorCode){
        String message = "";
        switch (errorCode) {
            case 0:
                message = "Internal Error";
                break;
            case 1:
                message = "Invalid Request";
                break;
            case 2:
                message = "Network Error";
                break;
            case 3:
                message = "No Fill";
                break;
            default:
                // An SDK code outside 0–3 still reaches listeners as text; for example, 9 gives
                // "Unknown 9".
                message = "Unknown " + errorCode;
                break;
        }
        return message;
    }
}
