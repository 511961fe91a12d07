package com.quatero.cloudgame.service.protocol;

import java.util.Map;

/**
 * The plug-in install monitor as a service (QuateRoGameService): a part that installs or loads a
 * plug-in itself reports how it went.
 */
public interface QWPluginMonitorProtocol {

    /**
     * monitorType "CGPlugin", mPluginName, mIsInstallSuccess (Boolean), mCurrentStep,
     * mErrorException, mErrorCode (String), mInstallTime (Long).
     */
    void reportInstallResult(Map<String, Object> monitor);
}
