/*
 * Checks the remote-module and command paths of IdcApiBu against TvStandIn. A module the TV
 * announces as online is acquired, receives data and is then closed by the TV, and the client
 * answers that close. launchRemoteActivity sends its command with the action and an empty string.
 * Each test connects through TvLink and clears recorded packets first; tearDown drops the session.
 */
package com.alibaba.cg.ott.joystick.client.idc.biz.main;

import static org.junit.Assert.assertEquals;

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
import java.util.concurrent.CopyOnWriteArrayList;

import standin.TvStandIn;

@RunWith(RobolectricTestRunner.class)
public class IDCTest {

    @After
    public void tearDown() {
        IdcApiBu.api().idcComm().disconnectIf();
    }

    /**
     * Writes a 4-byte big-endian length and then the UTF-8 bytes, the layout TvStandIn.readString
     * reads back.
     */
    private static void putString(ByteBuffer bf, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        bf.putInt(b.length).put(b);
    }

    private static byte[] moduleAvailability(boolean online) {
        ByteBuffer bf = ByteBuffer.allocate(128);
        putString(bf, "{\"name\":\"pad\",\"category\":\"game\"}");
        // After the key JSON come the online flag, 3 and 7. The assertions show that 3 comes back
        // as the module's getVer and 7 is the id in the client's 20200 and 20300 packets.
        bf.putInt(online ? 1 : 0).putInt(3).putInt(7);
        putString(bf, "{\"package\":\"tv.pad\"}");
        // Trims the 128-byte buffer to the bytes actually written, whose count is the buffer's
        // position.
        return java.util.Arrays.copyOf(bf.array(), bf.position());
    }

    /** Online module: SYN to the TV, its data to the listener; the TV's FIN closes it and is answered. */
    @Test
    public void remoteModuleOpensReceivesAndCloses() throws Exception {
        TvLink.connect();
        TvStandIn.clear();
        List<String> events = new CopyOnWriteArrayList<>();
        IdcPublic.IdcModuleKey key = new IdcPublic.IdcModuleKey("pad", "game");
        IdcPublic.IIDC idc = IdcApiBu.api().idc();
        idc.tryOpenModule(key, new IdcPublic.IIdcModuleAvailabilityListener() {
            @Override
            public void onModuleOnline(IdcPublic.IdcModuleKey k) {
                // The module is acquired inside the online callback, so its data listener is
                // registered before the TV pushes data.
                IdcPublic.IIdcRemoteModule module = idc.acquireModule(k);
                events.add("online ver " + module.getVer() + " " + module.getExtProp());
                module.registerVConnListener(data -> events.add(new String(data, StandardCharsets.UTF_8)));
            }

            @Override
            public void onModuleOffline(IdcPublic.IdcModuleKey k) {
                events.add("offline");
            }
        });
        TvStandIn.push(20000, moduleAvailability(true));
        TvLink.await(() -> !TvStandIn.packets(20200).isEmpty());
        // The client answers the online announcement with a 20200 packet carrying the module id 7.
        assertEquals(7, TvStandIn.packets(20200).get(0).body().getInt());

        // 11 bytes: id 7, a length of 3, then "abc", which the listener receives as the module's
        // data.
        TvStandIn.push(20100, ByteBuffer.allocate(11).putInt(7).putInt(3).put("abc".getBytes()).array());
        // A 20300 packet from the TV with id 7 closes the module; the client replies with its own
        // 20300 and reports offline.
        TvStandIn.push(20300, ByteBuffer.allocate(4).putInt(7).array());
        TvLink.await(() -> !TvStandIn.packets(20300).isEmpty());
        assertEquals(7, TvStandIn.packets(20300).get(0).body().getInt());
        // The list order proves online came before the data and the data before offline.
        assertEquals(java.util.Arrays.asList("online ver 3 {\"package\":\"tv.pad\"}", "abc", "offline"), events);
    }

    @Test
    public void launchRemoteActivitySendsTheCommand() throws Exception {
        TvLink.connect();
        TvStandIn.clear();
        IdcApiBu.api().idcCmds().launchRemoteActivity("tv.action.PLAY", "");
        TvLink.await(() -> !TvStandIn.packets(40000).isEmpty());
        ByteBuffer body = TvStandIn.packets(40000).get(0).body();
        assertEquals(1, body.getInt()); // activity_new
        assertEquals("tv.action.PLAY", TvStandIn.readString(body));
        // The empty second argument still goes out, as a zero-length string.
        assertEquals("", TvStandIn.readString(body));
    }
}
