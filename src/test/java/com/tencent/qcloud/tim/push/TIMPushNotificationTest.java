package com.tencent.qcloud.tim.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import com.sun.net.httpserver.HttpServer;
import com.tencent.imsdk.offlinepush.OfflinePushEventItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

public class TIMPushNotificationTest extends TIMPushTestBase {
    /**
     * A null image leaves the "image" key out entirely, which is the case the plain-push tests
     * rely on.
     */
    private Map<String, String> pushInfo(String image) {
        Map<String, String> info = new HashMap<>();
        info.put("title", "Title");
        info.put("desc", "Text");
        info.put("ext", "ext-data");
        if (image != null) {
            info.put("image", image);
        }
        return info;
    }

    private StatusBarNotification[] posted() {
        return ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
    }

    @Test
    public void plainPushIsPostedWithTitleTextAndLaunchIntent() {
        push.onPushMessageReceived(pushInfo(null));
        assertEquals(1, posted().length);
        Notification notification = posted()[0].getNotification();
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNull(pictureOf(notification));
        // getSavedIntent unwraps the PendingIntent. It should carry the notification's own id
        // under "notificationUIId", the ext string, and the launcher activity registered in the
        // base class.
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(posted()[0].getId(), click.getIntExtra("notificationUIId", 0));
        assertEquals("ext-data", click.getStringExtra("ext"));
        assertEquals("com.dravetro.app.MainActivity", click.getComponent().getClassName());
    }

    @Test
    public void httpPictureIsDownloadedAndNotificationReposted() throws Exception {
        HttpServer images = serveImage(64, 32);
        push.onPushMessageReceived(pushInfo(imageUrl(images)));
        // An image URL holds the notification back: nothing is posted, and only the intent service
        // with this action has been started.
        assertEquals(0, posted().length);
        assertEquals("com.tencent.timpush.intentservice", shadowOf(app).peekNextStartedService().getAction());
        runStartedIntentService(app);
        // The server is stopped only after the service has run, because the download happens
        // inside runStartedIntentService.
        images.stop(0);

        int id = posted()[0].getId();
        // The downloaded copy is named after the notification id, so id 5 would give
        // downloaded_image5.jpg in the files directory.
        assertTrue(new File(app.getFilesDir(), "downloaded_image" + id + ".jpg").isFile());
        // A width of 64 matches the served 64x32 PNG, which proves the downloaded bytes became the
        // notification's picture.
        assertEquals(64, pictureOf(posted()[0].getNotification()).getWidth());
    }

    @Test
    public void filePictureIsUsedAsItIs() throws Exception {
        File file = new File(app.getFilesDir(), "local.png");
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", file);
        push.onPushMessageReceived(pushInfo("file://" + file.getAbsolutePath()));
        runStartedIntentService(app);
        assertEquals(10, pictureOf(posted()[0].getNotification()).getHeight());
    }

    @Test
    public void failedDownloadPostsNotificationWithoutPicture() throws Exception {
        HttpServer images = serveImage(1, 1);
        String url = imageUrl(images);
        // The server is closed before the push arrives, so the URL points at a port nobody listens
        // on and the download fails. The notification must still be posted with its title.
        images.stop(0);
        push.onPushMessageReceived(pushInfo(url));
        runStartedIntentService(app);
        assertEquals("Title", posted()[0].getNotification().extras.getString(Notification.EXTRA_TITLE));
        assertNull(pictureOf(posted()[0].getNotification()));
    }

    @Test
    public void clickForgetsNotificationAndReportsClickEvent() {
        server.login("user");
        push.onPushMessageReceived(pushInfo(null));
        StatusBarNotification notification = posted()[0];
        push.onNotificationClicked(shadowOf(notification.getNotification().contentIntent).getSavedIntent());

        List<OfflinePushEventItem> events = server.getEvents();
        assertEquals(1, events.size());
        // The reported push id is the notification id as a string, for example id 3 gives "3".
        assertEquals(String.valueOf(notification.getId()), events.get(0).getPushId());
        assertEquals(OfflinePushEventItem.EVENT_TYPE_CLICKED, events.get(0).getEventType());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After cancelAll, re-posting the clicked id must post nothing. This shows the click made
        // the service forget that notification.
        TIMPushService.getInstance().notifyNotificationWithBigPicture(notification.getId(), "");
        assertEquals(0, posted().length);
    }

    @Test
    public void privateRingPutsNotificationOnItsChannelWithSound() {
        // The arguments are the channel id, the raw sound resource name, and the switch that turns
        // the private ring on.
        push.setFcmPrivateRing("ring_channel", "bell", true);
        push.onPushMessageReceived(pushInfo(null));
        Notification notification = posted()[0].getNotification();
        assertEquals("ring_channel", notification.getChannelId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("ring_channel"));
        assertEquals(Uri.parse("android.resource://com.dravetro.app/raw/bell"),
            manager.getNotificationChannel("ring_channel").getSound());
    }
}
