/*
 * Carries a reply's input stream and its length; the stream stays open until release closes it.
 */
package com.calbetra.agileplugin.network;

import java.io.IOException;
import java.io.InputStream;

/**
 * A reply body; the reader calls release when done.
 */
public class ResponseData {
    private final InputStream mInputStream;
    private final int mLength;

    public ResponseData(InputStream inputStream, int length) {
        mInputStream = inputStream;
        mLength = length;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public int getLength() {
        return mLength;
    }

    /**
     * Skips a null stream and swallows close errors, so release never throws an IOException.
     */
    public void release() {
        try {
            if (mInputStream != null) {
                mInputStream.close();
            }
        } catch (IOException ignored) {
        }
    }
}
