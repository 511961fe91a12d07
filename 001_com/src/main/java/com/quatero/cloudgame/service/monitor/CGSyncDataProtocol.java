/*
 * Single-method contract that passes a string-to-string data map to its implementer for syncing.
 */
package com.quatero.cloudgame.service.monitor;

import java.util.Map;

public interface CGSyncDataProtocol {
    void syncData(Map<String, String> data);
}
