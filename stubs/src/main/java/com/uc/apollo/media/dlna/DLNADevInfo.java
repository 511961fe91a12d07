// Stand-in for the UC media SDK's DLNA device record: what is known of one renderer (its id,
// name, transport state, media URL, duration and position), filled from the renderer's replies.
package com.uc.apollo.media.dlna;

public class DLNADevInfo {

    /** Transport state of a renderer, as its AVTransport service reports it. */
    public enum State { UNKNOWN, PLAYING, PAUSED, STOPPED }

    /** The device's description URL; it identifies the renderer in every action. */
    public String ID;
    public String name;
    public State state = State.UNKNOWN;
    public String url;
    /** Milliseconds. */
    public int duration;
    /** Milliseconds. */
    public int currentPosition;

    public DLNADevInfo() {
    }

    public DLNADevInfo(String location) {
        ID = location;
        name = location;
    }

    /** Forgets the media the renderer was given: its URL, duration and position. */
    public void reset() {
        url = null;
        duration = 0;
        currentPosition = 0;
    }
}
