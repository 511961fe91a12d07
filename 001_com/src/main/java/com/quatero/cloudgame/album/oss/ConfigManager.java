/*
 * Holds the fixed OSS settings for album uploads and builds what OssClientService needs: a client
 * configuration, a credentials provider and an object key per file. The provider fetches temporary
 * STS credentials through a synchronous mtop call whose API name is the stsServer string, injected
 * through setAuthServerUrl right after construction. Object keys join OBJECT_KEY_PREFIX, an MD5
 * string from BinaryUtil for the path, and the file's extension.
 */
package com.quatero.cloudgame.album.oss;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.mtop.CGHttpRequestProtocol;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.io.File;
import java.io.IOException;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONException;

public class ConfigManager {

    /**
     * Header name under which OssClientService sets a canned public-read ACL on each uploaded
     * object.
     */
    public static final String KEY_OSS_ACL = "x-oss-object-acl";
    public final static String bucket = "ali-cloudgame";
    public final static String OBJECT_KEY_PREFIX = "otthelper/bizType/";

    //上传凭证的接口
    public static final String stsServer = "mtop.cgame.interactive.trans.getStsUploadToken";
    public final static String endpoint = "https://oss-cn-zhangjiakou.aliyuncs.com";

    /**
     * Base for the URLs handed to upload callbacks, joined as cdn + "/" + objectKey.
     */
    public final static String cdn = "https://cdn.example";

    public static ClientConfiguration getClientConfiguration() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setHttpDnsEnable(true);
        conf.setProxyHost("https://cdn.example");
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        return conf;
    }

    public static OSSAuthCredentialsProvider getOSSCredentialProvider(final Context mContext) {
        // The subclass keeps its own copy of the auth server URL because getOssFederationToken
        // reads it as the mtop API name; only the setAuthServerUrl call after construction fills
        // it, and until then it is null.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer) {
            private String mAuthServerUrl;

            @Override
            public void setAuthServerUrl(String authServerUrl) {
                super.setAuthServerUrl(authServerUrl);
                mAuthServerUrl = authServerUrl;
            }

            @Override
            public OSSFederationToken getFederationToken() throws com.alibaba.sdk.android.oss.ClientException {
                // The helper returns null instead of throwing, so ClientException is never raised
                // from this method itself.
                return getOssFederationToken();
            }

            // 通过mtop同步请求STS上传凭证
            private OSSFederationToken getOssFederationToken() {
                Mtop mtopInstance = null;
                mtopInstance = Mtop.instance("INNER", mContext);
                // Without an initialised INNER mtop instance, no request is attempted and no token
                // is returned.
                if (!mtopInstance.isInited()) {
                    return null;
                }
                final MtopRequest request = new MtopRequest();
                request.setApiName(mAuthServerUrl);
                request.setVersion("1.0");
                request.setNeedEcode(false);
                CGHttpRequestProtocol requestTest = QuateRoGameService.getService(CGHttpRequestProtocol.class);
                // The body is double-encoded: appContext, params and systemInfo are each a JSON
                // string inside the outer object, and params carries only the bucket name.
                JSONObject data = new JSONObject();
                JSONObject dataV2 = new JSONObject();
                dataV2.put("bucketName", bucket);
                data.put("appContext", JSON.toJSONString(requestTest.getAppContextMap()));
                data.put("params", JSON.toJSONString(dataV2));
                data.put("systemInfo", JSON.toJSONString(requestTest.getSystemInfoMap()));
                request.setData(JSON.toJSONString(data));

                final MtopBusiness business = MtopBusiness.build(mtopInstance, request);
                // syncRequest blocks the calling thread until mtop responds.
                final MtopResponse response = business.syncRequest();
                if (response.isApiSuccess()) {
                    // The four response fields map one to one onto OSSFederationToken; if any is
                    // missing, getString throws JSONException and control falls through to return
                    // null.
                    org.json.JSONObject jsonObject = response.getDataJsonObject();
                    try {
                        String ak = jsonObject.getString("accessKeyId");
                        String sk = jsonObject.getString("accessKeySecret");
                        String token = jsonObject.getString("securityToken");
                        String expiration = jsonObject.getString("expiration");
                        return new OSSFederationToken(ak, sk, token, expiration);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.isSessionInvalid()) {
                } else if (response.isSystemError()) {
                } else if (response.isNetworkError()) {
                } else if (response.isExpiredRequest()) {
                } else if (response.is41XResult()) {
                } else if (response.isApiLockedResult()) {
                } else if (response.isMtopSdkError()) {
                }
                // Reached on every unsuccessful response, whichever check above matched, and after
                // a JSON parse error.
                return null;
            }
        };
        credentialProvider.setAuthServerUrl(stsServer);
        return credentialProvider;
    }

    /**
     * For "/sdcard/DCIM/a.jpg" the key is OBJECT_KEY_PREFIX + the MD5 string + ".jpg"; with no
     * extension nothing is appended. A null path, an empty base name such as ".nomedia", an empty
     * MD5 string or an IOException from BinaryUtil all give null.
     */
    public static String genObjectKeyStragey(String path) {
        if (checkNull(path)) {
            return null;
        }
        String imgName = getNameWithoutExtension(path);
        if (TextUtils.isEmpty(imgName)) {
            return null;
        }

        String fileExtension = getFileExtension(path);
        String obName = null;
        try {
            obName = BinaryUtil.calculateMd5Str(path);
            if (TextUtils.isEmpty(obName)) {
                return null;
            }
            String objectKey = OBJECT_KEY_PREFIX + obName + (TextUtils.isEmpty(fileExtension) ? fileExtension : ("." + fileExtension));

            return objectKey;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the last path component is examined, so dots in parent directories are ignored;
     * "/a/b.photo.jpg" yields "jpg", while a dotless name and null both yield "".
     */
    public static String getFileExtension(String fullName) {
        if (checkNull(fullName)) {
            return "";
        }

        File file = new File(fullName);
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf('.');
        return (dotIndex == -1) ? "" : fileName.substring(dotIndex + 1);
    }

    /**
     * Counterpart of getFileExtension: "/a/b.photo.jpg" yields "b.photo", a dotless name comes
     * back whole, and ".nomedia" yields the empty string.
     */
    public static String getNameWithoutExtension(String fullName) {
        if (checkNull(fullName)) {
            return null;
        }

        File file = new File(fullName);
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf('.');
        return (dotIndex == -1) ? fileName : fileName.substring(0, dotIndex);
    }

    /**
     * check if <code>param</code> is null
     *
     * @param param object
     * @return param == null
     */
    @NonNull
    public static <T> boolean checkNull(T param) {
        return param == null;
    }



}
