/*
 * Clears and measures the app's cache: the internal cache directory, plus the external one when
 * external storage is mounted. Clearing also empties Phenix's caches. Sizes are summed recursively
 * over the same directories, then turned into a two-decimal KB/MB/GB/TB string by getFormatSize.
 * Every member is static.
 */
package com.quatero.cloudgame.widget.helper;

import android.content.Context;
import android.os.Environment;

import com.taobao.phenix.intf.Phenix;

import java.io.File;
import java.math.BigDecimal;

public class CacheHelper {

    private CacheHelper(){
        //禁止实例化
    }
    private static final String TAG = "CacheHelper";
    /**
     * 清除缓存
     */
    public static boolean clearAllCache(Context context) {
        boolean isSuccess = true;
        isSuccess = clearCacheFolder(context.getCacheDir()) ;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The clear call comes before "&& isSuccess" so the external cache is still cleared
            // when the internal one failed; the result is true only if both succeeded.
            isSuccess = clearCacheFolder(context.getExternalCacheDir()) && isSuccess;
        }
        // Phenix is cleared whatever the file deletions returned.
        Phenix.instance().clearAll();
        return isSuccess;
    }

    /**
     * Deletes depth-first, children before their parent, and finally the directory itself. It
     * stops at the first child that fails, so later siblings and all ancestors are left in place.
     * A plain file skips the listing and is deleted directly.
     */
    private static boolean clearCacheFolder(File dir) {
            if (dir != null && dir.isDirectory()) {
                final String[] children = dir.list();
                if (children != null) {
                    final int childrenLen = children.length;
                    for (int i = 0; i < childrenLen; i++) {
                        final boolean success = clearCacheFolder(new File(dir, children[i]));
                        if (!success) {
                            return false;
                        }
                    }
                }
            }
            // A null directory, as the external cache dir can be, counts as success so it does not
            // fail the whole clear.
            if (dir == null) {
                return true;
            } else {
                return dir.delete();
            }
    }

    /**
     * 获取缓存大小
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            long folderSize = getFolderSize(context.getExternalCacheDir());
            cacheSize += folderSize;
        }
        String formatSize = getFormatSize(cacheSize);
        return formatSize;
    }

    /**
     * A null or unreadable directory gives 0, either through the null listFiles result or through
     * the caught exception. An exception part-way returns the sum so far.
     */
    private static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            if (fileList == null) {
                return 0;
            }
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     */
    public static String getFormatSize(double size) {
        // Each step divides by 1024 and returns at the first unit below 1. For example, 1536 bytes
        // gives 1.5 and "1.50KB", 3670016 bytes gives "3.50MB", and 1023 bytes gives "0KB". Values
        // go through Double.toString so BigDecimal rounds half-up on the decimal text.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0KB";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";

    }
}
