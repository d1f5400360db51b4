/*
 * Each public method hands its arguments to the current manager and wraps the caller's callback in
 * an adapter. The adapter logs the outcome under the call's name and forwards it with null data.
 * The manager can be swapped through setProvider, and every later call uses the swapped one.
 */
package com.tencent.qcloud.tim.push.model;

import com.tencent.imsdk.offlinepush.OfflinePushEventItem;
import com.tencent.imsdk.offlinepush.OfflinePushManager;
import com.tencent.qcloud.tim.push.interfaces.TIMPushCallback;
import com.tencent.qcloud.tim.push.utils.TIMPushLog;

import java.util.List;

/**
 * Bridge to the chat server: each call goes through OfflinePushManager and its result to the callback.
 */
public class TIMPushProvider {
    private static final String TAG = "TIMPushProvider";
    /**
     * Starts as the shared instance, so calls work even if setProvider is never called.
     */
    private OfflinePushManager offlinePushManager = OfflinePushManager.getInstance();

    /**
     * Null resets to the chat SDK's default instance.
     */
    public void setProvider(OfflinePushManager manager) {
        offlinePushManager = manager == null ? OfflinePushManager.getInstance() : manager;
    }

    public void setPushToken(String token, long businessId, TIMPushCallback callback) {
        offlinePushManager.setOfflinePushToken(token, businessId, toManagerCallback("setPushToken", callback));
    }

    public void unregisterPush(TIMPushCallback callback) {
        offlinePushManager.clearOfflinePushToken(toManagerCallback("unregisterPush", callback));
    }

    public void reportSdkInfo(String sdkVersion, String appInfo, TIMPushCallback callback) {
        offlinePushManager.reportSdkInfo(sdkVersion, appInfo, toManagerCallback("reportSdkInfo", callback));
    }

    public void reportOfflinePushEvents(List<OfflinePushEventItem> events, TIMPushCallback callback) {
        offlinePushManager.reportOfflinePushEvents(events, toManagerCallback("reportOfflinePushEvents", callback));
    }

    public void setAppForeground(boolean foreground) {
        // Passes a null callback, so the outcome of a foreground change is only logged.
        offlinePushManager.setAppForeground(foreground, toManagerCallback("setAppForeground " + foreground, null));
    }

    /**
     * The label only feeds the log line, e.g. "setAppForeground true code = ..., desc = ..." on
     * error; the manager's code and desc pass through unchanged.
     */
    private OfflinePushManager.Callback toManagerCallback(String call, TIMPushCallback callback) {
        return new OfflinePushManager.Callback() {
            @Override
            public void onSuccess() {
                TIMPushLog.d(TAG, call + " success");
                TIMPushCallback.callbackOnSuccess(callback, null);
            }

            @Override
            public void onError(int code, String desc) {
                TIMPushLog.e(TAG, call + " code = " + code + ", desc = " + desc);
                TIMPushCallback.callbackOnError(callback, code, desc, null);
            }
        };
    }
}
