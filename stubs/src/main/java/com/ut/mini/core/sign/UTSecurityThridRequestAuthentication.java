// Stand-in for the UT analytics SDK's signer that signs uploads through the security SDK with an app key.
package com.ut.mini.core.sign;

public class UTSecurityThridRequestAuthentication implements IUTRequestAuthentication {
    private final String mAppkey;

    public UTSecurityThridRequestAuthentication(String appKey, String authCode) {
        mAppkey = appKey;
    }

    @Override
    public String getAppkey() {
        return mAppkey;
    }
}
