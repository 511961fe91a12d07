/*
 * Sends an MTOP call asynchronously through the shared instance from CGMtopManager. doMtopRequest
 * picks the HTTP method, takes an optional asac value from extParams and an optional timeout from
 * the parameters, and builds an MtopBusiness from createMTopRequest. It then registers the
 * listener, starts the request and returns its ApiID. ipc$super always throws, naming the method
 * it received.
 */
package com.alibaba.cg.ott.helper.application.middle.mtop;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.LogUtil;
import com.quatero.cloudgame.widget.XUtils;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.domain.MethodEnum;

public class CGMtopLoadRequestImpl extends CGMtopLoadRequest {
    public static transient volatile IpChange $ipChange;
    public static final String HEADER_ASAC = "asac";
    public static final String HTTP_TYPE = "POST";

    @Override // com.alibaba.cg.ott.helper.application.middle.mtop.CGMtopLoadRequest
    public ApiID doMtopRequest(CGMtopHttpRequest request, IRemoteBaseListener listener) {
        MethodEnum methodEnum;
        JSONObject extParamsObject;
        MtopBusiness business;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Only an exact "POST" selects POST; null, "post" or any other value falls back to
            // GET.
            if (CGMtopLoadRequestImpl.HTTP_TYPE.equals(request.method)) {
                methodEnum = MethodEnum.POST;
            } else {
                methodEnum = MethodEnum.GET;
            }
            String asac = "";
            // asac is read only when extParams is non-empty and isEnableWUA is true; a missing key
            // leaves asac null, which the emptiness check below then skips.
            if (!TextUtils.isEmpty(request.extParams) && request.isEnableWUA && (extParamsObject = JSONObject.parseObject(request.extParams)) != null) {
                asac = extParamsObject.getString("asac");
            }
            // Stays -1 when the key is absent or its value cannot be read as an Integer.
            int timeout = -1;
            try {
                if (request.parameters != null && request.parameters.containsKey("timeout")) {
                    // A null value or one that is not an Integer, such as a Long or a String,
                    // throws here and is logged, leaving -1.
                    timeout = ((Integer) request.parameters.get("timeout")).intValue();
                }
            } catch (Exception e) {
                TLogUtil.printException(e);
            }
            LogUtil.logd("QW.Request", "--zkh5 MTopLoadRequestImpl timeout=" + timeout + " name=" + request.apiName);
            // Calling getMtopInstance here initializes the shared instance on first use.
            business = MtopBusiness.build(CGMtopManager.getMtopInstance(), createMTopRequest(request), XUtils.getTTID(ContextUtil.getContext()));
            business.registerListener(listener).reqMethod(methodEnum).setConnectionTimeoutMilliSecond(timeout);
            // asac is added as an HTTP query parameter only when it is non-empty.
            if (!TextUtils.isEmpty(asac)) {
                business.addHttpQueryParameter(CGMtopLoadRequestImpl.HEADER_ASAC, asac);
            }
            return business.asyncRequest();
        }
        return (ApiID) ipChange.ipc$dispatch("doMtopRequest.(Lcom/alibaba/cg/ott/helper/application/middle/mtop/CGMtopHttpRequest;Lcom/taobao/tao/remotebusiness/IRemoteBaseListener;)Lmtopsdk/mtop/common/ApiID;", new Object[]{this, request, listener});
    }

    /**
     * No method name is matched, so every call throws InstantReloadException with the name and its
     * hash code; rethrow$ passes it on unchecked.
     */
    public static Object ipc$super(CGMtopLoadRequestImpl impl, String methodName, Object... args) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()),
                    "com/alibaba/cg/ott/helper/application/middle/mtop/CGMtopLoadRequestImpl"));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable unchecked.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
