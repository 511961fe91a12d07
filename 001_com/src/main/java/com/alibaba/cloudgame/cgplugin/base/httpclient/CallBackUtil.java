package com.alibaba.cloudgame.cgplugin.base.httpclient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Callback of a UrlHttpUtil request. Both callbacks run on the request's worker thread, so a
 * CallBackDefault may read the response stream in onResponse.
 */
public abstract class CallBackUtil<T> {

    /** HTTP 200: the body as this callback's type. */
    void onSeccess(RealResponse response) {
        T body;
        try {
            body = parse(response);
        } catch (IOException e) {
            onFailure(0, e.getMessage());
            return;
        }
        onResponse(body);
    }

    /** Any other status, or an exception (code 0): the error text or the exception's message. */
    void onError(RealResponse response) {
        String message;
        if (response.exception != null) {
            message = String.valueOf(response.exception.getMessage());
        } else {
            try {
                message = response.errorStream == null ? "" : readString(response.errorStream);
            } catch (IOException e) {
                message = e.getMessage();
            }
        }
        onFailure(response.exception != null ? 0 : response.code, message);
    }

    abstract T parse(RealResponse response) throws IOException;

    public abstract void onFailure(int code, String errorMessage);

    public abstract void onResponse(T response);

    static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** The body as UTF-8 text. */
    public abstract static class CallBackString extends CallBackUtil<String> {
        @Override
        String parse(RealResponse response) throws IOException {
            return response.inputStream == null ? "" : readString(response.inputStream);
        }
    }

    /** The response as it is, its stream unread. */
    public abstract static class CallBackDefault extends CallBackUtil<RealResponse> {
        @Override
        RealResponse parse(RealResponse response) {
            return response;
        }
    }
}
