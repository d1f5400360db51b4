/*
 * Generic result callback whose static helpers skip a null callback, so callers may pass null when
 * they do not need the outcome.
 */
package com.tencent.qcloud.tim.push.interfaces;

public abstract class TIMPushCallback<T> {
    public abstract void onSuccess(T data);

    public abstract void onError(int errCode, String errMsg, T data);

    public static <T> void callbackOnSuccess(TIMPushCallback<T> callback, T data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    public static <T> void callbackOnError(TIMPushCallback<T> callback, int errCode, String errMsg, T data) {
        if (callback != null) {
            callback.onError(errCode, errMsg, data);
        }
    }
}
