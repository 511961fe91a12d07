// Stand-in for the update SDK's confirm UI: the app's class that asks the user about an update.
// The SDK makes it with its no-argument constructor.
package com.taobao.update.adapter;

public interface UIConfirm {
    void alertForConfirm(String text, UserAction userAction);
}
