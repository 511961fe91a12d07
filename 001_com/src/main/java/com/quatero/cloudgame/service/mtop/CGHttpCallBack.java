/*
 * Callback paired with CGHttpRequest in CGHttpRequestProtocol.asyncRequest, receiving the
 * resulting CGHttpResponse.
 */
package com.quatero.cloudgame.service.mtop;

/**
 * cloudGame 自定义的mtopCall的回调
 */

public interface CGHttpCallBack {

    public void callBack(CGHttpResponse response);


}
