package com.alibaba.cg.ott.joystick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.cg.ott.joystick.client.idc.api.IdcApiBu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import standin.TvStandIn;

@RunWith(RobolectricTestRunner.class)
public class CGJoyStickAdapterTest {

    @After
    public void tearDown() {
        TvStandIn.setDropLogins(false);
        IdcApiBu.api().idcComm().disconnectIf();
    }

    /** Probe, then session login, then "3001010"; disconnect ends the session. */
    @Test
    public void connectWithIpAndPortReachesTheTv() throws Exception {
        TvStandIn.start();
        // Clears packets recorded earlier, so packets(10000) holds only this connect's two logins.
        TvStandIn.clear();
        CGJoyStickAdapter adapter = TvLink.connect();
        List<TvStandIn.Packet> logins = TvStandIn.packets(10000);
        assertEquals(2, logins.size());
        // The first int of each login body tells the probe (0) from the session login (1).
        assertEquals(0, logins.get(0).body().getInt()); // DETECT
        assertEquals(1, logins.get(1).body().getInt()); // NORMAL
        assertTrue(IdcApiBu.api().idcComm().isEstablished());

        adapter.disconnect();
        assertFalse(IdcApiBu.api().idcComm().isEstablished());
    }

    /** A closed port gives "3002020"; the retry then reports its success once. */
    @Test
    public void closedPortFailsAndRetryReportsOnce() throws Exception {
        int closedPort;
        // Binding port 0 lets the system pick a free port; closing the socket at the end of the
        // try leaves nothing listening there, so the connect fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // Registered before both connects, so the failure code and the retry's success code land
        // in order in one list.
        List<String> codes = TvLink.events();
        CGJoyStickAdapter adapter = new CGJoyStickAdapter();
        adapter.connectWithIp(RuntimeEnvironment.getApplication(), "127.0.0.1", String.valueOf(closedPort));
        TvLink.await(() -> codes.contains("3002020"));

        TvStandIn.start();
        adapter.connectWithIp(RuntimeEnvironment.getApplication(), "127.0.0.1", String.valueOf(TvStandIn.port()));
        TvLink.await(() -> codes.contains("3001010"));
        // Runs the clock one more second, so a duplicate success report would reach the list
        // before the exact-list check.
        TvLink.later(1);
        assertEquals(Arrays.asList("3002020", "3001010"), codes);
    }

    /** The TV answers the probe but drops the session: "3002040" instead of waiting forever. */
    @Test
    public void droppedLinkAfterProbeReports3002040() throws Exception {
        TvStandIn.start();
        TvStandIn.setDropLogins(true);
        List<String> codes = TvLink.events();
        new CGJoyStickAdapter().connectWithIp(RuntimeEnvironment.getApplication(), "127.0.0.1", String.valueOf(TvStandIn.port()));
        // Waits only for the first code; the assertion then requires that it is "3002040" and that
        // no other code arrived.
        TvLink.await(() -> !codes.isEmpty());
        assertEquals(Arrays.asList("3002040"), codes);
    }
}
