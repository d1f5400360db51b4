/*
 * Fluent builder: permission() fixes the list, the other setters store the texts, the settings
 * action and the callback, and request() does the work. So callback, and settingsAction when any
 * permission is missing, must be set before request() is called. It uses the app context from the
 * shared UI config for the check, the settings screen, the toast and the lifecycle listener.
 */
package com.tencent.qcloud.tim.push.permission;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.tencent.qcloud.tuicore.TUIConfig;

/**
 * Asks for permissions that only a settings screen can give. When any is missing, the settings action
 * is opened and onGranted follows when an activity of the app next resumes: the callback checks the
 * permission again there. With no screen for the action, onDenied.
 */
public class PermissionRequester {
    private final String[] permissions;
    private String title;
    private String description;
    private String settingsTip;
    private String settingsAction;
    private PermissionCallback callback;

    private PermissionRequester(String[] permissions) {
        this.permissions = permissions;
    }

    public static PermissionRequester permission(String[] permissions) {
        return new PermissionRequester(permissions);
    }

    public PermissionRequester title(String title) {
        this.title = title;
        return this;
    }

    public PermissionRequester description(String description) {
        this.description = description;
        return this;
    }

    public PermissionRequester settingsTip(String settingsTip) {
        this.settingsTip = settingsTip;
        return this;
    }

    public PermissionRequester settingsAction(String settingsAction) {
        this.settingsAction = settingsAction;
        return this;
    }

    public PermissionRequester callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        Context context = TUIConfig.getAppContext();
        boolean granted = true;
        for (String permission : permissions) {
            // All permissions must be granted. With an empty array the loop never runs, granted
            // stays true and onGranted fires at once.
            granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because the context is the application, not an
            // activity.
            context.startActivity(new Intent(settingsAction).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            callback.onDenied();
            return;
        }
        StringBuilder tip = new StringBuilder();
        for (String text : new String[] {title, description, settingsTip}) {
            if (!TextUtils.isEmpty(text)) {
                // Joins the non-empty texts with newlines, e.g. title "A", no description and tip
                // "B" give "A\nB". With none set, no toast shows.
                tip.append(tip.length() > 0 ? "\n" : "").append(text);
            }
        }
        if (tip.length() > 0) {
            Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
        }
        // Requires the shared app context to be the Application object itself, since only it takes
        // lifecycle callbacks.
        Application application = (Application) context;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Unregistering first makes this a one-shot listener: only the first resume of one
                // of this app's activities after the settings screen opens calls onGranted.
                application.unregisterActivityLifecycleCallbacks(this);
                callback.onGranted();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
