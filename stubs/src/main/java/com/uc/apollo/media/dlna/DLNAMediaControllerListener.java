// Stand-in for the UC media SDK's DLNA controller listener: the kinds of status change a
// renderer's reply can bring.
package com.uc.apollo.media.dlna;

public interface DLNAMediaControllerListener {

    enum StatusType { UNKNOWN, STATE, URL, DURATION, CURRENT_POSITION }
}
