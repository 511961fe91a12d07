// Stand-in for the UT analytics SDK's request signer type: which app key signs the uploads.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();
}
