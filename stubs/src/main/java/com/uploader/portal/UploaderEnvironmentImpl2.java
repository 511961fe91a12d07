// Stand-in for the uploader SDK's environment holder (0 online, 1 pre, 2 daily; not kept, see
// UploaderGlobal).
package com.uploader.portal;

import android.content.Context;

public class UploaderEnvironmentImpl2 {
    public UploaderEnvironmentImpl2(Context context) {
    }

    public void setEnvironment(int environment) {
    }
}
