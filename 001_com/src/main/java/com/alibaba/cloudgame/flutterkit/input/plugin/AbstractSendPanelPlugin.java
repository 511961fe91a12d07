/*
 * Base for send-panel plugins that holds the context, the delegate set through setCallback, and
 * the entry and panel views. Both view getters return null unless a subclass overrides them, and
 * onClick from View.OnClickListener is left for subclasses to supply.
 */
package com.alibaba.cloudgame.flutterkit.input.plugin;

import android.content.Context;
import android.view.View;

import com.alibaba.cloudgame.flutterkit.input.IPluginManagerDelegate;
import com.alibaba.cloudgame.flutterkit.input.ISendPanelPlugin;

public abstract class AbstractSendPanelPlugin implements View.OnClickListener, ISendPanelPlugin {

    protected Context mContext;

    protected IPluginManagerDelegate mPluginDelegate;
    protected View mEntryView;
    protected View mPanelView;

    public AbstractSendPanelPlugin(Context context) {
        mContext = context;
    }

    @Override
    public void setCallback(IPluginManagerDelegate delegate) {
        this.mPluginDelegate = delegate;
    }


    @Override
    public abstract InputPluginEnum getPluginType();

    @Override
    public View getEntryView() {
        return null;
    }

    @Override
    public View getPanelView() {
        return null;
    }
}
