/*
 * Converts byte counts into readable sizes using 1024-based units. toSizeInfo returns the number
 * and the unit separately. formatSize builds a string rounded half-up to a chosen scale via
 * BigDecimal. formatOneDecimal and formatTwoDecimals divide as float and format with a fixed
 * pattern, and formatDecimal formats a float alone. Locale.US formatting keeps the decimal
 * separator a dot whatever the device locale.
 */
package com.quaroza.baselib.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSizeUtils {
    public final static long ONE_BYTE = 1;
    public final static long ONE_KB = ONE_BYTE * 1024;
    public final static long ONE_MB = ONE_KB * 1024;
    public final static long ONE_GB = ONE_MB * 1024;
    public final static long ONE_TB = ONE_GB * 1024;


    /**
     * Picks the largest unit the size reaches, up to GB, so 1536 gives 1.5 KB and 3 * ONE_TB gives
     * 3072 GB; value is a float, so large counts lose precision.
     */
    public static FileSizeInfo toSizeInfo(long size) {
        FileSizeInfo info = new FileSizeInfo();
        info.rawSize = size;
        if (size >= ONE_GB) {
            info.unit = "GB";
            info.value = size / (float) ONE_GB;
        } else if (size >= ONE_MB) {
            info.unit = "MB";
            info.value = size / (float) ONE_MB;
        } else if (size >= ONE_KB) {
            info.unit = "KB";
            info.value = size / (float) ONE_KB;
        } else {
            info.unit = "B";
            info.value = size;
        }
        return info;
    }

    /**
     * 按指定的小数位数格式化，位数不是0或2时保留1位
     */
    public static String formatDecimal(float f, int decimal) {
        String pattern = "#0.0";
        if (decimal == 0) {
            pattern = "#0";
        } else if (decimal == 1) {
            pattern = "#0.0";
        } else if (decimal == 2) {
            pattern = "#0.00";
        }
        // DecimalFormat rounds half-even by default, so 2.25f with decimal 1 gives "2.2", whereas
        // formatSize rounds half up.
        DecimalFormat formatter = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        return formatter.format(f);

    }


    public static String formatSize(long amount, int scale) {
        String formatMemory = "";
        // Negative amounts are returned as plain digits, so -5 gives "-5".
        if (amount < 0) {
            return String.valueOf(amount);
        }
        // test for GB
        else if (amount >= ONE_GB) {
            long remainder0 = (amount % ONE_GB) * 10;
            long remainder1 = (remainder0 % ONE_GB) * 10;
            long remainder2 = (remainder1 % ONE_GB);
            String amountStr = (amount / ONE_GB) + "." + (remainder0 / ONE_GB) + (remainder1 / ONE_GB) + ((remainder2 * 10) / ONE_GB);
            // setScale rounds the three truncated digits half up, so 1.099 at scale 2 becomes
            // 1.10, and a scale above 3 only pads zeros.
            BigDecimal bigDecimal = new BigDecimal(amountStr).setScale(scale, BigDecimal.ROUND_HALF_UP);
            formatMemory = String.format("%sGB", bigDecimal.toString());

        }
        // test for MB
        else if (amount >= ONE_MB) {
            long remainder0 = (amount % ONE_MB) * 10;
            long remainder1 = (remainder0 % ONE_MB) * 10;
            long remainder2 = (remainder1 % ONE_MB);
            String amountStr = (amount / ONE_MB) + "." + (remainder0 / ONE_MB) + (remainder1 / ONE_MB) + ((remainder2 * 10) / ONE_MB);
            BigDecimal bigDecimal = new BigDecimal(amountStr).setScale(scale, BigDecimal.ROUND_HALF_UP);
            formatMemory = String.format("%sMB", bigDecimal.toString());

        }
        // test for KB
        else if (amount >= ONE_KB) {
            // Long arithmetic yields three truncated decimal digits. For 1536, remainder0 is 512 *
            // 10 = 5120, giving digit 5, then 0 and 0, so the string is "1.500" and scale 1 gives
            // "1.5KB".
            long remainder0 = (amount % ONE_KB) * 10;
            long remainder1 = (remainder0 % ONE_KB) * 10;
            long remainder2 = (remainder1 % ONE_KB);
            String amountStr = (amount / ONE_KB) + "." + (remainder0 / ONE_KB) + (remainder1 / ONE_KB) + ((remainder2 * 10) / ONE_KB);
            BigDecimal bigDecimal = new BigDecimal(amountStr).setScale(scale, BigDecimal.ROUND_HALF_UP);
            formatMemory = String.format("%sKB", bigDecimal.toString());

        } else {
            // No byte unit is used here: 1 to 1023 gives "< 1 KB" and 0 gives "0 KB", both with a
            // space, unlike the other units.
            if (amount != 0) {
                formatMemory = "< 1 KB";
            } else {
                formatMemory = "0 KB";
            }
        }
        return formatMemory;
    }

    private static String formatWithPattern(long size, String pattern) {
        String suffix = null;
        float fileSize = size;
        // Each step divides by 1024 only after the previous unit was reached, stopping at GB.
        // 1572864 becomes 1536 KB, then 1.5 MB, printed "1.5MB" by the one-decimal pattern, while
        // 500 prints "500.0B".
        if (fileSize >= 1024) {
            suffix = "KB";
            fileSize /= 1024;
            if (fileSize >= 1024) {
                suffix = "MB";
                fileSize /= 1024;
            }
            if (fileSize >= 1024) {
                suffix = "GB";
                fileSize /= 1024;
            }
        }
        DecimalFormat formatter = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        StringBuilder resultBuffer = new StringBuilder(formatter.format(fileSize));

        if (suffix != null) resultBuffer.append(suffix);
        else resultBuffer.append("B");
        return resultBuffer.toString();
    }

    public static String formatOneDecimal(long size) {
        return formatWithPattern(size, "#0.0");
    }

    public static String formatTwoDecimals(long size) {
        return formatWithPattern(size, "#0.00");
    }

    /**
     * A size as a value in a unit, from toSizeInfo.
     */
    public static class FileSizeInfo {
        public long rawSize;
        public String unit;
        public float value;
    }
}
