// Stand-in for the error Phenix's network loader (TBNetwork4Phenix) throws when the connection could not be made in time.
package com.taobao.phenix.compat.mtop;

import java.io.IOException;

public class MtopConnectTimeoutException extends IOException {
    public MtopConnectTimeoutException(String message) {
        super(message);
    }
}
