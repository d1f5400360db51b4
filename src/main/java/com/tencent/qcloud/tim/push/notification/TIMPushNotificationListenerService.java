package com.tencent.qcloud.tim.push.notification;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.tencent.imsdk.offlinepush.OfflinePushEventItem;
import com.tencent.qcloud.tim.push.impl.TIMPushServiceImpl;

import java.util.Collections;

/**
 * Once the user gives it listener access, records an arrival event for each notification of this app.
 */
public class TIMPushNotificationListenerService extends NotificationListenerService {
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The listener sees every app's notifications; only this package's are recorded.
        if (sbn == null || !getPackageName().equals(sbn.getPackageName())) {
            return;
        }
        // The id is taken as text and the time in seconds, the same form as the click event, e.g.
        // a post time of 1000500 ms becomes 1000.
        TIMPushServiceImpl.getInstance().addOfflineEvents(Collections.singletonList(new OfflinePushEventItem(
            String.valueOf(sbn.getId()), OfflinePushEventItem.EVENT_TYPE_ARRIVED, sbn.getPostTime() / 1000)));
    }
}
