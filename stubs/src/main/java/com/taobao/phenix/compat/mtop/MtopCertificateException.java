// Stand-in for the error Phenix's network loader (TBNetwork4Phenix) throws when the server's certificate was refused.
package com.taobao.phenix.compat.mtop;

import java.io.IOException;

public class MtopCertificateException extends IOException {
    public MtopCertificateException(String message) {
        super(message);
    }
}
