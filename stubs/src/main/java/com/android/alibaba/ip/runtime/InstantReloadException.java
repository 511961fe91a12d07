// Stand-in for the hot-patch runtime's InstantReloadException: thrown by a patched class's
// access$dispatch when no method matches the signature.
package com.android.alibaba.ip.runtime;

public class InstantReloadException extends RuntimeException {
    public InstantReloadException(String message) {
        super(message);
    }
}
