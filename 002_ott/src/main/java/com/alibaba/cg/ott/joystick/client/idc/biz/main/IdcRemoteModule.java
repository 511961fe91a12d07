/*
 * Represents one opened remote module and its virtual connection over the shared IDC channel.
 * Building it sends a SYN carrying the module id, and closeObj sends the matching FIN, then drops
 * key, properties and any remaining listeners. Incoming data packets routed by IDC are fanned out
 * to every registered listener.
 */
package com.alibaba.cg.ott.joystick.client.idc.biz.main;

import android.util.Log;

import com.alibaba.cg.ott.joystick.client.idc.api.IdcApiBu;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcPublic;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_VConnData;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_VConnFin;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_VConnSyn;

import java.util.LinkedList;

class IdcRemoteModule implements IdcPublic.IIdcRemoteModule
{
	private IdcPublic.IdcModuleKey mKey;
	private IdcDef.IdcModuleProp mProp;

	/**
	 * A LinkedList allows duplicates, so a listener registered twice gets each packet twice, and
	 * unregister removes only one copy.
	 */
	private LinkedList<IdcPublic.IIdcVConnListener> mListeners = new LinkedList<>();

	// 只有当模块在 IDC 中被 open 后，才考虑建立连接，通信的问题。
	// 所以这个应该由 Module 的使用者来决定。也就是这个对象在什么时候被创建
	IdcRemoteModule(IdcPublic.IdcModuleKey moduleKey, IdcDef.IdcModuleProp prop)
	{
		Log.i(tag(), "module: " + moduleKey + ", prop: " + prop);

		mKey = moduleKey;
		mProp = prop;

		sendSyn();
	}

	void closeObj()
	{
		Log.i(tag(), "module: " + mKey);

		// The FIN is sent before mProp is cleared because sendFin reads the id from it; after
		// closeObj, getVer, getExtProp and getID fail.
		sendFin();

		mKey = null;
		mProp = null;

		if (!mListeners.isEmpty())
		{
			for (IdcPublic.IIdcVConnListener l : mListeners)
			{
				Log.e(tag(), "remain virtual conn listener: " + l);
			}
			mListeners.clear();
		}
	}

	@Override
	public IdcPublic.IdcModuleKey getKey()
	{
		return mKey;
	}

	@Override
	public int getVer()
	{
		return mProp.mVer;
	}

	@Override
	public String getExtProp()
	{
		return mProp.mExtProp;
	}

	@Override
	public void registerVConnListener(IdcPublic.IIdcVConnListener listener)
	{
		mListeners.add(listener);
	}

	@Override
	public void unregisterVConnListenerIf(IdcPublic.IIdcVConnListener listener)
	{
		mListeners.remove(listener);
	}

	/**
	 * IDC matches this id against FIN and data packets to find the target module.
	 */
	int getID()
	{
		return mProp.mID;
	}

	void handleDataPacket(IdcPacket_VConnData p)
	{
		// Listeners are copied first so a listener may register or unregister during the callback
		// without breaking the loop.
		Object[] arr = mListeners.toArray();
		for (Object o : arr)
		{
			((IdcPublic.IIdcVConnListener)o).onRecvPacket(p.mUserDataBuf.array());
		}
	}

	/**
	 * Sent through the comm layer, so it fails or is lost if the channel is not established;
	 * nothing here checks that.
	 */
	private void sendSyn()
	{
		Log.i(tag(), "hit");

		IdcPacket_VConnSyn pkt = new IdcPacket_VConnSyn();
		pkt.mModuleID = mProp.mID;
		IdcApiBu.api().idcComm().sendPacket(pkt);
	}

	private void sendFin()
	{
		Log.i(tag(), "hit");

		IdcPacket_VConnFin pkt = new IdcPacket_VConnFin();
		pkt.mModuleID = mProp.mID;
		IdcApiBu.api().idcComm().sendPacket(pkt);
	}

	private String tag()
	{
		return "IdcRemoteModule";
	}
}
