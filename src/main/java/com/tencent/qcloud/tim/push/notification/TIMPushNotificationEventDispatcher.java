/*
 * Turns a clicked notification's intent into one click event, using the extra the builder stored
 * in the content intent.
 */
package com.tencent.qcloud.tim.push.notification;

import android.content.Intent;

import com.tencent.imsdk.offlinepush.OfflinePushEventItem;
import com.tencent.qcloud.tim.push.impl.TIMPushServiceImpl;

import java.util.Collections;

public class TIMPushNotificationEventDispatcher {
    /**
     * Reports a click of the notification that the intent, from its content intent, names.
     */
    public void dispatchNotificationClick(Intent intent) {
        // A null intent or a missing extra gives 0, and nothing is reported. The event time is
        // whole seconds, e.g. 5,250 ms becomes 5.
        int notificationId = intent == null ? 0 : intent.getIntExtra("notificationUIId", 0);
        if (notificationId <= 0) {
            return;
        }
        TIMPushServiceImpl.getInstance().reportPushEvents(Collections.singletonList(new OfflinePushEventItem(
            String.valueOf(notificationId), OfflinePushEventItem.EVENT_TYPE_CLICKED, System.currentTimeMillis() / 1000)));
    }
}
