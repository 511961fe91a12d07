// Stand-in for the task Coordinator: runs work on a background pool of daemon threads.
// execute(TaggedRunnable, priority, timeLimitMs): waiting work with a higher priority starts
// first, and a run that takes longer than the time limit is logged. Work that throws is logged
// with its tag and does not stop the pool.
package com.taobao.android.task;

import android.util.Log;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class Coordinator {
    private static final String TAG = "Coordinator";
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<>(), r -> {
                Thread t = new Thread(r, "coordinator");
                t.setDaemon(true);
                return t;
            });

    public abstract static class TaggedRunnable implements Runnable {
        protected final String tag;

        public TaggedRunnable(String tag) {
            this.tag = tag;
        }

        @Override
        public String toString() {
            return tag;
        }
    }

    public static void execute(Runnable runnable) {
        POOL.execute(new Work(runnable, 0, 0));
    }

    public static void execute(TaggedRunnable runnable, int priority, int timeLimitMs) {
        POOL.execute(new Work(runnable, priority, timeLimitMs));
    }

    private static final class Work implements Runnable, Comparable<Work> {
        private final Runnable runnable;
        private final int priority;
        private final int timeLimitMs;
        private final long sequence = SEQUENCE.getAndIncrement();

        Work(Runnable runnable, int priority, int timeLimitMs) {
            this.runnable = runnable;
            this.priority = priority;
            this.timeLimitMs = timeLimitMs;
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            try {
                runnable.run();
            } catch (Throwable e) {
                Log.e(TAG, "work " + runnable + " failed", e);
            }
            long took = System.currentTimeMillis() - start;
            if (timeLimitMs > 0 && took > timeLimitMs) {
                Log.w(TAG, "work " + runnable + " took " + took + " ms, over its " + timeLimitMs + " ms");
            }
        }

        @Override
        public int compareTo(Work o) {
            return priority != o.priority ? Integer.compare(o.priority, priority) : Long.compare(sequence, o.sequence);
        }
    }
}
