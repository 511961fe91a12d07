/*
 * Receives the UpdateResult of each update check, on success or failure.
 */
package com.calbetra.agileplugin.update;

import com.calbetra.agileplugin.entity.UpdateResult;

public interface IPluginUpdateListener {

    void onSuccess(UpdateResult updateResult);

    void onFailure(UpdateResult updateResult);
}
