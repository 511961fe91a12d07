/*
 * Checks free space on the partition that holds a path and, when a request does not fit, asks an
 * optional registered handler to trim storage by the requested size.
 */
package com.calbetra.agileplugin.store;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.log.ALog;

import java.io.File;

public class StorageManager {

    /**
     * Shared by all callers; while null, a shortfall is only logged.
     */
    private static IStorageHandler mStorageHandler;

    public static void setStorageHandler(IStorageHandler storageHandler){
        mStorageHandler = storageHandler;
    }

    /**
     * 申请空间
     * @param plugin 被操作的插件
     * @param requestSpaceSize 申请空间大小
     * @param path 申请的文件路径
     */
    public static void applySpace(AgilePlugin plugin, long requestSpaceSize, String path){
        try{
            // The target file may not exist yet, so free space is measured at its nearest existing
            // ancestor.
            long availableSpace = getAvailableSpace(getAvailablePath(path));
            ALog.e("APlugin", "available space: " + availableSpace + ", apply space: " + requestSpaceSize);
            if(availableSpace < requestSpaceSize){
                availableSpace = getAvailableSpace(getAvailablePath(path));
                if(availableSpace < requestSpaceSize){
                    if(mStorageHandler != null){
                        mStorageHandler.trimStorageSpace(requestSpaceSize);
                    }
                }
            }
        }catch (Exception e){
            // catch all
            ALog.e("APlugin", "apply space fail: ", e);
        }
    }

    private static String getAvailablePath(String path){
        File file = new File(path);
        // Walks up until an existing path is found. For example, if only /data/x exists,
        // /data/x/p/1/plugin.apk resolves to /data/x; the result is null when no ancestor exists.
        while (file != null && !file.exists()){
            file = file.getParentFile();
        }
        if(file == null){
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取指定路径所在分区的剩余空间大小
     * @return 剩余空间大小
     */
    public static long getAvailableSpace(String path) {
        StatFs stat = new StatFs(path);
        // Before API 18 the byte count is blocks times block size, both held as long; for example
        // 1000 blocks of 4096 bytes give 4,096,000.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // noinspection deprecation
            long blockSize = stat.getBlockSize();
            // noinspection deprecation
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return stat.getAvailableBytes();
        }
    }

    /**
     * 返回数据分区的总空间大小
     * @return 总空间大小
     */
    public static long getTotalSpace(){
        // Measures the whole data directory, independent of any plugin path.
        return Environment.getDataDirectory().getTotalSpace();
    }

}
