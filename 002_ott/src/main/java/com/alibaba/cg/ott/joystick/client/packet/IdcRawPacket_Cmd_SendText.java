/*
 * Carries one JSON string as the whole payload, which is sized, written and read with the shared
 * length-prefixed UTF-8 string coding.
 */
package com.alibaba.cg.ott.joystick.client.packet;

import com.alibaba.cg.ott.joystick.commonutil.ByteBufPacketUtil;

import java.nio.ByteBuffer;

/**
 * Packet id 30020, like IdcRawPacket_OpCmd_TextInput, but carrying the JSON {"text": ...} that
 * the caller built in mJStr.
 */
public class IdcRawPacket_Cmd_SendText extends BaseIdcPacket {
	public String mJStr;

	public IdcRawPacket_Cmd_SendText() {
		super(30020);
	}

	@Override
	public void param_preEncode() {
	}

	@Override
	public int param_length() {
		// A null mJStr still takes the 4-byte count, so it is 4 bytes in all, while "ab" takes 6.
		return ByteBufPacketUtil.getStringEncodeSize(mJStr);
	}

	@Override
	public void param_encode(ByteBuffer bf) {
		ByteBufPacketUtil.encodeStringToByteBuffer(mJStr, bf);
	}

	@Override
	public boolean param_decode(ByteBuffer bf) {
		mJStr = ByteBufPacketUtil.decodeStringFromByteBuffer(bf);
		// A bad count makes the decoder throw rather than return false.
		return true;
	}

	@Override
	public String param_toString() {
		return "text: " + mJStr;
	}
}
