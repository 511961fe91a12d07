/*
 * Configuration lookup by group name: the whole group as a map, or one key with a caller-supplied
 * default.
 */
package com.quatero.cloudgame.service.orange;

import java.util.Map;

public interface CGOrangeProtocol {
    Map<String, String> getConfigs(String groupName);
    String getConfig(String groupName, String key, String def);
}
