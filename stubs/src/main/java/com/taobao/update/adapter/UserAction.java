// Stand-in for the update SDK's user action: what the ask's buttons say and do. Null texts leave
// the labels to the UI.
package com.taobao.update.adapter;

public interface UserAction {
    String getConfirmText();

    String getCancelText();

    void onConfirm();

    void onCancel();
}
