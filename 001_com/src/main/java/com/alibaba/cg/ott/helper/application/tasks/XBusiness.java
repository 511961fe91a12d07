/*
 * Starts the OSS client manager with the Application as a startup task, named "Business", whose
 * scheduling follows the given background flag.
 */
package com.alibaba.cg.ott.helper.application.tasks;

import android.app.Application;

import com.alibaba.cg.ott.helper.application.tasks.base.XTask;
import com.quatero.cloudgame.album.oss.OssClientManager;

public class XBusiness extends XTask {
    private Application mApplication;

    public XBusiness(Application mContext, boolean isRunOnBackground) {
        super(mContext, "Business", isRunOnBackground);
        this.mApplication = mContext;
    }

    /**
     * Initializes the OssClientManager singleton with the stored Application.
     */
    public void runInternal() {
        OssClientManager.getInstance().init(mApplication);
    }
}
