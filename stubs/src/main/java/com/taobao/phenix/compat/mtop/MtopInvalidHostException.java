// Stand-in for the error Phenix's network loader (TBNetwork4Phenix) throws when the host name did not resolve.
package com.taobao.phenix.compat.mtop;

import java.io.IOException;

public class MtopInvalidHostException extends IOException {
    public MtopInvalidHostException(String message) {
        super(message);
    }
}
