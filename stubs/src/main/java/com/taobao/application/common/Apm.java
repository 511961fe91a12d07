// Stand-in for the APM's application-state interface: the listener told when the launch state
// changes (see ApmManager).
package com.taobao.application.common;

public interface Apm {
    interface OnAppLaunchListener {
        void onLaunchChanged(int oldState, int newState);
    }
}
