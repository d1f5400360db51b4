/*
 * Robolectric tests, on fixtures inherited from TIMPushTestBase. They check that events which
 * could not be uploaded stay stored and reach the manager once registration succeeds. They also
 * check that later registrations do not send those events again.
 */
package com.tencent.qcloud.tim.push;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.tencent.imsdk.offlinepush.OfflinePushEventItem;
import com.tencent.qcloud.tim.push.notification.TIMPushNotificationListenerService;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TIMPushEventsTest extends TIMPushTestBase {
    @Test
    public void eventsRefusedByServerAreStoredAndUploadedOnce() {
        OfflinePushEventItem click = new OfflinePushEventItem("7", OfflinePushEventItem.EVENT_TYPE_CLICKED, 1000);
        push.reportPushEvents(Collections.singletonList(click));
        // Nobody is logged in yet, so the manager holds no event after the report.
        assertEquals(0, server.getEvents().size());

        server.login("user");
        push.registerPush(app, "", null);
        // After login, registering sends the stored click: exactly one event, with id 7 and time
        // 1000.
        assertEquals("[7/2@1000]", server.getEvents().toString());
        push.registerPush(app, "", null);
        // A second registration still leaves one event, so the uploaded row is not sent again.
        assertEquals(1, server.getEvents().size());
    }

    @Test
    public void listenerArrivalsSurviveFailedUploadWithoutDuplicates() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("c", "c", NotificationManager.IMPORTANCE_HIGH));
        Notification notification = new Notification.Builder(app, "c").setSmallIcon(app.getApplicationInfo().icon).build();
        manager.notify(1, notification);
        manager.notify(2, notification);
        TIMPushNotificationListenerService listener =
            Robolectric.buildService(TIMPushNotificationListenerService.class).create().get();
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            // The listener keeps only this app's notifications, so both posts become arrival
            // events.
            listener.onNotificationPosted(posted);
        }

        // This registration comes before login, so its upload fails and both arrivals must stay
        // pending.
        push.registerPush(app, "", null);
        server.login("user");
        push.registerPush(app, "", null);
        List<OfflinePushEventItem> events = server.getEvents();
        assertEquals(2, events.size());
        assertEquals(OfflinePushEventItem.EVENT_TYPE_ARRIVED, events.get(0).getEventType());
        push.registerPush(app, "", null);
        // Still two after a third registration: no arrival was uploaded twice.
        assertEquals(2, server.getEvents().size());
    }
}
