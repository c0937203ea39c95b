/*
 * Type strings that callers pass to FileIconLoader. Holder creation and default icons match them
 * as substrings, while the worker matches them exactly.
 */
package com.velmetor.utils.imageloader;

public class LoadTypes {

    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_IMAGE_HD = "image_hd";
    public static final String TYPE_IMAGE_ORI = "image_ori";
    public static final String TYPE_PRI_IMAGE = "pri_image";
    public static final String TYPE_PRI_VIDEO = "pri_video";
    public static final String TYPE_APK = "apk";
}
