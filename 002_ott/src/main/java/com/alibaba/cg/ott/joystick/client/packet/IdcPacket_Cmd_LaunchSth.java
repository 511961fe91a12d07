package com.alibaba.cg.ott.joystick.client.packet;

import com.alibaba.cg.ott.joystick.commonutil.ByteBufPacketUtil;

import java.nio.ByteBuffer;

/**
 * Packet id 40000, phone to TV: start a service or an activity there. The payload is the launch
 * type as its IdcCmd_LaunchType ordinal, then the action and the extra string.
 */
public class IdcPacket_Cmd_LaunchSth extends BaseIdcPacket {
	public enum IdcCmd_LaunchType {
		service,
		activity_new,
	}

	public IdcCmd_LaunchType mLaunchType;
	public String mAction;
	public String mExtraStr;

	public IdcPacket_Cmd_LaunchSth() {
		super(40000);
	}

	@Override
	public void param_preEncode() {
	}

	@Override
	public int param_length() {
		return 4 + ByteBufPacketUtil.getStringEncodeSize(mAction) + ByteBufPacketUtil.getStringEncodeSize(mExtraStr);
	}

	@Override
	public void param_encode(ByteBuffer bf) {
		bf.putInt(mLaunchType.ordinal());
		ByteBufPacketUtil.encodeStringToByteBuffer(mAction, bf);
		ByteBufPacketUtil.encodeStringToByteBuffer(mExtraStr, bf);
	}

	@Override
	public boolean param_decode(ByteBuffer bf) {
		int type = bf.getInt();
		if (type < 0 || type >= IdcCmd_LaunchType.values().length) {
			return false;
		}
		mLaunchType = IdcCmd_LaunchType.values()[type];
		mAction = ByteBufPacketUtil.decodeStringFromByteBuffer(bf);
		mExtraStr = ByteBufPacketUtil.decodeStringFromByteBuffer(bf);
		return true;
	}

	@Override
	public String param_toString() {
		return "type: " + mLaunchType + ", action: " + mAction + ", extra: " + mExtraStr;
	}
}
