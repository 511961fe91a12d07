package com.calbetra.agileplugin.store;

/**
 * Frees space when a download would not fit.
 */
public interface IStorageHandler {

    void trimStorageSpace(long requestSpaceSize);
}
