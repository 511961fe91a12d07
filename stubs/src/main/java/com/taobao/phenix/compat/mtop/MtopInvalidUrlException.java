// Stand-in for the error Phenix's network loader (TBNetwork4Phenix) throws when the URL is malformed.
package com.taobao.phenix.compat.mtop;

import java.io.IOException;

public class MtopInvalidUrlException extends IOException {
    public MtopInvalidUrlException(String message) {
        super(message);
    }
}
