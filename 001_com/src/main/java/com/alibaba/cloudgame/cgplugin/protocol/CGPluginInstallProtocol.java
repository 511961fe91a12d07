/*
 * Callback a plugin installer notifies when installing a named plugin finishes.
 */
package com.alibaba.cloudgame.cgplugin.protocol;

public interface CGPluginInstallProtocol {
  /**
   * 完成安装某个插件
   *
   * @param pluginName
   */
  void onPluginInstalled(String pluginName);
}
