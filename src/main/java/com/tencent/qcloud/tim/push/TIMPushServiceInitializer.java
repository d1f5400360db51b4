package com.tencent.qcloud.tim.push;

import android.content.Context;

import com.tencent.qcloud.tim.push.impl.TIMPushServiceImpl;
import com.tencent.qcloud.tuicore.ServiceInitializer;

/**
 * Created by Android at the app's start, from the provider in the manifest.
 */
public class TIMPushServiceInitializer extends ServiceInitializer {
    @Override
    public void init(Context context) {
        // The context given here is the one the shared implementation is initialized with.
        TIMPushServiceImpl.getInstance().init(context);
    }
}
