/*
 * Adapts a relay plugin to the socket base class: connect, send and recv each record a context
 * object, may arm a timeout on a Handler, and end by calling the inherited listener with a result.
 * Outgoing data goes to the plugin in chunks of at most 4 KiB, and a busy return parks the send
 * until onRelayChannelIdle. Incoming data from onRelayRecvData piles up in a local cache that
 * performRecvOpIf drains into the caller's buffer once a recv is pending. Send and recv requests
 * are posted to the handler rather than run inline, and timeouts fire there too.
 */
package com.alibaba.cg.ott.joystick.client.idc.lib.conn;

import android.os.Handler;
import android.os.Message;

import com.alibaba.cg.ott.joystick.client.socksvr.AssertEx;
import com.alibaba.cg.ott.joystick.client.socksvr.IdcSockBase;
import com.alibaba.cg.ott.joystick.commonutil.LogEx;

import java.nio.ByteBuffer;

public class IdcRelaySock extends IdcSockBase {

    /**
     * Message codes for the handler: the two request codes start queued operations, and the three
     * timeout codes report failure for the matching pending operation.
     */
    private static final int MSG_WHAT_SEND_REQ = 1;
    private static final int MSG_WHAT_RECV_REQ = 2;
    private static final int MSG_WHAT_CONN_TIMEOUT = 10;
    private static final int MSG_WHAT_SEND_TIMEOUT = 20;
    private static final int MSG_WHAT_RECV_TIMEOUT = 30;

    private IRelayPlugin mPlugin;

    private String mPeerAddr;
    private boolean mIsAccepted;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this socket; that thread needs a Looper, and every posted request and timeout
     * runs on it.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * Timeout in milliseconds, read by each context constructor; 0 or less arms no timeout
     * message.
     */
    private int mTimeout;

    private ConnCtx mConnCtx;

    /**
     * Marks a connect in progress; creating it arms the connect timeout and closeObj cancels it.
     */
    private class ConnCtx {
        public ConnCtx() {
            if (mTimeout > 0) {
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_CONN_TIMEOUT, mTimeout);
            }
        }

        public void closeObj() {
            mHandler.removeMessages(MSG_WHAT_CONN_TIMEOUT);
        }
    }

    private SendCtx mSendCtx;

    /**
     * bWaitingIdle is set when the plugin reported busy, so onRelayChannelIdle knows this send
     * should resume.
     */
    private class SendCtx {
        public ByteBuffer buf;
        public boolean bWaitingIdle;

        public SendCtx() {
            if (mTimeout > 0) {
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_SEND_TIMEOUT, mTimeout);
            }
        }

        public void closeObj() {
            mHandler.removeMessages(MSG_WHAT_SEND_TIMEOUT);
        }
    }

    private RecvCtx mRecvCtx;

    /**
     * With bRecvAll the caller's buffer must be filled completely before the recv completes;
     * without it, any delivered data completes it.
     */
    private class RecvCtx {
        public ByteBuffer buf;
        public boolean bRecvAll;

        public RecvCtx() {
            if (mTimeout > 0) {
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_RECV_TIMEOUT, mTimeout);
            }
        }

        public void closeObj() {
            mHandler.removeMessages(MSG_WHAT_RECV_TIMEOUT);
        }
    }

    /**
     * Bytes received from the plugin but not yet handed to a recv; kept with position 0 and limit
     * at capacity, and null when empty.
     */
    private ByteBuffer mLocalRecvBuf;

    public IdcRelaySock(IRelayPlugin plugin, String peerAddr, boolean isAccept) {
        super();

        mPlugin = plugin;
        mPeerAddr = peerAddr;
        mIsAccepted = isAccept;
    }

    /**
     * Each context field is nulled before its closeObj runs, and then every handler message is
     * removed so no queued request or timeout fires after close.
     */
    @Override
    public void closeInnerSocketIf() {
        LogEx.i(tag(), "hit");

        // peer statement
        mPeerAddr = null;
        mIsAccepted = false;

        // operation statement
        mTimeout = 0;

        // operation context statement
        if (mSendCtx != null) {
            SendCtx objTmp = mSendCtx;
            mSendCtx = null;
            objTmp.closeObj();
        }
        if (mRecvCtx != null) {
            RecvCtx objTmp = mRecvCtx;
            mRecvCtx = null;
            objTmp.closeObj();
        }

        // handler statement
        mHandler.removeMessages(MSG_WHAT_SEND_REQ);
        mHandler.removeMessages(MSG_WHAT_RECV_REQ);
        mHandler.removeMessages(MSG_WHAT_CONN_TIMEOUT);
        mHandler.removeMessages(MSG_WHAT_SEND_TIMEOUT);
        mHandler.removeMessages(MSG_WHAT_RECV_TIMEOUT);

        // bottom layer statement
        if (mPlugin != null) {
            // The field is nulled before the plugin is asked to disconnect, so a repeated close
            // skips this step.
            IRelayPlugin objTmp = mPlugin;
            mPlugin = null;
            objTmp.doRelayDisconnectIf();
        }
    }

    @Override
    public boolean isAccepted() {
        return mIsAccepted;
    }

    @Override
    public void setTimeout(int sec) {
        // Seconds to milliseconds, e.g. 5 becomes 5000; only contexts created after this call see
        // it, since each reads mTimeout when constructed.
        mTimeout = sec * 1000;
    }

    @Override
    public void connect() {
        // The context is created before the plugin call so the timeout is armed and
        // onRelayConnectResult finds a context even if the result arrives during doRelayConnect.
        mConnCtx = new ConnCtx();
        mPlugin.doRelayConnect(this);
    }

    @Override
    public void send(ByteBuffer buf) {
        // Sends from the buffer's position up to its limit; the work is posted, so performSendOp
        // runs on the handler's thread.
        mSendCtx = new SendCtx();
        mSendCtx.buf = buf;
        mHandler.sendEmptyMessage(MSG_WHAT_SEND_REQ);
    }

    @Override
    public void recv(ByteBuffer buf, boolean bRecvAll) {
        // Posted to the handler, so data already cached by onRelayRecvData is delivered on the
        // handler's next turn.
        mRecvCtx = new RecvCtx();
        mRecvCtx.buf = buf;
        mRecvCtx.bRecvAll = bRecvAll;
        mHandler.sendEmptyMessage(MSG_WHAT_RECV_REQ);
    }

    @Override
    public String getPeerAddr() {
        return mPeerAddr;
    }

    public void onRelayConnectResult(boolean bSuccess) {
        // The connect timeout also lands here, with false; the context is cleared and its timeout
        // cancelled before notifying, so the timeout cannot report again.
        AssertEx.logic(mConnCtx != null);
        ConnCtx objTmp = mConnCtx;
        mConnCtx = null;
        objTmp.closeObj();

        // inform socket event listener
        mIdcSockListener.onConnect(this, bSuccess);
    }

    public void onRelayRecvData(byte[] rawData) {
        AssertEx.logic(rawData != null && rawData.length > 0);

        //
        // append recv data to local cache buf
        //
        if (mLocalRecvBuf == null) {
            // ByteBuffer.wrap shares the caller's array rather than copying it.
            mLocalRecvBuf = ByteBuffer.wrap(rawData);
        } else {
            // Grows by copying the whole old backing array and then the new bytes, e.g. a 6-byte
            // cache plus 4 new bytes gives a 10-byte buffer rewound to position 0.
            int newBufLen = mLocalRecvBuf.capacity() + rawData.length;
            ByteBuffer newBuf = ByteBuffer.allocate(newBufLen);
            newBuf.put(mLocalRecvBuf.array());
            newBuf.put(rawData);
            newBuf.rewind();
            mLocalRecvBuf = newBuf;
        }

        //
        // check local cache buf full or not
        //
        AssertEx.logic(!(mLocalRecvBuf.remaining() != mLocalRecvBuf.capacity()));

        //
        // perform recv operation if needed
        //
        performRecvOpIf();
    }

    /**
     * Resumes a send parked by a busy return; performSendOp restarts from the buffer's current
     * position, which still points at the chunk that was refused.
     */
    public void onRelayChannelIdle() {
        if (mSendCtx != null && mSendCtx.bWaitingIdle) {
            mSendCtx.bWaitingIdle = true;
            performSendOp();
        }
    }

    private void performSendOp() {
        AssertEx.logic(mSendCtx != null);

        // Stays 0 if the loop ends because the buffer is empty.
        int errCode = 0;
        while (mSendCtx.buf.remaining() > 0) {
            // At most 4096 bytes per plugin call, e.g. 10000 bytes go out as 4096, 4096 and 1808.
            int sendSize = Math.min(mSendCtx.buf.remaining(), 4 * 1024);
            // Passes the backing array with the current position as start index, so the buffer
            // must be array-backed with a zero array offset.
            errCode = mPlugin.doRelaySend(mSendCtx.buf.array(), mSendCtx.buf.position(), sendSize);

            // failed
            if (errCode != 0) {
                // busy now
                if (-2 == errCode) {
                    LogEx.i(tag(), "busy now, total len: " + mSendCtx.buf.capacity() + ", cur pos: " + mSendCtx.buf.position());

                    // waiting idle
                    mSendCtx.bWaitingIdle = true;

                    // The position is not advanced on busy, so the same chunk is retried once the
                    // channel goes idle.
                    break;
                } else {
                    LogEx.e(tag(), "send failed, total len: " + mSendCtx.buf.capacity() + ", cur pos: " + mSendCtx.buf.position());
                    // Any other nonzero code ends the loop and is reported below as a failed send.
                    break;
                }
            }

            // advance past the chunk just sent
            mSendCtx.buf.position(mSendCtx.buf.position() + sendSize);
        }

        // send finished unless waiting for idle
        if (errCode != 0xfffffffe) {
            // 0xfffffffe is -2 as a 32-bit int, so a busy stop leaves the send pending with its
            // timeout still armed; success and other errors complete it.
            onRelaySendResult(errCode == 0);
        }
    }

    private void onRelaySendResult(boolean bSuccess) {
        AssertEx.logic(mSendCtx != null);

        //
        // operation statement
        //
        SendCtx objTmp = mSendCtx;
        // The buffer is taken before the context is dropped; on failure its position shows the
        // listener how far the send got.
        ByteBuffer buf = objTmp.buf;
        mSendCtx = null;
        objTmp.closeObj();

        //
        // inform socket event listener
        //
        mIdcSockListener.onSend(this, bSuccess, buf);
    }

    private void performRecvOpIf() {
        // Does nothing unless a recv is pending and cached data exists; otherwise the cache waits
        // for a later recv.
        boolean bCacheDataExist = mRecvCtx != null && mLocalRecvBuf != null;

        //
        // recv operation
        //
        if (bCacheDataExist) {
            AssertEx.logic(mLocalRecvBuf.position() == 0);
            if (mRecvCtx.buf.remaining() >= mLocalRecvBuf.remaining()) {
                mRecvCtx.buf.put(mLocalRecvBuf);
                mLocalRecvBuf = null;
            } else {
                // Only part fits: move the cache position to the caller's free space, copy that
                // prefix, and keep the tail in a new rewound buffer; e.g. 10 cached bytes with 4
                // free copies bytes 0 to 3 and keeps 6.
                mLocalRecvBuf.position(mRecvCtx.buf.remaining());
                mRecvCtx.buf.put(mLocalRecvBuf.array(), 0, mLocalRecvBuf.position());
                ByteBuffer newBuf = ByteBuffer.allocate(mLocalRecvBuf.remaining());
                newBuf.put(mLocalRecvBuf);
                newBuf.rewind();
                mLocalRecvBuf = newBuf;
            }

            //
            // recv complete condition: buffer full, or partial data allowed
            //
            if ((mRecvCtx.buf.remaining() > 0 ? !mRecvCtx.bRecvAll : true)) {
                // Completes when the caller's buffer is full, or when it still has room but
                // bRecvAll is false; otherwise the recv stays pending for more data or its
                // timeout.
                onRelayRecvResult(true);
            }
        }
    }

    private void onRelayRecvResult(boolean bSuccess) {
        AssertEx.logic(mRecvCtx != null);

        //
        // operation statement
        //
        RecvCtx objTmp = mRecvCtx;
        ByteBuffer buf = objTmp.buf;
        mRecvCtx = null;
        objTmp.closeObj();

        //
        // inform socket event listener
        //
        mIdcSockListener.onRecv(this, bSuccess, buf);
    }

    /**
     * Static nested handler holding a strong reference to the socket; each message code is sent to
     * the matching operation or failure report.
     */
    private static class MyHandler extends Handler {

        private IdcRelaySock mThis;

        public MyHandler(IdcRelaySock t) {
            mThis = t;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            //
            // perform send operation
            //
            if (MSG_WHAT_SEND_REQ == msg.what) {
                // perform send
                mThis.performSendOp();
            }

            //
            // perform recv operation
            //
            else if (MSG_WHAT_RECV_REQ == msg.what) {
                // perform recv
                mThis.performRecvOpIf();
            }

            //
            // connect timeout
            //
            else if (MSG_WHAT_CONN_TIMEOUT == msg.what) {
                LogEx.e(mThis.tag(), "relay connect timeout");
                // Timeouts reuse the normal result paths with false, and those paths clear the
                // context before notifying.
                mThis.onRelayConnectResult(false);
            }

            //
            // send timeout
            //
            else if (MSG_WHAT_SEND_TIMEOUT == msg.what) {
                LogEx.e(mThis.tag(), "relay send timeout");
                mThis.onRelaySendResult(false);
            }

            //
            // recv timeout
            //
            else if (MSG_WHAT_RECV_TIMEOUT == msg.what) {
                LogEx.e(mThis.tag(), "relay recv timeout");
                mThis.onRelayRecvResult(false);
            }
        }
    }

    /**
     * The relay transport this socket drives; the return of doRelaySend decides whether a send
     * continues, parks until idle, or fails.
     */
    public static interface IRelayPlugin {
        //
        // return: 0 is ok, -2 is busy, other error codes mean failure
        //
        int doRelaySend(byte[] pData, int nStartIndex, int nLen);

        void doRelayConnect(IdcRelaySock sock);

        void doRelayDisconnectIf();
    }

    // tag
    private String tag() {
        return LogEx.tag(this);
    }
}
