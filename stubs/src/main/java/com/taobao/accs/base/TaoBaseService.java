// Stand-in for the ACCS SDK's service base: the class the app names for a service id; the channel
// creates it once and hands it the data pushed for that id.
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import java.util.Map;

public abstract class TaoBaseService extends Service {
    public static class ConnectInfo {
        public final String host;
        public final boolean isInapp;
        public final int errorCode;
        public final String errorDetail;

        public ConnectInfo(String host, boolean isInapp, int errorCode, String errorDetail) {
            this.host = host;
            this.isInapp = isInapp;
            this.errorCode = errorCode;
            this.errorDetail = errorDetail;
        }

        @Override
        public String toString() {
            return "ConnectInfo{host=" + host + ", isInapp=" + isInapp + ", errorCode=" + errorCode + ", errorDetail=" + errorDetail + "}";
        }
    }

    public static class ExtraInfo {
        public String fromHost;
        public String fromPackage;
        public int connType;
        public Map<String, String> oriExtHeader;
        public Map<Integer, String> extHeader;
    }

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo);

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
