/*
 * Fills the shared fields of a login request: the app's package name, a fixed version code, the
 * client type and a device name made from the build manufacturer and model.
 */
package com.alibaba.cg.ott.joystick.client.idc.biz;

import android.os.Build;

import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_LoginReq;
import com.alibaba.cg.ott.joystick.utils.JoystickClientContexttUtil;

public class IdcUtils {

	public static void setLoginReqCommonProp(IdcPacket_LoginReq pkt) {
		pkt.mName = JoystickClientContexttUtil.getContext().getPackageName();
		pkt.mAppVerCode = 2100500018;
		pkt.mClientType = "Android";
		// The two build strings are joined with a hyphen.
		pkt.mDevName = Build.MANUFACTURER + "-" + Build.MODEL;
	}

	private String tag() {
		return IdcUtils.class.getSimpleName();
	}
}
