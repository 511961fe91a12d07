// Stand-in for the boot-task framework's Project: a batch of Tasks run in the order that
// Builder.after sets. A task starts once every task it comes after has finished; one that
// throws is logged and the tasks after it still run.
// start(true) returns when every task of the batch has finished; start(false) returns at once.
// Tasks made to run on the starting thread run there: while start(true) waits, or posted to that
// thread's Looper after start(false) (on a worker when it has none).
package com.tmall.wireless.alpha;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class Project {
    private static final String TAG = "alpha.Project";
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "alpha-worker");
        t.setDaemon(true);
        return t;
    });

    private final List<Task> tasks;
    private final Map<Task, Set<Task>> before;
    private final Map<Task, Integer> waitingFor = new HashMap<>();
    private final LinkedBlockingQueue<Runnable> startingThreadQueue = new LinkedBlockingQueue<>();
    private Executor startingThread;
    private int unfinished;
    private boolean waiting;

    Project(List<Task> tasks, Map<Task, Set<Task>> before) {
        this.tasks = tasks;
        this.before = before;
    }

    public void start(boolean waitUntilFinished) {
        synchronized (this) {
            unfinished = tasks.size();
            waiting = waitUntilFinished;
            for (Task t : tasks) {
                int n = 0;
                for (Task p : before.get(t)) {
                    n += tasks.contains(p) ? 1 : 0;
                }
                waitingFor.put(t, n);
            }
        }
        Looper looper = Looper.myLooper();
        startingThread = waitUntilFinished ? startingThreadQueue::add
                : looper != null ? new Handler(looper)::post : WORKERS;
        List<Task> ready = new ArrayList<>();
        for (Task t : tasks) {
            if (waitingFor.get(t) == 0) {
                ready.add(t);
            }
        }
        launch(ready);
        if (!waitUntilFinished) {
            return;
        }
        try {
            while (true) {
                synchronized (this) {
                    if (unfinished == 0 && startingThreadQueue.isEmpty()) {
                        return;
                    }
                }
                startingThreadQueue.take().run();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void launch(List<Task> ready) {
        ready.sort((a, b) -> Integer.compare(b.priority, a.priority));
        for (Task t : ready) {
            (t.onStartingThread ? startingThread : WORKERS).execute(() -> runTask(t));
        }
    }

    private void runTask(Task task) {
        try {
            task.run();
        } catch (Throwable e) {
            Log.e(TAG, "task " + task.mName + " failed", e);
        }
        List<Task> ready = new ArrayList<>();
        synchronized (this) {
            for (Task t : tasks) {
                if (before.get(t).contains(task)) {
                    waitingFor.put(t, waitingFor.get(t) - 1);
                    if (waitingFor.get(t) == 0) {
                        ready.add(t);
                    }
                }
            }
            unfinished--;
            if (waiting) {
                // wakes start(true) when this was the last task
                startingThreadQueue.add(() -> { });
            }
        }
        launch(ready);
    }

    public static class Builder {
        private final List<Task> tasks = new ArrayList<>();
        private final Map<Task, Set<Task>> before = new HashMap<>();
        private Task last;

        public Builder add(Task task) {
            if (!before.containsKey(task)) {
                tasks.add(task);
                before.put(task, new LinkedHashSet<>());
            }
            last = task;
            return this;
        }

        /** The task added last starts only after the given one has finished. */
        public Builder after(Task task) {
            before.get(last).add(task);
            return this;
        }

        public Project create() {
            return new Project(new ArrayList<>(tasks), new HashMap<>(before));
        }
    }
}
