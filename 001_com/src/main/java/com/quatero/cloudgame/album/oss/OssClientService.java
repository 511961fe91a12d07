/*
 * Uploads a local image to the configured OSS bucket, either as a single put request or as a
 * resumable upload, and reports progress, a result URL or failure through an OSSClientCallBack.
 * initOss must run first: it builds the OSSClient from ConfigManager's endpoint, client
 * configuration and STS credentials provider, and both upload methods use that client. Each upload
 * derives its object key from ConfigManager, marks the object public-read and, on success, passes
 * back the cdn base joined with that key. Progress and completion come from the SDK's asynchronous
 * calls, while failures found before a request is built are reported at once on the calling
 * thread.
 */
package com.quatero.cloudgame.album.oss;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.model.CannedAccessControlList;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

import java.io.File;

public class OssClientService {
    /**
     * Null until initOss runs; both upload methods dereference it.
     */
    private OSSClient mOSSClient;

    private Context mContext;

    public OssClientService(Context context) {
        mContext = context;
    }


    public void initOss() {
        // do OSSLog.enableLog(); before init method
        OSSLog.enableLog();
        ClientConfiguration config = ConfigManager.getClientConfiguration();
        final OSSAuthCredentialsProvider credentialProvider = ConfigManager.getOSSCredentialProvider(mContext);
        // Credentials are not fetched here; the provider runs its mtop token request when the SDK
        // asks it for a federation token.
        mOSSClient = new OSSClient(mContext, ConfigManager.endpoint, credentialProvider, config);
    }

    /**
     * Builds a folder path under the app's external pictures directory and tries to create it; the
     * mkdirs result is ignored, and the same path is returned whether or not creation succeeded.
     */
    private String getPath() {
        String path = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            path = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/Luban/image/";
        }

        File file = new File(path);

        return file.mkdirs() ? path : path;
    }

    public void uploadFile(@NonNull final String imgPath, final OSSClientCallBack callBack) {
        // inJustDecodeBounds reads only the image header and fills outWidth and outHeight without
        // allocating pixels; the sizes feed only the log line below and are -1 when the file
        // cannot be decoded.
        BitmapFactory.Options opts1 = new BitmapFactory.Options();
        opts1.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, opts1);

        OSSLog.logDebug("onSuccess after with " + opts1.outWidth + "   after  " + opts1.outHeight);
        // 上传任务耗时计时
        final long upload_start = System.currentTimeMillis();
        OSSLog.logDebug("upload start");

        // A missing file or a rejected key fails the upload before it starts.
        if (!new File(imgPath).exists()) {
            OSSLog.logDebug("AsyncPutImage", "FileNotExist");
            OSSLog.logDebug("LocalFile", imgPath);
            failBeforeStart(callBack);
            return;
        }
        final String objectKey = ConfigManager.genObjectKeyStragey(imgPath);
        if (!OSSUtils.validateObjectKey(objectKey)) {
            OSSLog.logDebug("AsyncPutImage", "Object invalid");
            failBeforeStart(callBack);
            return;
        }


        // create PutObjectRequest object
        OSSLog.logDebug("create PutObjectRequest ");
        // The request uploads straight from imgPath, so the file has to stay in place until the
        // completion callback fires.
        PutObjectRequest put = new PutObjectRequest(ConfigManager.bucket, objectKey, imgPath);
        // 开启CRC64校验
        put.setCRC64(OSSRequest.CRC64Config.YES);

        ObjectMetadata metadata = new ObjectMetadata();
        // The presigned public URL is only logged; callers receive the cdn-based URL from
        // onSuccess instead.
        String url = mOSSClient.presignPublicObjectURL(ConfigManager.bucket, objectKey);
        OSSLog.logDebug("create PutObjectRequest  url  " + url);
        metadata.setHeader(ConfigManager.KEY_OSS_ACL, CannedAccessControlList.PublicRead);
        put.setMetadata(metadata);

        // Progress is forwarded unchanged, with currentSize counting the bytes sent so far out of
        // totalSize.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                OSSLog.logDebug("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                if (callBack != null) {
                    callBack.onProgress(currentSize, totalSize);
                }
            }
        });

        OSSLog.logDebug(" asyncPutObject ");
        // 异步上传，可以通过PutObjectRequest设置进度回调
        mOSSClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                OSSLog.logDebug("PutObject", "UploadSuccess");
                OSSLog.logDebug("ETag", result.getETag());
                OSSLog.logDebug("RequestId", result.getRequestId());
                OSSLog.logDebug("upload cost: " + (System.currentTimeMillis() - upload_start) / 1000f);
                /**
                 * 上传成功回调
                 * 处理上传图片成功逻辑
                 *
                 */
                if (callBack != null) {
                    // A key such as otthelper/bizType/<md5>.jpg is reported as cdn +
                    // "/otthelper/bizType/<md5>.jpg".
                    callBack.onSucess(ConfigManager.cdn + "/" + objectKey);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    OSSLog.logDebug("ErrorCode", serviceException.getErrorCode());
                    OSSLog.logDebug("RequestId", serviceException.getRequestId());
                    OSSLog.logDebug("HostId", serviceException.getHostId());
                    OSSLog.logDebug("RawMessage", serviceException.getRawMessage());
                    serviceException.toString();
                }
                /**
                 * 上传失败回调
                 * 处理上传图片失败逻辑
                 *
                 */
                if (callBack != null) {
                    callBack.onFail();
                }
            }
        });
    }

    public void resumeUploadFile(String imgPath, final OSSClientCallBack callBack) {
        // The record folder under external storage holds the resumable upload's progress records;
        // reusing the same folder, object key and file lets an interrupted upload continue instead
        // of starting over.
        String ac = Environment.getExternalStorageDirectory().getAbsolutePath();
        String recoderPath = ac + "/acg/";
        File recoderFolder = new File(recoderPath);
        if (!recoderFolder.exists()) {
            recoderFolder.mkdirs();
        }
        // Key validation runs before the request is built, so a rejected path fails through
        // failBeforeStart just as in uploadFile.
        final String objectKey = ConfigManager.genObjectKeyStragey(imgPath);
        if (!OSSUtils.validateObjectKey(objectKey)) {
            OSSLog.logDebug("AsyncPutImage", "Object invalid");
            failBeforeStart(callBack);
            return;
        }
        // 创建断点上传请求
        ResumableUploadRequest request2 = new ResumableUploadRequest(ConfigManager.bucket, objectKey, imgPath, recoderPath);
        // 设置是否删除上传过程中的记录文件
        request2.setDeleteUploadOnCancelling(false);
        ObjectMetadata metadata = new ObjectMetadata();
        String url = mOSSClient.presignPublicObjectURL(ConfigManager.bucket, objectKey);
        OSSLog.logDebug("create PutObjectRequest  url  " + url);
        metadata.setHeader(ConfigManager.KEY_OSS_ACL, CannedAccessControlList.PublicRead);
        request2.setMetadata(metadata);
        request2.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                OSSLog.logDebug("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
                if (callBack != null) {
                    callBack.onProgress(currentSize, totalSize);
                }
            }
        });
        mOSSClient.asyncResumableUpload(request2, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                OSSLog.logDebug("resumableUpload", "success!");
                if (callBack != null) {
                    // Success reports the same cdn-based URL as uploadFile, so both modes give
                    // callers identical results for the same key.
                    callBack.onSucess(ConfigManager.cdn + "/" + objectKey);
                }
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Failure details are discarded here; only onFail is signalled.
                if (callBack != null) {
                    callBack.onFail();
                }
            }
        });
    }

    /**
     * Reports failure synchronously on the caller's thread when an upload is rejected before any
     * request exists; a null callback is ignored, as at every other callback site.
     */
    private static void failBeforeStart(OSSClientCallBack callBack) {
        if (callBack != null) {
            callBack.onFail();
        }
    }

    public void luban() {
    }
}
