/*
 * Carries one notification's content between PushUtil, which shows the notification and packs this
 * object into the click intent, and LocalPushReceiver, which reads it back when the notification
 * is tapped. The content is title, text, image url, click url, scene, raw json, extras and
 * channel. The Parcel constructor and writeToParcel handle the same nine strings in the same
 * order, so a new field must go at the same position in both or every later field is read into the
 * wrong slot. toString renders the public fields as JSON for logging.
 */
package com.alibaba.cg.ott.helper.business.middle.agoo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;

public class NotificationVO implements Parcelable {

    public static transient volatile IpChange $ipChange;

    public static final Creator<NotificationVO> CREATOR = new Creator<NotificationVO>() {
        @Override
        public NotificationVO createFromParcel(Parcel in) {
            return new NotificationVO(in);
        }

        @Override
        public NotificationVO[] newArray(int size) {
            // A negative size is clamped to zero, giving an empty array.
            return new NotificationVO[Math.max(size, 0)];
        }
    };

    public static final String SCENE_KEY = "scene";

    /**
     * Scene values that LocalPushReceiver treats as clicks that only reopen the app, never as url
     * navigation.
     */
    public static final String QUEUE_SCENE_VALUE = "1";

    public static final String LOADED_SCENE_VALUE = "2";

    /**
     * Fields start as empty strings, and the channel fields start with PushUtil's defaults; a
     * parcel that held nulls restores nulls here.
     */
    public String jsonStr = "";

    public String text = "";

    public String title = "";

    public String url = "";

    public String img = "";

    public String exts = "";

    public String scene = "";

    public String channelId = PushUtil.NOTIFICATION_CHANNEL_ID;

    public String channelName = PushUtil.NOTIFICATION_NAME;

    public NotificationVO() {
    }

    public NotificationVO(Parcel in) {
        jsonStr = in.readString();
        text = in.readString();
        title = in.readString();
        url = in.readString();
        img = in.readString();
        exts = in.readString();
        scene = in.readString();
        channelId = in.readString();
        channelName = in.readString();
    }

    @Override
    @NonNull
    public String toString() {
        IpChange change = $ipChange;
        if (change != null) {
            return (String) change.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            // fastjson turns the object's public fields into a JSONObject. If that yields null or
            // throws, the default Object.toString text is returned instead.
            JSONObject jsonObject = (JSONObject) JSONObject.toJSON(this);
            if (jsonObject != null) {
                return jsonObject.toJSONString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.toString();
    }

    @Override
    public int describeContents() {
        IpChange change = $ipChange;
        if (change != null) {
            return ((Number) change.ipc$dispatch("describeContents.()I", new Object[]{this})).intValue();
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("writeToParcel.(Landroid/os/Parcel;I)V", new Object[]{this, dest, flags});
            return;
        }
        dest.writeString(jsonStr);
        dest.writeString(text);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(img);
        dest.writeString(exts);
        dest.writeString(scene);
        dest.writeString(channelId);
        dest.writeString(channelName);
    }
}
