/*
 * The login request body. param_length, param_encode and param_decode must list the fields in the
 * same order and sizes, or the TV misreads every field after the first difference.
 */
package com.alibaba.cg.ott.joystick.client.packet;

import com.alibaba.cg.ott.joystick.commonutil.ByteBufPacketUtil;

import java.nio.ByteBuffer;

/**
 * Packet id 10000, phone to TV. The payload is the login type as its IdcLoginType ordinal, the
 * magic number (0 unless QRCODE), the app version code, then the package name, client type and
 * device name as strings.
 */
public class IdcPacket_LoginReq extends BaseIdcPacket {
	/**
	 * Sent by ordinal, so DETECT is 0, NORMAL 1 and QRCODE 2; reordering the constants changes the
	 * wire values.
	 */
	public enum IdcLoginType {
		DETECT,
		NORMAL,
		QRCODE,
	}

	public IdcLoginType mLoginType;
	public int mLoginMagicNumber;
	public int mAppVerCode;
	public String mName;
	public String mClientType;
	public String mDevName;

	public IdcPacket_LoginReq() {
		super(10000);
	}

	@Override
	public void param_preEncode() {
	}

	@Override
	public int param_length() {
		// 12 covers the three ints: type, magic number and version code.
		return 12
				+ ByteBufPacketUtil.getStringEncodeSize(mName)
				+ ByteBufPacketUtil.getStringEncodeSize(mClientType)
				+ ByteBufPacketUtil.getStringEncodeSize(mDevName);
	}

	@Override
	public void param_encode(ByteBuffer bf) {
		bf.putInt(mLoginType.ordinal());
		bf.putInt(mLoginMagicNumber);
		bf.putInt(mAppVerCode);
		ByteBufPacketUtil.encodeStringToByteBuffer(mName, bf);
		ByteBufPacketUtil.encodeStringToByteBuffer(mClientType, bf);
		ByteBufPacketUtil.encodeStringToByteBuffer(mDevName, bf);
	}

	@Override
	public boolean param_decode(ByteBuffer bf) {
		int type = bf.getInt();
		// An out-of-range type, e.g. 3, fails the decode before any further field is read.
		if (type < 0 || type >= IdcLoginType.values().length) {
			return false;
		}
		mLoginType = IdcLoginType.values()[type];
		mLoginMagicNumber = bf.getInt();
		mAppVerCode = bf.getInt();
		mName = ByteBufPacketUtil.decodeStringFromByteBuffer(bf);
		mClientType = ByteBufPacketUtil.decodeStringFromByteBuffer(bf);
		mDevName = ByteBufPacketUtil.decodeStringFromByteBuffer(bf);
		return true;
	}

	@Override
	public String param_toString() {
		return "type: " + mLoginType + ", magic: " + mLoginMagicNumber + ", ver: " + mAppVerCode
				+ ", name: " + mName + ", client: " + mClientType + ", dev: " + mDevName;
	}
}
