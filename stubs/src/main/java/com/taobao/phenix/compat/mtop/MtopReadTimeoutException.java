// Stand-in for the error Phenix's network loader (TBNetwork4Phenix) throws when the read timed out.
package com.taobao.phenix.compat.mtop;

import java.io.IOException;

public class MtopReadTimeoutException extends IOException {
    public MtopReadTimeoutException(String message) {
        super(message);
    }
}
