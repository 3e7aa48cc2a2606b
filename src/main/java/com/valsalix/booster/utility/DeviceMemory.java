/*
 * Reports internal and external storage sizes in kilobytes and formats KB values with localized
 * unit suffixes. The internal methods multiply the block count by the block size and divide by
 * fltKb. The external methods return 0 when primary external storage is not mounted. On KitKat and
 * later they prefer a mounted second external cache directory, and otherwise fall back to the
 * primary external directory. formatSize expects KB, as returned here and by Utility.GetMemory.
 */
package com.valsalix.booster.utility;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.valsalix.booster.R;

import java.io.File;
import java.text.DecimalFormat;

public class DeviceMemory {

    /**
     * Divisor that turns bytes into KB.
     */
    static float fltKb = 1024;

    public static boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    public static float getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // The block size and block count are held as floats, so their product is not computed in
        // int; e.g. 4096 * 1,000,000 bytes would overflow an int.
        float blockSize = stat.getBlockSize();
        float availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize / fltKb;
    }

    public static float getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        float blockSize = stat.getBlockSize();
        float totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize / fltKb;
    }

    public static float getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                File[] dirs = A.app().getApplicationContext().getExternalCacheDirs();
                // Index 0 is the primary volume; a second entry exists only with a further volume,
                // and it can be null, hence both checks.
                if (dirs.length > 1) {
                    if (dirs[1] != null && Environment.getStorageState(dirs[1]).equals(Environment.MEDIA_MOUNTED)) {
                        return dirs[1].getFreeSpace() / fltKb;
                    }
                }
            }

            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            float blockSize = stat.getBlockSize();
            float availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize / fltKb;
        } else {
            return 0;
        }
    }

    public static float getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                File[] dirs = A.app().getApplicationContext().getExternalCacheDirs();
                if (dirs.length > 1) {
                    if (dirs[1] != null && Environment.getStorageState(dirs[1]).equals(Environment.MEDIA_MOUNTED)) {
                        return dirs[1].getTotalSpace() / fltKb;
                    }
                }
            }

            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            float blockSize = stat.getBlockSize();
            float totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize / fltKb;
        } else {
            return 0;
        }
    }


    /**
     * Divides by 1024 twice and keeps at most two decimals; e.g. 5,242,880 gives "5".
     */
    public static String formatSizeInMB(float size) {
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format((size / 1024) / 1024);
    }

    public static String formatSize(float size, boolean min) {

        DecimalFormat df = new DecimalFormat("#.##");

        String Gb = A.app().getString(R.string.ui_Gb);

        String Mb = A.app().getString(R.string.ui_Mb);

        String Kb = A.app().getString(R.string.ui_Kb);

        String suffix = null;

        // 1536 KB becomes 1.5 with Mb; 2,097,152 KB becomes 2048, then 2 with Gb. Values under
        // 1024 keep Kb.
        if (size >= 1024) {
            suffix = Mb;
            size /= 1024;
            if (size >= 1024) {
                suffix = Gb;
                size /= 1024;
            }
        } else {
            suffix = Kb;
        }

        StringBuilder resultBuffer = null;

        if (suffix != null) {
            // With min false, megabyte values are truncated to whole numbers: 1.5 Mb becomes "1"
            // plus the Mb suffix. With min true it stays "1.5".
            if (!min && size < 1024 && suffix.equals(Mb)) {
                int roundedSize = (int) size;
                resultBuffer = new StringBuilder(df.format(roundedSize)).append(suffix);
            } else {
                resultBuffer = new StringBuilder(df.format(size)).append(suffix);
            }
        }

        return resultBuffer.toString();
    }

}
