package com.tencent.qcloud.tim.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.tencent.imsdk.offlinepush.OfflinePushManager;
import com.tencent.qcloud.tim.push.impl.TIMPushIntentService;
import com.tencent.qcloud.tim.push.impl.TIMPushServiceImpl;
import com.tencent.qcloud.tim.push.impl.TIMPushTokenRequester;
import com.tencent.qcloud.tim.push.utils.TIMPushBrandUtil;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.timpush.plugin.TIMPushPluginStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as Android does: the host app's launch activity and the maker plug-in are there, the
 * provider is created, and the chat server stand-in holds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TIMPushTestBase {
    protected final OfflinePushManager server = OfflinePushManager.getInstance();
    protected final TIMPushServiceImpl push = TIMPushServiceImpl.getInstance();
    protected Application app;

    @Before
    public void startApp() {
        server.logout();
        TIMPushBrandUtil.brandCode = 0;
        TIMPushTokenRequester.getInstance().clearToken();
        TIMPushConfig.getInstance().setEnableFCMPrivateRing(false);
        app = RuntimeEnvironment.getApplication();
        startAsHostApp(app);
    }

    /** The host app's part: its launch activity, its maker plug-in, and the provider Android creates. */
    public static void startAsHostApp(Application app) {
        ComponentName launcher = new ComponentName(app, "com.dravetro.app.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        TUICore.registerService("TIMFCMPushPlugin", new TIMPushPluginStandIn());
        Robolectric.setupContentProvider(TIMPushServiceInitializer.class);
    }

    /** Runs the service that the app last started, as Android would, until its work is posted back. */
    public static void runStartedIntentService(Application app) {
        Intent intent = shadowOf(app).getNextStartedService();
        TIMPushIntentService service =
            Robolectric.buildService(TIMPushIntentService.class, intent).create().startCommand(0, 1).get();
        Looper worker = ReflectionHelpers.getField(service, "mServiceLooper");
        shadowOf(worker).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
