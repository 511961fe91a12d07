package com.calbetra.agileplugin.update;

import android.content.Context;

import com.calbetra.agileplugin.AgilePlugin;

/**
 * Builds the update check request for a plug-in and reads the server's reply.
 */
public interface IPluginUpdateProvider {

    PluginUpdateRequest getCheckUpdateRequest(Context context, AgilePlugin agilePlugin);

    PluginUpdateResult getUpdateResultInfo(String updateResult);
}
