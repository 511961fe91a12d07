// Stand-in for Phenix's network loader interface: reads the body of an http(s) image URL.
package com.taobao.phenix.loader;

import java.io.IOException;

public interface HttpLoader {

    byte[] load(String url) throws IOException;

    /** The server answered with another status than 200. */
    class HttpCodeException extends IOException {
        public final int code;

        public HttpCodeException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** No server is set up to serve the URL. */
    class NoServerException extends IOException {
        public NoServerException(String message) {
            super(message);
        }
    }
}
