/*
 * Base for input dialogs: a Dialog that also listens for touches and acts as the plugin delegate,
 * holding the InputData configuration that subclasses read and update.
 */
package com.alibaba.cloudgame.flutterkit.input.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.cloudgame.flutterkit.input.IPluginManagerDelegate;
import com.alibaba.cloudgame.flutterkit.input.model.InputData;

public abstract class InteractDialog extends Dialog implements View.OnTouchListener, IPluginManagerDelegate {

    /**
     * 数据，配置信息
     */
    protected final InputData mInputData;

    public InteractDialog(@NonNull Context context, int themeResId, InputData inputData) {
        super(context, themeResId);
        mInputData = inputData;
    }

    public abstract void show(int type);
}
