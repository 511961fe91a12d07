package com.alibaba.cg.ott.joystick.client.socksvr;

import java.nio.ByteBuffer;

/**
 * A socket whose connect, send and recv complete later through mIdcSockListener, one operation of
 * each kind at a time.
 */
public abstract class IdcSockBase {

    public interface IIdcSockListener {
        void onConnect(IdcSockBase sock, boolean ok);

        /**
         * ok means the whole buffer, position to limit, was written.
         */
        void onSend(IdcSockBase sock, boolean ok, ByteBuffer buf);

        /**
         * The bytes read are between 0 and the buffer's position.
         */
        void onRecv(IdcSockBase sock, boolean ok, ByteBuffer buf);
    }

    protected IIdcSockListener mIdcSockListener;

    public IdcSockBase() {
    }

    public void setSockListener(IIdcSockListener listener) {
        mIdcSockListener = listener;
    }

    /**
     * Closes the socket; no callback follows.
     */
    public void closeObj() {
        closeInnerSocketIf();
        mIdcSockListener = null;
    }

    public abstract void closeInnerSocketIf();

    public abstract boolean isAccepted();

    /**
     * Seconds each later connect, send and recv may take before it fails; 0 for none.
     */
    public abstract void setTimeout(int sec);

    public abstract void connect();

    public abstract void send(ByteBuffer buf);

    /**
     * With bRecvAll the recv completes when buf is full, otherwise on any data.
     */
    public abstract void recv(ByteBuffer buf, boolean bRecvAll);

    public abstract String getPeerAddr();
}
