/*
 * Reads the clockwise angle a photo's EXIF orientation tag asks for, and rotates a bitmap by an
 * angle. Callers can pass the result of readDegree straight to rotateBitmap to show the photo
 * upright.
 */
package com.quaroza.baselib.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Turns photos upright by their EXIF orientation.
 */
public class ImageRotateUtils {

    /**
     * The clockwise rotation the photo's EXIF data asks for: 0, 90, 180 or 270.
     */
    public static int readDegree(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL. Any value other than the three plain
            // rotations, such as the mirrored ones, falls through to 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            Logger.log("Rotate", "read exif failed : " + path + " " + e);
        }
        return 0;
    }

    /**
     * Rotates the whole bitmap about its origin, and createBitmap moves the result back into view.
     * For 90 or 270, a 400x300 bitmap comes back 300x400. The final true asks for filtering when
     * pixels are resampled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
