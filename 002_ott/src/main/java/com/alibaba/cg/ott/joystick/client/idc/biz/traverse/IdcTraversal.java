/*
 * A lazily created singleton that scans the phone's subnet. traverseLan tells the listeners the
 * scan has started, creates one detector per candidate address, then starts them all. Each result
 * comes to mDetectorListener, which removes and frees its detector, counts it and reports any
 * device and the progress. The last result, or cancelIf, sends the finish. mDetectors is the only
 * running state: the scan is in progress exactly while it is non-empty. Listener and detector
 * loops run over array copies, so callbacks may change either collection.
 */
package com.alibaba.cg.ott.joystick.client.idc.biz.traverse;

import com.alibaba.cg.ott.joystick.client.idc.api.IdcApiBu;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcPublic;
import com.alibaba.cg.ott.joystick.client.idc.util.ConnectivityMgr;
import com.alibaba.cg.ott.joystick.commonutil.LogEx;
import com.alibaba.cg.ott.joystick.commonutil.StrUtil;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * Sweeps the phone's /24 subnet: one detector per other host on the default IDC port, progress
 * after each result, and the finish once every detector has answered or the sweep is cancelled.
 */
public class IdcTraversal implements IdcPublic.IIdcTraversal {

    /**
     * Every detector probes this same port on its host.
     */
    private static final int CFG_DEV_PORT = 18275;

    private static IdcTraversal mInst;

    /**
     * Replaces mInst outright; freeInstIf is the path that cancels a running scan first.
     */
    public static void createInst() {
        mInst = new IdcTraversal();
    }

    /**
     * mInst is cleared before cancelling, so a getInst call from a finish callback builds a fresh
     * instance. Listeners are cleared after the cancel, so they still receive onFinishDetectIf.
     */
    public static void freeInstIf() {
        if (null != mInst) {
            IdcTraversal obj = mInst;
            mInst = null;
            obj.cancelIf();
            obj.mListeners.clear();
        }
    }

    public static IdcTraversal getInst() {
        if (null == mInst) {
            createInst();
        }
        return mInst;
    }

    private final LinkedList<IdcPublic.IIdcTraversalListener> mListeners = new LinkedList<IdcPublic.IIdcTraversalListener>();
    /**
     * Live detectors only; each is removed when it answers or when the scan is cancelled.
     */
    private final HashSet<IdcPublic.IIdcDetector> mDetectors = new HashSet<IdcPublic.IIdcDetector>();
    /**
     * mMax is the number of detectors started and mCur the number answered so far; both go to
     * onDetectProgress.
     */
    private int mMax;
    private int mCur;

    @Override
    public void registerTraversalListener(IdcPublic.IIdcTraversalListener listener) {
        // A listener already present is not added twice, so it is called once per event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void unregisterTraversalListenerIf(IdcPublic.IIdcTraversalListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void cancelIf() {
        // When idle this returns without notifying, so finish is never sent twice.
        if (!isTraversing()) {
            return;
        }
        for (Object item : mDetectors.toArray()) {
            IdcApiBu.api().freeDetectorIf((IdcPublic.IIdcDetector) item);
        }
        // Cleared before notifying, so isTraversing() is false inside the finish callbacks. Late
        // results from freed detectors then fail the remove check and are dropped.
        mDetectors.clear();
        notifyFinish();
    }

    /**
     * False when a sweep is running or the phone has no IPv4 address.
     */
    @Override
    public boolean traverseLan() {
        String ip = ConnectivityMgr.getInst().getIPAddressOfCurrentConnectivity();
        // Also refuses when a scan is already running, so two scans never share mDetectors and the
        // counters.
        if (isTraversing() || !StrUtil.isIPv4Address(ip)) {
            LogEx.w(tag(), "cannot traverse, ip: " + ip);
            return false;
        }
        String prefix = ip.substring(0, ip.lastIndexOf('.') + 1);
        for (Object item : mListeners.toArray()) {
            ((IdcPublic.IIdcTraversalListener) item).onStartDetect();
        }
        for (int host = 1; host <= 254; host++) {
            if (!ip.equals(prefix + host)) {
                mDetectors.add(IdcApiBu.api().createDetector(prefix + host, CFG_DEV_PORT, mDetectorListener));
            }
        }
        // Counters are set after every detector exists and before any starts, so progress is
        // measured against the full total.
        mMax = mDetectors.size();
        mCur = 0;
        // Iterates a copy: if detect() reports at once, the callback removes entries from
        // mDetectors mid-loop.
        for (Object item : mDetectors.toArray()) {
            ((IdcPublic.IIdcDetector) item).detect();
        }
        return true;
    }

    @Override
    public boolean isTraversing() {
        return !mDetectors.isEmpty();
    }

    private void notifyFinish() {
        for (Object item : mListeners.toArray()) {
            ((IdcPublic.IIdcTraversalListener) item).onFinishDetectIf();
        }
    }

    private final IdcPublic.IIdcDetectorListener mDetectorListener = new IdcPublic.IIdcDetectorListener() {
        @Override
        public void onDetectResult(IdcPublic.IIdcDetector detector, IdcPublic.IdcDevInfo devInfo) {
            // A detector not in the set has already answered or was freed by cancelIf, so each
            // counts once and nothing is reported after a cancel.
            if (!mDetectors.remove(detector)) {
                return;
            }
            IdcApiBu.api().freeDetectorIf(detector);
            mCur++;
            for (Object item : mListeners.toArray()) {
                IdcPublic.IIdcTraversalListener listener = (IdcPublic.IIdcTraversalListener) item;
                // A null devInfo is a host with no device, which still advances progress: the
                // third answer of 253 reports (253, 3).
                if (null != devInfo) {
                    listener.onDevDetected(devInfo);
                }
                listener.onDetectProgress(mMax, mCur);
            }
            // Only the last answer sends the finish; a cancelled scan sends it from cancelIf
            // instead.
            if (mDetectors.isEmpty()) {
                notifyFinish();
            }
        }
    };

    private String tag() {
        return LogEx.tag(this);
    }
}
