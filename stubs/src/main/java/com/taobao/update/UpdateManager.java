// Stand-in for the update SDK's entry: keeps the settings, follows the activities and, with
// autoStart, starts a background check. Only the main process checks for updates.
package com.taobao.update;

import com.taobao.application.common.ApmManager;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.framework.UpdateRuntime;

public class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public void init(Config config, boolean mainProcess) {
        UpdateRuntime.init(config);
        if (!mainProcess) {
            return;
        }
        ApmManager.follow(config.application);
        if (config.autoStart) {
            UpdateDataSource.getInstance().startUpdate(true, false);
        }
    }
}
