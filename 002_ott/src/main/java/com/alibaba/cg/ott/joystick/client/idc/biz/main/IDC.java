/*
 * Tracks remote modules announced over the shared IDC channel and hands them to callers that asked
 * for them by key or by category. The singleton registers a packet listener when built. Module
 * availability packets add or remove entries in mModules, FIN packets take a module offline by its
 * id, and data packets go to the open module with that id. An entry only gets an IdcRemoteModule,
 * which sends SYN, when a per-module listener exists, registered directly or copied from a
 * category listener. Going offline notifies that listener, closes the module (sending FIN) and may
 * drop the entry.
 */
package com.alibaba.cg.ott.joystick.client.idc.biz.main;

import android.util.Log;

import com.alibaba.cg.ott.joystick.client.idc.api.IdcApiBu;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcPublic;
import com.alibaba.cg.ott.joystick.client.packet.BaseIdcPacket;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_ModuleAvailability;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_VConnData;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_VConnFin;
import com.alibaba.cg.ott.joystick.commonutil.StrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IDC implements IdcPublic.IIDC
{
	/**
	 * One listener per module key; registering again for the same key replaces the earlier one.
	 */
	private HashMap<IdcPublic.IdcModuleKey, IdcPublic.IIdcModuleAvailabilityListener> mPerModuleAvailListeners = new HashMap<>();
	/**
	 * Category listeners are copied into mPerModuleAvailListeners for each online module of that
	 * category, so one listener may sit under several keys.
	 */
	private HashMap<String, IdcPublic.IIdcModuleAvailabilityListener> mPerCategoryAvailListener = new HashMap<>();
	/**
	 * Holds every module the device has announced as online; mModule is non-null only while a
	 * per-module listener has opened it.
	 */
	private HashMap<IdcPublic.IdcModuleKey, IdcModulePair> mModules = new HashMap<>();

	private static IDC mInst;
	private IDC()
	{
		IdcApiBu.api().idcComm().registerCommListener(mCommListenerEx);
	}

	public static void createInst()
	{
		freeInstIf();
		mInst = new IDC();
	}

	/**
	 * The field is cleared before closeObj runs, so nothing reached from closeObj sees the
	 * instance being torn down.
	 */
	public static void freeInstIf()
	{
		if (mInst != null)
		{
			IDC d = mInst;
			mInst = null;
			d.closeObj();
		}
	}

	/**
	 * Leftover listeners and open modules are only logged and dropped; open modules are not closed
	 * here, so no FIN is sent for them.
	 */
	private void closeObj()
	{
		Log.i(tag(), "hit");

		IdcApiBu.api().idcComm().unregisterCommListenerIf(mCommListenerEx);

		if (!mPerModuleAvailListeners.isEmpty())
		{
			for (Map.Entry<IdcPublic.IdcModuleKey, IdcPublic.IIdcModuleAvailabilityListener> entry : mPerModuleAvailListeners.entrySet())
			{
				Log.e(tag(), "remain module listener: " + entry.getKey());
			}
			mPerModuleAvailListeners.clear();
		}

		if (!mPerCategoryAvailListener.isEmpty())
		{
			for (Map.Entry<String, IdcPublic.IIdcModuleAvailabilityListener> entry : mPerCategoryAvailListener.entrySet())
			{
				Log.e(tag(), "remain category: " + entry.getKey());
			}
			mPerCategoryAvailListener.clear();
		}

		if (!mModules.isEmpty())
		{
			for (Map.Entry<IdcPublic.IdcModuleKey, IdcModulePair> entry : mModules.entrySet())
			{
				if (entry.getValue().mModule != null)
				{
					Log.e(tag(), "remain modules: " + entry.getKey());
				}
			}
			mModules.clear();
		}
	}

	/**
	 * Creates the instance on first use, which also registers the packet listener on the comm
	 * layer.
	 */
	public static IDC getInst()
	{
		if (mInst == null)
		{
			mInst = new IDC();
		}
		return mInst;
	}

	public static boolean haveInst()
	{
		return mInst!=null;
	}

	/**
	 * "Online" means announced by the device, whether or not a local IdcRemoteModule has been
	 * opened for it.
	 */
	@Override
	public boolean isModuleOnline(IdcPublic.IdcModuleKey moduleKey)
	{
		return mModules.containsKey(moduleKey);
	}

	@Override
	public boolean isModuleOnline(String moduleName)
	{
		return isModuleOnline(new IdcPublic.IdcModuleKey(moduleName));
	}

	@Override
	public void tryOpenModule(IdcPublic.IdcModuleKey moduleKey, IdcPublic.IIdcModuleAvailabilityListener onAvailabilityListener)
	{
		Log.i(tag(), "register for: " + moduleKey);

		// The listener is stored even when the module is offline, so it fires later once an
		// availability packet brings the module online.
		mPerModuleAvailListeners.put(moduleKey, onAvailabilityListener);

		if (isModuleOnline(moduleKey))
		{
			Log.i(tag(), moduleKey + " is already online");
			// For a module already online this creates a fresh IdcRemoteModule at once, closing
			// any earlier one for the key.
			notifyModuleOnline(moduleKey);
		}
		else
		{
			Log.i(tag(), moduleKey + " is not online now");
		}
	}

	@Override
	public void tryOpenModule(String moduleName, IdcPublic.IIdcModuleAvailabilityListener onAvailabilityListener)
	{
		tryOpenModule(new IdcPublic.IdcModuleKey(moduleName), onAvailabilityListener);
	}

	@Override
	public void closeModuleIf(IdcPublic.IdcModuleKey moduleKey)
	{
		if (mPerModuleAvailListeners.containsKey(moduleKey))
		{
			if (isModuleOnline(moduleKey))
			{
				Log.i(tag(), moduleKey + " is online, notify offline");
				// When the channel is not established, the entry stays in mModules and only the
				// local module is closed and notified.
				offlineOneModule(moduleKey, IdcApiBu.api().idcComm().isEstablished());
			}
			else
			{
				Log.i(tag(), moduleKey + " is already offline");
			}
			mPerModuleAvailListeners.remove(moduleKey);
		}
		else
		{
			Log.i(tag(), "didn't contain module: " + moduleKey);
		}
	}

	@Override
	public  void closeModuleIf(String moduleName)
	{
		closeModuleIf(new IdcPublic.IdcModuleKey(moduleName));
	}

	@Override
	public void tryOpenCategory(String category, IdcPublic.IIdcModuleAvailabilityListener onAvailabilityListener)
	{
		Log.i(tag(), "category: " + category);
		mPerCategoryAvailListener.put(category, onAvailabilityListener);
		notifyModuleOnlineForCategoryIf(category);
	}

	@Override
	public void removeCateogryListenerIf(String category)
	{
		Log.i(tag(), "category: " + category);
		// Per-module listeners of this category are closed whether they came from the category
		// listener or were registered directly by key.
		if (mPerCategoryAvailListener.containsKey(category))
		{
			mPerCategoryAvailListener.remove(category);

			// 先拷贝 key，因为 closeModuleIf 会修改 mPerModuleAvailListeners
			Object[] keys = mPerModuleAvailListeners.keySet().toArray();
			for (Object o : keys)
			{
				IdcPublic.IdcModuleKey key = (IdcPublic.IdcModuleKey)o;
				if (key.getCategory().equals(category))
				{
					closeModuleIf(key);
				}
			}
		}
	}

	/**
	 * Lists announced modules, including ones that have no opened remote object yet.
	 */
	@Override
	public List<IdcPublic.IdcModuleKey> getCategoryOnlineModules(String category)
	{
		// 从 mModules 中来挑
		ArrayList<IdcPublic.IdcModuleKey> list = new ArrayList<>();
		for (IdcPublic.IdcModuleKey key : mModules.keySet())
		{
			if (key.getCategory().equals(category))
			{
				list.add(key);
			}
		}
		return Collections.unmodifiableList(list);
	}

	@Override
	public IdcPublic.IIdcRemoteModule acquireModule(IdcPublic.IdcModuleKey moduleKey)
	{
		// The key must be in mModules; for an unknown key get returns null and the call fails, and
		// for an unopened module the result is null.
		return mModules.get(moduleKey).mModule;
	}

	/**
	 * Only onRawPacket does work; the other comm events are ignored, so a disconnect does not take
	 * modules offline here.
	 */
	private IdcPublic.IIdcCommListenerEx mCommListenerEx = new IdcPublic.IIdcCommListenerEx()
	{
		@Override public void onDevInfoUpdate(IdcPublic.IdcDevUpdatedItem item) {}
		@Override public void onEstablished() {}
		@Override public void onDisconnected() {}
		@Override public void onConnectDevErr(IdcPublic.IdcCommErr err) {}
		@Override public void onToConnectDevInfo(String devAddr, IdcPublic.IdcDevType type) {}

		@Override
		public void onRawPacket(BaseIdcPacket packet)
		{
			// 20000: 模块上下线, 20300: 虚拟连接 FIN, 20100: 虚拟连接数据
			int packetId = packet.getPacketID();
			if (20000 == packetId)
			{
				handlePacket_moduleAvailability((IdcPacket_ModuleAvailability)packet);
			}
			else if (20300 == packetId)
			{
				handlePacket_vConnFin((IdcPacket_VConnFin)packet);
			}
			else if (20100 == packetId)
			{
				handlePacket_vConnData((IdcPacket_VConnData)packet);
			}
		}

		private void handlePacket_moduleAvailability(IdcPacket_ModuleAvailability p)
		{
			Log.i(tag(), "hit");
			// The announced name may be JSON carrying name and category, or a plain module name.
			IdcPublic.IdcModuleKey moduleKey = parseModuleKeyFromFullName(p.mModuleName);
			boolean isCurOnline = isModuleOnline(moduleKey);
			if (p.mIsOnLine)
			{
				// A duplicate online packet is ignored, so the first announced properties stay in
				// effect.
				if (isCurOnline)
				{
					Log.w(tag(), "module " + moduleKey + " is already online, discard new online");
				}
				else
				{
					IdcDef.IdcModuleProp prop = new IdcDef.IdcModuleProp();
					prop.mVer = p.mModuleVer;
					prop.mID = p.mModuleID;
					prop.mExtProp = p.mModuleExtProp;
					onlineOneModule(moduleKey, prop);
				}
			}
			else
			{
				if (isCurOnline)
				{
					// A device-side offline always removes the entry, unlike a local close while
					// the channel is down.
					offlineOneModule(moduleKey, true);
				}
				else
				{
					Log.w(tag(), "module " + moduleKey + " is already offline, discard new offline");
				}
			}
		}

		private void handlePacket_vConnFin(IdcPacket_VConnFin p)
		{
			IdcRemoteModule m = IDC.this.getModuleByIdIf(p.mModuleID);
			if (m != null)
			{
				Log.i(tag(), "fin to module: " + m);
				// A FIN is matched by id only among opened modules; offlineOneModule then sends a
				// FIN back while closing the module.
				offlineOneModule(m.getKey(), true);
			}
			else
			{
				Log.w(tag(), "didn't find target module: " + p.mModuleID);
			}
		}

		private void handlePacket_vConnData(IdcPacket_VConnData p)
		{
			IdcRemoteModule m = IDC.this.getModuleByIdIf(p.mModuleID);
			if (m != null)
			{
				m.handleDataPacket(p);
			}
			else
			{
				Log.w(tag(), "didn't find target module: " + p.mModuleID);
			}
		}
	};

	/**
	 * Putting a new pair replaces any earlier entry for the key; callers only do this when the key
	 * is not online.
	 */
	private void onlineOneModule(IdcPublic.IdcModuleKey moduleKey, IdcDef.IdcModuleProp prop)
	{
		Log.i(tag(), "module: " + moduleKey + ", prop: " + prop);
		mModules.put(moduleKey, new IdcModulePair(prop));
		notifyModuleOnline(moduleKey);
		// The category step runs after the per-module step, and it skips keys that now have a
		// per-module listener.
		if (StrUtil.isValidStr(moduleKey.getCategory()))
		{
			notifyModuleOnlineForCategoryIf(moduleKey.getCategory());
		}
	}

	private void notifyModuleOnline(IdcPublic.IdcModuleKey moduleKey)
	{
		Log.i(tag(), "online module: " + moduleKey);
		IdcPublic.IIdcModuleAvailabilityListener listener = mPerModuleAvailListeners.get(moduleKey);
		if (listener != null)
		{
			// The pair exists here because both callers run only after the key is in mModules.
			IdcModulePair pair = mModules.get(moduleKey);
			if (pair.mModule != null)
			{
				// The earlier module is closed, sending FIN, before the new one is built and sends
				// SYN.
				pair.mModule.closeObj();
			}
			pair.mModule = new IdcRemoteModule(moduleKey, pair.mProp);
			listener.onModuleOnline(moduleKey);
		}
		else
		{
			Log.w(tag(), "no availability listener");
		}
	}

	/**
	 * Registers the category listener for each online module in the category that has no
	 * per-module listener, which opens those modules.
	 */
	private void notifyModuleOnlineForCategoryIf(String category)
	{
		Log.i(tag(), "category: " + category);
		IdcPublic.IIdcModuleAvailabilityListener cListener = mPerCategoryAvailListener.get(category);
		if (cListener != null)
		{
			// 遍历当前全部在线的 modules 进行查找
			// 只处理该 category 下还没有 per module 监听的模块
			Object[] keys = mModules.keySet().toArray();
			for (Object o : keys)
			{
				IdcPublic.IdcModuleKey key = (IdcPublic.IdcModuleKey)o;
				if (key.getCategory().equals(category))
				{
					if (!mPerModuleAvailListeners.containsKey(key))
					{
						tryOpenModule(key, cListener);
					}
				}
			}
		}
	}

	/**
	 * needRemove true drops the entry from mModules; false keeps the module announced but closes
	 * its local object.
	 */
	private void offlineOneModule(IdcPublic.IdcModuleKey moduleKey, boolean needRemove)
	{
		// 不管 per module 有没有监听，都更新到最新状态
		Log.i(tag(), "module: " + moduleKey + ", need remove: " + needRemove);

		IdcModulePair p = mModules.get(moduleKey);
		if (p.mModule != null && !p.mGoingOffline)
		{
			// The listener hears about the offline while the module is still usable; a close
			// from inside the callback finds the entry going offline and does not notify again.
			// Only then is the FIN sent and the module dropped.
			p.mGoingOffline = true;
			notifyModuleOffline(moduleKey);
			p.mGoingOffline = false;
			p.mModule.closeObj();
			p.mModule = null;
		}
		else
		{
			Log.i(tag(), "module is already null");
		}

		// The entry is removed even when no local module was open.
		if (needRemove)
		{
			Log.i(tag(), "remove from available modules");
			mModules.remove(moduleKey);
		}
	}

	private void notifyModuleOffline(IdcPublic.IdcModuleKey moduleKey)
	{
		Log.i(tag(), "offline module: " + moduleKey);
		IdcPublic.IIdcModuleAvailabilityListener listener = mPerModuleAvailListeners.get(moduleKey);
		if (listener != null)
		{
			listener.onModuleOffline(moduleKey);
		}
		else
		{
			Log.i(tag(), "no availability listener");
		}
	}

	/**
	 * Linear scan over opened modules; ids of announced but unopened modules do not match, and the
	 * first match wins.
	 */
	private IdcRemoteModule getModuleByIdIf(int moduleID)
	{
		for (Map.Entry<IdcPublic.IdcModuleKey, IdcModulePair> entry : mModules.entrySet())
		{
			IdcModulePair pair = entry.getValue();
			if ((pair.mModule != null) && (pair.mModule.getID() == moduleID))
			{
				return pair.mModule;
			}
		}
		return null;
	}

	/**
	 * Pairs the announced properties with the locally opened module, which is created lazily.
	 */
	private class IdcModulePair
	{
		public IdcDef.IdcModuleProp mProp;
		public IdcRemoteModule mModule;
		/**
		 * True only during the offline callback, so a nested close for the same key skips a second
		 * notification.
		 */
		public boolean mGoingOffline;

		public IdcModulePair(IdcDef.IdcModuleProp prop)
		{
			mProp = prop;
		}
	}

	/**
	 * For example {"name":"pad","category":"input"} gives name pad and category input, while plain
	 * pad is not JSON and becomes the whole name.
	 */
	private static IdcPublic.IdcModuleKey parseModuleKeyFromFullName(String fullName)
	{
		IdcPublic.IdcModuleKey moduleKey;
		try
		{
			JSONObject o = new JSONObject(fullName);
			moduleKey = new IdcPublic.IdcModuleKey(o.getString("name"), o.getString("category"));
		}
		catch (JSONException e)
		{
			// 不是 JSON 格式时，整个字符串作为模块名
			moduleKey = new IdcPublic.IdcModuleKey(fullName);
		}
		return moduleKey;
	}

	private String tag()
	{
		return "IDC";
	}
}
