/*
 * Frames packets over an IdcSockBase and turns its callbacks into packet and error events.
 * Outgoing packets are encoded with the current connection key into a queue that is sent one frame
 * at a time. Incoming data is read as a fixed-size header, then as a body of the length that
 * header gives. Each body is decoded into a packet and dispatched before the next header read
 * starts. mClosed and mErrorRaised stop sending, receiving and dispatch, and an error is reported
 * at most once.
 */
package com.alibaba.cg.ott.joystick.client.socksvr;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.cg.ott.joystick.client.packet.BaseIdcPacket;
import com.alibaba.cg.ott.joystick.commonutil.LogEx;

import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * One IDC link over a socket: queues outgoing packets as frames, reads frames and hands each
 * decoded packet to the supreme listener, then to the registered ones. All callbacks run on the
 * main thread; none after closeObj.
 */
public class IdcConnection implements IdcSockBase.IIdcSockListener {

    /**
     * Seconds for connect, send and each recv. Longer than the 20 s heartbeat gap, so a live peer
     * always answers in time.
     */
    private static final int CFG_TIMEOUT = 30;

    /**
     * Fires at most once per connect call, because mOnConnect is cleared before it runs.
     */
    public interface IIdcOnConnect {
        void onConnect(IdcConnection conn, boolean succ);
    }

    /**
     * A listener may call closeObj or change the registrations from inside its own callback, and
     * dispatch copes with both.
     */
    public interface IIdcConnectionListener {
        void onRecvPacket(IdcConnection conn, BaseIdcPacket packet);

        void onError(IdcConnection conn);
    }

    private IdcSockBase mSock;
    private IIdcOnConnect mOnConnect;
    private IIdcConnectionListener mSupremeListener;
    private final LinkedList<IIdcConnectionListener> mListeners = new LinkedList<IIdcConnectionListener>();
    /**
     * Holds encoded frames that are waiting. The head is removed when it is handed to the socket,
     * and mSending keeps it to one send in flight.
     */
    private final LinkedList<ByteBuffer> mSendQueue = new LinkedList<ByteBuffer>();
    private boolean mSending;
    /**
     * Reused for every header read; onRecv tells a header from a body by comparing the buffer's
     * identity with this one.
     */
    private final ByteBuffer mHeaderBuf = ByteBuffer.allocate(BaseIdcPacket.HEADER_LENGTH);
    /**
     * Packet id of the header whose body read is in flight; one field is enough because only one
     * recv runs at a time.
     */
    private int mBodyPacketID;
    private int mConnKey;
    private boolean mClosed;
    private boolean mErrorRaised;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Sets the timeout before any connect or recv, since it applies only to later operations.
     */
    public IdcConnection(IdcSockBase sock) {
        mSock = sock;
        mSock.setSockListener(this);
        mSock.setTimeout(CFG_TIMEOUT);
    }

    public void connect(IIdcOnConnect onConnect) {
        mOnConnect = onConnect;
        mSock.connect();
    }

    public void setSupremeConnectionListener(IIdcConnectionListener listener) {
        mSupremeListener = listener;
    }

    public void clearSupremeConnectionListenerIf() {
        mSupremeListener = null;
    }

    public void registerConnectionListener(IIdcConnectionListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterConnectionListenerIf(IIdcConnectionListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Frames sent from now on carry this key.
     */
    public void assignConnectionKey(int connKey) {
        mConnKey = connKey;
    }

    /**
     * Call this once: every handled frame starts the next header read itself.
     */
    public void startRecvPacket() {
        recvHeader();
    }

    public void sendPacket(BaseIdcPacket packet) {
        if (mClosed || mErrorRaised) {
            LogEx.w(tag(), "discard packet: " + packet.getPacketID());
            return;
        }
        // The key is fixed at encode time, so a key assigned later affects only frames queued
        // after it.
        mSendQueue.add(packet.encode(mConnKey));
        sendNextIf();
    }

    /**
     * Raises the connection error later on the main thread, so it can be called from a listener.
     */
    public void triggerConnError() {
        mHandler.post(mErrRunnable);
    }

    /**
     * Removing the queued error runnable and closing the socket are what stop callbacks from
     * arriving after close.
     */
    public void closeObj() {
        if (mClosed) {
            return;
        }
        mClosed = true;
        mHandler.removeCallbacks(mErrRunnable);
        mSendQueue.clear();
        mListeners.clear();
        mSupremeListener = null;
        mOnConnect = null;
        mSock.closeObj();
    }

    @Override
    public void onConnect(IdcSockBase sock, boolean ok) {
        IIdcOnConnect onConnect = mOnConnect;
        mOnConnect = null;
        if (null != onConnect) {
            onConnect.onConnect(this, ok);
        }
    }

    @Override
    public void onSend(IdcSockBase sock, boolean ok, ByteBuffer buf) {
        mSending = false;
        if (ok) {
            sendNextIf();
        } else {
            raiseError();
        }
    }

    @Override
    public void onRecv(IdcSockBase sock, boolean ok, ByteBuffer buf) {
        if (!ok) {
            raiseError();
            return;
        }
        // The socket leaves the bytes it read between 0 and position; flip makes them readable
        // from the start.
        buf.flip();
        if (buf == mHeaderBuf) {
            BaseIdcPacket.FrameHeader header = BaseIdcPacket.decodeHeader(buf);
            if (null == header) {
                LogEx.e(tag(), "invalid frame header");
                raiseError();
            } else if (0 == header.mBodyLength) {
                // When there is no body, the packet is decoded from the header buffer as it stands
                // and no body read is started.
                handleBody(header.mPacketID, buf);
            } else {
                mBodyPacketID = header.mPacketID;
                // Allocates a fresh buffer of exactly the body length; recv with recvAll completes
                // only when that buffer is full.
                mSock.recv(ByteBuffer.allocate(header.mBodyLength), true);
            }
        } else {
            handleBody(mBodyPacketID, buf);
        }
    }

    private void handleBody(int packetID, ByteBuffer body) {
        BaseIdcPacket packet = BaseIdcPacket.createPacket(packetID);
        if (null == packet) {
            // Unknown ids are skipped rather than treated as fatal: the body was read in full, so
            // the stream stays aligned on the next header.
            LogEx.w(tag(), "skip unknown packet: " + packetID);
        } else if (packet.decode(body)) {
            dispatchPacket(packet);
        } else {
            raiseError();
            return;
        }
        // A listener may have closed the connection or raised an error during dispatch, and in
        // that case the read loop stops.
        if (!mClosed && !mErrorRaised) {
            recvHeader();
        }
    }

    private void recvHeader() {
        mHeaderBuf.clear();
        mSock.recv(mHeaderBuf, true);
    }

    private void sendNextIf() {
        if (!mSending && !mClosed && !mSendQueue.isEmpty()) {
            mSending = true;
            mSock.send(mSendQueue.removeFirst());
        }
    }

    /**
     * The supreme listener first; a registered listener only while it is still registered, and
     * nobody once a listener closed the connection.
     */
    private void dispatchPacket(BaseIdcPacket packet) {
        if (null != mSupremeListener) {
            mSupremeListener.onRecvPacket(this, packet);
        }
        // Iterates over a snapshot so that listeners can register or unregister others during the
        // callback without disturbing the loop.
        for (Object item : mListeners.toArray()) {
            if (mClosed) {
                return;
            }
            if (mListeners.contains(item)) {
                ((IIdcConnectionListener) item).onRecvPacket(this, packet);
            }
        }
    }

    /**
     * Once per connection. The registered listeners hear it before the supreme one, which may
     * close the connection.
     */
    private void raiseError() {
        if (mClosed || mErrorRaised) {
            return;
        }
        // Set before any callback, so a reentrant call from a listener returns at once.
        mErrorRaised = true;
        for (Object item : mListeners.toArray()) {
            if (mClosed) {
                return;
            }
            if (mListeners.contains(item)) {
                ((IIdcConnectionListener) item).onError(this);
            }
        }
        if (!mClosed && null != mSupremeListener) {
            mSupremeListener.onError(this);
        }
    }

    private final Runnable mErrRunnable = new Runnable() {
        @Override
        public void run() {
            raiseError();
        }
    };

    private String tag() {
        return LogEx.tag(this);
    }
}
