// Stand-in for the Agoo SDK's registration: over the ACCS client of the given tag it registers the
// device (the channel answers a device token) and binds it for push messages. Pushed "agoo" frames
// go to the message service class the app set, as an Intent with extras "id" and "body".
package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;
import com.google.gson.JsonObject;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsException;

public final class TaobaoRegister {
    private static volatile String sServiceClass;
    private static volatile TaobaoBaseIntentService sService;
    private static volatile ACCSClient sClient;
    private static volatile String sDeviceToken;

    private TaobaoRegister() {
    }

    /** Every environment's hosts are mapped to the channel stand-in, so the environment is not kept. */
    public static void setEnv(Context context, int env) {
    }

    public static void setAgooMsgReceiveService(String className) {
        sServiceClass = className;
        sService = null;
    }

    public static void register(Context context, String tag, String appKey, String appSecret, String ttid, IRegister callback)
            throws AccsException {
        ACCSClient client = ACCSClient.getAccsClient(tag);
        sClient = client;
        client.setPushHandler("agoo", frame -> {
            Intent intent = new Intent();
            intent.putExtra("id", frame.get("id").getAsString());
            intent.putExtra("body", frame.get("body").getAsString());
            TaobaoBaseIntentService service = service();
            if (service != null) {
                service.onMessage(client.getContext(), intent);
            }
        });
        JsonObject frame = new JsonObject();
        frame.addProperty("cmd", "register");
        frame.addProperty("appKey", appKey);
        frame.addProperty("ttid", ttid);
        client.request(frame, reply -> {
            TaobaoBaseIntentService service = service();
            if (reply.get("code").getAsInt() == 200) {
                sDeviceToken = reply.get("token").getAsString();
                if (service != null) {
                    service.onRegistered(client.getContext(), sDeviceToken);
                }
                callback.onSuccess(sDeviceToken);
            } else {
                if (service != null) {
                    service.onError(client.getContext(), reply.get("code").getAsString());
                }
                callback.onFailure(reply.get("code").getAsString(), reply.has("msg") ? reply.get("msg").getAsString() : "");
            }
        });
    }

    /** Binds the registered device for push messages. */
    public static void bindAgoo(Context context, ICallback callback) {
        ACCSClient client = sClient;
        if (client == null || sDeviceToken == null) {
            callback.onFailure("-1", "not registered");
            return;
        }
        JsonObject frame = new JsonObject();
        frame.addProperty("cmd", "bindAgoo");
        frame.addProperty("token", sDeviceToken);
        client.request(frame, reply -> {
            if (reply.get("code").getAsInt() == 200) {
                callback.onSuccess();
            } else {
                callback.onFailure(reply.get("code").getAsString(), reply.has("msg") ? reply.get("msg").getAsString() : "");
            }
        });
    }

    private static synchronized TaobaoBaseIntentService service() {
        if (sService == null && sServiceClass != null) {
            try {
                sService = (TaobaoBaseIntentService) Class.forName(sServiceClass).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        return sService;
    }
}
