// Stand-in for the Agoo SDK's registration callback: the device token, or a code and message.
package com.taobao.agoo;

public interface IRegister {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMessage);
}
