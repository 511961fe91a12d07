package com.calbetra.agileplugin.update;

/**
 * HTTP-DNS hook of the update check; the app resolves hosts in its own IHttpClient and
 * IDownloader, so it sets none.
 */
public interface IHdnsAdapter {
}
