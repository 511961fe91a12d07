/*
 * Unchecked exception for the mDNS code, so callers need not declare it; its constructors pass the
 * message and cause straight to RuntimeException.
 */
package com.alibaba.cg.ott.joystick.client.devmgr.biz.mnds;

/**
 * An exception raised during invalid DNS operations
 */
public class DNSException extends RuntimeException {
    private static final long serialVersionUID = 372670807060894755L;

    public DNSException() {
        super();
    }

    public DNSException(String string) {
        super(string);
    }

    public DNSException(Throwable cause) {
        super(cause);
    }

    public DNSException(String message, Throwable cause) {
        super(message, cause);
    }
}
