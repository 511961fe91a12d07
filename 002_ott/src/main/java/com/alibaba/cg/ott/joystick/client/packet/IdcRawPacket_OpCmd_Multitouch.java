/*
 * Sends a batch of touch points under packet id 11200, as a JSON object whose evts array holds one
 * object per point, with x_scale, y_scale, id and act. param_preEncode turns mTouchEvts into
 * mJStr, which param_length and param_encode use, so it must run first. param_decode parses the
 * string back into TouchEvt objects and adds them to mTouchEvts.
 */
package com.alibaba.cg.ott.joystick.client.packet;

import com.alibaba.cg.ott.joystick.commonutil.ByteBufPacketUtil;
import com.alibaba.cg.ott.joystick.commonutil.LogEx;
import com.alibaba.cg.ott.joystick.commonutil.StrUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdcRawPacket_OpCmd_Multitouch extends BaseIdcPacket {
    
    /**
     * One touch point; mAct must be 0, 1 or 2 for isValid, and both encode and decode check this.
     */
    public static class TouchEvt {
        public int mXScale;
        public int mYScale;
        public int mId;
        public int mAct;

        public boolean isValid() {
            return (mAct >= 0 && mAct <= 2);
        }
    };
    private String mJStr;

    public ArrayList<TouchEvt> mTouchEvts = new ArrayList<TouchEvt>();

    public IdcRawPacket_OpCmd_Multitouch() {
        super(11200);
    }

    @Override
    public void param_preEncode() {
        JSONObject dataJNode = new JSONObject();
        JSONArray dataJAry = new JSONArray();

        try {
            for (TouchEvt evt : mTouchEvts) {
                // Invalid events are skipped without error; for example, an event with act 3 is
                // left out while the others are still sent.
                if (!evt.isValid()) {
                    continue;
                }
                JSONObject evtJNode = new JSONObject();
                evtJNode.put("x_scale", evt.mXScale);
                evtJNode.put("y_scale", evt.mYScale);
                evtJNode.put("id", evt.mId);
                evtJNode.put("act", evt.mAct);
                dataJAry.put(evtJNode);
            }

            dataJNode.put("evts", dataJAry);
        } catch (JSONException e) {
            LogEx.e(tag(), "JSONException: " + e);
            throw new RuntimeException(e);
        }
        mJStr = dataJNode.toString();
    }

    @Override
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
            JSONArray dataJAry = dataJNode.getJSONArray("evts");
            // Decoded events are appended to mTouchEvts as they are read, after whatever the list
            // already holds.
            for (int i = 0; i < dataJAry.length(); i++) {
                JSONObject evtJNode = dataJAry.getJSONObject(i);
                TouchEvt evt = new TouchEvt();
                evt.mXScale = evtJNode.getInt("x_scale");
                evt.mYScale = evtJNode.getInt("y_scale");
                evt.mId = evtJNode.getInt("id");
                evt.mAct = evtJNode.getInt("act");
                // An out-of-range act is raised as a JSONException, so it takes the same failure
                // path as malformed JSON.
                if (!evt.isValid()) {
                    throw new JSONException("invalid touch evt");
                }
                mTouchEvts.add(evt);
            }
        } catch (JSONException e) {
            LogEx.e(tag(), "JSONException: " + e);
            // Clearing on failure drops any events added before the error, so a failed decode
            // leaves an empty list rather than a partial one.
            mTouchEvts.clear();
            return false;
        }
        return true;
    }

    @Override
    public String param_toString() {
        String info = "";
        // An empty list prints "Empty"; otherwise each event is written as its x and y scale, id
        // and act in parentheses.
        if (mTouchEvts.isEmpty()) {
            info = "Empty";
        } else {
            for (TouchEvt evt : mTouchEvts) {
                String tmp = "(" + evt.mXScale + ", " + evt.mYScale
                        + ", id: " + evt.mId
                        + ", act: " + evt.mAct
                        + ")";
                if (!StrUtil.isValidStr(info)) {
                    info += "cnt: " + mTouchEvts.size() + ", ";
                } else {
                    info += ", ";
                }
                info += tmp;
            }
        }
        return info;
    }

    private String tag() {
        return LogEx.tag(this);
    }
}
