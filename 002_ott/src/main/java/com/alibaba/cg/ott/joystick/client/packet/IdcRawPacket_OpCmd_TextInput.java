/*
 * Sends typed text as a JSON object with a single text field under packet id 30020.
 * param_preEncode builds mJStr from mText, param_length and param_encode use that string, and
 * param_decode reads the text back.
 */
package com.alibaba.cg.ott.joystick.client.packet;

import com.alibaba.cg.ott.joystick.commonutil.ByteBufPacketUtil;
import com.alibaba.cg.ott.joystick.commonutil.LogEx;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class IdcRawPacket_OpCmd_TextInput extends BaseIdcPacket {

	private String mJStr;
	
	public String mText;
	
	public String mInputTextParams;

    public IdcRawPacket_OpCmd_TextInput() {
		super(30020);
	}

	@Override
	public void param_preEncode() {
	    JSONObject dataJNode = new JSONObject();
	    try {
	        dataJNode.put("text", mText);
	    } catch (JSONException e) {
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
		// The raw JSON is kept in mInputTextParams before parsing, so it is set even when the
		// parse below fails.
		mInputTextParams = mJStr;
		try {
			JSONObject dataJNode = new JSONObject(mJStr);
			// optString gives an empty string when the text key is missing, so only unparsable
			// JSON returns false.
			mText = dataJNode.optString("text");
		} catch (JSONException e) {
			LogEx.e(tag(),  "JSONException: " + e);
			return false;
		}
		return true;
	}

	@Override
	public String param_toString() {
		return "text:" + mText;
	}

	
    private String tag() {
		return LogEx.tag(this);
	}
}
