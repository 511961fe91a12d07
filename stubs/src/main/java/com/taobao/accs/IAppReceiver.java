// Stand-in for the ACCS SDK's app receiver: bind results, and which service class handles each
// service id (data for an id with no class comes to onData here).
package com.taobao.accs;

import java.util.Map;

public interface IAppReceiver {
    void onData(String userId, String dataId, byte[] data);

    void onSendData(String dataId, int errorCode);

    void onBindApp(int errorCode);

    void onUnbindApp(int errorCode);

    void onBindUser(String userId, int errorCode);

    void onUnbindUser(int errorCode);

    String getService(String serviceId);

    Map<String, String> getAllServices();
}
