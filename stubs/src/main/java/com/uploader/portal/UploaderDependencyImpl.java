// Stand-in for the uploader SDK's dependency bundle: the context and the environment (not kept;
// see UploaderGlobal).
package com.uploader.portal;

import android.content.Context;

public class UploaderDependencyImpl {
    public UploaderDependencyImpl(Context context, UploaderEnvironmentImpl2 environment) {
    }
}
