// Stand-in for the Nav URL router: a URI runs through the registered preprocessors (one that
// returns false has handled it itself), then opens the app's own activity whose manifest intent
// filter matches an ACTION_VIEW intent for it. toUri is false when no activity matches.
package com.taobao.android.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Nav {
    private static final String TAG = "Nav";
    private static final List<NavPreprocessor> PREPROCESSORS = new CopyOnWriteArrayList<>();

    private final Context context;
    private int requestCode = -1;

    public interface NavPreprocessor {
        /** false stops the navigation: the preprocessor has dealt with the intent. */
        boolean beforeNavTo(Intent intent);
    }

    private Nav(Context context) {
        this.context = context;
    }

    public static void registerPreprocessor(NavPreprocessor preprocessor) {
        PREPROCESSORS.add(preprocessor);
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    /** Started for a result with this code when the context is an Activity. */
    public Nav forResult(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public boolean toUri(String url) {
        return url != null && toUri(Uri.parse(url));
    }

    public boolean toUri(Uri uri) {
        if (uri == null || context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        for (NavPreprocessor p : PREPROCESSORS) {
            if (!p.beforeNavTo(intent)) {
                return true;
            }
        }
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
        if (found == null || found.isEmpty()) {
            Log.w(TAG, "no activity of the app opens " + uri);
            return false;
        }
        intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        if (context instanceof Activity && requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return true;
    }
}
