package com.alibaba.cloudgame.cgplugin.protocol;

import com.calbetra.agileplugin.network.IHttpClient;

import java.util.Map;

/**
 * 插件更新协议
 */
public interface CGPluginRequestProtocol {
  /**
   * 请求云游戏插件服务器，获取插件数据信息
   *
   * @param url      云游戏插件服务器地址
   * @param data     请求数据
   * @param callback 返回结果
   */
  void request(String url, Map<String, String> data, IHttpClient.FinishCallback callback);
}
