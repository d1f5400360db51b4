package com.tencent.qcloud.tim.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.imsdk.offlinepush.OfflinePushManager;
import com.tencent.qcloud.tim.push.interfaces.TIMPushCallback;
import com.tencent.qcloud.tim.push.utils.TIMPushBrandUtil;
import com.tencent.qcloud.tim.push.utils.TIMPushUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

public class TIMPushRegistrationTest extends TIMPushTestBase {
    /** Keeps what a call ends in: the data on success, or "code,message". */
    static class Result extends TIMPushCallback {
        /**
         * Both fields stay null until the matching callback runs, and the assertNull checks on
         * error rely on that.
         */
        Object data;
        String error;

        @Override
        public void onSuccess(Object data) {
            this.data = data;
        }

        @Override
        public void onError(int errCode, String errMsg, Object data) {
            // For example, code -1 with the message "token is empty" is stored as "-1,token is
            // empty".
            error = errCode + "," + errMsg;
        }
    }

    @Test
    public void registerPushUploadsPluginTokenWithBrandBusinessId() {
        server.login("user");
        Result result = new Result();
        push.registerPush(app, "", result);
        assertNull(result.error);
        // The value given to onSuccess must equal the token the server now holds, that is, the
        // token taken from the plug-in.
        assertEquals(result.data, server.getToken());
        // This is the same default business id that TIMPushStartTest expects after start-up.
        assertEquals(20002, server.getBusinessId());
        assertEquals("7.9.5668", server.getSdkVersion());
    }

    @Test
    public void registerPushBeforeLoginEndsInError() {
        Result result = new Result();
        push.registerPush(app, "", result);
        assertEquals(OfflinePushManager.ERR_NOT_LOGGED_IN + ",not logged in", result.error);
        assertNull(server.getToken());
    }

    @Test
    public void registerPushTokenUploadsAppTokenAndRefusesEmptyOne() {
        server.login("user");
        Result result = new Result();
        // Business id 0 is passed, yet the server receives 20002, so the default business id is
        // expected to be used in its place.
        push.registerPushToken(0, "app-token", result);
        assertEquals("app-token", result.data);
        assertEquals("app-token", server.getToken());
        assertEquals(20002, server.getBusinessId());

        Result empty = new Result();
        // An empty token is refused with code -1 through onError.
        push.registerPushToken(20002, "", empty);
        assertEquals("-1,token is empty", empty.error);
    }

    @Test
    public void registerPushServiceSavesTokenWithoutUploadingIt() {
        server.login("user");
        Result service = new Result();
        // The token comes back as a String but is not uploaded. The later registerPush is expected
        // to upload that same saved token rather than ask the plug-in for a new one.
        push.registerPushService(app, "20002", service);
        assertTrue(service.data instanceof String);
        assertNull(server.getToken());

        push.registerPush(app, "", new Result());
        assertEquals(service.data, server.getToken());
    }

    @Test
    public void unRegisterPushRemovesServerTokenAndSavedOne() {
        server.login("user");
        Result first = new Result();
        push.registerPush(app, "", first);
        Result unregister = new Result();
        // Unregistering clears the server token and drops the saved one. The next registerPush
        // therefore gets a fresh random token from the plug-in, which differs from the first.
        push.unRegisterPush(unregister);
        assertNull(unregister.error);
        assertNull(server.getToken());

        Result second = new Result();
        push.registerPush(app, "", second);
        assertNotEquals(first.data, second.data);
    }

    @Test
    public void setBrandIdAndRegisterReportsEachBrand() {
        server.login("user");
        Result fcm = new Result();
        // Success is reported through onSuccess as "brandId:true".
        push.setBrandIdAndRegister(2002, fcm);
        assertEquals("2002:true", fcm.data);

        Result xiaomi = new Result();
        // Brand 2000 is expected to fail with code -1, reported inside data as "2000:-1,...". The
        // configured brand stays 2002.
        push.setBrandIdAndRegister(2000, xiaomi);
        assertTrue(String.valueOf(xiaomi.data), String.valueOf(xiaomi.data).startsWith("2000:-1,"));
        assertEquals(2002, TIMPushConfig.getInstance().getBrandId());
    }

    @Test
    public void setCustomConfigsLoadsNamedJsonAndEmptyKeepsIt() {
        // The "my" config sets the default business id to 30002. Loading an empty name afterwards
        // keeps that value instead of resetting it.
        push.setCustomConfigs("my");
        assertEquals(30002, TIMPushUtils.getDefaultBusinessId());
        push.setCustomConfigs("");
        assertEquals(30002, TIMPushUtils.getDefaultBusinessId());
    }

    @Test
    public void appGoingToForegroundAndBackgroundReachesServer() {
        server.login("user");
        push.registerPush(app, "", new Result());
        // setup runs the activity to resumed, which must mark the app as foreground on the server.
        // pause().stop() must mark it as background.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(server.isForeground());
        activity.pause().stop();
        assertEquals(false, server.isForeground());
    }

    @Test
    public void brandCodeFromBrandAndManufacturer() {
        // Each row holds a brand, a manufacturer and the expected code. The last row shows that a
        // HONOR brand made by HUAWEI is expected to give 2001, not 2006.
        String[][] devices = {{"Xiaomi", "Xiaomi", "2000"}, {"HUAWEI", "HUAWEI", "2001"}, {"google", "Google", "2002"},
            {"meizu", "Meizu", "2003"}, {"OPPO", "OPPO", "2004"}, {"vivo", "vivo", "2005"}, {"HONOR", "HONOR", "2006"},
            {"HONOR", "HUAWEI", "2001"}};
        for (String[] device : devices) {
            ShadowBuild.setBrand(device[0]);
            ShadowBuild.setManufacturer(device[1]);
            // The code is cleared before each row so the previous row's value doesn't carry over
            // into the next lookup.
            TIMPushBrandUtil.brandCode = 0;
            assertEquals(device[0] + "/" + device[1], Integer.parseInt(device[2]), TIMPushBrandUtil.getBrandCode());
        }
    }
}
