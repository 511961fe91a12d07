// Stand-in for the boot-task framework's Task: one named step of a Project.
// The boolean says where it runs: true on the thread that starts the project (the main thread
// at boot), false on the project's worker threads. Among tasks that are ready at the same time,
// a higher priority starts first; otherwise the order of adding holds.
package com.tmall.wireless.alpha;

public abstract class Task implements Runnable {
    protected String mName;
    final boolean onStartingThread;
    final int priority;

    public Task(String name, boolean onStartingThread, int priority) {
        this.mName = name;
        this.onStartingThread = onStartingThread;
        this.priority = priority;
    }
}
