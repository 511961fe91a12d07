package com.alibaba.cg.ott.joystick.client.packet;

import com.alibaba.cg.ott.joystick.commonutil.LogEx;

import java.nio.ByteBuffer;

/**
 * Frame codec of the IDC protocol. A frame is a 16-byte header of four big-endian ints (magic
 * 0x49444331 "IDC1", packet id, body length, connection key: 0 until the login response assigns
 * one), then the body that the subclass writes in param_encode and reads in param_decode.
 */
public abstract class BaseIdcPacket {

    public static final int HEADER_LENGTH = 16;
    public static final int MAGIC = 0x49444331;
    public static final int MAX_BODY_LENGTH = 1024 * 1024;

    private final int mPacketID;

    protected BaseIdcPacket(int packetId) {
        mPacketID = packetId;
    }

    /**
     * For a packet rebuilt from elsewhere than the wire (a Parcel): its id is 0.
     */
    protected BaseIdcPacket() {
        this(0);
    }

    public int getPacketID() {
        return mPacketID;
    }

    public abstract void param_preEncode();

    public abstract int param_length();

    public abstract void param_encode(ByteBuffer bf);

    public abstract boolean param_decode(ByteBuffer bf);

    public abstract String param_toString();

    /**
     * The whole frame, ready to send. Its body is exactly param_length() bytes: bytes that
     * param_encode leaves unwritten stay zero.
     */
    public ByteBuffer encode(int connKey) {
        param_preEncode();
        int len = param_length();
        ByteBuffer bf = ByteBuffer.allocate(HEADER_LENGTH + len);
        bf.putInt(MAGIC);
        bf.putInt(mPacketID);
        bf.putInt(len);
        bf.putInt(connKey);
        param_encode(bf);
        bf.clear();
        return bf;
    }

    /**
     * False when the body is malformed.
     */
    public boolean decode(ByteBuffer body) {
        try {
            return param_decode(body);
        } catch (RuntimeException e) {
            LogEx.e("BaseIdcPacket", "decode " + mPacketID + " failed: " + e);
            return false;
        }
    }

    public static class FrameHeader {
        public int mPacketID;
        public int mBodyLength;
        public int mConnKey;
    }

    /**
     * Reads HEADER_LENGTH bytes; null for a wrong magic or a body length out of range.
     */
    public static FrameHeader decodeHeader(ByteBuffer bf) {
        if (MAGIC != bf.getInt()) {
            return null;
        }
        FrameHeader header = new FrameHeader();
        header.mPacketID = bf.getInt();
        header.mBodyLength = bf.getInt();
        header.mConnKey = bf.getInt();
        return header.mBodyLength < 0 || header.mBodyLength > MAX_BODY_LENGTH ? null : header;
    }

    /**
     * An empty packet for each id the phone receives; null for others, whose body is skipped.
     */
    public static BaseIdcPacket createPacket(int packetId) {
        switch (packetId) {
            case 10100:
                return new IdcPacket_LoginResp();
            case 10200:
                return new IdcPacket_HeartBeat();
            case 10600:
                return new IdcRawPacket_Ime_StartInput();
            case 10700:
                return new IdcRawPacket_Ime_FinishInput();
            case 11000:
                return new IdcRawPacket_DevInfoUpdate_DevName();
            case 20000:
                return new IdcPacket_ModuleAvailability();
            case 20100:
                return new IdcPacket_VConnData();
            case 20300:
                return new IdcPacket_VConnFin();
            case 30000:
                return new IdcPacket_Gamepad_Data();
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + " " + mPacketID + ": " + param_toString() + "]";
    }
}
