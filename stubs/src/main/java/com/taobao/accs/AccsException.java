// Stand-in for the ACCS SDK's checked failure (a client not set up, a missing app key).
package com.taobao.accs;

public class AccsException extends Exception {
    public AccsException(String message) {
        super(message);
    }
}
