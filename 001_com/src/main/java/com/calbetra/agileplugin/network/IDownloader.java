/*
 * Download hook the app installs through AgileHttpUtils.setDownloader; load reports the finished
 * file or an error through FinishCallback.
 */
package com.calbetra.agileplugin.network;

import java.io.File;

public interface IDownloader {

    interface FinishCallback {
        void onFinished(File file);

        void onError(Exception e);
    }

    /**
     * Downloads url into targetPath/targetName.
     */
    void load(String url, String targetPath, String targetName, FinishCallback finishCallback);

    int progress();
}
