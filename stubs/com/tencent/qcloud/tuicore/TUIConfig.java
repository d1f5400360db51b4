/*
 * Stand-in for TUICore's TUIConfig (not shipped with this module): the application context that
 * ServiceInitializer kept at start.
 */
package com.tencent.qcloud.tuicore;

import android.content.Context;

public class TUIConfig {
    public static Context getAppContext() {
        return ServiceInitializer.getAppContext();
    }
}
