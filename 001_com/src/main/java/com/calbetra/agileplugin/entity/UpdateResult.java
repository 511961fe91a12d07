package com.calbetra.agileplugin.entity;

/**
 * How an update check ended. updateAction: 0 already latest, 1 updated, 2 rolled back to the
 * previous version, 3 reset to the base version, -1 failed.
 */
public class UpdateResult {
    public String pluginName;
    public int updateAction;
    public int upgradeType;
    public int errorCode;
    public Throwable exception;
    public String updateNote;
    public String fromVersionCode;
    public String fromVersionName;
    public String toVersionCode;
    public String toVersionName;
    public boolean isForceUpdate;

    public UpdateResult(String pluginName, int updateAction) {
        this.pluginName = pluginName;
        this.updateAction = updateAction;
    }

    public UpdateResult(String pluginName, int updateAction, int upgradeType) {
        this(pluginName, updateAction);
        this.upgradeType = upgradeType;
    }

    public UpdateResult(String pluginName, int updateAction, int errorCode, Throwable exception) {
        this(pluginName, updateAction);
        this.errorCode = errorCode;
        this.exception = exception;
    }
}
