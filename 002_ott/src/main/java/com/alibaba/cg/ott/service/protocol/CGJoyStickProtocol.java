/*
 * Connects by IP and app id, disconnects, and shows itself in a Context.
 */
package com.alibaba.cg.ott.service.protocol;

import android.content.Context;

public interface CGJoyStickProtocol {

    void connectWithIp(Context context, String appId, String ip);

    void disconnect();

    void showInContainer(Context container);

}
