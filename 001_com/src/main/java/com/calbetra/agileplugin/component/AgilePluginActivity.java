package com.calbetra.agileplugin.component;

import android.app.Activity;

/**
 * Base Activity of plug-in screens. A plug-in's classes and resources are the host's here, so it
 * runs as a normal activity of the app.
 */
public class AgilePluginActivity extends Activity {
}
