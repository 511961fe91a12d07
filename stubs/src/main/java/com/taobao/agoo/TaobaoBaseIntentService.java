// Stand-in for the Agoo SDK's message service base: the class the app names to receive push
// messages; the channel creates it once and hands it each message (extras "id" and "body") and the
// registration result.
package com.taobao.agoo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class TaobaoBaseIntentService extends Service {
    public abstract void onMessage(Context context, Intent intent);

    public abstract void onError(Context context, String errorId);

    public abstract void onRegistered(Context context, String registrationId);

    public abstract void onUnregistered(Context context, String registrationId);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
