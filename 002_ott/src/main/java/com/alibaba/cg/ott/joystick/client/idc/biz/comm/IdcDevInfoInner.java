/*
 * Holds the record for one connect attempt: the address and port given to the constructor, the LAN
 * type, and the login type and extra arguments. The record becomes established once setLoginResp
 * copies in the device details from the login response.
 */
package com.alibaba.cg.ott.joystick.client.idc.biz.comm;

import com.alibaba.cg.ott.joystick.client.idc.api.IdcPublic.IdcDevInfo;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcPublic.IdcDevType;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_LoginReq.IdcLoginType;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_LoginResp;

public class IdcDevInfoInner extends IdcDevInfo {

	public IdcDevInfoInner(String devAddr, int devPort) {
		mDevAddr = devAddr;
		mDevPort = devPort;
		mDevType = IdcDevType.LAN;
	}

	public void setLoginResp(IdcPacket_LoginResp loginResp) {
		// The flag is never cleared; IdcComm makes a new record on each connect.
		mIsEstablished = true;
		mVer = loginResp.mVer;
		mDevName = loginResp.mDevName;
		mDevModel = loginResp.mDevModel;
		mDevUuid = loginResp.mDevUuid;
		mDevOs = loginResp.mDevOs;
		mDevOsVer = loginResp.mDevOsVer;
		mDdhParams = loginResp.mDdhParams;
	}

	public boolean isEstablished() {
		return mIsEstablished;
	}

	private boolean mIsEstablished;

	public Object[] mArgs;
	public IdcLoginType mLoginType;
}
