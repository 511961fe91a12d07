/*
 * Owns one Selector and a daemon thread that alternates between running queued tasks and
 * dispatching ready keys to the INioHandler attached at registration. A lazily created static
 * instance is shared. Freeing it sets a flag and wakes the selector; the thread then closes every
 * registered channel and the selector on its way out.
 */
package com.alibaba.cg.ott.joystick.client.socksvr;

import com.alibaba.cg.ott.joystick.commonutil.LogEx;

import java.io.IOException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The selector thread of the asynchronous sockets. Channels are registered and served only on this
 * thread: other threads hand it work through post().
 */
public class NioMgr {

    public interface INioHandler {
        void onSelected(SelectionKey key);
    }

    private static NioMgr mInst;

    /**
     * Any previous instance is told to shut down first.
     */
    public static void createInst() {
        freeInstIf();
        mInst = new NioMgr();
    }

    public static void freeInstIf() {
        if (null != mInst) {
            // The static field is cleared before closing, so any later getInst builds a new
            // instance.
            NioMgr obj = mInst;
            mInst = null;
            obj.closeObj();
        }
    }

    public static NioMgr getInst() {
        if (null == mInst) {
            createInst();
        }
        return mInst;
    }

    private final ConcurrentLinkedQueue<Runnable> mTasks = new ConcurrentLinkedQueue<>();
    private Selector mSelector;
    /**
     * Volatile because it is set on the caller's thread and read on the selector thread.
     */
    private volatile boolean mQuit;

    private NioMgr() {
        try {
            mSelector = Selector.open();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Thread thread = new Thread(this::loop, "NioMgr");
        // A daemon thread, so it does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    private void closeObj() {
        mQuit = true;
        mSelector.wakeup();
    }

    /**
     * Runs the task on the selector thread.
     */
    public void post(Runnable task) {
        mTasks.add(task);
        // Wakes a blocked select, or makes the next one return at once, so the task runs without
        // waiting for I/O.
        mSelector.wakeup();
    }

    /**
     * Selector thread only.
     */
    public SelectionKey register(SelectableChannel channel, INioHandler handler) throws IOException {
        // Interest 0: the caller sets the ops once it knows what to wait for.
        return channel.register(mSelector, 0, handler);
    }

    private void loop() {
        while (!mQuit) {
            Runnable task;
            while (null != (task = mTasks.poll())) {
                task.run();
            }
            try {
                mSelector.select();
            } catch (IOException e) {
                LogEx.e(tag(), e);
                break;
            }
            Iterator<SelectionKey> it = mSelector.selectedKeys().iterator();
            while (it.hasNext()) {
                SelectionKey key = it.next();
                // Removed by hand because the selector never clears its selected-key set itself.
                it.remove();
                try {
                    if (key.isValid()) {
                        ((INioHandler) key.attachment()).onSelected(key);
                    }
                } catch (RuntimeException e) {
                    // A failing handler is only logged, so the loop keeps serving the other
                    // channels.
                    LogEx.e(tag(), e);
                }
            }
        }
        for (SelectionKey key : mSelector.keys()) {
            try {
                key.channel().close();
            } catch (IOException e) {
                LogEx.e(tag(), e);
            }
        }
        try {
            mSelector.close();
        } catch (IOException e) {
            LogEx.e(tag(), e);
        }
    }

    private String tag() {
        return "NioMgr";
    }
}
