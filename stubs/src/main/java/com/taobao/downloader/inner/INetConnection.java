// Stand-in for the downloader SDK's connection contract; the app supplies the class and the engine
// makes one instance per attempt.
package com.taobao.downloader.inner;

import java.io.IOException;

public interface INetConnection {
    void openConnection(String method, String url, int connectTimeout, int readTimeout, boolean followRedirects) throws IOException;

    int read(byte[] buffer) throws IOException;

    void setBody(String contentType, byte[] data) throws IOException;

    void addRequestProperty(String key, String value);

    int getResponseCode() throws IOException;

    String getHeaderField(String key);

    void connect() throws IOException;

    void disconnect();
}
