/*
 * Sends a mouse event as JSON with event, action, x and y fields under packet id 30010.
 * param_preEncode serializes the four public fields into mJStr, which param_length and
 * param_encode then use, and param_decode parses them back into the fields.
 */
package com.alibaba.cg.ott.joystick.client.packet;

import com.alibaba.cg.ott.joystick.commonutil.ByteBufPacketUtil;
import com.alibaba.cg.ott.joystick.commonutil.LogEx;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class IdcRawPacket_OpCmd_MouseEvent extends BaseIdcPacket {

	private String mJStr;
	
	public int mEvent;
	public int mAction;
	public double mXValue;
	public double mYValue;
    

    public IdcRawPacket_OpCmd_MouseEvent() {
		super(30010);
	}

	@Override
	public void param_preEncode() {
	    JSONObject dataJNode = new JSONObject();
	    try {
	        dataJNode.put("event", mEvent);
	        dataJNode.put("action", mAction);
	        // JSONObject rejects NaN and infinite doubles, so such coordinates end up in the
	        // rethrown RuntimeException.
	        dataJNode.put("x", mXValue);
	        dataJNode.put("y", mYValue);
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
		try {
			JSONObject dataJNode = new JSONObject(mJStr);
			// The opt getters do not fail on missing keys: an absent event or action becomes 0,
			// and an absent x or y becomes NaN, so only unparsable text returns false.
			mEvent = dataJNode.optInt("event");
			mAction = dataJNode.optInt("action");
			mXValue = dataJNode.optDouble("x");
			mYValue = dataJNode.optDouble("y");
		} catch (JSONException e) {
			LogEx.e(tag(),  "JSONException: " + e);
			return false;
		}
		return true;
	}

	@Override
	public String param_toString() {
		return "event: " + mEvent + ", action: " + mAction + ", x: " + mXValue + ", y: " + mYValue;
	}
	
    private String tag() {
		return LogEx.tag(this);
	}
}
