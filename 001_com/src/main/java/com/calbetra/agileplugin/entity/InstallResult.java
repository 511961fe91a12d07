/*
 * Immutable outcome of one plug-in install, handed to IPluginInitListener callbacks: an error
 * code, the exception if any and a time text, all three set once in the constructor.
 */
package com.calbetra.agileplugin.entity;

/**
 * How an install ended: 0 and no exception on success.
 */
public class InstallResult {
    private final int mErrorCode;
    private final Throwable mException;
    private final String mTimeInfo;

    public InstallResult(int errorCode, Throwable exception, String timeInfo) {
        mErrorCode = errorCode;
        mException = exception;
        mTimeInfo = timeInfo;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public Throwable getException() {
        return mException;
    }

    public String getTimeInfo() {
        return mTimeInfo;
    }
}
