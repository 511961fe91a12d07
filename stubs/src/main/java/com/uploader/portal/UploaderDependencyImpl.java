// Stand-in for the uploader SDK's dependency bundle: the context and the environment.
package com.uploader.portal;

import android.content.Context;

public class UploaderDependencyImpl {
    private final UploaderEnvironmentImpl2 environment;

    public UploaderDependencyImpl(Context context, UploaderEnvironmentImpl2 environment) {
        this.environment = environment;
    }
}
