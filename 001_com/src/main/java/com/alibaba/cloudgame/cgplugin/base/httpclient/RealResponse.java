/*
 * Holds one request's outcome: status code, body or error stream, or the caught exception.
 */
package com.alibaba.cloudgame.cgplugin.base.httpclient;

import java.io.InputStream;

/*
 * 原始的response封装
 */
public class RealResponse {
    public int code; //返回码
    public long contentLength; //数据长度
    public InputStream inputStream; //返回数据内容
    public InputStream errorStream;
    public Exception exception;
}
