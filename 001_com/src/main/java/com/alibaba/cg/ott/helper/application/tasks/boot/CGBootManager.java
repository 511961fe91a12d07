/*
 * Lazily created singleton, built when getInstance first loads SingletonHolder. Each startTask
 * call asks the factory for a new project and runs it, so no state is kept between calls.
 */
package com.alibaba.cg.ott.helper.application.tasks.boot;

import android.app.Application;

public class CGBootManager {

    public static class SingletonHolder{
        public static CGBootManager instance = new CGBootManager();

        private SingletonHolder(){}
    }

    public static CGBootManager getInstance(){
        return SingletonHolder.instance;
    }

    private CGBootManager(){}

    public void startTask(Application app, OnFinishListener listener){
        BootProject project = BootProjectFactory.createBootProject(listener);
        project.startTask(app);
    }
}
