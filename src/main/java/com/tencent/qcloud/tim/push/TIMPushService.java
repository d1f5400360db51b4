/*
 * Public entry that hands a notification id and a local image path to the shared implementation,
 * so that notification can be updated with a big picture.
 */
package com.tencent.qcloud.tim.push;

import com.tencent.qcloud.tim.push.impl.TIMPushServiceImpl;

public class TIMPushService {
    private static final TIMPushService instance = new TIMPushService();

    public static TIMPushService getInstance() {
        return instance;
    }

    public void notifyNotificationWithBigPicture(int notificationId, String imagePath) {
        TIMPushServiceImpl.getInstance().updateNotification(notificationId, imagePath);
    }
}
