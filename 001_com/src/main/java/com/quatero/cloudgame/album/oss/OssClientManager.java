package com.quatero.cloudgame.album.oss;

import android.content.Context;

/**
 * Holds the app's one OSS client service: set up at boot (XBusiness), used by the Flutter uploader.
 */
public class OssClientManager {
    private static final OssClientManager INSTANCE = new OssClientManager();
    private OssClientService mOssClientService;

    public static OssClientManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (mOssClientService == null) {
            OssClientService service = new OssClientService(context);
            service.initOss();
            mOssClientService = service;
        }
    }

    /** An upload asked for before init fails at once, so the caller still gets its answer. */
    public void uploadFile(String path, OSSClientCallBack callBack) {
        OssClientService service = mOssClientService;
        if (service == null) {
            if (callBack != null) {
                callBack.onFail();
            }
            return;
        }
        service.uploadFile(path, callBack);
    }
}
