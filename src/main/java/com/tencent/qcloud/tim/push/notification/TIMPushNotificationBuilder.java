/*
 * Turns a map of push fields into a notification value and posts it. buildNotificationInfo copies
 * the title, desc, ext and image entries. showNotification picks a channel from the shared config,
 * builds a content intent for the launch activity and, if the image path decodes, adds a
 * big-picture style. The notification id is both the post id and the pending intent's request
 * code.
 */
package com.tencent.qcloud.tim.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.tencent.qcloud.tim.push.TIMPushConfig;
import com.tencent.qcloud.tim.push.bean.TIMPushJsonBean;

import java.util.Map;

public class TIMPushNotificationBuilder {
    private static final String DEFAULT_CHANNEL_ID = "timpush_channel";
    private final Context context;

    public TIMPushNotificationBuilder(Context context) {
        this.context = context;
    }

    public TIMPushNotificationInfo buildNotificationInfo(Map<String, String> pushInfo, int notificationId) {
        // Missing keys give null fields; a null image means no big picture later.
        return new TIMPushNotificationInfo(notificationId, pushInfo.get("title"), pushInfo.get("desc"),
            pushInfo.get("ext"), pushInfo.get("image"));
    }

    /**
     * Posts on the FCM private-ring channel with its sound when that is enabled, else on the default
     * channel. A click opens the app's launch activity with the notification's id and ext.
     */
    public void showNotification(TIMPushNotificationInfo info) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = DEFAULT_CHANNEL_ID;
        Uri sound = null;
        TIMPushJsonBean bean = TIMPushConfig.getInstance().getRegisterPushBean();
        // All three must hold: ring switch on, a config bean loaded, and a non-empty channel id.
        // Otherwise the default channel with no custom sound is used.
        if (TIMPushConfig.getInstance().isEnableFCMPrivateRing() && bean != null
            && !TextUtils.isEmpty(bean.getFcmPushChannelId())) {
            channelId = bean.getFcmPushChannelId();
            sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + bean.getFcmPushChannelSoundName());
        }
        // Channels exist only from API 26; on older versions the builder's own setSound applies
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            if (sound != null) {
                channel.setSound(sound, null);
            }
            manager.createNotificationChannel(channel);
        }

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.putExtra("notificationUIId", info.getNotificationId());
        intent.putExtra("ext", info.getExt());
        // Using the notification id as the request code keeps one pending intent per notification.
        // FLAG_UPDATE_CURRENT refreshes the extras when the same id is posted again, and
        // FLAG_IMMUTABLE is required from API 31.
        PendingIntent contentIntent = PendingIntent.getActivity(context, info.getNotificationId(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
            .setSmallIcon(context.getApplicationInfo().icon)
            .setContentTitle(info.getTitle())
            .setContentText(info.getDesc())
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .setSound(sound);
        Bitmap picture = decodePicture(info.getBigPicture());
        if (picture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
        }
        manager.notify(info.getNotificationId(), builder.build());
    }

    private static Bitmap decodePicture(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
    }
}
