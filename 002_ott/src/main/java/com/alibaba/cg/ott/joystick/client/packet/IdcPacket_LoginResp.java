/*
 * The login response body, decoded on the phone; param_length and param_encode produce the same
 * layout. The three ints, the five strings and the ddh entries must stay in one order across all
 * three methods. A negative or overlong ddh length ends as a runtime exception that
 * BaseIdcPacket.decode turns into false.
 */
package com.alibaba.cg.ott.joystick.client.packet;

import com.alibaba.cg.ott.joystick.commonutil.ByteBufPacketUtil;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Packet id 10100, TV to phone. The payload is the connection key, the TV version, five strings
 * (name, model, uuid, os, os version), then the count of ddh params, each a string key and a
 * 4-byte length followed by that many bytes.
 */
public class IdcPacket_LoginResp extends BaseIdcPacket {
	public int mConnKey;
	public int mVer;
	public String mDevName;
	public String mDevModel;
	public String mDevUuid;
	public String mDevOs;
	public String mDevOsVer;
	/**
	 * Starts non-null, so param_length and param_encode work on a fresh packet; each decode
	 * replaces it.
	 */
	public Map<String, byte[]> mDdhParams = new HashMap<String, byte[]>();

	public IdcPacket_LoginResp() {
		super(10100);
	}

	@Override
	public void param_preEncode() {
	}

	@Override
	public int param_length() {
		// 12 covers connection key, version and the ddh count. One param "k" with 3 bytes adds the
		// encoded size of "k", plus 4, plus 3.
		int len = 12
				+ ByteBufPacketUtil.getStringEncodeSize(mDevName)
				+ ByteBufPacketUtil.getStringEncodeSize(mDevModel)
				+ ByteBufPacketUtil.getStringEncodeSize(mDevUuid)
				+ ByteBufPacketUtil.getStringEncodeSize(mDevOs)
				+ ByteBufPacketUtil.getStringEncodeSize(mDevOsVer);
		for (Map.Entry<String, byte[]> entry : mDdhParams.entrySet()) {
			len += ByteBufPacketUtil.getStringEncodeSize(entry.getKey()) + 4 + entry.getValue().length;
		}
		return len;
	}

	@Override
	public void param_encode(ByteBuffer bf) {
		bf.putInt(mConnKey);
		bf.putInt(mVer);
		ByteBufPacketUtil.encodeStringToByteBuffer(mDevName, bf);
		ByteBufPacketUtil.encodeStringToByteBuffer(mDevModel, bf);
		ByteBufPacketUtil.encodeStringToByteBuffer(mDevUuid, bf);
		ByteBufPacketUtil.encodeStringToByteBuffer(mDevOs, bf);
		ByteBufPacketUtil.encodeStringToByteBuffer(mDevOsVer, bf);
		// HashMap order is arbitrary on the wire, but each key stays next to its value.
		bf.putInt(mDdhParams.size());
		for (Map.Entry<String, byte[]> entry : mDdhParams.entrySet()) {
			ByteBufPacketUtil.encodeStringToByteBuffer(entry.getKey(), bf);
			bf.putInt(entry.getValue().length);
			bf.put(entry.getValue());
		}
	}

	@Override
	public boolean param_decode(ByteBuffer bf) {
		mConnKey = bf.getInt();
		mVer = bf.getInt();
		mDevName = ByteBufPacketUtil.decodeStringFromByteBuffer(bf);
		mDevModel = ByteBufPacketUtil.decodeStringFromByteBuffer(bf);
		mDevUuid = ByteBufPacketUtil.decodeStringFromByteBuffer(bf);
		mDevOs = ByteBufPacketUtil.decodeStringFromByteBuffer(bf);
		mDevOsVer = ByteBufPacketUtil.decodeStringFromByteBuffer(bf);
		int count = bf.getInt();
		// A negative count fails here; the strings and ints read before it are already
		// overwritten.
		if (count < 0) {
			return false;
		}
		mDdhParams = new HashMap<String, byte[]>();
		for (int i = 0; i < count; i++) {
			String key = ByteBufPacketUtil.decodeStringFromByteBuffer(bf);
			// A negative length throws NegativeArraySizeException. One past the buffer makes get
			// throw BufferUnderflowException.
			byte[] val = new byte[bf.getInt()];
			bf.get(val);
			// A repeated key keeps its last value, so the map can hold fewer entries than the
			// count.
			mDdhParams.put(key, val);
		}
		return true;
	}

	@Override
	public String param_toString() {
		// Only the number of ddh params is logged, not their bytes.
		return "conn key: " + mConnKey + ", ver: " + mVer + ", name: " + mDevName + ", uuid: " + mDevUuid
				+ ", ddh: " + mDdhParams.size();
	}
}
