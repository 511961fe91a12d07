package com.alibaba.cloudgame.cgplugin.protocol;

import java.util.Map;

/**
 * Reports plugin install and update progress: per-plugin start, backup, success and failure
 * events, plus events for the whole batch. Failure events carry an error code and the version
 * string. Success reports carry the numeric version code and a time.
 */
public interface CGPluginMonitorProtocol {
  /**
   * 当前插件开始安装
   *
   * @param pluginName
   * @param toVersionCode
   */
  void sendPluginStartEvent(String pluginName, int toVersionCode);

  /**
   * 当前插件开始备份
   *
   * @param pluginName
   */
  void sendPluginStartBackupEvent(String pluginName);

  /**
   * 安装结果回调
   *
   * @param data
   */
  void reportInstallResult(Map<String, Object> data);

  /**
   * 插件更新成功
   *
   * @param pluginName
   * @param versionCode
   * @param time
   */
  void sendPluginUpdateSuccessEvent(String pluginName, int versionCode, long time, String version);

  /**
   * 插件更新失败
   *
   * @param pluginName
   * @param versionCode
   * @param time
   * @param code
   * @param version
   */
  void sendPluginUpdateFailedEvent(String pluginName, int versionCode, long time, String code, String version);

  /**
   * 安装插件成功
   *
   * @param pluginName
   * @param versionCode
   * @param time
   */
  void sendPluginInstallSuccessEvent(String pluginName, int versionCode, long time);

  /**
   * 安装插件失败
   *
   * @param pluginName
   * @param versionCode
   * @param time
   * @param code
   * @param version
   */
  void sendPluginInstallFailedEvent(String pluginName, int versionCode, long time, String code, String version);

  /**
   * 开始安装
   */
  void sendPluginAllStartEvent();

  /**
   * 安装成功
   *
   * @param time
   */
  void sendPluginAllSuccessEvent(long time);
}
