/*
 * Passes a caller-built JSON string through unchanged under packet id 10550. param_preEncode does
 * nothing, so mJStr must be set before param_length and param_encode are called.
 */
package com.alibaba.cg.ott.joystick.client.packet;

import android.util.Log;

import com.alibaba.cg.ott.joystick.commonutil.ByteBufPacketUtil;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class IdcRawPacket_OpCmd_Stick extends BaseIdcPacket {

	public String mJStr;
    

    public IdcRawPacket_OpCmd_Stick() {
		super(10550);
	}

	@Override
	public void param_preEncode() {
	}

	public int param_length() {
		return ByteBufPacketUtil.getStringEncodeSize(mJStr);
	}

	@Override
	public void param_encode(ByteBuffer bf) {
		ByteBufPacketUtil.encodeStringToByteBuffer(mJStr, bf);
	}
	
	@Override
	public boolean param_decode(ByteBuffer bf) {
		mJStr = ByteBufPacketUtil.decodeStringFromByteBuffer(bf);
		try {
			// The parse only checks that the payload is a JSON object; mJStr keeps the received
			// text, and a parse failure returns false.
			new JSONObject(mJStr);
		} catch (JSONException e) {
			Log.e(tag(),  "JSONException: " + e);
			return false;
		}
		return true;
	}

	@Override
	public String param_toString() {
		return " axis: " + mJStr;
	}

	private String tag() {
		return "IdcRawPacket_OpCmd_Key";
	}
}
