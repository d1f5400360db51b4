/*
 * Caches one push token per process and fetches it on demand. requestToken answers from the cache
 * when it holds a non-empty token. Otherwise registerPushService maps the configured brand code to
 * a plug-in service name, asks that service for a token and caches a String result. clearToken
 * empties the cache, so the next request goes to the plug-in again.
 */
package com.tencent.qcloud.tim.push.impl;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qcloud.tim.push.TIMPushConfig;
import com.tencent.qcloud.tim.push.interfaces.TIMPushCallback;
import com.tencent.qcloud.tim.push.utils.TIMPushLog;
import com.tencent.qcloud.tuicore.TUICore;

import java.util.HashMap;
import java.util.Map;

/**
 * Gets the device's token from the phone maker's push plug-in of the configured brand, and keeps it.
 */
public class TIMPushTokenRequester {
    private static final String TAG = "TIMPushTokenRequester";
    // Plug-in service names by brand code, 2000 to 2006.
    private static final String[] PUSH_PLUGINS = {"TIMXiaoMiPushPlugin", "TIMHuaWeiPushPlugin", "TIMFCMPushPlugin",
        "TIMMeiZuPushPlugin", "TIMOPPOPushPlugin", "TIMVivoPushPlugin", "TIMHonorPushPlugin"};
    private static final TIMPushTokenRequester instance = new TIMPushTokenRequester();
    /**
     * Not tied to a business id: a token cached under one id is returned for any later id.
     */
    private String token;

    public static TIMPushTokenRequester getInstance() {
        return instance;
    }

    public void saveToken(String token) {
        this.token = token;
    }

    public void clearToken() {
        token = null;
    }

    /**
     * The saved token, else a new one from the plug-in.
     */
    public void requestToken(Context context, String businessId, TIMPushCallback callback) {
        if (!TextUtils.isEmpty(token)) {
            TIMPushCallback.callbackOnSuccess(callback, token);
            return;
        }
        registerPushService(context, businessId, callback);
    }

    public void registerPushService(Context context, String businessId, TIMPushCallback callback) {
        int brandId = TIMPushConfig.getInstance().getBrandId();
        // Example: brand 2002 gives index 2 and the third name; brand 0, the value before any
        // setBrandId, gives -2, so pluginName is null.
        int index = brandId - 2000;
        String pluginName = index >= 0 && index < PUSH_PLUGINS.length ? PUSH_PLUGINS[index] : null;
        Map<String, Object> param = new HashMap<>();
        param.put("context", context);
        param.put("businessId", businessId);
        Object result = TUICore.callService(pluginName, "getPushToken", param);
        // Anything but a String, null included, counts as failure and leaves the cache as it was.
        if (result instanceof String) {
            saveToken((String) result);
            TIMPushCallback.callbackOnSuccess(callback, result);
        } else {
            TIMPushLog.e(TAG, "no push token from " + pluginName + " for brand " + brandId);
            TIMPushCallback.callbackOnError(callback, TIMPushServiceImpl.INVALID_CODE,
                "no push plugin for brand " + brandId, null);
        }
    }
}
