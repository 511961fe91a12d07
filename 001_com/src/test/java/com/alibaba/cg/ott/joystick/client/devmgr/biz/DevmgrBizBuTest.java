/*
 * Checks device discovery and connecting by uuid through DevmgrApiBu, then checks that
 * HistoryDevMgr recorded the connection with TvStandIn's address and port. The test initializes
 * OTTConnectEntry with the app and starts a search. It polls the device list until TvStandIn
 * appears, connects by that entry's uuid and waits for the IdcApiBu session; tearDown drops the
 * session again.
 */
package com.alibaba.cg.ott.joystick.client.devmgr.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.cg.ott.joystick.TvLink;
import com.alibaba.cg.ott.joystick.client.OTTConnectEntry;
import com.alibaba.cg.ott.joystick.client.devmgr.api.DevmgrApiBu;
import com.alibaba.cg.ott.joystick.client.devmgr.api.DevmgrPublic;
import com.alibaba.cg.ott.joystick.client.devmgr.biz.historydev.HistoryDevBean;
import com.alibaba.cg.ott.joystick.client.devmgr.biz.historydev.HistoryDevMgr;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcApiBu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TvStandIn;

@RunWith(RobolectricTestRunner.class)
public class DevmgrBizBuTest {

    @After
    public void tearDown() {
        IdcApiBu.api().idcComm().disconnectIf();
    }

    /**
     * Scans the current list on each call, returning null until discovery has added a device whose
     * mac equals TvStandIn.UUID.
     */
    private static DevmgrPublic.DevInfo standInTv() {
        for (DevmgrPublic.DevInfo dev : DevmgrApiBu.api().getDevList()) {
            if (TvStandIn.UUID.equals(dev.mac)) { // only mDNS gives the MAC
                return dev;
            }
        }
        return null;
    }

    /** mDNS finds the stand-in; connecting to it by uuid opens the session and records it. */
    @Test
    public void discoveryFindsTheTvAndHistoryKeepsIt() throws Exception {
        TvStandIn.start();
        OTTConnectEntry.getInstance().init(RuntimeEnvironment.getApplication());
        DevmgrApiBu.api().search();
        // Search results arrive asynchronously, so the list is polled while the main looper runs.
        TvLink.await(() -> null != standInTv());
        DevmgrPublic.DevInfo tv = standInTv();
        assertEquals("127.0.0.1", tv.ip);
        assertEquals(TvStandIn.port(), tv.projectionPort);

        DevmgrApiBu.api().connect(tv.uuid);
        TvLink.await(() -> IdcApiBu.api().idcComm().isEstablished());
        // getCurrentDevIdx indexes into getDevList, so after connect the current entry must carry
        // TvStandIn's name.
        assertEquals(TvStandIn.NAME, DevmgrApiBu.api().getDevList().get(DevmgrApiBu.api().getCurrentDevIdx()).name);
        HistoryDevBean last = HistoryDevMgr.getInst().getLastConnectDevByUUID(TvStandIn.UUID);
        assertEquals("127.0.0.1", last.ip);
        assertEquals(TvStandIn.port(), last.port);
        assertTrue(HistoryDevMgr.getInst().haveWifiConnectRecord());
    }
}
