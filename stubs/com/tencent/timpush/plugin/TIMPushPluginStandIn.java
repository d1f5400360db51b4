/*
 * Stand-in for a phone maker's push plug-in (none is shipped with this module). An app that ships a
 * plug-in registers it with TUICore under the plug-in's name; getPushToken issues a new random token on
 * every call, as the maker's push service would issue one for the device.
 */
package com.tencent.timpush.plugin;

import com.tencent.qcloud.tuicore.TUICore;

import java.util.Map;
import java.util.UUID;

public class TIMPushPluginStandIn implements TUICore.Service {
    @Override
    public Object onCall(String method, Map<String, Object> param) {
        if ("getPushToken".equals(method)) {
            return UUID.randomUUID().toString().replace("-", "");
        }
        return null;
    }
}
