/*
 * Builds an alpha Project, remembering the last added task so addTaskInOrder can chain after it.
 */
package com.alibaba.cg.ott.helper.application.tasks.base;

import com.tmall.wireless.alpha.Project;

public class TaskBuilderProxy {

    private Project.Builder builder;
    private XTask mLastTask;

    public TaskBuilderProxy() {
        builder = new Project.Builder();
    }

    public TaskBuilderProxy addTask(XTask task) {
        builder.add(task);
        mLastTask = task;
        return this;
    }


    /**
     * Depends on the last task from either add method:
     * addTask(A).addTaskInOrder(B).addTaskInOrder(C) runs B after A and C after B; the first task
     * added has no predecessor.
     */
    public TaskBuilderProxy addTaskInOrder(XTask task) {
        if (mLastTask != null) {
            builder.add(task).after(mLastTask);
        } else {
            builder.add(task);
        }
        mLastTask = task;
        return this;
    }

    public Project create() {
        return builder.create();
    }


}
