package com.alibaba.cg.ott.helper.business.middle.navigation;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.cg.ott.helper.application.tasks.ACGFlutterRouter;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.widget.ContextUtil;
import com.taobao.android.nav.Nav;

/**
 * Routes any URI whose host is "flutter" to the Flutter router and stops normal navigation by
 * returning false.
 */
public class CGNavPreprocessor implements Nav.NavPreprocessor {
    public static transient volatile IpChange $ipChange;

    @Override // com.taobao.android.nav.Nav.NavPreprocessor
    public boolean beforeNavTo(Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A null intent, a missing URI or any other host falls through to true, so navigation
            // goes ahead unchanged.
            if (!(intent == null || intent.getData() == null)) {
                Uri uri = intent.getData();
                if ("flutter".equals(uri.getHost())) {
                    ACGFlutterRouter.getInstance().openWithUrl(ContextUtil.getContext(), uri.toString());
                    return false;
                }
            }
            return true;
        }
        return ((Boolean) ipChange.ipc$dispatch("beforeNavTo.(Landroid/content/Intent;)Z", new Object[]{this, intent})).booleanValue();
    }
}
