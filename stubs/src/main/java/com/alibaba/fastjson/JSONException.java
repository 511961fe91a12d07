// Stand-in for fastjson's JSONException: thrown for text that is not JSON or does not fit the type asked for.
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {
    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
