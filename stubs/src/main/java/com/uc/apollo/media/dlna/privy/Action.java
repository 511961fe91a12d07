// Stand-in for the UC media SDK's DLNA action: one UPnP request to a renderer, named as the
// controller names it in the renderer's response ("SetUrl", "Start", "Pause", "Stop", "Seek",
// "UpdateState", "UpdateCurrentPosition").
package com.uc.apollo.media.dlna.privy;

public class Action {
    public final String name;
    public final String devId;
    public final String url;
    public final String headers;
    /** Milliseconds; -1 when the action has none. */
    public final int position;

    private Action(String name, String devId, String url, String headers, int position) {
        this.name = name;
        this.devId = devId;
        this.url = url;
        this.headers = headers;
        this.position = position;
    }

    public static Action createSetUrl(String devId, String url, String headers) {
        return new Action("SetUrl", devId, url, headers, -1);
    }

    public static Action createUpdateState(String devId) {
        return new Action("UpdateState", devId, null, null, -1);
    }

    public static Action createStart(String devId) {
        return new Action("Start", devId, null, null, -1);
    }

    public static Action createPause(String devId) {
        return new Action("Pause", devId, null, null, -1);
    }

    public static Action createStop(String devId) {
        return new Action("Stop", devId, null, null, -1);
    }

    public static Action createSeek(String devId, int position) {
        return new Action("Seek", devId, null, null, position);
    }

    public static Action createUpdateCurrentPosition(String devId) {
        return new Action("UpdateCurrentPosition", devId, null, null, -1);
    }

    @Override
    public String toString() {
        return name + "(" + devId + (url != null ? ", " + url : "") + (position >= 0 ? ", " + position : "") + ")";
    }
}
