/*
 * Callbacks a send-panel plugin uses to reach its host dialog: forwarding clicked action
 * identifiers, closing the dialog, storing edited text and reading the shared input configuration.
 */
package com.alibaba.cloudgame.flutterkit.input;

import com.alibaba.cloudgame.flutterkit.input.model.InputData;
import com.alibaba.cloudgame.flutterkit.input.plugin.InputPluginEnum;

import java.util.List;

public interface IPluginManagerDelegate {

    void itemClickWithIdentifier(InputPluginEnum plugin, List<String> identifier);

    void cancelDialog();

    void updateContent(String content);

    InputData getInputData();
}
