/*
 * Receives callbacks from the ACCS channel base service and only writes them to the log, without
 * returning data or changing any state. Every method first checks the static $ipChange field. When
 * it holds an IpChange, the call and its arguments go to ipc$dispatch with the method's descriptor
 * string, and the method's own body is skipped. Otherwise the method logs with TLOG_MODULE as the
 * module and TAG as the tag.
 */
package com.alibaba.cg.ott.helper.application.middle.accs;

import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.taobao.accs.base.TaoBaseService;

import java.nio.charset.StandardCharsets;

public class CGAccsService extends TaoBaseService {
    public static transient volatile IpChange $ipChange;
    private final static String TLOG_MODULE = "CGAccsService";
    private static final String TAG = "AccsReceiverService";

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onData.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;[BLcom/taobao/accs/base/TaoBaseService$ExtraInfo;)V", new Object[]{this, serviceId, userId, dataId, data, extraInfo});
            return;
        }
        // data must be non-null. The bytes are decoded as UTF-8 only for the log line, and the
        // text is not passed anywhere else.
        String dataStr = new String(data, StandardCharsets.UTF_8);
        TLogUtil.iLog(TLOG_MODULE,TAG,"naccs onData: serviceId=" + serviceId + " userId=" + userId + " dataId=" + dataId + " data=" + dataStr);

    }

    @Override
    public void onBind(String s, int i, ExtraInfo extraInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The int code is boxed so that it fits the Object array handed to ipc$dispatch,
            // together with this and the other arguments.
            ipChange.ipc$dispatch("onBind.(Ljava/lang/String;ILcom/taobao/accs/base/TaoBaseService$ExtraInfo;)V", new Object[]{this, s, new Integer(i), extraInfo});
            return;
        }
        TLogUtil.iLog(TLOG_MODULE,TAG,getClass().getSimpleName() + " onUnbind: s=" + s + " errorcode=" + i);
    }

    @Override
    public void onUnbind(String s, int i, ExtraInfo extraInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onUnbind.(Ljava/lang/String;ILcom/taobao/accs/base/TaoBaseService$ExtraInfo;)V", new Object[]{this, s, new Integer(i), extraInfo});
            return;
        }
        TLogUtil.iLog(TLOG_MODULE,TAG,getClass().getSimpleName() + " onUnbind: s=" + s + " errorcode=" + i);
    }

    @Override
    public void onSendData(String s, String s1, int i, ExtraInfo extraInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onSendData.(Ljava/lang/String;Ljava/lang/String;ILcom/taobao/accs/base/TaoBaseService$ExtraInfo;)V", new Object[]{this, s, s1, new Integer(i), extraInfo});
            return;
        }
        // Reads five fields of extraInfo, so a null extraInfo from the channel makes this line
        // throw instead of logging.
        TLogUtil.iLog(TLOG_MODULE,TAG,getClass().getSimpleName() + "s onSendData: =" + s + " s1=" + s1 + " i=" + i + " extraInfo=" + extraInfo.fromHost + " " + extraInfo.fromPackage + " " + extraInfo.connType + " " + extraInfo.oriExtHeader + " " + extraInfo.extHeader);
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] bizResponseData, ExtraInfo extraInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onResponse.(Ljava/lang/String;Ljava/lang/String;I[BLcom/taobao/accs/base/TaoBaseService$ExtraInfo;)V", new Object[]{this, serviceId, dataId, new Integer(errorCode), bizResponseData, extraInfo});
            return;
        }
        // bizResponseData is neither logged nor used here. Only the service id, data id and error
        // code are recorded.
        TLogUtil.iLog(TLOG_MODULE,TAG,"onResponse: serviceId="+serviceId+" dataId="+dataId+" errorCode="+errorCode);
    }

}
