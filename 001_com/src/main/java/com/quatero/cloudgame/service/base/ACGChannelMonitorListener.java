/*
 * Single-method callback that hands a completion result, as a string-keyed map, to its
 * implementer.
 */
package com.quatero.cloudgame.service.base;

import java.util.Map;

public interface ACGChannelMonitorListener {
    void onCompleted(Map<String, Object> retMap);
}
