/*
 * Exception that carries an HTTP code and message, and whose getMessage renders both as a fastjson
 * object.
 */
package com.alibaba.cloudgame.cgplugin.base.network;

import com.alibaba.fastjson.JSONObject;

public class ErrorResponse extends Exception {
    private int mHttpCode;
    private String mHttpMsg;
    public ErrorResponse(int httpCode,String httpMsg){
        mHttpCode = httpCode;
        mHttpMsg = httpMsg;
    }

    @Override
    public String getMessage() {
        // The constructor calls Exception's no-argument constructor, so the inherited message read
        // here is null.
        String superMsg = super.getMessage();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mHttpCode",mHttpCode);
        jsonObject.put("mHttpMsg",mHttpMsg);
        jsonObject.put("mSuperMSG",superMsg);
        return jsonObject.toString();
    }
}
