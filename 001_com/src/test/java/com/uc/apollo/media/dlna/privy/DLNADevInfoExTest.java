/*
 * Feeds DLNADevInfoEx the renderer's replies by hand and checks which action it hands out next, as
 * plain JUnit without Android.
 */
package com.uc.apollo.media.dlna.privy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.uc.apollo.media.dlna.DLNADevInfo.State;
import com.uc.apollo.media.dlna.DLNAMediaControllerListener.StatusType;

import org.junit.Test;

/** A renderer's replies drive what DLNADevInfoEx knows and what it sends next (no Android in it). */
public class DLNADevInfoExTest {

    @Test
    public void playsAUrlFromTheRenderersReplies() {
        DLNADevInfoEx dev = new DLNADevInfoEx("http://192.0.2.9:49152/description.xml");
        // Wishes are only recorded here; nothing goes out until nextAction hands it out.
        assertTrue(dev.wantToSetUrl("http://media.example/a.mp4", "Referer: x"));
        assertTrue(dev.wantToPlay());

        // The state is unknown until the renderer answers, so it is asked first.
        assertEquals("UpdateState", dev.nextAction().name);
        assertNull(dev.nextAction()); // one action in flight at a time
        // With the state known as STOPPED, the wished URL is set before play.
        assertEquals(StatusType.STATE, dev.updateStates("state", "STOPPED"));

        Action setUrl = dev.nextAction();
        assertEquals("SetUrl", setUrl.name);
        assertEquals("http://media.example/a.mp4", setUrl.url);
        assertEquals("SetUrl", dev.userPendingActionName());
        // A successful SetUrl response lets the wished play go out as Start.
        dev.onDevActionResponse(true, "SetUrl");

        assertEquals("Start", dev.nextAction().name);
        assertEquals(StatusType.STATE, dev.updateStates("state", "PLAYING"));
        assertEquals(State.PLAYING, dev.state);
        // PLAYING matches the wish, so there is nothing left to send.
        assertFalse(dev.shouldSendAction());

        assertEquals(StatusType.URL, dev.updateStates("url", "http://media.example/a.mp4"));
        // Durations come as h:mm:ss and are kept in milliseconds: 0:01:30 is 90 seconds, so 90000.
        assertEquals(StatusType.DURATION, dev.updateStates("duration", "0:01:30"));
        assertEquals(90000, dev.duration);
        // A value that is not a time gives UNKNOWN and keeps the last duration.
        assertEquals(StatusType.UNKNOWN, dev.updateStates("duration", "NOT_IMPLEMENTED"));
        assertEquals(90000, dev.duration);

        assertTrue(dev.wantToSeekTo(30000));
        Action seek = dev.nextAction();
        assertEquals("Seek", seek.name);
        assertEquals(30000, seek.position);
        dev.onDevActionResponse(true, "Seek");
        // The fraction of a position is dropped: 0:00:30.500 becomes 30000 ms.
        assertEquals(StatusType.CURRENT_POSITION, dev.updateStates("position", "0:00:30.500"));
        assertEquals(30000, dev.currentPosition);

        assertTrue(dev.wantToPause());
        assertEquals("Pause", dev.nextAction().name);
        dev.updateStates("state", "PAUSED_PLAYBACK");
        assertEquals(State.PAUSED, dev.state);
        assertNull(dev.nextAction());
        assertFalse(dev.timeout(System.currentTimeMillis()));
        // With every wish met nothing is pending; a check 31 seconds ahead counts as a timeout,
        // while a check now does not.
        assertTrue(dev.timeout(System.currentTimeMillis() + 31000L));
    }
}
