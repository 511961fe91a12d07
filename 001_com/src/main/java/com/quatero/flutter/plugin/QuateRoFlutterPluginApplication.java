package com.quatero.flutter.plugin;

import com.calbetra.agileplugin.component.AgilePluginApplication;

/**
 * Application of the Flutter plug-in (com.ott.flutter.plugin), created once when the plug-in is
 * installed. The Flutter engine and its channels are set up by the host's boot (XFlutter), so
 * the plug-in has nothing more to register.
 */
public class QuateRoFlutterPluginApplication extends AgilePluginApplication {
}
