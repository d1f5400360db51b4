/*
 * Robolectric test that walks the host app's flow and prints what happens instead of asserting. It
 * logs a user in on the shared manager and registers for push with an empty business id. It then
 * receives a push whose picture comes from a small local HTTP server, clicks each posted
 * notification, and prints the events the manager holds. With no assertions, it passes unless a
 * step throws.
 */
package com.dravetro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;

import com.sun.net.httpserver.HttpServer;
import com.tencent.imsdk.offlinepush.OfflinePushManager;
import com.tencent.qcloud.tim.push.TIMPushTestBase;
import com.tencent.qcloud.tim.push.impl.TIMPushServiceImpl;
import com.tencent.qcloud.tim.push.interfaces.TIMPushCallback;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host app's part, run from the app's start: log in, register for push, receive a push with a
 * picture, click its notification. Run with: mvn test -Dtest=TIMPushExample
 */
@RunWith(RobolectricTestRunner.class)
public class TIMPushExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TIMPushTestBase.startAsHostApp(app);
        OfflinePushManager server = OfflinePushManager.getInstance();
        server.login("example-user");
        TIMPushServiceImpl push = TIMPushServiceImpl.getInstance();

        // Both outcomes only print, so a registration error does not fail the test.
        push.registerPush(app, "", new TIMPushCallback<Object>() {
            @Override
            public void onSuccess(Object token) {
                System.out.println("registerPush token: " + token);
            }

            @Override
            public void onError(int errCode, String errMsg, Object data) {
                System.out.println("registerPush error: " + errCode + ", " + errMsg);
            }
        });
        System.out.println("server holds token " + server.getToken() + ", business id " + server.getBusinessId());

        // Serves a 64 by 32 picture, so the size printed later for the notification's picture can
        // be checked against it.
        HttpServer images = TIMPushTestBase.serveImage(64, 32);
        Map<String, String> pushInfo = new HashMap<>();
        pushInfo.put("title", "Hello");
        pushInfo.put("desc", "A push with a picture");
        pushInfo.put("ext", "{\"chat\":\"example\"}");
        pushInfo.put("image", TIMPushTestBase.imageUrl(images));
        push.onPushMessageReceived(pushInfo);
        TIMPushTestBase.runStartedIntentService(app);
        // Stopped only after runStartedIntentService returns, so anything that work fetches from
        // it is still served.
        images.stop(0);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification notification = posted.getNotification();
            Bitmap picture = TIMPushTestBase.pictureOf(notification);
            System.out.println("notification " + posted.getId() + ": " + notification.extras.get(Notification.EXTRA_TITLE)
                + " / " + notification.extras.get(Notification.EXTRA_TEXT) + ", picture "
                + (picture == null ? "none" : picture.getWidth() + "x" + picture.getHeight()));
            // The saved intent is the one the builder put in the content intent, carrying the
            // notification id and ext extras, so this replays a user's click.
            push.onNotificationClicked(shadowOf(notification.contentIntent).getSavedIntent());
        }
        System.out.println("server holds events " + server.getEvents());
    }
}
