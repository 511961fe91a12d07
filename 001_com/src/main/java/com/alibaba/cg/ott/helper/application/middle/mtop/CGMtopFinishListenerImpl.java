/*
 * Turns the completion of an MTOP request into a CGHttpResponse for a CGHttpCallBack, and times
 * each stage. Success, business error and system error all go to handleFinishEvent. It fills the
 * response from the MtopResponse, records the api name, result code and network cost through
 * handleMtopMonitorFinish, then invokes the callback. The GameMtopMonitorObj built with each
 * listener stamps the start time, and every cost is measured from it, so one listener instance
 * times one request. Each method first checks the static $ipChange; when it is set, the call is
 * forwarded through ipc$dispatch instead of running the local body.
 */
package com.alibaba.cg.ott.helper.application.middle.mtop;

import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.service.mtop.CGHttpCallBack;
import com.quatero.cloudgame.service.mtop.CGHttpResponse;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class CGMtopFinishListenerImpl implements IRemoteBaseListener {
    public static transient volatile IpChange $ipChange;
    private final CGHttpCallBack mCGHttpCallBack;
    private final GameMtopMonitorObj mGameMtopMonitorObj;
    /**
     * When true, the body is parsed with getDataJsonObject and kept both as text and as the
     * object; when false, the raw bytes are turned into a string.
     */
    private final boolean mNeedJsonObject;

    public CGMtopFinishListenerImpl(CGHttpCallBack callBack, boolean needJsonObject) {
        this.mCGHttpCallBack = callBack;
        // Created here, so its start time marks when the listener was built, and all later costs
        // count from that moment.
        this.mGameMtopMonitorObj = new GameMtopMonitorObj();
        this.mNeedJsonObject = needJsonObject;
    }

    private void handleMtopMonitorFinish(MtopResponse mtopResponse) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.mGameMtopMonitorObj.mApiName = mtopResponse.getApi();
            // A result code of "0" means API success; otherwise the HTTP response code is stored,
            // e.g. 500 becomes "500".
            this.mGameMtopMonitorObj.mRequestResultCode = mtopResponse.isApiSuccess() ? "0" : String.valueOf(mtopResponse.getResponseCode());
            // Network cost is the time from the monitor's start up to this point.
            this.mGameMtopMonitorObj.mNetLibCost = System.currentTimeMillis() - this.mGameMtopMonitorObj.getStartTime();
            return;
        }
        ipChange.ipc$dispatch("handleMtopMonitorFinish.(Lmtopsdk/mtop/domain/MtopResponse;)V", new Object[]{this, mtopResponse});
    }

    /**
     * The int and the trailing objects are ignored; only the response is used, the same as in
     * onError and onSystemError.
     */
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object obj) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            handleFinishEvent(mtopResponse);
        } else {
            ipChange.ipc$dispatch("onSuccess.(ILmtopsdk/mtop/domain/MtopResponse;Lmtopsdk/mtop/domain/BaseOutDo;Ljava/lang/Object;)V", new Object[]{this, Integer.valueOf(i), mtopResponse, baseOutDo, obj});
        }
    }

    public void onError(int i, MtopResponse mtopResponse, Object obj) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            handleFinishEvent(mtopResponse);
        } else {
            ipChange.ipc$dispatch("onError.(ILmtopsdk/mtop/domain/MtopResponse;Ljava/lang/Object;)V", new Object[]{this, Integer.valueOf(i), mtopResponse, obj});
        }
    }

    public void onSystemError(int i, MtopResponse mtopResponse, Object obj) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            handleFinishEvent(mtopResponse);
        } else {
            ipChange.ipc$dispatch("onSystemError.(ILmtopsdk/mtop/domain/MtopResponse;Ljava/lang/Object;)V", new Object[]{this, Integer.valueOf(i), mtopResponse, obj});
        }
    }

    private void handleFinishEvent(MtopResponse mtopResponse) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            CGHttpResponse cgHttpResponse = new CGHttpResponse();
            try {
                // Stamped before any field is read, so it marks when completion handling began.
                cgHttpResponse.requestTime = System.currentTimeMillis();
                // Runs first so that mNetLibCost is fixed before the data and callback costs below
                // subtract it.
                handleMtopMonitorFinish(mtopResponse);
                cgHttpResponse.httpResponseCode = mtopResponse.getResponseCode();
                cgHttpResponse.retCode = mtopResponse.getRetCode();
                cgHttpResponse.retMsg = mtopResponse.getRetMsg();
                Map<String, List<String>> headerFields = mtopResponse.getHeaderFields();
                if (headerFields != null && headerFields.containsKey("EagleEye-TraceId")) {
                    List<String> list = headerFields.get("EagleEye-TraceId");
                    // Only the first trace-id value is kept; a missing header or an empty list
                    // leaves serverTraceId unset.
                    if (list != null && list.size() > 0) {
                        cgHttpResponse.serverTraceId = list.get(0);
                    }
                }
                // A null body overrides the retCode and retMsg copied above with a blank-data code
                // and message.
                if (mtopResponse.getBytedata() == null) {
                    cgHttpResponse.retCode = "ANDROID_SYS_JSONDATA_BLANK";
                    cgHttpResponse.retMsg = "返回JSONDATA为空";
                } else if (this.mNeedJsonObject) {
                    JSONObject dataJsonObject = mtopResponse.getDataJsonObject();
                    // If the parsed object is null, dataJson and mData stay unset and no error
                    // code is written.
                    if (dataJsonObject != null) {
                        cgHttpResponse.dataJson = dataJsonObject.toString();
                        cgHttpResponse.mData = dataJsonObject;
                    }
                } else {
                    // Bytes are decoded with the platform default charset.
                    cgHttpResponse.dataJson = new String(mtopResponse.getBytedata());
                }
            } catch (Exception e) {
                e.printStackTrace();
                cgHttpResponse.retCode = "QW_ERROR";
                cgHttpResponse.retMsg = Log.getStackTraceString(e);
            }
            GameMtopMonitorObj gameMtopMonitorObj = this.mGameMtopMonitorObj;
            // Data cost is elapsed time minus network cost, e.g. start at 1000, network done at
            // 1300 and now 1350 give 350 - 300 = 50.
            gameMtopMonitorObj.mDataCost = (System.currentTimeMillis() - gameMtopMonitorObj.getStartTime()) - this.mGameMtopMonitorObj.mNetLibCost;
            CGHttpCallBack callBack = this.mCGHttpCallBack;
            // With no callback, mCallbackCost stays 0.
            if (callBack != null) {
                callBack.callBack(cgHttpResponse);
                GameMtopMonitorObj callbackMonitorObj = this.mGameMtopMonitorObj;
                // Callback cost subtracts both earlier stages; continuing the example, now at 1400
                // gives 400 - 300 - 50 = 50.
                callbackMonitorObj.mCallbackCost = ((System.currentTimeMillis() - callbackMonitorObj.getStartTime()) - this.mGameMtopMonitorObj.mNetLibCost) - this.mGameMtopMonitorObj.mDataCost;
            }
            // Total cost runs from construction to here, so it covers the three stages plus any
            // time after the callback returned.
            this.mGameMtopMonitorObj.mTimeCost = System.currentTimeMillis() - this.mGameMtopMonitorObj.getStartTime();
            HashMap hashMap = new HashMap();
            hashMap.put("apiName", this.mGameMtopMonitorObj.mApiName);
            hashMap.put("code", this.mGameMtopMonitorObj.mRequestResultCode);
            hashMap.put("mTimeCost", String.valueOf(this.mGameMtopMonitorObj.mTimeCost));
            hashMap.put("mDataCost", String.valueOf(this.mGameMtopMonitorObj.mDataCost));
            hashMap.put("mCallbackCost", String.valueOf(this.mGameMtopMonitorObj.mCallbackCost));
            return;
        }
        ipChange.ipc$dispatch("handleFinishEvent.(Lmtopsdk/mtop/domain/MtopResponse;)V", new Object[]{this, mtopResponse});
    }

    /**
     * Per-request timing record; all cost fields are milliseconds measured against mStartTime.
     */
    public static class GameMtopMonitorObj implements Serializable {
        public static transient volatile IpChange $ipChange;
        public String mApiName;
        public long mCallbackCost;
        public long mDataCost;
        public long mNetLibCost;
        public String mRequestResultCode;
        /**
         * Fixed when the object is created and never reset, so the timings cannot be restarted.
         */
        private final long mStartTime = System.currentTimeMillis();
        public long mTimeCost;

        public long getStartTime() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                return this.mStartTime;
            }
            return ((Number) ipChange.ipc$dispatch("getStartTime.()J", new Object[]{this})).longValue();
        }
    }
}
