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

import java.nio.ByteBuffer;
import java.util.List;

import standin.TvStandIn;

@RunWith(RobolectricTestRunner.class)
public class RcUtilTest {

    @After
    public void tearDown() {
        IdcApiBu.api().idcComm().disconnectIf();
    }

    private static List<TvStandIn.Packet> await(int id, int count) throws InterruptedException {
        TvLink.await(() -> TvStandIn.packets(id).size() >= count);
        return TvStandIn.packets(id);
    }

    @Test
    public void padInputReachesTheTvWithTheValuesSent() throws Exception {
        TvLink.connect();
        TvStandIn.clear();
        RcUtil rc = RcUtil.getInst();

        rc.sendKeyEventIf(IbPublic.IbKey.A, true, true, 0);
        rc.sendKeyEventIf(IbPublic.IbKey.A, false, true, 0);
        List<TvStandIn.Packet> keys = await(10500, 2);
        ByteBuffer down = keys.get(0).body();
        ByteBuffer up = keys.get(1).body();
        assertEquals(IbPublic.IbKey.A.mAndroidVal, down.getInt());
        assertEquals(1, down.getInt()); // keyDown
        assertEquals(IbPublic.IbKey.A.mAndroidVal, up.getInt());
        assertEquals(2, up.getInt()); // keyUp

        rc.sendKeyEventIf(IbPublic.IbKey.ROOM, true, true, 0);
        ByteBuffer room = await(10551, 1).get(0).body();
        assertEquals(8, room.remaining());
        assertEquals(1, room.getInt()); // showAction

        rc.sendStickEventIf(true, 0.5f, -1f, 0, false);
        rc.sendStickEventIf(false, 0.02f, 1f, 0, false);
        List<TvStandIn.Packet> sticks = await(10550, 2);
        assertEquals("[{\"axis\":0, \"value\":191},{\"axis\":1, \"value\":0}]", TvStandIn.readString(sticks.get(0).body()));
        assertEquals("[{\"axis\":2, \"value\":128},{\"axis\":5, \"value\":255}]", TvStandIn.readString(sticks.get(1).body()));

        rc.sendMouseEvent(1, 2, 0.25f, 0.75f);
        JSONObject mouse = new JSONObject(TvStandIn.readString(await(30010, 1).get(0).body()));
        assertEquals(1, mouse.getInt("event"));
        assertEquals(2, mouse.getInt("action"));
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
        assertFalse(IdcApiBu.api().rc().sendKeyEventIf(IbPublic.IbKey.B, true));
        TvLink.later(1);
        assertEquals(0, TvStandIn.packets(10500).size());
    }
}
