package com.alibaba.cg.ott.joystick.client.packet;

import java.nio.ByteBuffer;

/**
 * Packet id 20100: data on a module's virtual connection. The payload is the module id, the data
 * length, then the data. mUserDataBuf wraps exactly the data bytes.
 */
public class IdcPacket_VConnData extends BaseIdcPacket {
	public int mModuleID;
	public ByteBuffer mUserDataBuf;

	public IdcPacket_VConnData() {
		super(20100);
	}

	@Override
	public void param_preEncode() {
	}

	@Override
	public int param_length() {
		return 8 + mUserDataBuf.remaining();
	}

	@Override
	public void param_encode(ByteBuffer bf) {
		bf.putInt(mModuleID);
		bf.putInt(mUserDataBuf.remaining());
		bf.put(mUserDataBuf.duplicate());
	}

	@Override
	public boolean param_decode(ByteBuffer bf) {
		mModuleID = bf.getInt();
		int len = bf.getInt();
		if (len < 0 || len > bf.remaining()) {
			return false;
		}
		byte[] data = new byte[len];
		bf.get(data);
		mUserDataBuf = ByteBuffer.wrap(data);
		return true;
	}

	@Override
	public String param_toString() {
		return "module id: " + mModuleID + ", len: " + (null == mUserDataBuf ? 0 : mUserDataBuf.remaining());
	}
}
