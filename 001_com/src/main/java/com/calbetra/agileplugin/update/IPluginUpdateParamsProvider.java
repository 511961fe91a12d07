package com.calbetra.agileplugin.update;

import java.util.HashMap;

/**
 * Extra parameters of a plug-in's update check.
 */
public interface IPluginUpdateParamsProvider {

    HashMap<String, String> getUpdateParams(String pluginName);
}
