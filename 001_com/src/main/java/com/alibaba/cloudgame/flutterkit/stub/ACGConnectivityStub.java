/*
 * Reports the current network type by passing the system ConnectivityManager to a Connectivity
 * helper.
 */
package com.alibaba.cloudgame.flutterkit.stub;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.cloudgame.flutterkit.utils.Connectivity;
import com.quatero.cloudgame.widget.ContextUtil;

public class ACGConnectivityStub {
    private Connectivity connectivity;

    /**
     * Field initialisers run before the constructor body, so context is already set when the
     * constructor reads it.
     */
    Context context = ContextUtil.getContext();

    ACGConnectivityStub(){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivity = new Connectivity(cm);
    }

    String getNetworkType(){
        return connectivity.getNetworkType();
    }
}
