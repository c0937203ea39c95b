/*
 * Decodes bitmaps from files, byte arrays and video frames while bounding memory use. A
 * bounds-only pass reads the image size. A sample size, rounded to a power of two or a multiple of
 * eight, is then derived from a target pixel count, and the real decode uses it, retrying once at
 * double the sample size after an OutOfMemoryError. decodeSized fills default targets from the
 * screen width and hands off to decodeWithOptions, which can also rotate the result by the degree
 * ImageRotateUtils reads. decodeMaybeEncrypted runs decodeSized between two
 * StorageCryptUtil.convertHeader calls when the first call succeeds.
 */
package com.velmetor.utils.imageloader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.quaroza.baselib.utils.DisplayUtils;
import com.quaroza.baselib.utils.ImageRotateUtils;
import com.velmetor.safes.feature.encrypt.StorageCryptUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class BitmapDecoder {
    /**
     * Used as both target sides for byte thumbnails, and MAX_WIDTH also caps the default target
     * side chosen by decodeSized.
     */
    private static final int MAX_WIDTH = 512;
    private static final int MAX_HEIGHT = 512;

    /**
     * fullSize forces a sample size of 1, and compact keeps the full computed sample size instead
     * of capping it at 2. Targets left at 0 are filled in by decodeSized, which writes them back
     * into this object.
     */
    public static class DecodeOptions {

        public boolean fullSize, compact, rotate;
        public int targetWidth, targetHeight;

        public DecodeOptions(boolean compact, boolean rotate) {
            this.compact = compact;
            this.rotate = rotate;
        }

    }

    /**
     * When convertHeader reports success it is called again after decoding, so each successful
     * call is paired. Otherwise the file is decoded as is.
     */
    public static Bitmap decodeMaybeEncrypted(String path, BitmapDecoder.DecodeOptions options) {
        Bitmap image;
        if (StorageCryptUtil.convertHeader(path)) {
            image = BitmapDecoder.decodeSized(path, options);
            StorageCryptUtil.convertHeader(path);
        } else {
            image = BitmapDecoder.decodeSized(path, options);
        }
        return image;
    }

    /**
     * Reuse is off, so a full-size decode is tried first and the 512 by 512 target only applies if
     * that decode runs out of memory.
     */
    public static Bitmap decodeThumbnailBytes(byte[] data) {
        if (null == data) return null;
        return decodeBytes(data, false, MAX_WIDTH, MAX_HEIGHT);
    }

    // a side length of -1 means no such limitation
    private static int roundSampleSize(BitmapFactory.Options options,
                                       final int minSideLength, final int maxSideLength) {
        // round up to a power of 2, or to a multiple of 8 above 8
        int sampleSize = calculateSampleSize(options, minSideLength, maxSideLength);

        // Example: a computed size of 7 is doubled 1, 2, 4, 8 and becomes 8, and a computed 11
        // becomes (11 + 7) / 8 * 8 = 16. A computed size of 1 or less stays at 1.
        if (sampleSize <= 8) {
            int sample = 1;
            while (sample < sampleSize) {
                sample <<= 1;
            }
            sampleSize = sample;
        } else {
            sampleSize = (sampleSize + 7) / 8 * 8;
        }

        return sampleSize;
    }

    /**
     * lowerBound is ceil(sqrt(w * h / maxSideLength)), treating the third argument as a pixel
     * budget, and upperBound is the largest factor that keeps both sides at least minSideLength.
     * Both at -1 gives 1, and only minSideLength at -1 gives lowerBound; otherwise upperBound is
     * returned, unless the bounds cross, in which case lowerBound is returned first.
     */
    private static int calculateSampleSize(BitmapFactory.Options options,
                                           final int minSideLength, final int maxSideLength) {
        double w = options.outWidth;
        double h = options.outHeight;
        // Example: 4000 x 3000 with the 512 x 512 budget of 262144 gives sqrt(12000000 / 262144) ≈
        // 6.77, so lowerBound is 7, which roundSampleSize turns into 8 for a 500 x 375 decode.
        int lowerBound = maxSideLength == -1 ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxSideLength));
        int upperBound = minSideLength == -1 ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if (maxSideLength == -1 && minSideLength == -1) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    @SuppressLint("NewApi")
    public static Bitmap decodeBytes(byte[] data, final boolean reuse,
                                     final int targetWidth, final int targetHeight) {
        if (null == data) return null;
        // With reuse off, the bytes are decoded at full size. Only an OutOfMemoryError falls
        // through to the sampled decode; a null result from that first decode is returned as is.
        if (!reuse) {
            try {
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        }

        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // The first pass reads only dimensions and MIME type, allocating no pixels. A side of
            // -1 or a cancelled request ends the call with null.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (options.mCancel || options.outWidth == -1
                    || options.outHeight == -1) {
                return null;
            }
            options.inSampleSize = roundSampleSize(options, -1, targetWidth * targetHeight);
            options.inJustDecodeBounds = false;
            options.inScaled = false;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError error) {
            try {
                options.inSampleSize *= 2;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (OutOfMemoryError outOfMemoryError) {
                return null;
            }
        }
        return bitmap;
    }

    public static Bitmap decodeSized(String path, DecodeOptions options) {
        if (path == null) return null;
        // Either side at 0 resets both to a square default: the screen width for fullSize,
        // otherwise half the screen width capped at MAX_WIDTH. A 1080 px screen gives 512 and a
        // 720 px screen gives 360.
        if (options.targetHeight == 0 || options.targetWidth == 0) {
            if (options.fullSize) {
                options.targetWidth = options.targetHeight = DisplayUtils.getScreenWidth();
            } else {
                int maxLength = DisplayUtils.getScreenWidth() / 2;
                if (maxLength > MAX_WIDTH) {
                    maxLength = MAX_WIDTH;
                }
                options.targetWidth = options.targetHeight = maxLength;
            }
        }
        return decodeWithOptions(path, options);
    }

    /**
     * Decodes through the file descriptor of a FileInputStream, and null options means default
     * decoding. Open or read failures are logged and give null, and the stream is closed on every
     * path.
     */
    private static Bitmap decodeFileStream(String fullPath, BitmapFactory.Options options) {
        Bitmap result = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fullPath);
            if (options == null) {
                result = BitmapFactory.decodeFileDescriptor(fis.getFD());
            } else {
                result = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @SuppressLint("NewApi")
    public static Bitmap decodeWithOptions(String path, DecodeOptions request) {
        if (null == request || path == null || path.length() <= 0) return null;
        Bitmap result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }

            options.inSampleSize = roundSampleSize(options, -1,
                    request.targetWidth * request.targetHeight);
            // fullSize overrides the computed size with 1. Otherwise, unless compact is set, the
            // size is capped at 2, so a computed 8 decodes at half size.
            if (request.fullSize) {
                options.inSampleSize = 1;
            } else if (!request.compact) {
                if (options.inSampleSize > 2) {
                    options.inSampleSize = 2;
                }
            }

            options.inJustDecodeBounds = false;
            options.inScaled = false;

            result = decodeFileStream(path,options);

        } catch (OutOfMemoryError error) {
            try {
                // The retry doubles the sample size and switches to RGB_565. A second failure
                // requests a GC and returns null.
                options.inSampleSize *= 2;
                options.inJustDecodeBounds = false;
                // RGB_565 stores two bytes per pixel instead of four and keeps the colours.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                result = decodeFileStream(path,options);
            } catch (OutOfMemoryError outOfMemoryError) {
                System.gc();
                return null;
            }
        }

        // Rotation uses the MIME type from the bounds pass. PNGs and unknown types come back
        // unrotated, and a degree of 0 keeps the bitmap as is.
        if (request.rotate && null != result) {
            String mimeType = options.outMimeType;
            if (mimeType == null || mimeType.equals("image/png")) {
                return result;
            }
            int degree = ImageRotateUtils.readDegree(path);
            if (0 != degree) {
                result = ImageRotateUtils.rotateBitmap(result, degree);
            }
        }
        return result;
    }

    /**
     * Returns a frame chosen by MediaMetadataRetriever for the path, or null when the source
     * cannot be set or read. The retriever is released on every path.
     */
    public static Bitmap extractVideoFrame(String videoPath) {
        MediaMetadataRetriever meta = new MediaMetadataRetriever();
        try {
            meta.setDataSource(videoPath);
            return meta.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                meta.release();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
