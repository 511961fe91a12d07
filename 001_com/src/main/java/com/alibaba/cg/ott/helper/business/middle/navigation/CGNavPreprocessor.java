package com.alibaba.cg.ott.helper.business.middle.navigation;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.cg.ott.helper.application.tasks.ACGFlutterRouter;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.widget.ContextUtil;
import com.taobao.android.nav.Nav;

/**
 * Opens a URI whose host is "flutter" as the Flutter router's page and stops normal navigation
 * by returning false.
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
                // Only a URI the router turns into a Flutter page is taken here; for any other the
                // router would hand the URI back to Nav, which would call this again without end.
                Intent flutterIntent = "flutter".equals(uri.getHost()) ? ACGFlutterRouter.getInstance()
                        .buildFlutterIntent(uri.toString(), null, null, ContextUtil.getContext()) : null;
                if (flutterIntent != null) {
                    ContextUtil.getContext().startActivity(flutterIntent);
                    return false;
                }
            }
            return true;
        }
        return ((Boolean) ipChange.ipc$dispatch("beforeNavTo.(Landroid/content/Intent;)Z", new Object[]{this, intent})).booleanValue();
    }
}
