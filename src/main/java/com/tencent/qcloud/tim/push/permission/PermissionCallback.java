/*
 * Receives the result of a PermissionRequester request.
 */
package com.tencent.qcloud.tim.push.permission;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
