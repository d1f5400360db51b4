/*
 * Tests how requestNotificationListener handles notification listener access, which setAccess
 * fakes by writing the secure setting that lists granted listeners. When access is already
 * granted, the test expects a toast and the listener component switched on straight away.
 * Otherwise it expects the listener settings screen to open, with the check run again when an
 * activity of the app resumes. Registration only asks for access once the "my" custom config has
 * been loaded.
 */
package com.tencent.qcloud.tim.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.tencent.qcloud.tim.push.notification.TIMPushNotificationListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TIMPushListenerAccessTest extends TIMPushTestBase {
    /**
     * The package matches the launcher activity set up in TIMPushTestBase, and flattenToString
     * gives the "package/class" form that the setting stores.
     */
    private final ComponentName listener = new ComponentName("com.dravetro.app",
        TIMPushNotificationListenerService.class.getName());

    // A device without any listener access holds "" (androidx keeps the last list it read while it's null).
    private void setAccess(boolean given) {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
            given ? listener.flattenToString() : "");
    }

    /**
     * The value comes from PackageManager, and a test only reads COMPONENT_ENABLED_STATE_ENABLED
     * back after the listener has been toggled on.
     */
    private int listenerState() {
        return app.getPackageManager().getComponentEnabledSetting(listener);
    }

    @Test
    public void accessAlreadyGivenTogglesListenerOn() {
        setAccess(true);
        push.requestNotificationListener();
        assertEquals("notification service opened", ShadowToast.getTextOfLatestToast());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, listenerState());
    }

    @Test
    public void withoutAccessSettingsOpenAndReturnIsChecked() {
        setAccess(false);
        push.requestNotificationListener();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // A freshly set-up activity goes through resume, which stands for the user returning from
        // the settings screen. Access is still missing at this point, so the expected toast says
        // "not opened".
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("notification service not opened", ShadowToast.getTextOfLatestToast());

        // The request is made first and access is granted afterwards. The grant happens while the
        // user is away, so only the check on return can see it.
        push.requestNotificationListener();
        setAccess(true);
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("notification service opened", ShadowToast.getTextOfLatestToast());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, listenerState());
    }

    @Test
    public void registrationAsksForAccessOnlyWhenConfigEnablesIt() {
        setAccess(false);
        server.login("user");
        // No custom config has been loaded yet, so this registration must start no activity at
        // all.
        push.registerPush(app, "", null);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Loading the "my" config is what makes the same registerPush call open the listener
        // settings.
        push.setCustomConfigs("my");
        push.registerPush(app, "", null);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
