/*
 * Keeps the current connectivity type and tells each listener when the type it last heard changes.
 * A receiver for the connectivity-change broadcast recomputes the type by asking
 * ConnectivityManager about each type in enum order, then notifies listeners. A per-listener map
 * records what each listener was last told, so a listener never gets the same type twice in a row.
 * A switch between two live types arrives as NONE followed by the new type. Listeners must be
 * unregistered before freeInstIf, which also unregisters the receiver.
 */
package com.alibaba.cg.ott.joystick.client.idc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;

import com.alibaba.cg.ott.joystick.client.socksvr.AssertEx;
import com.alibaba.cg.ott.joystick.commonutil.LogEx;
import com.alibaba.cg.ott.joystick.commonutil.StrUtil;
import com.alibaba.cg.ott.joystick.utils.JoystickClientContexttUtil;

import java.util.HashMap;
import java.util.LinkedList;

public class _ConnMonitor {
    private static _ConnMonitor mInst;

    /**
     * Kept in registration order; walked forward for a live type and backward for NONE.
     */
    private LinkedList<ConnectivityMgr.IConnectivityListener> mConnListeners = new LinkedList<ConnectivityMgr.IConnectivityListener>();
    /**
     * Last type delivered to each listener; a missing entry means nothing has been delivered yet.
     */
    private HashMap<ConnectivityMgr.IConnectivityListener, ConnectivityMgr.ConnectivityType> mConnListenerTypes = new HashMap<ConnectivityMgr.IConnectivityListener, ConnectivityMgr.ConnectivityType>();
    /**
     * Null until the first broadcast is handled.
     */
    private ConnectivityMgr.ConnectivityType mCurConnType;
    /**
     * Context the receiver was registered with, or null when none was registered.
     */
    private Context mRegisteredContext;

    private String tag() {
        return LogEx.tag(this);
    }

    public static void createInst() {
        mInst = new _ConnMonitor();
    }

    public static void freeInstIf() {
        if (mInst != null) {
            _ConnMonitor bak = mInst;
            mInst = null;
            bak.closeObj();
        }
    }

    public static _ConnMonitor getInst() {
        AssertEx.logic(mInst != null);

        if (mInst == null) {
            createInst();
        }

        return mInst;
    }

    public static boolean haveInst() {
        return (mInst != null);
    }

    /**
     * Without a context no receiver is registered and the type stays unknown, so
     * getCurrentConnectivity reports NONE.
     */
    private _ConnMonitor() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        if (JoystickClientContexttUtil.getContext() != null) {
            mRegisteredContext = JoystickClientContexttUtil.getContext();
            mRegisteredContext.registerReceiver(this.mConnectivityBroadcastReceiver, filter);
        }
    }

    private void closeObj() {
        // Closing expects every listener to be unregistered already, leaving both collections
        // empty.
        AssertEx.checkEmptyArr(this.mConnListeners.toArray(), "connectivity listener");
        AssertEx.logic(mConnListenerTypes.isEmpty());

        if (mRegisteredContext != null) {
            mRegisteredContext.unregisterReceiver(this.mConnectivityBroadcastReceiver);
            mRegisteredContext = null;
        }
    }

    public void registerListener(ConnectivityMgr.IConnectivityListener l) {
        AssertEx.logic(l != null);
        // A listener may be registered only once; a second add fails this assertion.
        AssertEx.logic("duplicated register", (!this.mConnListeners.contains(l) && !this.mConnListenerTypes.containsKey(l)));

        this.mConnListeners.add(l);

        // A late listener receives the current live type at once and has it recorded; if the type
        // is NONE or no broadcast has arrived yet, it gets nothing until the next change.
        if (this.mCurConnType != null) {
            if (this.mCurConnType != ConnectivityMgr.ConnectivityType.NONE) {
                this.mConnListenerTypes.put(l, this.mCurConnType);
                l.onConnectivityChanged(this.mCurConnType);
            }
        }
    }

    public void unregisterListenerIf(ConnectivityMgr.IConnectivityListener l) {
        AssertEx.logic(l != null);
        // Removing from both collections keeps the map in step with the list; unknown listeners
        // are ignored.
        this.mConnListenerTypes.remove(l);
        this.mConnListeners.remove(l);
    }

    public ConnectivityMgr.ConnectivityType getCurrentConnectivity() {
        return this.mCurConnType != null ? this.mCurConnType : ConnectivityMgr.ConnectivityType.NONE;
    }

    /**
     * Checks ETHERNET, WIFI, MOBILE and PPPOE in that order and returns the first whose
     * NetworkInfo state is CONNECTED, so with ethernet and wifi both connected the result is
     * ETHERNET. A RuntimeException from a lookup is logged, and that type counts as not connected.
     */
    private ConnectivityMgr.ConnectivityType determineConnectivity() {
        ConnectivityMgr.ConnectivityType[] ts = ConnectivityMgr.ConnectivityType.values();
        boolean isFoundConnectivity = false;
        // Starts at 1 to skip NONE, which has no parameters.
        int i = 1;

        for (; i < ts.length; ++i) {
            NetworkInfo nwInfo = null;

            try {
                nwInfo = SharelibCtx.connMgr().getNetworkInfo(ts[i].param().mSdkVal);
            } catch (RuntimeException e) {
                LogEx.e(this.tag(), "failed to getNetworkInfo: " + e);
            }

            if (nwInfo != null) {
                if (nwInfo.getState() == NetworkInfo.State.CONNECTED) {
                    LogEx.i(this.tag(), "current connectivity: " + ts[i]);
                    isFoundConnectivity = true;
                }
            }

            if (isFoundConnectivity) {
                break;
            }
        }

        // i is read only when the loop broke on a match, so it is always in range here.
        return (isFoundConnectivity) ? ts[i] : ConnectivityMgr.ConnectivityType.NONE;
    }

    private BroadcastReceiver mConnectivityBroadcastReceiver = new BroadcastReceiver() {
        // Type held before the latest broadcast; null only before the first one.
        private ConnectivityMgr.ConnectivityType _mPreConnType;

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (!StrUtil.isValidStr(action)) {
                return;
            }

            if (action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                this.handleConnectivityChanged();
            }
        }

        private void handleConnectivityChanged() {
            this._mPreConnType = mCurConnType;
            mCurConnType = determineConnectivity();
            LogEx.i(tag(), "previous connectivity type: " + this._mPreConnType + ", current: " + mCurConnType);

            // After the first broadcast, a move to any live type sends NONE first. WIFI to
            // ETHERNET delivers NONE then ETHERNET. NONE to WIFI sends NONE, which listeners
            // already hold and skip, then WIFI. WIFI to NONE sends NONE once.
            if (this._mPreConnType != null) {
                if (mCurConnType != ConnectivityMgr.ConnectivityType.NONE) {
                    this.notifyConnectivityChanged(ConnectivityMgr.ConnectivityType.NONE);
                }
            }

            this.notifyConnectivityChanged(mCurConnType);
        }

        private void notifyConnectivityChanged(ConnectivityMgr.ConnectivityType c) {
            AssertEx.logic(c != null);

            LogEx.i(tag(), "notify: " + c);

            // Iterating a snapshot lets a listener unregister itself during its callback; NONE
            // goes in reverse so the last listener told of a live type is the first told it is
            // gone.
            Object[] ls = mConnListeners.toArray();
            if (c != ConnectivityMgr.ConnectivityType.NONE) {
                for (int i = 0; i < ls.length; ++i) {
                    this.notifyPerListener((ConnectivityMgr.IConnectivityListener)ls[i], c);
                }
            } else {
                for (int i = ls.length - 1; i >= 0; --i) {
                    this.notifyPerListener((ConnectivityMgr.IConnectivityListener)ls[i], c);
                }
            }
        }

        private void notifyPerListener(ConnectivityMgr.IConnectivityListener l, ConnectivityMgr.ConnectivityType c) {
            AssertEx.logic(l != null);
            AssertEx.logic(c != null);

            // Enum values compare by reference, and a null entry differs from every type, so on
            // the first broadcast even NONE reaches listeners that had no entry.
            if (mConnListenerTypes.get(l) != c) {
                mConnListenerTypes.put(l, c);
                l.onConnectivityChanged(c);
            }
        }
    };
}
