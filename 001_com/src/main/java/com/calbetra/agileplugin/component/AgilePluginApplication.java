package com.calbetra.agileplugin.component;

import android.app.Application;

/**
 * Base Application of the host and of every plug-in. In this one-class-path app a plug-in's
 * Application is created once by the framework (or by reflection, see XBasePlugin.initApplication)
 * and attached to the host context, so it needs nothing beyond Application.
 */
public class AgilePluginApplication extends Application {
}
