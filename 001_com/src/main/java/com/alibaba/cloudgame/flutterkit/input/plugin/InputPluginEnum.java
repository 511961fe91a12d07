/*
 * Identifies send-panel plugins; the manager builds only Plugin_Edit.
 */
package com.alibaba.cloudgame.flutterkit.input.plugin;

public enum  InputPluginEnum {
    Plugin_None,
    Plugin_Color,
    Plugin_Edit
}
