/*
 * Sends a device name as a one-field JSON object under packet id 11000. param_preEncode builds the
 * JSON text into mJStr, and both param_length and param_encode read that string, so
 * param_preEncode has to run first; param_decode reads the string back and pulls dev_name out of
 * it.
 */
package com.alibaba.cg.ott.joystick.client.packet;

import com.alibaba.cg.ott.joystick.commonutil.ByteBufPacketUtil;
import com.alibaba.cg.ott.joystick.commonutil.LogEx;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class IdcRawPacket_DevInfoUpdate_DevName extends BaseIdcPacket {

	private String mJStr;
	
	public String mDevName;
	

    public IdcRawPacket_DevInfoUpdate_DevName() {
		super(11000);
	}

	@Override
	public void param_preEncode() {
	    JSONObject dataJNode = new JSONObject();
	    try {
	        dataJNode.put("dev_name", mDevName);
	    } catch (JSONException e) {
	        // A JSON error is logged and rethrown unchecked, so the packet cannot be encoded.
	        LogEx.e(tag(), "JSONException: " + e);
	        throw new RuntimeException(e);
	    }
	    mJStr = dataJNode.toString();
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
			JSONObject dataJNode = new JSONObject(mJStr);
			// getString throws when dev_name is absent, so a payload without that key decodes as a
			// failure.
			mDevName = dataJNode.getString("dev_name");
		} catch (JSONException e) {
			LogEx.e(tag(),  "JSONException: " + e);
			return false;
		}
		return true;
	}

	@Override
	public String param_toString() {
		return "dev name: " + mDevName;
	}

	
	private String tag() {
		return LogEx.tag(this);
	}
}
