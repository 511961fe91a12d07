package com.alibaba.cg.ott.joystick.client.packet;

import com.alibaba.cg.ott.joystick.commonutil.ByteBufPacketUtil;

import java.nio.ByteBuffer;

/**
 * Packet id 20000, TV to phone: a module went on or off line. The payload is the module name
 * (plain, or JSON {"name", "category"}), 1 for online or 0, the module version, its id, then its
 * extra properties as a JSON string.
 */
public class IdcPacket_ModuleAvailability extends BaseIdcPacket {
	public String mModuleName;
	public boolean mIsOnLine;
	public int mModuleVer;
	public int mModuleID;
	public String mModuleExtProp;

	public IdcPacket_ModuleAvailability() {
		super(20000);
	}

	@Override
	public void param_preEncode() {
	}

	@Override
	public int param_length() {
		return 12
				+ ByteBufPacketUtil.getStringEncodeSize(mModuleName)
				+ ByteBufPacketUtil.getStringEncodeSize(mModuleExtProp);
	}

	@Override
	public void param_encode(ByteBuffer bf) {
		ByteBufPacketUtil.encodeStringToByteBuffer(mModuleName, bf);
		bf.putInt(mIsOnLine ? 1 : 0);
		bf.putInt(mModuleVer);
		bf.putInt(mModuleID);
		ByteBufPacketUtil.encodeStringToByteBuffer(mModuleExtProp, bf);
	}

	@Override
	public boolean param_decode(ByteBuffer bf) {
		mModuleName = ByteBufPacketUtil.decodeStringFromByteBuffer(bf);
		mIsOnLine = 0 != bf.getInt();
		mModuleVer = bf.getInt();
		mModuleID = bf.getInt();
		mModuleExtProp = ByteBufPacketUtil.decodeStringFromByteBuffer(bf);
		return true;
	}

	@Override
	public String param_toString() {
		return "module: " + mModuleName + ", online: " + mIsOnLine + ", ver: " + mModuleVer + ", id: " + mModuleID
				+ ", prop: " + mModuleExtProp;
	}
}
