package com.alibaba.cloudgame.cgplugin.protocol;

/**
 * 插件安装监控协议
 */
public interface CGPluginInstallMonitorProtocol {
  /**
   * 添加插件名称
   *
   * @param name
   * @return
   */
  CGPluginInstallMonitorProtocol setName(String name);

  /**
   * 添加code
   *
   * @param code
   * @return
   */
  CGPluginInstallMonitorProtocol setCode(String code);

  /**
   * 添加详情
   *
   * @param detail
   * @return
   */
  CGPluginInstallMonitorProtocol setDetail(String detail);

  /**
   * 发送当前时间
   *
   * @param time
   * @return
   */
  CGPluginInstallMonitorProtocol setTime(long time);

  /**
   * 是否升级
   *
   * @param updated
   * @return
   */
  CGPluginInstallMonitorProtocol setUpdated(boolean updated);

  /**
   * 当前拉取的版本
   *
   * @param version
   * @return
   */
  CGPluginInstallMonitorProtocol setVersion(String version);

  /**
   * 技术版本
   *
   * @param baseVersion
   * @return
   */
  CGPluginInstallMonitorProtocol setBaseVersion(String baseVersion);

  /**
   * 埋点执行时阶段
   *
   * @param step
   * @return
   */
  CGPluginInstallMonitorProtocol setStep(String step);

  /**
   * 执行类型
   *
   * @param status
   * @return
   */
  CGPluginInstallMonitorProtocol setStatus(String status);

  /**
   * 执行次数
   *
   * @param count
   * @return
   */
  CGPluginInstallMonitorProtocol setCount(int count);

  /**
   * 提交
   */
  void commit();
}
