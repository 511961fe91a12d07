/*
 * Sends command request packets and routes each response back to the handler registered under its
 * request ID. Each instance registers a raw-packet listener with communication when constructed
 * and unregisters it in closeObj. sendCmdReq stamps a fresh ID and stores the handler, and the
 * listener removes and invokes that handler once when a matching response arrives. Launch requests
 * for remote services and activities are sent as packets that have no response handler.
 */
package com.alibaba.cg.ott.joystick.client.idc.biz.cmds;

import android.util.Log;
import android.util.SparseArray;

import com.alibaba.cg.ott.joystick.client.idc.api.IdcApiBu;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcPublic;
import com.alibaba.cg.ott.joystick.client.packet.BaseIdcPacket;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_CmdReqBase;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_CmdRespBase;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_Cmd_LaunchSth;
import com.alibaba.cg.ott.joystick.commonutil.StrUtil;

public class IdcCmds implements IdcPublic.IIdcCmds {
	/**
	 * Starts each instance between 1 and 9999: for a random value of 0.5, 0.5 × 9999 casts to
	 * 4999, plus 1 gives 5000.
	 */
	private int mNextIdcCmdReqID;

	private SparseArray<IdcPublic.IIdcCmdRespHandler> mRespHandlers = new SparseArray<IdcPublic.IIdcCmdRespHandler>();

	private static IdcCmds mInst;

	public static void createInst() {
		// Closes any existing instance first, so its listener is unregistered before the
		// replacement registers its own.
		freeInstIf();
		mInst = new IdcCmds();
	}

	public static void freeInstIf() {
		if (null != mInst) {
			// The static field is cleared before closeObj, so haveInst already reports false while
			// the old object shuts down.
			IdcCmds obj = mInst;
			mInst = null;
			obj.closeObj();
		}
	}

	public static IdcCmds getInst() {
		if (null == mInst) {
			mInst = new IdcCmds();
		}

		return mInst;
	}

	public static boolean haveInst() {
		return null != mInst;
	}

	private IdcPublic.IIdcCommListenerEx mCommListenerEx = new IdcPublic.IIdcCommListenerEx() {
		@Override
		public void onEstablished() {
		}

		@Override
		public void onDisconnected() {
		}

		@Override
		public void onToConnectDevInfo(String devAddr, IdcPublic.IdcDevType devType) {
		}

		@Override
		public void onConnectDevErr(IdcPublic.IdcCommErr err) {
		}

		@Override
		public void onDevInfoUpdate(IdcPublic.IdcDevUpdatedItem item) {
		}

		@Override
		public void onRawPacket(BaseIdcPacket pkt) {
			if (pkt instanceof IdcPacket_CmdRespBase) {
				IdcPacket_CmdRespBase rspPkt = (IdcPacket_CmdRespBase) pkt;
				// Handlers are one-shot: the entry is removed before onResp runs, and responses
				// with unknown or cancelled IDs are dropped.
				IdcPublic.IIdcCmdRespHandler handler = mRespHandlers.get(rspPkt.mCmdReqID);
				if (handler != null) {
					mRespHandlers.remove(rspPkt.mCmdReqID);

					handler.onResp(rspPkt);
				}
			}
		}
	};

	private IdcCmds() {
		Log.i(tag(), "hit");

		mNextIdcCmdReqID = (int) (Math.random() * 9999) + 1;
		IdcApiBu.api().idcComm().registerCommListener(mCommListenerEx);
	}

	private void closeObj() {
		Log.i(tag(), "hit");

		// Pending handlers are only logged here and never receive a response.
		if (0 != mRespHandlers.size()) {
			for (int idx = mRespHandlers.size() - 1; idx >= 0; idx--) {
				Log.e(tag(), "remain cmd resp: " + mRespHandlers.valueAt(idx));
			}
		}

		IdcApiBu.api().idcComm().unregisterCommListenerIf(mCommListenerEx);
	}

	@Override
	public void cancelReqIf(int cmdReqID) {
		mRespHandlers.remove(cmdReqID);
	}

	@Override
	public int cancelReqIf(IdcPublic.IIdcCmdRespHandler handler) {
		int numCanceled = 0;

		int idx;
		// Repeats the lookup until none is left, because one handler may be registered under
		// several request IDs.
		while (0 <= (idx = mRespHandlers.indexOfValue(handler))) {
			int k = mRespHandlers.keyAt(idx);
			mRespHandlers.remove(k);

			numCanceled += 1;
		}
		return numCanceled;
	}

	@Override
	public void launchRemoteService(String servAct, String servExtra) {
		launchRemoteSth(servAct, servExtra, IdcPacket_Cmd_LaunchSth.IdcCmd_LaunchType.service);
	}

	@Override
	public void launchRemoteActivity(String activAct, String activExtra) {
		// only remote devices from this version on accept the new activity launch type
		if (IdcApiBu.api().idcComm().getEstablishedDevInfo().mVer >= 2100200600) {
			// Remote devices below that version get no packet and no error.
			launchRemoteSth(activAct, activExtra, IdcPacket_Cmd_LaunchSth.IdcCmd_LaunchType.activity_new);
		}
	}

	@Override
	public void sendCmdReq(IdcPacket_CmdReqBase reqPkt, IdcPublic.IIdcCmdRespHandler respHandler) {
		Log.i(tag(), "send cmd: " + reqPkt.getClass() + ", handler: " + respHandler.getClass());

		// The post-increment gives this request the current ID and the next one ID + 1, for
		// example 5000 and then 5001.
		reqPkt.mCmdReqID = (mNextIdcCmdReqID++);
		// The handler is stored before sending, so a response that arrives quickly still finds it.
		mRespHandlers.put(reqPkt.mCmdReqID, respHandler);

		IdcApiBu.api().idcComm().sendPacket(reqPkt);
	}

	private void launchRemoteSth(String act, String extra, IdcPacket_Cmd_LaunchSth.IdcCmd_LaunchType type) {
		Log.i(tag(), "act: " + act + ", extra: " + extra + ", launch type: " + type);

		// An extra that StrUtil.isValidStr rejects is sent as an empty string.
		if (!StrUtil.isValidStr(extra)) {
			extra = "";
		}

		IdcPacket_Cmd_LaunchSth pkt = new IdcPacket_Cmd_LaunchSth();
		pkt.mAction = act;
		pkt.mExtraStr = extra;
		pkt.mLaunchType = type;

		IdcApiBu.api().idcComm().sendPacket(pkt);
	}

	private String tag() {
		return IdcCmds.class.getSimpleName();
	}
}
