// Stand-in for the error Phenix's network loader (TBNetwork4Phenix) throws for any other network
// failure; its extra code is -200 when the device has no network.
package com.taobao.phenix.compat.mtop;

import java.io.IOException;

public class MtopIndifferentException extends IOException {
    public static final int NO_NETWORK = -200;
    private final int extraCode;

    public MtopIndifferentException(int extraCode, String message) {
        super(message);
        this.extraCode = extraCode;
    }

    public int getExtraCode() {
        return extraCode;
    }
}
