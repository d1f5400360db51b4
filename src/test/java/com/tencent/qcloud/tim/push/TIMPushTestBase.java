package com.tencent.qcloud.tim.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;

import com.tencent.imsdk.offlinepush.OfflinePushManager;
import com.tencent.qcloud.tim.push.impl.TIMPushIntentService;
import com.tencent.qcloud.tim.push.impl.TIMPushServiceImpl;
import com.tencent.qcloud.tim.push.impl.TIMPushTokenRequester;
import com.tencent.qcloud.tim.push.utils.TIMPushBrandUtil;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.timpush.plugin.TIMPushPluginStandIn;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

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
    /**
     * Both fields are process-wide singletons shared by all tests, which is why startApp resets
     * their state before each one.
     */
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
        // This registers an activity answering MAIN/LAUNCHER, which is the component the
        // notification click intents are expected to target.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // The plug-in is registered before the provider is created. Registering again in each test
        // only replaces the previous map entry under the same name.
        TUICore.registerService("TIMFCMPushPlugin", new TIMPushPluginStandIn());
        // Robolectric creates the provider and calls its onCreate, just as Android does at app
        // start.
        Robolectric.setupContentProvider(TIMPushServiceInitializer.class);
    }

    /** Serves a PNG of the given size at http://127.0.0.1:port/pic.png; port 0 picks a free one. */
    public static HttpServer serveImage(int width, int height) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 makes the system choose a free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", exchange -> {
            // The exact PNG length is sent as the content length before the body is written.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String imageUrl(HttpServer server) {
        // The port is read back from the bound address, because the server was created with port
        // 0.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
    }

    public static Bitmap pictureOf(Notification notification) {
        // This uses the typed Bundle.getParcelable overload from API 33. It returns null when the
        // notification has no picture.
        return notification.extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap.class);
    }

    /** Runs the service that the app last started, as Android would, until its work is posted back. */
    public static void runStartedIntentService(Application app) {
        // This takes the most recent started-service intent off Robolectric's queue, so each call
        // consumes one started service.
        Intent intent = shadowOf(app).getNextStartedService();
        TIMPushIntentService service =
            Robolectric.buildService(TIMPushIntentService.class, intent).create().startCommand(0, 1).get();
        // The worker looper is read from the mServiceLooper field and idled so the queued intent
        // is handled. The main looper is then idled so that anything the work posted back, such as
        // the notification, also runs.
        Looper worker = ReflectionHelpers.getField(service, "mServiceLooper");
        shadowOf(worker).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
