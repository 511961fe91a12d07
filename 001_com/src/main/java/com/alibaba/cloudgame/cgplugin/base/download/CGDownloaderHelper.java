/*
 * Downloads files through the shared downloader queue and hands the result to an IDownloader
 * callback. The constructor initializes the DLFactory singleton with a queue whose connections are
 * CGNetConnection instances. Each download then enqueues an immediate request whose file name is
 * the MD5 of the URL plus ".apk". The first download sets mFilePath, an app-private directory used
 * as the download cache, and completed files are copied from there to targetPath/targetName before
 * the callback runs. deleteDir removes that cache directory recursively.
 */
package com.alibaba.cloudgame.cgplugin.base.download;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.cloudgame.cgplugin.base.network.ErrorResponse;
import com.alibaba.cloudgame.cgplugin.utils.EnvironmentUtils;
import com.alibaba.cloudgame.cgplugin.utils.LogUtil;
import com.calbetra.agileplugin.network.IDownloader;
import com.taobao.downloader.api.DLFactory;
import com.taobao.downloader.api.QueueConfig;
import com.taobao.downloader.api.Request;
import com.taobao.downloader.inner.IEnLoaderListener;
import com.taobao.downloader.inner.IRetryPolicy;
import com.taobao.downloader.util.LoaderUtil;
import com.taobao.downloader.util.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CGDownloaderHelper {
    private static final String TAG = "QW.Plugin";
    /**
     * Kept for getFilesDir, which is called on the first download rather than in the constructor.
     */
    Context mContext;
    /**
     * Cache directory. It is null until the first download, and stays null if getFilesDir fails;
     * downloads are then cached straight in targetPath and no copy is made.
     */
    private String mFilePath;
    private final String FILE_DIR = "acgdownload";

    /**
     * Returns false only when an exception is thrown; the boolean from File.delete is not
     * consulted, so a file that stayed in place still counts as deleted.
     */
    private boolean deleteFile(String path) {
        try {
            File file = new File(path);
            file.delete();
        } catch (Exception e) {
            LogUtil.printError(e);
            return false;
        }

        return true;
    }

    /**
     * Does nothing until a download has set mFilePath.
     */
    public void deleteDir() {
        if (TextUtils.isEmpty(mFilePath)) {
            return;
        }
        deleteDirectory(mFilePath);
    }

    private boolean deleteDirectory(String path) {
        if (!path.endsWith(File.separator))
            path = path + File.separator;
        File dirFile = new File(path);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // Depth-first: files are deleted and subdirectories are recursed into, stopping at the
        // first failure so the parent is not attempted while it may still hold entries.
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // 删除子文件
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag) break;
                }
                // 删除子目录
                else if (files[i].isDirectory()) {
                    flag = deleteDirectory(files[i]
                            .getAbsolutePath());
                    if (!flag) break;
                }
            }
        }
        if (!flag) {
            LogUtil.e("删除目录失败！");
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            LogUtil.e("删除目录" + path + "成功！");
            return true;
        } else {
            return false;
        }
    }


    /**
     * Initializes the DLFactory singleton with this helper's queue config on every construction;
     * the context is kept for resolving the cache directory later.
     */
    public CGDownloaderHelper(Context context) {
        DLFactory.getInstance().init(context, getQueueConfig());
        mContext = context;
    }


    /**
     * Returns the absolute path of the app-private directory named by FILE_DIR, creating it if
     * needed, or null after logging any exception.
     */
    private String getFilesDir(Context context) {
        try {
            File dir = context.getDir(FILE_DIR, Context.MODE_PRIVATE);
            File file = new File(dir, "");
            if (!file.exists()) file.mkdir();
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.printError(e);
            return null;
        }
    }

    /**
     * Queue settings shared by all requests: downloads cannot be stopped, connections are made by
     * CGNetConnection, and the retry policy gives a retry count of 1 with 20-second connect and
     * read timeouts.
     */
    private QueueConfig getQueueConfig() {
        QueueConfig config = new QueueConfig.Build()
                .setAllowStop(false)
                .setAutoResumeLimitReq(true)
                .setNetworkConnection(CGNetConnection.class)
                .setNetwork(Request.Network.MOBILE)
                .setRetryPolicy(new IRetryPolicy() {
                    @Override
                    public int getRetryCount() {
                        return 1;
                    }

                    @Override
                    public int getConnectTimeout() {
                        return 20 * 1000;
                    }

                    @Override
                    public int getReadTimeout() {
                        return 20 * 1000;
                    }
                }).build();
        return config;
    }

    /**
     * Primary-URL form, the same as the overload with isBackupUrl false.
     */
    public void download(final String url, final String targetPath, final String targetName, final IDownloader.FinishCallback callback) {
        download(url, targetPath, targetName, false, callback);
    }

    public void download(final String url, final String targetPath, final String targetName, final boolean isBackupUrl,
                         final IDownloader.FinishCallback finishCallback) {
        // Resolved here rather than in the constructor; once set, it is reused by every later
        // download and by deleteDir.
        if (TextUtils.isEmpty(mFilePath)) {
            mFilePath = getFilesDir(mContext);
        }
        LogUtil.d("CGDownloaderHelper url =" + url + "\n targetPath=" + targetPath + "\ntargetName=" + targetName + ",mFilePath=" + mFilePath + " isBackupUrl=" + isBackupUrl);
        // The cache name depends only on the URL, so requests for the same URL use the same cache
        // file name whatever targetName is.
        String fileName = Md5Util.computeMD5(url) + ".apk";
        Request request = new Request.Build()
                .setUrl(url)
                .setUseCache(false)
                .setPriority(Request.Priority.IMMEDIATE)
                .setName(fileName)
                .setCachePath(TextUtils.isEmpty(mFilePath) ? targetPath : mFilePath)
                .setNetwork(Request.Network.MOBILE)
                .setListener(new IEnLoaderListener() {
                    @Override
                    public void onStart() {
                        LogUtil.d("CGDownloaderHelper  onStart");
                    }

                    @Override
                    public void onProgress(long l, long l1) {

                    }

                    @Override
                    public void onPaused(boolean b) {

                    }

                    // Nothing happens when finishCallback is null, not even the copy to
                    // targetPath.
                    @Override
                    public void onCompleted(boolean b, long l, String filePath) {
                        if (finishCallback != null) {
                            LogUtil.d("CGDownloaderHelper onCompleted:");
                            // Without a private cache the library already wrote into targetPath,
                            // so its own path is passed on, under the MD5-based name rather than
                            // targetName.
                            if (TextUtils.isEmpty(mFilePath)) {
                                finishCallback.onFinished(new File(filePath));
                            } else {
                                LogUtil.e("onCompleted:startcopy");
                                // Overwrites any file already at targetPath/targetName; onFinished
                                // then receives that destination whatever copySdcardFile returns.
                                copySdcardFile(filePath, targetPath + File.separator + targetName);
                                LogUtil.e("onCompleted:endcopy");
                                File file = new File(targetPath + File.separator + targetName);
                                if ((isBackupUrl) || (!targetPath.contains("scansdk") || !url.contains("appdownload.cdn.example"))) {

                                } else if (isBackupUrl && targetPath.contains("scansdk")) {

                                }
                                finishCallback.onFinished(new File(targetPath + File.separator + targetName));
                            }
                        }
                    }

                    // Library failures are forwarded with the library's code and message wrapped
                    // in an ErrorResponse.
                    @Override
                    public void onError(int i, String message) {
                        LogUtil.e("CGDownloaderHelper  onError:errorcode=" + i + ",message=" + message);
                        LogUtil.e("----not use backup");

                        if (finishCallback != null) {
                            finishCallback.onError(new ErrorResponse(i, message));
                        }
                    }

                    // Cancellation is reported through onError with code -55 and message
                    // downloadCancel, so callers can tell it apart only by that code.
                    @Override
                    public void onCanceled() {
                        if (finishCallback != null) {
                            finishCallback.onError(new ErrorResponse(-55, "downloadCancel"));
                        }
                    }
                }).build();
        // Only enqueues the request; the callback fires later from the listener, so download
        // returns before any result exists.
        DLFactory.getInstance().getRequestQueue().add(
                request
        );
    }

    /**
     * Builds a version-specific URL by replacing every dot in the app version name with an
     * underscore, e.g. 2.5.1 becomes 2_5_1.
     */
    private static String getScanDownloadUrl() {
        return "https://apk.example/plugin/scan-plugin_" + EnvironmentUtils.getAppVersionName().replaceAll("\\.", "_") + ".apk";
    }

    /**
     * Copies srcFile to destFile in 1024-byte chunks, returning 0 on success and -1 after logging
     * any exception.
     */
    private int copySdcardFile(String srcFile, String destFile) {
        InputStream inStream = null;
        OutputStream fs = null;
        try {
            inStream = new FileInputStream(srcFile);
            fs = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int byteread = 0; // 读取的字节数
            while ((byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
            // Streams are closed here on success and again by LoaderUtil.close in finally, which
            // also covers the exception path.
            inStream.close();
            fs.close();
            return 0;
        } catch (Exception e) {
            LogUtil.printError(e);
            return -1;
        } finally {
            LoaderUtil.close(inStream);
            LoaderUtil.close(fs);
        }

    }

}
