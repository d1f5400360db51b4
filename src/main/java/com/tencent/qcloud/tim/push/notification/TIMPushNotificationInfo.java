/*
 * Value object for one notification: id, title, text and ext are fixed at construction, while the
 * big-picture path can be replaced afterwards.
 */
package com.tencent.qcloud.tim.push.notification;

import android.text.TextUtils;

public class TIMPushNotificationInfo {
    private final int notificationId;
    private final String title;
    private final String desc;
    private final String ext;
    /**
     * Left non-final so setBigPicture can swap in another path after the info is built.
     */
    private String bigPicture;

    public TIMPushNotificationInfo(int notificationId, String title, String desc, String ext, String bigPicture) {
        this.notificationId = notificationId;
        this.title = title;
        this.desc = desc;
        this.ext = ext;
        this.bigPicture = bigPicture;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getExt() {
        return ext;
    }

    public String getBigPicture() {
        return bigPicture;
    }

    public void setBigPicture(String bigPicture) {
        this.bigPicture = bigPicture;
    }

    /**
     * False for both null and an empty string, the same check decodePicture makes before loading a
     * file.
     */
    public boolean hasBigPicture() {
        return !TextUtils.isEmpty(bigPicture);
    }
}
