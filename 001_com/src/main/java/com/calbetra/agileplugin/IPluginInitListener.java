package com.calbetra.agileplugin;

import com.calbetra.agileplugin.entity.InstallResult;

/**
 * Told how an install of one plug-in ended.
 */
public interface IPluginInitListener {

    void onInitSuccess(InstallResult installResult);

    void onInitFailure(InstallResult installResult);

    void onInitSuspend(InstallResult installResult);
}
