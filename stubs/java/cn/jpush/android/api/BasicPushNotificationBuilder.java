// Stand-in for JPush's BasicPushNotificationBuilder (cn.jpush.android.api): holds the notification icon; no notifications are built.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;

    public BasicPushNotificationBuilder(Context context) {
    }
}
