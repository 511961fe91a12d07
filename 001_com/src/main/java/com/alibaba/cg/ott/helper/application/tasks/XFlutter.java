package com.alibaba.cg.ott.helper.application.tasks;

import android.app.Application;

import com.alibaba.cg.ott.helper.application.tasks.base.TaskMonitor;
import com.alibaba.cg.ott.helper.application.tasks.base.XTask;
import com.alibaba.cloudgame.flutterkit.ACGFlutterManager;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Startup task that sets up FlutterBoost's cached engine, which ACGFlutterRouter's pages run on,
 * and puts the app's platform channels on it.
 */
public class XFlutter extends XTask {

    public XFlutter(Application app, boolean isInMainProcess) {
        super(app, TaskMonitor.TASK_FLUTTER, isInMainProcess);
    }

    @Override
    public void runInternal() {
        FlutterBoost.instance().setup((Application) mContext, new FlutterBoost.Callback() {
            @Override
            public void onStart(FlutterEngine engine) {
                ACGFlutterManager.registerWith(mContext, engine.getDartExecutor());
            }
        });
    }
}
