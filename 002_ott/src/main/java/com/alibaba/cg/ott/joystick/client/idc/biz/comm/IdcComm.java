/*
 * Keeps one client session with a LAN device over an IdcConnection. connect opens a TCP socket
 * and, once connected, starts receiving, sends a login request and waits for a login response with
 * a positive key and version before the device counts as established. From then on a sequenced
 * heartbeat runs every 20 seconds, and gamepad JSON, device name changes and text input start and
 * end packets are stored and passed to registered listeners. reset tears the session down and is
 * the shared path for disconnect, network loss, connection errors and failed connects. The
 * listeners, device info and connection are state of the one instance that getInst returns.
 */
package com.alibaba.cg.ott.joystick.client.idc.biz.comm;

import com.alibaba.cg.ott.joystick.client.devmgr.api.CustomPadListener;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcPublic.IIdcComm;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcPublic.IIdcCommListener;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcPublic.IIdcCommListenerEx;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcPublic.IdcCommErr;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcPublic.IdcDevInfo;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcPublic.IdcDevType;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcPublic.IdcDevUpdatedItem;
import com.alibaba.cg.ott.joystick.client.idc.biz.IdcUtils;
import com.alibaba.cg.ott.joystick.client.idc.lego.LegoApp;
import com.alibaba.cg.ott.joystick.client.idc.util.ConnectivityMgr;
import com.alibaba.cg.ott.joystick.client.idc.util.ConnectivityMgr.ConnectivityType;
import com.alibaba.cg.ott.joystick.client.packet.BaseIdcPacket;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_Gamepad_Data;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_HeartBeat;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_LoginReq;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_LoginReq.IdcLoginType;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_LoginResp;
import com.alibaba.cg.ott.joystick.client.packet.IdcRawPacket_DevInfoUpdate_DevName;
import com.alibaba.cg.ott.joystick.client.packet.IdcRawPacket_Ime_StartInput;
import com.alibaba.cg.ott.joystick.client.socksvr.AssertEx;
import com.alibaba.cg.ott.joystick.client.socksvr.IdcConnection;
import com.alibaba.cg.ott.joystick.client.socksvr.IdcTcpSock;
import com.alibaba.cg.ott.joystick.commonutil.LogEx;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedList;

public class IdcComm implements IIdcComm {

	/**
	 * Delay before the next heartbeat, counted from a matching echo: 20 × 1000 = 20000 ms.
	 */
	private static final int CFG_HEARTBEAT_INTERVAL = 20 * 1000; // ms

	/**
	 * Registers for connectivity changes so a network loss can reset the session; closeObj
	 * unregisters.
	 */
	private IdcComm() {
		ConnectivityMgr.getInst().registerConnectivityListener(mConnectivityListener);
	}

	/**
	 * Unregisters from connectivity, resets without reporting an error, then drops all listeners,
	 * logging any still registered.
	 */
	private void closeObj() {

		ConnectivityMgr.getInst().unregisterConnectivityListenerIf(mConnectivityListener);

		reset(null);

		if (!mListeners.isEmpty()) {
			String itemAllStr = "";
			for (IIdcCommListener item : mListeners) {
				LogEx.e(tag(), "remain item: " + item);
				itemAllStr += item + ";";
			}
			mListeners.clear();
		}
	}

	@Override
	public void registerCommListener(IIdcCommListener listener) {
		// A listener added while established is told at once, so it does not miss the
		// onEstablished that was sent earlier.
		mListeners.add(listener);
		if (isEstablished()) {
			listener.onEstablished();
		}
	}

	@Override
	public void unregisterCommListenerIf(IIdcCommListener listener) {
		// Unknown listeners are ignored; a removed listener gets onDisconnected if established, so
		// each onEstablished it saw is paired.
		if (!mListeners.remove(listener)) {
			return;
		}
		if (isEstablished()) {
			listener.onDisconnected();
		}
	}

	@Override
	public void connect(String devAddr, int devPort, IdcLoginType loginType, Object... args) {
		// Any previous session is dropped first; its established listeners get onDisconnected
		// before the new attempt begins.
		reset(null);
		mDevInfo = new IdcDevInfoInner(devAddr, devPort);
		mDevInfo.mLoginType = loginType;
		mDevInfo.mArgs = args;
		try {
			// only support lan
			IdcTcpSock sock = null;
			if (IdcDevType.LAN == mDevInfo.mDevType) {
				sock = new IdcTcpSock(new InetSocketAddress(mDevInfo.mDevAddr, mDevInfo.mDevPort));
			} else {
				// Only the LAN type is handled, and IdcDevInfoInner always sets LAN.
				AssertEx.logic(false);
			}
			AssertEx.logic(null == mIdcConn);
			mIdcConn = new IdcConnection(sock);
		} catch (IOException ex) {
			LogEx.e(tag(), ex.toString());
			// A socket failure is reported later on the handler through mConnErrRunnable, which
			// ends in reset with CONNECT_FAILED.
			LegoApp.handler().post(mConnErrRunnable);
			mIdcConn = null;
		}
		if (null != mIdcConn) {
			// Listeners learn the target before the attempt; the result arrives through
			// mOnConnect.
			notifyToConnectDevInfo(mDevInfo.mDevAddr, mDevInfo.mDevType);
			mIdcConn.connect(mOnConnect);
		}
		LogEx.i(tag(), "end of connect: " + mDevInfo.mDevAddr);
	}

	@Override
	public void disconnectIf() {
		LogEx.i(tag(), "hit");
		reset(null);
	}

	@Override
	public boolean isEstablished() {
		// True only after a login response was accepted; mDevInfo is null between sessions.
		return null != mDevInfo && mDevInfo.isEstablished();
	}

	private CustomPadListener mCustomPadListener;
	private String mGamePadJonStr = "";

	@Override
	public IdcDevInfo getEstablishedDevInfo() {
		// Callers must check isEstablished first.
		AssertEx.logic(isEstablished());
		return mDevInfo;
	}

	@Override
	public void setCustomPadListener(CustomPadListener customPadListener) {
		mCustomPadListener = customPadListener;
	}

	/**
	 * The latest JSON stays readable through getGamePadJonStr until the next reset.
	 */
	public void receiveGamepad(String jsonStr) {
		mGamePadJonStr = jsonStr;
		if (mCustomPadListener != null) {
			mCustomPadListener.onChangePadData(mGamePadJonStr);
		}
	}

	@Override
	public String getGamePadJonStr() {
		return mGamePadJonStr;
	}

	/**
	 * Kept like the pad data: the TV asks for text as the session starts, before the gamepad
	 * screen opens.
	 */
	private IdcRawPacket_Ime_StartInput mImeStartInput;

	@Override
	public IdcRawPacket_Ime_StartInput getImeStartInput() {
		return mImeStartInput;
	}

	@Override
	public void sendPacket(BaseIdcPacket packet) {
		AssertEx.logic(null != packet);
		// Packets are sent only when established. While reset notifies listeners they are dropped
		// with a warning, and any other state fails the assertion.
		if (isEstablished()) {
			mIdcConn.sendPacket(packet);
		} else if (mInReset) {
			LogEx.w(tag(), "packet will be discard because comm is in reset");
		} else {
			AssertEx.logic("cannot send packet because comm is not established", false);
		}
	}

	// helper method start:

	private void reset(IdcCommErr err) {
		// The custom pad listener is cleared on every reset, so it must be set again after each
		// connect. The pad and the text input request were the old TV's.
		mCustomPadListener = null;
		mGamePadJonStr = "";
		mImeStartInput = null;

		// Read before mDevInfo is cleared, since isEstablished depends on it.
		boolean hadEstablished = isEstablished();
		LogEx.i(tag(), "hit, err: " + err + ", established: " + hadEstablished);
		// Removes pending posts so a stale heartbeat or error callback cannot act on the next
		// session.
		LegoApp.handler().removeCallbacks(mConnErrRunnable);
		LegoApp.handler().removeCallbacks(mHeartbeatRunnable);
		mDevInfo = null;
		if (null != mIdcConn) {
			// The field is cleared and this object's listeners are removed before closing, so the
			// old connection's callbacks no longer reach here.
			IdcConnection oldConn = mIdcConn;
			mIdcConn = null;
			oldConn.unregisterConnectionListenerIf(mLoginConnListener);
			oldConn.unregisterConnectionListenerIf(mRuntimeListener);
			oldConn.clearSupremeConnectionListenerIf();
			oldConn.closeObj();
		}
		// The next session's heartbeats start again from sequence 0.
		mHeartbeatSeq = 0;
		if (hadEstablished) {
			// While set, sendPacket calls made from onDisconnected are discarded instead of
			// asserting.
			mInReset = true;
			notifyDisconnected();
			mInReset = false;
		} else if (null != err) {
			notifyConnectDevErr(err);
		}
	}

	private void loginToServer() {
		IdcPacket_LoginReq rawPacket = new IdcPacket_LoginReq();
		IdcUtils.setLoginReqCommonProp(rawPacket);
		rawPacket.mLoginType = mDevInfo.mLoginType;
		if (IdcLoginType.QRCODE.equals(mDevInfo.mLoginType)) {
			AssertEx.logic(null != mDevInfo.mArgs && mDevInfo.mArgs.length >= 1);
			// For QRCODE the first extra connect argument must be an Integer, so connect(addr,
			// port, QRCODE, 1234) sends magic number 1234.
			rawPacket.mLoginMagicNumber = (Integer) mDevInfo.mArgs[0];
			LogEx.i(tag(), "qrcode login, magic number: " + rawPacket.mLoginMagicNumber);
		} else {
			LogEx.i(tag(), "login type: " + rawPacket.mLoginType);
		}
		mIdcConn.sendPacket(rawPacket);
		// The login listener waits for the response to this request.
		mIdcConn.registerConnectionListener(mLoginConnListener);
	}

	/**
	 * Sends the current sequence; the runtime listener advances it only when the device echoes the
	 * same value.
	 */
	private void sendHeartbeat() {
		LogEx.i(tag(), "hit, current seq: " + mHeartbeatSeq);
		IdcPacket_HeartBeat heartbeat = new IdcPacket_HeartBeat();
		heartbeat.mSeq = mHeartbeatSeq;
		mIdcConn.sendPacket(heartbeat);
	}

	private void notifyEstablished(IdcPacket_LoginResp loginResp) {
		AssertEx.logic(null != loginResp);
		AssertEx.logic(null != mDevInfo);
		mDevInfo.setLoginResp(loginResp);
		LogEx.i(tag(), "established dev: " + mDevInfo.toString());
		// Iterates over a snapshot so listeners can register or unregister inside their callbacks.
		for (Object item : mListeners.toArray()) {
			((IIdcCommListener)item).onEstablished();
		}
		IdcLoginType.QRCODE.equals(mDevInfo.mLoginType);
		LogEx.i(tag(), "done");
	}

	private void notifyDisconnected() {
		LogEx.i(tag(), "listener count: " + mListeners.size());
		Object[] allItem = mListeners.toArray();
		// Notifies in reverse, so the most recently registered listener hears first.
		for (int i = allItem.length - 1; i >= 0; i--) {
			((IIdcCommListener)allItem[i]).onDisconnected();
		}
		LogEx.i(tag(), "done");
	}

	/**
	 * Only IIdcCommListenerEx listeners get packets; plain listeners see only established and
	 * disconnected.
	 */
	private void notifyRawPacket(BaseIdcPacket packet) {
		for (Object item : mListeners.toArray()) {
			if (item instanceof IIdcCommListenerEx) {
				((IIdcCommListenerEx)item).onRawPacket(packet);
			}
		}
	}

	private void notifyDevInfoUpdate(IdcDevUpdatedItem updatedItem) {
		LogEx.i(tag(), "updated item: " + updatedItem);
		for (Object item : mListeners.toArray()) {
			if (item instanceof IIdcCommListenerEx) {
				((IIdcCommListenerEx)item).onDevInfoUpdate(updatedItem);
			}
		}
	}

	private void notifyToConnectDevInfo(String addr, IdcDevType devType) {
		LogEx.i(tag(), "to connect dev addr: " + addr + ", dev type: " + devType);
		for (Object item : mListeners.toArray()) {
			if (item instanceof IIdcCommListenerEx) {
				((IIdcCommListenerEx)item).onToConnectDevInfo(addr, devType);
			}
		}
	}

	private void notifyConnectDevErr(IdcCommErr err) {
		LogEx.i(tag(), "err: " + err);
		for (Object item : mListeners.toArray()) {
			if (item instanceof IIdcCommListenerEx) {
				((IIdcCommListenerEx)item).onConnectDevErr(err);
			}
		}
	}

	// helper method end.

	private ConnectivityMgr.IConnectivityListener mConnectivityListener = new ConnectivityMgr.IConnectivityListener() {

		@Override
		public void onConnectivityChanged(ConnectivityType connType) {
			// Acts only on total network loss, and only while a session exists or is being set up;
			// it is reported as NO_NETWORK.
			if (ConnectivityType.NONE == connType && null != mDevInfo) {
				reset(IdcCommErr.NO_NETWORK);
			}
		}
	};

	private Runnable mConnErrRunnable = new Runnable() {

		@Override
		public void run() {
			LogEx.i(tag(), "hit");
			// Reuses the failed-connect path: passing false leads to reset with CONNECT_FAILED.
			mOnConnect.onConnect(mIdcConn, false);
		}
	};

	private IdcConnection.IIdcOnConnect mOnConnect = new IdcConnection.IIdcOnConnect() {

		@Override
		public void onConnect(IdcConnection conn, boolean succ) {
			LogEx.i(tag(), "connect result: " + succ);
			if (succ) {
				// The supreme listener turns any connection error into a reset and forwards
				// received packets.
				mIdcConn.setSupremeConnectionListener(mSupremeConnListener);
				mIdcConn.startRecvPacket();
				loginToServer();
			} else {
				reset(IdcCommErr.CONNECT_FAILED);
			}
		}
	};

	private IdcConnection.IIdcConnectionListener mSupremeConnListener = new IdcConnection.IIdcConnectionListener() {

		@Override
		public void onRecvPacket(IdcConnection conn, BaseIdcPacket rawPacket) {
			// Packets that arrive before login completes are not forwarded.
			if (isEstablished()) {
				notifyRawPacket(rawPacket);
			}
		}

		@Override
		public void onError(IdcConnection conn) {
			LogEx.e(tag(), "hit");
			reset(IdcCommErr.CONNECTION_ERR);
		}
	};

	private IdcConnection.IIdcConnectionListener mLoginConnListener = new IdcConnection.IIdcConnectionListener() {

		@Override
		public void onRecvPacket(IdcConnection conn, BaseIdcPacket rawPacket) {
			// login response
			if (10100 == rawPacket.getPacketID()) {
				IdcPacket_LoginResp loginResp = (IdcPacket_LoginResp)rawPacket;
				// On acceptance the login listener is swapped for the runtime one, the key is
				// assigned and heartbeat 0 is sent before listeners hear of the session. A zero or
				// negative key or version triggers a connection error instead.
				if (loginResp.mConnKey > 0 && loginResp.mVer > 0) {
					mIdcConn.unregisterConnectionListenerIf(this);
					mIdcConn.assignConnectionKey(loginResp.mConnKey);
					mIdcConn.registerConnectionListener(mRuntimeListener);
					sendHeartbeat();
					notifyEstablished(loginResp);
				} else {
					mIdcConn.triggerConnError();
				}
			}
		}

		@Override
		public void onError(IdcConnection conn) {
			// Only removes itself; the reset is done by the supreme listener's onError.
			mIdcConn.unregisterConnectionListenerIf(this);
		}
	};

	private IdcConnection.IIdcConnectionListener mRuntimeListener = new IdcConnection.IIdcConnectionListener() {

		@Override
		public void onRecvPacket(IdcConnection conn, BaseIdcPacket rawPacket) {
			int packetID = rawPacket.getPacketID();
			if (10200 == packetID) { // heartbeat
				IdcPacket_HeartBeat heartbeat = (IdcPacket_HeartBeat)rawPacket;
				// The echo must match. For example, seq 0 is sent at login, echo 0 raises it to 1,
				// and the heartbeat 20 s later sends 1. A mismatch triggers a connection error.
				if (heartbeat.mSeq == mHeartbeatSeq) {
					++mHeartbeatSeq;
					LegoApp.handler().postDelayed(mHeartbeatRunnable, CFG_HEARTBEAT_INTERVAL);
				} else {
					LogEx.e(tag(), "invalid heartbeat seq");
					mIdcConn.triggerConnError();
				}
			} else if (11000 == packetID) { // device name update
				IdcRawPacket_DevInfoUpdate_DevName updateNamePacket = (IdcRawPacket_DevInfoUpdate_DevName)rawPacket;
				// Name updates are only expected on an established session.
				AssertEx.logic(mDevInfo.isEstablished());
				mDevInfo.mDevName = updateNamePacket.mDevName;
				notifyDevInfoUpdate(IdcDevUpdatedItem.DEV_NAME);
			} else if(30000 == packetID) { // gamepad data
				IdcPacket_Gamepad_Data usecasePacket = (IdcPacket_Gamepad_Data)rawPacket;
				receiveGamepad(usecasePacket.mJStr);
			} else if (10600 == packetID || 10700 == packetID) { // text input starts or ends
				// 10600 stores the start request and 10700 clears it, so getImeStartInput returns
				// null after input ends.
				mImeStartInput = 10600 == packetID ? (IdcRawPacket_Ime_StartInput) rawPacket : null;
			}
		}

		@Override
		public void onError(IdcConnection conn) {
			mIdcConn.unregisterConnectionListenerIf(this);
		}
	};

	private Runnable mHeartbeatRunnable = new Runnable() {

		@Override
		public void run() {
			sendHeartbeat();
		}
	};

	/**
	 * Current session target, or null when idle.
	 */
	private IdcDevInfoInner mDevInfo;
	private IdcConnection mIdcConn;
	/**
	 * True only while reset is notifying listeners of a disconnect.
	 */
	private boolean mInReset;
	/**
	 * Sequence the next heartbeat sends and the next echo must carry.
	 */
	private int mHeartbeatSeq;
	/**
	 * Notified in registration order, except for disconnects.
	 */
	private LinkedList<IIdcCommListener> mListeners = new LinkedList<IIdcCommListener>();

	private String tag() {
		return LogEx.tag(this);
	}

	// singleton start:

	public static void createInst() {
		// Creates a fresh instance, which registers its own connectivity listener.
		mInst = new IdcComm();
	}

	/**
	 * The static field is cleared before the old instance is closed.
	 */
	public static void freeInstIf() {
		if (null != mInst) {
			IdcComm inst = mInst;
			mInst = null;
			inst.closeObj();
		}
	}

	/**
	 * Created lazily on first use.
	 */
	public static IdcComm getInst() {
		if(null == mInst) {
			mInst = new IdcComm();
		}
		return mInst;
	}

	public static boolean haveInst() {
		return null != mInst;
	}
	private static IdcComm mInst;

	// singleton end.
}
