/*
 * Stand-in for TUICore's service registry (not shipped with this module): plug-ins register a service
 * under a name, and callService hands a call to it, or returns null when no service has that name.
 */
package com.tencent.qcloud.tuicore;

import java.util.HashMap;
import java.util.Map;

public class TUICore {
    public interface Service {
        Object onCall(String method, Map<String, Object> param);
    }

    private static final Map<String, Service> services = new HashMap<>();

    public static synchronized void registerService(String serviceName, Service service) {
        services.put(serviceName, service);
    }

    public static Object callService(String serviceName, String method, Map<String, Object> param) {
        Service service;
        synchronized (TUICore.class) {
            service = services.get(serviceName);
        }
        return service == null ? null : service.onCall(method, param);
    }
}
