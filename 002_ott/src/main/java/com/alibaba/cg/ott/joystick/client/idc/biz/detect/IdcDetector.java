/*
 * Probes one device address by opening a TCP connection, sending a login request of the detect
 * type and reporting the outcome once to the listener. detect() builds the connection and starts
 * connecting, and mOnConnect then either installs mSupremeConnListener, starts receiving and sends
 * the login, or reports failure. A login response with a positive key and version reports mDevInfo
 * filled from it. A connection error reports null. Every report first runs reset(), which cancels
 * the queued error runnable, closes the connection and returns the state to IDLE.
 */
package com.alibaba.cg.ott.joystick.client.idc.biz.detect;

import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.cg.ott.joystick.client.idc.api.IdcPublic;
import com.alibaba.cg.ott.joystick.client.idc.biz.IdcUtils;
import com.alibaba.cg.ott.joystick.client.idc.biz.comm.IdcDevInfoInner;
import com.alibaba.cg.ott.joystick.client.idc.lego.LegoApp;
import com.alibaba.cg.ott.joystick.client.packet.BaseIdcPacket;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_LoginReq;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_LoginResp;
import com.alibaba.cg.ott.joystick.client.socksvr.IdcConnection;
import com.alibaba.cg.ott.joystick.client.socksvr.IdcTcpSock;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * 设备探测
 *
 */
public class IdcDetector implements IdcPublic.IIdcDetector
{
	private enum Stat
	{
		IDLE,
		INITED,
		DETECTING,
	}

	/**
	 * Moves IDLE to INITED in the constructor, to DETECTING in detect(), and back to IDLE in
	 * reset().
	 */
	private Stat mStat = Stat.IDLE;
	private IdcDevInfoInner mDevInfo;
	private IdcPublic.IIdcDetectorListener mListener;
	private IdcConnection mIdcConn;

	public IdcDetector(String devAddr, int devPort, IdcPublic.IIdcDetectorListener listener)
	{
		mDevInfo = new IdcDevInfoInner(devAddr, devPort);
		mListener = listener;
		mStat = Stat.INITED;
	}

	/**
	 * close obj
	 */
	public void closeObj()
	{
		// After this, mDevInfo and mListener are null, so detect() and getToDetectIp() must not be
		// called again.
		reset();
		mDevInfo = null;
		mListener = null;
	}

	@Override
	public String toString()
	{
		return "[" + "stat: " + mStat + ", dev: " + mDevInfo.toString() + ", listener: " + mListener + "]";
	}

	@Override
	public void detect()
	{
		Log.e("unexpected stat: " + mStat, "" + mStat);

		mStat = Stat.DETECTING;

		try
		{
			mIdcConn = new IdcConnection(new IdcTcpSock(new InetSocketAddress(mDevInfo.mDevAddr, mDevInfo.mDevPort)));
		}
		catch (IOException e)
		{
			// Failure is posted rather than reported inline, so the listener hears it after
			// detect() returns; the runnable hands the null connection to mOnConnect with ok
			// false.
			LegoApp.handler().post(mConnErrRunnable);
			mIdcConn = null;
		}

		if (mIdcConn != null)
		{
			mIdcConn.connect(mOnConnect);
		}
	}

	@Override
	public String getToDetectIp()
	{
		return mDevInfo.mDevAddr;
	}

	private void reset()
	{
		LegoApp.handler().removeCallbacks(mConnErrRunnable);

		mStat = Stat.IDLE;

		if (mIdcConn != null)
		{
			mIdcConn.clearSupremeConnectionListenerIf();
			mIdcConn.closeObj();
			mIdcConn = null;
		}
	}

	private void handleDetectResult(@Nullable IdcPublic.IdcDevInfo devInfo)
	{
		// Resetting first means the connection is already closed and the state IDLE by the time
		// the listener receives the result.
		reset();
		mListener.onDetectResult(this, devInfo);
	}

	private Runnable mConnErrRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			mOnConnect.onConnect(mIdcConn, false);
		}
	};

	private IdcConnection.IIdcOnConnect mOnConnect = new IdcConnection.IIdcOnConnect()
	{
		@Override
		public void onConnect(IdcConnection conn, boolean ok)
		{
			if (ok)
			{
				mIdcConn.setSupremeConnectionListener(mSupremeConnListener);
				mIdcConn.startRecvPacket();
				loginToServer();
			}
			else
			{
				handleDetectResult(null);
			}
		}
	};

	private IdcConnection.IIdcConnectionListener mSupremeConnListener = new IdcConnection.IIdcConnectionListener()
	{
		@Override
		public void onRecvPacket(IdcConnection conn, BaseIdcPacket packet)
		{
			// 10100: 登录响应包
			if (10100 == packet.getPacketID())
			{
				IdcPacket_LoginResp resp = (IdcPacket_LoginResp)packet;
				// Both the connection key and the version must be positive; a zero or negative
				// value in either is treated as a failed login.
				if ((resp.mConnKey > 0) && (resp.mVer > 0))
				{
					// The connection keeps the key the device assigned, and this listener is
					// dropped before the result is reported.
					mIdcConn.unregisterConnectionListenerIf(this);
					mIdcConn.assignConnectionKey(resp.mConnKey);

					mDevInfo.setLoginResp(resp);
					handleDetectResult(mDevInfo);
				}
				else
				{
					mIdcConn.triggerConnError();
				}
			}
		}

		@Override
		public void onError(IdcConnection conn)
		{
			 handleDetectResult(null);
		}
	};

	private void loginToServer()
	{
		IdcPacket_LoginReq pkt = new IdcPacket_LoginReq();
		IdcUtils.setLoginReqCommonProp(pkt);
		pkt.mLoginType = IdcPacket_LoginReq.IdcLoginType.DETECT;

		mIdcConn.sendPacket(pkt);
	}

	private String tag()
	{
		return "IdcDetector";
	}
}
