/*
 * Process-wide singleton that ties together push registration, incoming push messages and the
 * reporting of offline push events. init must run first, because it creates the provider, the
 * activity lifecycle handler, the event dispatcher and the report database, and then loads the
 * JSON config. registerPush asks the token requester for a device token; RegisterPushCallBack
 * passes that token to setPushTokenToTim, which sends it through the provider. Incoming messages
 * become TIMPushNotificationInfo entries in notificationInfoList, where updateNotification can
 * find them by id until a click removes them. Event reports that fail are written to the report
 * database, and queryOfflineEvents sends stored events again.
 */
package com.tencent.qcloud.tim.push.impl;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.tencent.imsdk.offlinepush.OfflinePushEventItem;
import com.tencent.qcloud.tim.push.TIMPushConfig;
import com.tencent.qcloud.tim.push.bean.TIMPushJsonBean;
import com.tencent.qcloud.tim.push.interfaces.TIMPushCallback;
import com.tencent.qcloud.tim.push.model.TIMPushProvider;
import com.tencent.qcloud.tim.push.notification.TIMPushNotificationBuilder;
import com.tencent.qcloud.tim.push.notification.TIMPushNotificationEventDispatcher;
import com.tencent.qcloud.tim.push.notification.TIMPushNotificationInfo;
import com.tencent.qcloud.tim.push.notification.TIMPushNotificationListenerService;
import com.tencent.qcloud.tim.push.permission.PermissionCallback;
import com.tencent.qcloud.tim.push.permission.PermissionRequester;
import com.tencent.qcloud.tim.push.utils.TIMPushBrandUtil;
import com.tencent.qcloud.tim.push.utils.TIMPushLog;
import com.tencent.qcloud.tim.push.utils.TIMPushUtils;
import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuicore.TUIConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class TIMPushServiceImpl {
    /**
     * Error code that setPushTokenToTim passes to its callback when the token is empty.
     */
    public static final int INVALID_CODE = -1;
    public static final String logTag = "TIMPushServiceImpl";
    private static TIMPushServiceImpl instance;
    private Context context;
    private String customConfigs;
    private Intent notificationIntent;
    private TIMPushProvider pushProvider;
    private TIMPushActivityLifecycleHandler activityLifecycleHandler;
    private TIMPushNotificationEventDispatcher eventDispatcher;
    private TIMPushReportDataBase reportDataBase;
    /**
     * Events collected through addOfflineEvents. The list is cleared by init and after
     * queryOfflineEvents reports successfully, and it is saved back to the database when that
     * report fails.
     */
    private List<OfflinePushEventItem> offlineEventList = new ArrayList<>();
    private TIMPushTokenRequester tokenRequester = TIMPushTokenRequester.getInstance();
    /**
     * Notifications built since init, kept so that updateNotification can attach a big picture by
     * id and removeNotificationInfo can drop an entry when it is clicked.
     */
    private List<TIMPushNotificationInfo> notificationInfoList = new ArrayList<>();

    /**
     * One shared callback object for each flow. setCallback replaces the target, so results go to
     * whichever callback was set most recently.
     */
    private RegisterPushCallBack registerPushCallBack = new RegisterPushCallBack();
    private CheckPushStatusCallBack checkPushStatusCallBack = new CheckPushStatusCallBack();

    private TIMPushServiceImpl() {
    }

    /**
     * True when this app's package name is in the set of packages the user has enabled as
     * notification listeners.
     */
    public boolean isNotificationListenerEnabled() {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(TUIConfig.getAppContext());
        return packageNames.contains(TUIConfig.getAppContext().getPackageName());
    }

    /**
     * Depends on init having set pushProvider and reportDataBase. It reports the SDK info first
     * and then sends any stored offline events.
     */
    public void initPush() {
        reportSdkVersion();
        queryOfflineEvents();
    }

    // Asks for the notification listener only when the config enables it
    private void triggerNotificationListenerRequest() {
        if (TIMPushConfig.getInstance().getEnableNotificationListener()) {
            requestNotificationListener();
        }
    }

    /**
     * If the listener is already enabled, shows a toast and toggles the component. Otherwise it
     * opens the notification listener settings through PermissionRequester, checks the setting
     * again when the requester reports granted, and toggles the component only if the listener is
     * now enabled.
     */
    public void requestNotificationListener() {
        TIMPushLog.d(logTag, "requestPermission NotificationListener");
        boolean isEnabled = isNotificationListenerEnabled();
        if (!isEnabled) {
            PermissionCallback permissionCallback = new PermissionCallback() {
                @Override
                public void onGranted() {
                    boolean isEnabled = isNotificationListenerEnabled();
                    if (isEnabled) {
                        Toast.makeText(TUIConfig.getAppContext(), "notification service opened", Toast.LENGTH_SHORT)
                            .show();
                        toggleNotificationListenerComponent();
                    } else {
                        Toast.makeText(TUIConfig.getAppContext(), "notification service not opened", Toast.LENGTH_SHORT)
                            .show();
                    }
                }

                @Override
                public void onDenied() {

                }
            };

            PermissionRequester
                .permission(new String[] {"system.call"})
                .title("").description("").settingsTip("")
                .settingsAction(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                .callback(permissionCallback)
                .request();
        } else {
            Toast.makeText(TUIConfig.getAppContext(), "notification service opened", Toast.LENGTH_SHORT).show();
            toggleNotificationListenerComponent();
        }
    }

    /**
     * Sets the listener service component to disabled and then back to enabled. Because enabled
     * comes last, the component ends up enabled, and DONT_KILL_APP keeps the app process alive
     * across both changes.
     */
    public void toggleNotificationListenerComponent() {
        PackageManager pm = TUIConfig.getAppContext().getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(TUIConfig.getAppContext(), TIMPushNotificationListenerService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(TUIConfig.getAppContext(), TIMPushNotificationListenerService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Resets the stored brand id to the detected device brand before delivering the result. A
     * brand set by setBrandIdAndRegister therefore lasts only until its result is reported, while
     * the result string still holds the brand that was requested.
     */
    private void notifyBrandResult(String result, TIMPushCallback<String> onCallback) {
        TIMPushConfig.getInstance().setBrandId(TIMPushBrandUtil.getBrandCode());
        if (onCallback != null) {
            TIMPushCallback.callbackOnSuccess(onCallback, result);
        }
    }

    /**
     * Reads the static field custom_timpush_configs from the app's BuildConfig by reflection. When
     * the lookup fails, getBuildConfigField returns "", so initConfig falls back to the default
     * file name.
     */
    private void loadCustomConfigs() {
        customConfigs = (String)getBuildConfigField("custom_timpush_configs");
    }

    public void reportSdkVersion() {
        // Sends a fixed SDK version string and the app info through the provider, with no
        // callback.
        pushProvider.reportSdkInfo("7.9.5668", TIMPushUtils.getAppInfo(context),null);

    }

    /**
     * Registers the handler for every activity in the application, so the context must belong to
     * an Application.
     */
    private void registerLifecycleCallbacks() {
        ((Application)context.getApplicationContext()).registerActivityLifecycleCallbacks(activityLifecycleHandler);
    }

    /**
     * Loads stored events and reports them through the provider. On success the events are marked
     * with status 1 in the database and the in-memory list is emptied. On failure any events still
     * in memory are saved with the true flag.
     */
    public void queryOfflineEvents() {
        reportDataBase.queryOfflineEvents(new TIMPushCallback() {
            @Override
            public void onSuccess(Object data) {
                if (!(data instanceof List)) {
                    TIMPushLog.e(logTag, "queryOfflineEventData invalid data");
                    return;
                }
                // The instanceof check above only proves that the result is a List; the element
                // type is taken on trust by this cast.
                List<OfflinePushEventItem> events = (List<OfflinePushEventItem>)data;
                if (events == null || events.isEmpty()) {
                    TIMPushLog.d(logTag, "queryOfflineEventData is null");
                    return;
                }

                pushProvider.reportOfflinePushEvents(events, new TIMPushCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        reportDataBase.updateEventsStatus(events, 1);
                        offlineEventList.clear();
                    }

                    @Override
                    public void onError(int errCode, String errMsg, Object data) {
                        TIMPushLog.e(logTag, "reportOfflinePushEvent errCode = " + errCode + ", errMsg = " + errMsg);
                        if (offlineEventList.isEmpty()) {
                            return;
                        }
                        reportDataBase.saveEvents(offlineEventList, true, null);
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMsg, Object data) {
                TIMPushLog.e(logTag, "queryOfflineEventData errCode = " + errCode + ", errMsg = " + errMsg);
            }
        });
    }

    /**
     * Reads the whole asset as UTF-8 and joins its lines without separators, which JSON allows. It
     * expects a top-level object with a "version" string and a section keyed by the app's package
     * name, for example {"version":"1","com.example.app":{...}}. That section is parsed with Gson
     * into the register bean. A missing key, a wrong type or bad JSON is caught and logged, and
     * the previously stored bean stays in place.
     */
    private void loadPushJson(String jsonName) {
        String packageName = ServiceInitializer.getAppContext().getPackageName();
        try {
            InputStreamReader isr =
                new InputStreamReader(ServiceInitializer.getAppContext().getAssets().open((jsonName)), "UTF-8");
            BufferedReader bufr = new BufferedReader(isr);

            String content;
            StringBuilder builder = new StringBuilder();
            while ((content = bufr.readLine()) != null) {
                builder.append(content);
            }
            bufr.close();
            isr.close();
            JSONObject obj = new JSONObject(builder.toString());
            JSONObject object = (JSONObject)obj.get(packageName);
            String version = (String)obj.get("version");
            TIMPushConfig.getInstance().setReadJsonVersion(version);
            String objectStr = object.toString();
            TIMPushJsonBean timPushJsonBean = new Gson().fromJson(objectStr, TIMPushJsonBean.class);
            if (timPushJsonBean == null) {
                TIMPushLog.e(logTag, "read json timPushJsonBean is null");
                return;
            }
            TIMPushConfig.getInstance().setRegisterPushBean(timPushJsonBean);
        } catch (Exception e) {
            e.printStackTrace();
            TIMPushLog.e(logTag, "read json error e = " + e);
        }
    }

    /**
     * Created lazily on the first call. Its collaborators stay null until init runs.
     */
    public static TIMPushServiceImpl getInstance() {
        if (instance == null) {
            instance = new TIMPushServiceImpl();
        }
        return instance;
    }

    /**
     * Creates fresh collaborators on every call and empties both lists. loadCustomConfigs must
     * come before initConfig, so that a file name from BuildConfig decides which JSON file is
     * read.
     */
    public void init(Context context) {
        this.context = context;
        this.pushProvider = new TIMPushProvider();
        this.activityLifecycleHandler = new TIMPushActivityLifecycleHandler(this.context, this.pushProvider);
        this.eventDispatcher = new TIMPushNotificationEventDispatcher();
        this.reportDataBase = new TIMPushReportDataBase(this.context);
        this.offlineEventList.clear();
        this.notificationInfoList.clear();
        loadCustomConfigs();
        initConfig();
        registerLifecycleCallbacks();

    }

    /**
     * Reloads the config and clears the locally saved token before asking the provider to
     * unregister. The provider's result is then forwarded to the caller.
     */
    private void clearPushRegistration(TIMPushCallback<Object> onCallback) {
        loadCustomConfigs();
        initConfig();
        tokenRequester.clearToken();
        pushProvider.unregisterPush(new TIMPushCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                TIMPushCallback.callbackOnSuccess(onCallback, null);
            }

            @Override
            public void onError(int errCode, String errMsg, Object data) {
                TIMPushCallback.callbackOnError(onCallback, errCode, errMsg, null);
            }
        });
    }

    /**
     * A null or empty list is ignored. If the report fails, the list is saved to the database with
     * the false flag, and success needs no further action.
     */
    public void reportPushEvents(List<OfflinePushEventItem> eventItemList) {
        if (eventItemList == null || eventItemList.isEmpty()) {
            TIMPushLog.e(logTag, "onPushEventReport eventItemList null");
            return;
        }
        pushProvider.reportOfflinePushEvents(eventItemList, new TIMPushCallback() {
            @Override
            public void onError(int errCode, String errMsg, Object data) {
                TIMPushServiceImpl.this.saveOfflineEvents(eventItemList);
            }

            @Override
            public void onSuccess(Object data) {
            }
        });
    }

    public void onPushMessageReceived(Map<String, String> pushInfo) {
        if (pushInfo == null || pushInfo.isEmpty()) {
            TIMPushLog.e(logTag, "onPushMessageReceived null");
            return;
        }
        TIMPushNotificationBuilder notificationBuilder = new TIMPushNotificationBuilder(context);
        // The id is the current time in seconds truncated to int, so 1700000000123 ms gives
        // 1700000000. Two messages in the same second share an id, and the lookups by id then
        // match the earlier entry first.
        TIMPushNotificationInfo notificationInfo =
            notificationBuilder.buildNotificationInfo(pushInfo, (int)(System.currentTimeMillis() / 1000));
        notificationInfoList.add(notificationInfo);
        // A notification with a big picture is not shown here. The intent service fetches the
        // picture, and the info stays in the list so updateNotification can find it by id.
        if (notificationInfo.hasBigPicture()) {
            startNotificationService(notificationInfo);
        } else {
            notificationBuilder.showNotification(notificationInfo);
        }
    }

    /**
     * A businessId of zero or less is only logged, and setPushTokenToTim then replaces it with the
     * default id. The token is saved before it is sent.
     */
    public void registerPushToken(long businessId, String token, TIMPushCallback onCallback) {
        if (businessId <= 0) {
            TIMPushLog.e(logTag, "invalid bussinessId " + businessId);
        }
        tokenRequester.saveToken(token);
        setPushTokenToTim(businessId, token, onCallback);
    }

    public void registerPushService(Context context, String businessId, TIMPushCallback onCallback) {
        tokenRequester.registerPushService(context, businessId, onCallback);
    }

    public void setNotificationIntent(Intent notificationIntent) {
        this.notificationIntent = notificationIntent;
    }

    /**
     * Appends .json when the suffix is missing, so "mycfg" becomes "mycfg.json", and loads that
     * file at once. An empty value is stored but nothing is loaded.
     */
    public void setCustomConfigs(String customTIMPushConfigs) {
        this.customConfigs = customTIMPushConfigs;
        if (!TextUtils.isEmpty(this.customConfigs)) {
            // 若没有.json后缀，拼接.json处理
            if (!this.customConfigs.endsWith(".json")) {
                this.customConfigs += ".json";
            }
            TIMPushLog.d(logTag, "customTIMPushConfigs = " + this.customConfigs);
            loadPushJson(this.customConfigs);
        }
    }

    /**
     * Uses timpush-configs.json unless customConfigs is set, with the same .json suffix rule as
     * setCustomConfigs. The brand id is refreshed from the device on each call.
     */
    public void initConfig() {
        TIMPushConfig.getInstance().setContext(context);
        TIMPushConfig.getInstance().setBrandId(TIMPushBrandUtil.getBrandCode());
        String fileName = "timpush-configs.json";
        if (!TextUtils.isEmpty(customConfigs)) {
            if (!this.customConfigs.endsWith(".json")) {
                this.customConfigs += ".json";
            }
            fileName = this.customConfigs;
        }
        TIMPushLog.d(logTag, "initConfig = " + fileName);
        loadPushJson(fileName);
    }

    public void initActivityLifecycle() {
        activityLifecycleHandler.init();
    }

    /**
     * Stores the click intent before dispatching it. The dispatcher is created here if init has
     * not created one.
     */
    public void onNotificationClicked(Intent data) {
        setNotificationIntent(data);
        removeNotificationInfo(data);
        if (eventDispatcher == null) {
            eventDispatcher = new TIMPushNotificationEventDispatcher();
        }
        eventDispatcher.dispatchNotificationClick(notificationIntent);
    }

    /**
     * Removes only the first entry whose id matches the intent's notificationUIId. A missing
     * intent, an id of zero or less, or an empty list leaves the list unchanged.
     */
    public void removeNotificationInfo(Intent data) {
        if (data == null) {
            return;
        }
        int notificationId = data.getIntExtra("notificationUIId", 0);
        if (notificationId <= 0) {
            return;
        }
        if (notificationInfoList.isEmpty()) {
            return;
        }
        Iterator<TIMPushNotificationInfo> iter = notificationInfoList.iterator();
        while (iter.hasNext()) {
            TIMPushNotificationInfo notificationInfo = iter.next();
            int currentId = notificationInfo.getNotificationId();
            if (currentId == notificationId) {
                iter.remove();
                break;
            }
        }
    }

    /**
     * The provider reset and the lifecycle init run before the token check, so they happen even
     * for an empty token, which fails with INVALID_CODE. An id of zero or less becomes the default
     * business id. On success the caller receives the token, and the listener request follows if
     * the config enables it.
     */
    public void setPushTokenToTim(long bussinessId, String token, TIMPushCallback onCallback) {
        // 设置Provider
        pushProvider.setProvider(null);
        initActivityLifecycle();
        if (TextUtils.isEmpty(token)) {
            TIMPushLog.i(logTag, "setPushTokenToTIM third token is empty");
            TIMPushCallback.callbackOnError(onCallback, INVALID_CODE, "token is empty", null);
            return;
        }
        if (bussinessId <= 0) {
            bussinessId = TIMPushUtils.getDefaultBusinessId();
        }
        pushProvider.setPushToken(token, bussinessId, new TIMPushCallback() {
            @Override
            public void onSuccess(Object data) {
                TIMPushCallback.callbackOnSuccess(onCallback, token);
                triggerNotificationListenerRequest();
            }

            @Override
            public void onError(int errCode, String errMsg, Object data) {
                TIMPushCallback.callbackOnError(onCallback, errCode, errMsg, null);
            }
        });
    }

    /**
     * Enabling writes the channel id and the sound name into the register bean loaded from JSON.
     * Disabling only clears the flag and keeps the stored names.
     */
    public void setFcmPrivateRing(String channelId, String channelSoundName, boolean isEnabled) {
        if (isEnabled) {
            TIMPushConfig.getInstance().setEnableFCMPrivateRing(true);
            TIMPushJsonBean registerPushBean = TIMPushConfig.getInstance().getRegisterPushBean();
            registerPushBean.setFcmPushChannelId(channelId);
            registerPushBean.setFcmPushChannelSoundName(channelSoundName);
        } else {
            TIMPushConfig.getInstance().setEnableFCMPrivateRing(false);
        }
    }

    /**
     * Sets the brand, clears the saved token and requests a new one with an empty business id. The
     * outcome reaches the caller through CheckPushStatusCallBack as a brand result string.
     */
    public void setBrandIdAndRegister(int brandId, TIMPushCallback<String> onCallback) {
        checkPushStatusCallBack.setCallback(onCallback);
        TIMPushConfig.getInstance().setBrandId(brandId);
        tokenRequester.clearToken();
        tokenRequester.requestToken(ServiceInitializer.getAppContext(), "", checkPushStatusCallBack);
    }

    /**
     * Reports the SDK info and stored events before requesting the token. A token that arrives is
     * registered with business id 0, which becomes the default id.
     */
    public void registerPush(Context context, String businessId, TIMPushCallback onCallback) {
        this.registerPushCallBack.setCallback(onCallback);
        initPush();
        tokenRequester.requestToken(context, businessId, registerPushCallBack);

    }

    public void unRegisterPush(TIMPushCallback onCallback) {
        TIMPushLog.d(logTag, "unRegisterPush");
        clearPushRegistration(onCallback);
    }

    public void saveOfflineEvents(List<OfflinePushEventItem> eventItemList) {
        reportDataBase.saveEvents(eventItemList, false, null);
    }

    /**
     * Inserts the whole accumulated list, not just the new items, so earlier events are passed
     * again until a successful queryOfflineEvents clears the list.
     */
    public void addOfflineEvents(List<OfflinePushEventItem> eventItemList) {
        offlineEventList.addAll(eventItemList);
        reportDataBase.insertEvents(offlineEventList);
    }

    /**
     * Finds the first entry with a matching id and sets its picture path, which is null or "" when
     * there is no picture. It then shows the notification again through a fresh builder. If no
     * entry matches, for example because a click already removed it, nothing is shown.
     */
    public void updateNotification(int notificationId, String imagePath) {
        if (notificationId <= 0) {
            TIMPushLog.e(logTag, "notifyNotification id invalid");
            return;
        }
        TIMPushNotificationInfo notificationInfo = null;
        Iterator<TIMPushNotificationInfo> iter = notificationInfoList.iterator();
        while (iter.hasNext()) {
            TIMPushNotificationInfo notificationTemp = iter.next();
            int currentId = notificationTemp.getNotificationId();
            if (currentId == notificationId) {
                notificationInfo = notificationTemp;
                break;
            }
        }
        if (notificationInfo == null) {
            TIMPushLog.e(logTag, "notificationInfo not exits");
            return;
        }
        TIMPushNotificationBuilder notificationBuilder = new TIMPushNotificationBuilder(context);
        notificationInfo.setBigPicture(imagePath);
        notificationBuilder.showNotification(notificationInfo);
    }

    /**
     * Sends an explicit intent, scoped to this package, with the extras keys that
     * TIMPushIntentService reads. If starting the service throws, the notification is shown at
     * once with an empty picture path.
     */
    private void startNotificationService(TIMPushNotificationInfo notificationInfo) {
        try {
            Intent intent = new Intent("com.tencent.timpush.intentservice");
            Bundle bundle = new Bundle();
            bundle.putString("IMBigPicture", notificationInfo.getBigPicture());
            bundle.putInt("notificationUIId", notificationInfo.getNotificationId());
            intent.putExtras(bundle);
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        } catch (Exception e) {
            TIMPushLog.e(logTag, "startIntentService e =" + e);
            updateNotification(notificationInfo.getNotificationId(), "");
        }
    }

    /**
     * Builds the class name from the package name plus .BuildConfig, with one fixed package name
     * mapped to another first. Any failure returns "".
     */
    private Object getBuildConfigField(String fieldName) {
        try {
            String packageName = context.getPackageName();
            if (TextUtils.equals("com.tencent.qcloud.tim.tuikit", packageName)) {
                packageName = "com.tencent.qcloud.tim.demo";
            }
            Class<?> clazz = Class.forName(packageName + ".BuildConfig");
            Field field = clazz.getField(fieldName);
            return field.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Treats the result of a token request as a String token and registers it with business id 0.
     */
    public class RegisterPushCallBack extends TIMPushCallback {
        public TIMPushCallback callback;

        public void setCallback(TIMPushCallback onCallback) {
            callback = onCallback;
        }

        @Override
        public void onSuccess(Object data) {
            String token = (String)data;
            setPushTokenToTim(0, token, callback);
        }

        @Override
        public void onError(int errCode, String errMsg, Object data) {
            TIMPushCallback.callbackOnError(callback, errCode, errMsg, data);
        }
    }

    /**
     * Turns each outcome into a "brand:result" string that is always delivered through the success
     * path. Brand 5 gives "5:true" on success and "5:1001,msg" when an error has code 1001.
     */
    public class CheckPushStatusCallBack extends TIMPushCallback {
        public TIMPushCallback callback;

        public void setCallback(TIMPushCallback onCallback) {
            callback = onCallback;
        }

        @Override
        public void onSuccess(Object data) {
            // The brand is read before setPushTokenToTim, because notifyBrandResult resets the
            // stored brand to the device brand.
            int brandId = TIMPushConfig.getInstance().getBrandId();
            String token = (String)data;
            setPushTokenToTim(0, token, new TIMPushCallback() {
                @Override
                public void onSuccess(Object data) {
                    String result = brandId + ":" + true;
                    TIMPushServiceImpl.this.notifyBrandResult(result, checkPushStatusCallBack.callback);
                }

                @Override
                public void onError(int errCode, String errMsg, Object data) {
                    String result = brandId + ":" + errCode + "," + errMsg;
                    TIMPushServiceImpl.this.notifyBrandResult(result, checkPushStatusCallBack.callback);
                }
            });
        }

        @Override
        public void onError(int errCode, String errMsg, Object data) {
            int brandId = TIMPushConfig.getInstance().getBrandId();
            String result = brandId + ":" + errCode + "," + errMsg;
            TIMPushServiceImpl.this.notifyBrandResult(result, checkPushStatusCallBack.callback);
        }
    }

}
