/*
 * Checks that RcUtil's mouse and text calls reach TvStandIn as JSON carrying the values sent. It
 * also checks that the remote-control API sends nothing once the session is gone. Each test
 * connects through TvLink and clears recorded packets first.
 */
package com.alibaba.cg.ott.joystick.client.idc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.cg.ott.joystick.TvLink;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcApiBu;
import com.alibaba.cg.ott.joystick.client.idc.ib.IbPublic;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.TvStandIn;

@RunWith(RobolectricTestRunner.class)
public class RcUtilTest {

    @After
    public void tearDown() {
        IdcApiBu.api().idcComm().disconnectIf();
    }

    /**
     * Waits until at least count packets with this id have arrived, then returns the whole list,
     * which may hold more.
     */
    private static List<TvStandIn.Packet> await(int id, int count) throws InterruptedException {
        TvLink.await(() -> TvStandIn.packets(id).size() >= count);
        return TvStandIn.packets(id);
    }

    /** The virtual mouse's and the IME's packets (keys, lock and sticks go through the gamepad screen's test). */
    @Test
    public void mouseAndTextReachTheTvWithTheValuesSent() throws Exception {
        TvLink.connect();
        TvStandIn.clear();
        RcUtil rc = RcUtil.getInst();

        rc.sendMouseEvent(1, 2, 0.25f, 0.75f);
        JSONObject mouse = new JSONObject(TvStandIn.readString(await(30010, 1).get(0).body()));
        assertEquals(1, mouse.getInt("event"));
        assertEquals(2, mouse.getInt("action"));
        // x and y are read back from JSON as doubles and compared with a 1e-6 tolerance.
        assertEquals(0.25, mouse.getDouble("x"), 1e-6);
        assertEquals(0.75, mouse.getDouble("y"), 1e-6);

        rc.sendText("你好 TV");
        assertEquals("你好 TV", new JSONObject(TvStandIn.readString(await(30020, 1).get(0).body())).getString("text"));
    }

    @Test
    public void nothingIsSentWithoutASession() throws Exception {
        TvLink.connect();
        IdcApiBu.api().idcComm().disconnectIf();
        TvStandIn.clear();
        // With no session, sendKeyEventIf returns false. One second of clock then gives any queued
        // send the chance to run before the count of key packets is checked to be zero.
        assertFalse(IdcApiBu.api().rc().sendKeyEventIf(IbPublic.IbKey.B, true));
        TvLink.later(1);
        assertEquals(0, TvStandIn.packets(10500).size());
    }
}
