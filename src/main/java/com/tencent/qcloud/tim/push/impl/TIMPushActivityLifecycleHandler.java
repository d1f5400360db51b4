/*
 * Turns per-activity start and stop callbacks into app-level foreground and background signals by
 * keeping a running count of started activities. The provider hears only the 0-to-1 and 1-to-0
 * edges.
 */
package com.tencent.qcloud.tim.push.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tencent.qcloud.tim.push.model.TIMPushProvider;

/**
 * Counts the app's started activities from the app's start, and after init() tells the provider when
 * the first one starts (foreground) and the last one stops (background).
 */
public class TIMPushActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private final TIMPushProvider pushProvider;
    private boolean initialized;
    /**
     * Counted even before init(), so the count is already right when reporting begins. Example:
     * start A gives 1 (foreground), start B gives 2, stop A gives 1, stop B gives 0 (background).
     */
    private int startedCount;

    public TIMPushActivityLifecycleHandler(Context context, TIMPushProvider pushProvider) {
        this.pushProvider = pushProvider;
    }

    public void init() {
        initialized = true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Checking for exactly 1 keeps a second visible activity from repeating the foreground
        // call.
        if (initialized && startedCount == 1) {
            pushProvider.setAppForeground(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (initialized && startedCount == 0) {
            pushProvider.setAppForeground(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
