/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud) and its server: push subscriptions are the
 * "channels" of the current installation (saved with the installation). No pushes are delivered.
 */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushService {

    public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        List<Object> channels = channels();
        if (!channels.contains(channel)) {
            channels.add(channel);
        }
        AVInstallation.getCurrentInstallation().put("channels", channels);
    }

    public static void unsubscribe(Context context, String channel) {
        List<Object> channels = channels();
        channels.remove(channel);
        AVInstallation.getCurrentInstallation().put("channels", channels);
    }

    /** The activity a notification would open; no notifications arrive here. */
    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
    }

    private static List<Object> channels() {
        Object v = AVInstallation.getCurrentInstallation().get("channels");
        return v instanceof List ? new ArrayList<Object>((List<?>) v) : new ArrayList<Object>();
    }
}
