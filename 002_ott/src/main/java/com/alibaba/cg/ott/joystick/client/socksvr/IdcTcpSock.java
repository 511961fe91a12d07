/*
 * Adapts a non-blocking SocketChannel to IdcSockBase. Each public call records its pending buffer
 * and arms a timeout on the main thread. It then posts the real work to the NioMgr thread, which
 * sets interest ops and does the I/O from onSelected. Results come back through main-thread posts
 * that deliver only if the socket is open and the operation is still pending, so a result that
 * arrives after its timeout is dropped. Closing removes every queued post and leaves cancelling
 * the key and closing the channel to the selector thread.
 */
package com.alibaba.cg.ott.joystick.client.socksvr;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.cg.ott.joystick.commonutil.LogEx;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * Non-blocking TCP client socket. The I/O runs on the NioMgr thread; every result and timeout is
 * delivered on the main thread, and none after closeObj.
 */
public class IdcTcpSock extends IdcSockBase implements NioMgr.INioHandler {

    private final InetSocketAddress mAddr;
    private final SocketChannel mChannel;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A value of 0 disables the timeouts; setTimeout takes seconds, so 30 gives 30000.
     */
    private int mTimeoutMs;
    private boolean mClosed;

    // main thread: the operations waiting for their result
    private boolean mConnPending;
    /**
     * Compared by identity with the buffer in a posted result, to tell a live result from a stale
     * one.
     */
    private ByteBuffer mSendPending;
    private ByteBuffer mRecvPending;

    // selector thread
    private SelectionKey mKey;
    private ByteBuffer mSendBuf;
    private ByteBuffer mRecvBuf;
    private boolean mRecvAll;

    /**
     * An unresolved address fails here, so getPeerAddr can rely on getAddress. Non-blocking mode
     * is required before the channel can be registered with a selector.
     */
    public IdcTcpSock(InetSocketAddress addr) throws IOException {
        if (addr.isUnresolved()) {
            throw new UnknownHostException(addr.getHostString());
        }
        mAddr = addr;
        mChannel = SocketChannel.open();
        mChannel.configureBlocking(false);
    }

    @Override
    public void closeInnerSocketIf() {
        if (mClosed) {
            return;
        }
        mClosed = true;
        // Drops queued results and armed timeouts together, so no callback follows.
        mHandler.removeCallbacksAndMessages(null);
        // The key is only touched on the selector thread, so cancel and close are posted there.
        NioMgr.getInst().post(new Runnable() {
            @Override
            public void run() {
                if (null != mKey) {
                    mKey.cancel();
                }
                try {
                    mChannel.close();
                } catch (IOException e) {
                    LogEx.e(tag(), e);
                }
            }
        });
    }

    @Override
    public boolean isAccepted() {
        return false;
    }

    @Override
    public void setTimeout(int sec) {
        mTimeoutMs = sec * 1000;
    }

    @Override
    public void connect() {
        mConnPending = true;
        armTimeout(mConnTimeout);
        NioMgr.getInst().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Registered with no interest; the ops are set below or by later send and recv
                    // calls.
                    mKey = NioMgr.getInst().register(mChannel, IdcTcpSock.this);
                    // A non-blocking connect may finish at once; otherwise OP_CONNECT fires later
                    // and onSelected finishes it.
                    if (mChannel.connect(mAddr)) {
                        postConnectResult(true);
                    } else {
                        mKey.interestOps(SelectionKey.OP_CONNECT);
                    }
                } catch (IOException e) {
                    LogEx.e(tag(), e);
                    postConnectResult(false);
                }
            }
        });
    }

    @Override
    public void send(final ByteBuffer buf) {
        mSendPending = buf;
        armTimeout(mSendTimeout);
        NioMgr.getInst().post(new Runnable() {
            @Override
            public void run() {
                // Tasks run in post order, so a send posted after connect finds mKey set. Before
                // registration, addInterest does nothing.
                mSendBuf = buf;
                addInterest(SelectionKey.OP_WRITE);
            }
        });
    }

    @Override
    public void recv(final ByteBuffer buf, final boolean bRecvAll) {
        mRecvPending = buf;
        armTimeout(mRecvTimeout);
        NioMgr.getInst().post(new Runnable() {
            @Override
            public void run() {
                mRecvBuf = buf;
                mRecvAll = bRecvAll;
                addInterest(SelectionKey.OP_READ);
            }
        });
    }

    @Override
    public String getPeerAddr() {
        return mAddr.getAddress().getHostAddress();
    }

    // selector thread start:

    @Override
    public void onSelected(SelectionKey key) {
        if (key.isConnectable()) {
            boolean ok;
            try {
                ok = mChannel.finishConnect();
            } catch (IOException e) {
                LogEx.e(tag(), e);
                ok = false;
            }
            // a failed finishConnect has closed the channel and cancelled the key
            if (key.isValid()) {
                // Clears OP_CONNECT so the key stops firing; send and recv add their own ops
                // later.
                key.interestOps(0);
            }
            postConnectResult(ok);
            // Returns so that no read or write is tried in the same pass that completes the
            // connect.
            return;
        }
        if (key.isWritable() && null != mSendBuf) {
            try {
                // A write may be partial. OP_WRITE stays set, and later passes continue from the
                // buffer's position until it is drained.
                mChannel.write(mSendBuf);
                if (!mSendBuf.hasRemaining()) {
                    removeInterest(SelectionKey.OP_WRITE);
                    postSendResult(true, mSendBuf);
                    mSendBuf = null;
                }
            } catch (IOException e) {
                LogEx.e(tag(), e);
                removeInterest(SelectionKey.OP_WRITE);
                postSendResult(false, mSendBuf);
                mSendBuf = null;
            }
        }
        // Validity is checked again because interestOps on a cancelled key throws
        // CancelledKeyException.
        if (key.isValid() && key.isReadable() && null != mRecvBuf) {
            int n;
            try {
                n = mChannel.read(mRecvBuf);
            } catch (IOException e) {
                LogEx.e(tag(), e);
                n = -1;
            }
            // Finishes on end of stream or error (n is -1), on a full buffer, or on any bytes when
            // not receiving all. For example, with recvAll a 20-byte buffer filled by reads of 12
            // then 8 completes on the second read, while an n of 0 keeps waiting.
            if (n < 0 || !mRecvBuf.hasRemaining() || (n > 0 && !mRecvAll)) {
                removeInterest(SelectionKey.OP_READ);
                // End of stream counts as failure, since ok requires n to be 0 or more.
                postRecvResult(n >= 0, mRecvBuf);
                mRecvBuf = null;
            }
        }
    }

    private void addInterest(int op) {
        if (null != mKey && mKey.isValid()) {
            mKey.interestOps(mKey.interestOps() | op);
        }
    }

    private void removeInterest(int op) {
        if (mKey.isValid()) {
            mKey.interestOps(mKey.interestOps() & ~op);
        }
    }

    private void postConnectResult(final boolean ok) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // mConnPending is already false once the timeout has fired, so a late result is
                // ignored.
                if (!mClosed && mConnPending) {
                    mConnPending = false;
                    mHandler.removeCallbacks(mConnTimeout);
                    mIdcSockListener.onConnect(IdcTcpSock.this, ok);
                }
            }
        });
    }

    private void postSendResult(final boolean ok, final ByteBuffer buf) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Identity check: a result for an earlier buffer, or one whose timeout already
                // fired, is dropped.
                if (!mClosed && mSendPending == buf) {
                    mSendPending = null;
                    mHandler.removeCallbacks(mSendTimeout);
                    mIdcSockListener.onSend(IdcTcpSock.this, ok, buf);
                }
            }
        });
    }

    private void postRecvResult(final boolean ok, final ByteBuffer buf) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mClosed && mRecvPending == buf) {
                    mRecvPending = null;
                    mHandler.removeCallbacks(mRecvTimeout);
                    mIdcSockListener.onRecv(IdcTcpSock.this, ok, buf);
                }
            }
        });
    }

    // selector thread end.

    private void armTimeout(Runnable timeout) {
        // Removing first keeps one timeout per kind, restarted by each new operation.
        mHandler.removeCallbacks(timeout);
        if (mTimeoutMs > 0) {
            mHandler.postDelayed(timeout, mTimeoutMs);
        }
    }

    private final Runnable mConnTimeout = new Runnable() {
        @Override
        public void run() {
            LogEx.e(tag(), "connect timeout: " + mAddr);
            // Cleared so that a result posted later is ignored by postConnectResult.
            mConnPending = false;
            mIdcSockListener.onConnect(IdcTcpSock.this, false);
        }
    };

    private final Runnable mSendTimeout = new Runnable() {
        @Override
        public void run() {
            LogEx.e(tag(), "send timeout: " + mAddr);
            // The timed-out buffer is reported and mSendPending is cleared, so the late result
            // fails the identity check.
            ByteBuffer buf = mSendPending;
            mSendPending = null;
            mIdcSockListener.onSend(IdcTcpSock.this, false, buf);
        }
    };

    private final Runnable mRecvTimeout = new Runnable() {
        @Override
        public void run() {
            LogEx.e(tag(), "recv timeout: " + mAddr);
            ByteBuffer buf = mRecvPending;
            mRecvPending = null;
            mIdcSockListener.onRecv(IdcTcpSock.this, false, buf);
        }
    };

    private String tag() {
        return LogEx.tag(this);
    }
}
