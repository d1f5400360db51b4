/*
 * Stand-in for the chat SDK's offline push client and the chat server behind it (neither is shipped
 * with this module). It keeps in memory what the server would hold for the logged-in user and refuses
 * every call with an error until login(userId).
 */
package com.tencent.imsdk.offlinepush;

import java.util.ArrayList;
import java.util.List;

public class OfflinePushManager {
    public static final int ERR_NOT_LOGGED_IN = 6014;

    public interface Callback {
        void onSuccess();

        void onError(int code, String desc);
    }

    private static final OfflinePushManager instance = new OfflinePushManager();

    private String userId;
    private String token;
    private long businessId;
    private boolean foreground;
    private String sdkVersion;
    private final List<OfflinePushEventItem> events = new ArrayList<>();

    public static OfflinePushManager getInstance() {
        return instance;
    }

    public synchronized void login(String userId) {
        this.userId = userId;
    }

    /** Logs out and forgets what was held for the user. */
    public synchronized void logout() {
        userId = null;
        token = null;
        businessId = 0;
        foreground = false;
        sdkVersion = null;
        events.clear();
    }

    public synchronized void setOfflinePushToken(String token, long businessId, Callback callback) {
        if (loggedIn(callback)) {
            this.token = token;
            this.businessId = businessId;
            callback.onSuccess();
        }
    }

    public synchronized void clearOfflinePushToken(Callback callback) {
        if (loggedIn(callback)) {
            token = null;
            businessId = 0;
            callback.onSuccess();
        }
    }

    public synchronized void setAppForeground(boolean foreground, Callback callback) {
        if (loggedIn(callback)) {
            this.foreground = foreground;
            callback.onSuccess();
        }
    }

    public synchronized void reportSdkInfo(String sdkVersion, String appInfo, Callback callback) {
        if (loggedIn(callback)) {
            this.sdkVersion = sdkVersion;
            callback.onSuccess();
        }
    }

    public synchronized void reportOfflinePushEvents(List<OfflinePushEventItem> eventItems, Callback callback) {
        if (loggedIn(callback)) {
            events.addAll(eventItems);
            callback.onSuccess();
        }
    }

    public synchronized String getToken() {
        return token;
    }

    public synchronized long getBusinessId() {
        return businessId;
    }

    public synchronized boolean isForeground() {
        return foreground;
    }

    public synchronized String getSdkVersion() {
        return sdkVersion;
    }

    public synchronized List<OfflinePushEventItem> getEvents() {
        return new ArrayList<>(events);
    }

    private boolean loggedIn(Callback callback) {
        if (userId != null) {
            return true;
        }
        callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
        return false;
    }
}
