/*
 * Base for a boot sequence made of a name and an optional finish listener. The one-argument
 * constructor leaves the listener null, so subclasses check it before calling onFinish.
 */
package com.alibaba.cg.ott.helper.application.tasks.boot;

import android.app.Application;

public abstract class BootProject {

    public final String mProjectName;
    public final OnFinishListener mOnFinishListener;

    public BootProject(String mProjectName) {
        this(mProjectName, null);
    }

    public BootProject(String projectName, OnFinishListener onFinishListener) {
        this.mProjectName = projectName;
        this.mOnFinishListener = onFinishListener;
    }

    public abstract void startTask(Application application);

}
