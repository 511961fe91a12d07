/*
 * Base for sending MTOP calls: subclasses implement doMtopRequest, and createMTopRequest turns a
 * CGMtopHttpRequest into an MtopRequest whose data is the parameters serialized as JSON.
 * buildRequestParams copies the parameters into a new map, and that copy is what gets serialized.
 */
package com.alibaba.cg.ott.helper.application.middle.mtop;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.domain.MtopRequest;

public abstract class CGMtopLoadRequest {
    public static transient volatile IpChange $ipChange;

    public HashMap<String, Object> buildRequestParams(Map<String, Object> map) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            HashMap<String, Object> hashMap = new HashMap<>();
            // A null or empty input yields an empty map, which serializes to {}.
            if (map != null && map.size() > 0) {
                hashMap.putAll(map);
            }
            return hashMap;
        }
        return (HashMap) ipChange.ipc$dispatch("buildRequestParams.(Ljava/util/Map;)Ljava/util/HashMap;", new Object[]{this, map});
    }

    public abstract ApiID doMtopRequest(CGMtopHttpRequest request, IRemoteBaseListener listener);

    public MtopRequest createMTopRequest(CGMtopHttpRequest request) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MtopRequest mtopRequest = new MtopRequest();
            // request must not be null; its fields are read directly.
            mtopRequest.setApiName(request.apiName);
            mtopRequest.setVersion(request.version);
            mtopRequest.setNeedEcode(request.needEncode);
            try {
                mtopRequest.setData(new JSONObject(buildRequestParams(request.parameters)).toString());
            } catch (JSONException e) {
                TLogUtil.printException(e);
            }
            return mtopRequest;
        }
        return (MtopRequest) ipChange.ipc$dispatch("createMTopRequest.(Lcom/alibaba/cg/ott/helper/application/middle/mtop/CGMtopHttpRequest;)Lmtopsdk/mtop/domain/MtopRequest;", new Object[]{this, request});
    }
}
