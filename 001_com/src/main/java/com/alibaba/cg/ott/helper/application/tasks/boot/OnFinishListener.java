/*
 * Callback that boot projects invoke after starting their task groups.
 */
package com.alibaba.cg.ott.helper.application.tasks.boot;

public interface OnFinishListener {
    void onFinish();
}
