/*
 * Sends the current text and cursor position under packet id 10800. The payload is the encoded
 * text followed by one 4-byte cursor int, so param_length adds 4 to the string size, and encode
 * and decode must keep that order.
 */
package com.alibaba.cg.ott.joystick.client.packet;

import android.util.Log;

import com.alibaba.cg.ott.joystick.commonutil.ByteBufPacketUtil;

import java.nio.ByteBuffer;

public class IdcRawPacket_Ime_TextChange extends BaseIdcPacket {

	public String mText;
	public int mCursorPos;


    public IdcRawPacket_Ime_TextChange() {
		super(10800);
	}


	@Override
	public void param_preEncode() {
	}

	
	@Override
	public int param_length() {
		return ByteBufPacketUtil.getStringEncodeSize(mText)									
				+ 4;
	}

	@Override
	public void param_encode(ByteBuffer bf) {
		ByteBufPacketUtil.encodeStringToByteBuffer(mText, bf);
		bf.putInt(mCursorPos);
		Log.e("shine", "param_EEncode mCursorPos=" + mCursorPos);
	}

	@Override
	public boolean param_decode(ByteBuffer bf) {
		mText = ByteBufPacketUtil.decodeStringFromByteBuffer(bf);
		mCursorPos = bf.getInt();
		Log.e("shine", "param_DDncode mCursorPos=" + mCursorPos);
		return true;
	}

	@Override
	public String param_toString() {
		// Only the cursor is shown; the text is left out of the description.
		return "cursor pos: " + mCursorPos;
	}
	
}
