/*
 * Manages the lifecycle of the remote-device client services and exposes them through the IIdcApi
 * accessors. Bundle creation builds the remote-control, communication and traversal singletons and
 * hooks a listener into communication. That listener creates the IDC and command singletons when a
 * connection is established and frees them on disconnect, so their lifetime follows the link.
 * Detectors handed out are tracked so that any still open at destroy time are closed.
 * Communication is torn down last because the other singletons unregister from it while closing.
 */
package com.alibaba.cg.ott.joystick.client.idc.biz;

import android.util.Log;

import com.alibaba.cg.ott.joystick.client.idc.api.IIdcApi;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcApiBu;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcPublic;
import com.alibaba.cg.ott.joystick.client.idc.biz.cmds.IdcCmds;
import com.alibaba.cg.ott.joystick.client.idc.biz.comm.IdcComm;
import com.alibaba.cg.ott.joystick.client.idc.biz.detect.IdcDetector;
import com.alibaba.cg.ott.joystick.client.idc.biz.main.IDC;
import com.alibaba.cg.ott.joystick.client.idc.biz.traverse.IdcTraversal;
import com.alibaba.cg.ott.joystick.client.idc.ib.IbPublic;
import com.alibaba.cg.ott.joystick.client.idc.lego.LegoBundle;
import com.alibaba.cg.ott.joystick.client.idc.rc.IbRc;

import java.util.HashSet;

public class IdcBizBu extends LegoBundle implements IIdcApi {
	/**
	 * Holds every detector created here and not yet freed; freeDetectorIf closes only members, so
	 * a second free of the same detector does nothing.
	 */
	private HashSet<IdcPublic.IIdcDetector> mDetectors = new HashSet<IdcPublic.IIdcDetector>();

	private IdcPublic.IIdcCommListener mCommListener = new IdcPublic.IIdcCommListener() {
		@Override
		public void onEstablished() {
			IDC.createInst();
			IdcCmds.createInst();
		}

		@Override
		public void onDisconnected() {
			// Frees in the reverse of the creation order used in onEstablished.
			IdcCmds.freeInstIf();
			IDC.freeInstIf();
		}
	};

	@Override
	protected void onBundleCreate() {
		IbRc.createInst();

		IdcComm.createInst();
		IdcComm.getInst().registerCommListener(mCommListener); // as the first after inst

		IdcTraversal.createInst();
	}

	@Override
	protected void onBundleDestroy() {
		IdcCmds.freeInstIf();
		IDC.freeInstIf();
		IbRc.freeInstIf();
		IdcTraversal.freeInstIf();

		// free any detectors still left over
		if (!mDetectors.isEmpty()) {
			// The loop runs over an array snapshot, so removals that freeDetectorIf makes from
			// mDetectors do not disturb it.
			Object[] dts = mDetectors.toArray();
			for (Object obj : dts) {
				Log.e("", "remain detector: " + obj);
				IdcApiBu.api().freeDetectorIf((IdcPublic.IIdcDetector) obj);
			}
			mDetectors.clear();
		}

		// as the last before free inst
		if (IdcComm.haveInst()) {
			IdcComm.getInst().unregisterCommListenerIf(mCommListener);
			IdcComm.freeInstIf();
		}
	}

	@Override
	public IdcPublic.IIdcComm idcComm() {
		return IdcComm.getInst();
	}

	@Override
	public IdcPublic.IIdcCmds idcCmds() {
		return IdcCmds.getInst();
	}

	@Override
	public IbPublic.IIbRc rc() {
		return IbRc.getInst();
	}

	/**
	 * Checks for an instance without creating one, unlike idcCmds(), whose getInst creates an
	 * instance on demand.
	 */
	@Override
	public boolean isIdcCmdsAvailable() {
		return IdcCmds.haveInst();
	}

	@Override
	public IdcPublic.IIDC idc() {
		return IDC.getInst();
	}

	@Override
	public IdcPublic.IIdcDetector createDetector(String devName, int flags, IdcPublic.IIdcDetectorListener listener) {
		IdcDetector dtor = new IdcDetector(devName, flags, listener);

		mDetectors.add(dtor);

		return dtor;
	}

	@Override
	public void freeDetectorIf(IdcPublic.IIdcDetector detector) {
		// Closes the detector only if this bundle still tracks it; untracked or already freed
		// detectors are ignored.
		if (mDetectors.remove(detector)) {
			((IdcDetector) detector).closeObj();
		}
	}

	@Override
	public IdcPublic.IIdcTraversal idcTraversal() {
		return IdcTraversal.getInst();
	}

	private String tag() {
		return IdcBizBu.class.getSimpleName();
	}
}
