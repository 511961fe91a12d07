// Stand-in for SecurityGuard's static data store: the app key for an environment index and the
// extra data by key, as shipped in the settings file securityguard.properties (see SecurityGuardManager).
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {
    /** The app key of environment 0 (online), 1 (pre) or 2 (daily); null when there is none. */
    String getAppKeyByIndex(int index);

    /** The extra data under the key (accessKey, accessSecret); null when there is none. */
    String getExtraData(String key);
}
