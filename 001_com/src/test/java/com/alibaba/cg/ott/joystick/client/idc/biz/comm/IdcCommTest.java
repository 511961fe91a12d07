/*
 * Checks the session's heartbeat and incoming TV updates against TvStandIn. After connect,
 * heartbeats go out with seq 0, 1, 2, and each echo schedules the next one 20 s later. TV pushes
 * update the device name and gamepad JSON held by IIdcComm, while an echo with the wrong seq ends
 * the session. Timing relies on Robolectric's paused main looper, whose clock moves only through
 * TvLink.later.
 */
package com.alibaba.cg.ott.joystick.client.idc.biz.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.cg.ott.joystick.TvLink;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcApiBu;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcPublic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.TvStandIn;

@RunWith(RobolectricTestRunner.class)
public class IdcCommTest {

    @After
    public void tearDown() {
        IdcApiBu.api().idcComm().disconnectIf();
    }

    /**
     * Encodes a 4-byte big-endian length followed by the UTF-8 bytes, since ByteBuffer defaults to
     * big-endian; "ab" gives 6 bytes, the length 2 and then the two characters.
     */
    private static byte[] string(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(4 + b.length).putInt(b.length).put(b).array();
    }

    private static int heartbeats() {
        return TvStandIn.packets(10200).size();
    }

    /** Each echo brings the next heartbeat 20 s later, seq counting up; the TV's updates arrive. */
    @Test
    public void heartbeatsKeepTheSessionAndTvUpdatesArrive() throws Exception {
        TvStandIn.start();
        TvStandIn.clear();
        TvLink.connect();
        IdcPublic.IIdcComm comm = IdcApiBu.api().idcComm();
        // The first heartbeat goes out right after connect, without any clock advance.
        TvLink.await(() -> heartbeats() == 1);
        for (int seq = 1; seq <= 2; seq++) {
            // A final copy lets the lambda read the loop value: after the first 20 s step 2 beats
            // are expected, after the second 3.
            final int want = seq + 1;
            // the echo is in when the app's next timer is the heartbeat, 20 s from now
            TvLink.await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                    == SystemClock.uptimeMillis() + 20000);
            TvLink.later(20);
            TvLink.await(() -> heartbeats() == want);
        }
        List<TvStandIn.Packet> beats = TvStandIn.packets(10200);
        for (int seq = 0; seq < 3; seq++) {
            assertEquals(seq, beats.get(seq).body().getInt());
            assertTrue(beats.get(seq).connKey > 0);
        }
        assertTrue(comm.isEstablished());

        TvStandIn.push(11000, string("{\"dev_name\":\"Living room\"}"));
        TvStandIn.push(30000, string("{\"keys\":[]}"));
        // Waits on the gamepad JSON from the second push before reading the device name set by the
        // first.
        TvLink.await(() -> "{\"keys\":[]}".equals(comm.getGamePadJonStr()));
        assertEquals("Living room", comm.getEstablishedDevInfo().mDevName);
    }

    /** An echo with another seq drops the session. */
    @Test
    public void wrongHeartbeatEchoDropsTheSession() throws Exception {
        TvLink.connect();
        IdcPublic.IIdcComm comm = IdcApiBu.api().idcComm();
        // 99 matches none of the seq values sent, so the session must drop.
        TvStandIn.push(10200, ByteBuffer.allocate(4).putInt(99).array());
        TvLink.await(() -> !comm.isEstablished());
    }
}
