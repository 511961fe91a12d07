/*
 * Contract for a pluggable part of the input panel: the host places its entry view in a layout,
 * feeds it data, and gives it a delegate for reporting actions back.
 */
package com.alibaba.cloudgame.flutterkit.input;

import android.view.View;

import com.alibaba.cloudgame.flutterkit.input.plugin.InputPluginEnum;

public interface ISendPanelPlugin {
    /**
     * 获取面板项View
     */
    View getEntryView();

    /**
     * 获取面板
     */
    View getPanelView();

    /**
     * 获取面板插件类型
     */
    InputPluginEnum getPluginType();

    /**
     * 更新面板插件内容
     */
    void updatePluginWithData(Object data);

    /**
     * for callback
     */
    void setCallback(IPluginManagerDelegate pluginManagerDelegate);

    /**
     * 插件destroy
     */
    void onDestroy();
}
