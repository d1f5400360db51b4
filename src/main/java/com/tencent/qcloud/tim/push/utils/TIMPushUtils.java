package com.tencent.qcloud.tim.push.utils;

import android.content.Context;

import com.tencent.qcloud.tim.push.TIMPushConfig;
import com.tencent.qcloud.tim.push.bean.TIMPushJsonBean;

import org.json.JSONObject;

public class TIMPushUtils {
    /**
     * The app and device as reported with the SDK version, as a JSON string.
     */
    public static String getAppInfo(Context context) {
        JSONObject info = new JSONObject();
        // Any failure is logged, and the fields put so far are still returned. If getPackageInfo
        // throws, only packageName is reported.
        try {
            info.put("packageName", context.getPackageName());
            info.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            info.put("brand", TIMPushBrandUtil.getBrand());
            info.put("model", TIMPushBrandUtil.getModel());
            info.put("osVersion", TIMPushBrandUtil.getVersion());
        } catch (Exception e) {
            TIMPushLog.e("TIMPushUtils", "getAppInfo e = " + e);
        }
        return info.toString();
    }

    /**
     * The config's business id for the config's brand; 0 when no config was loaded.
     */
    public static long getDefaultBusinessId() {
        TIMPushJsonBean bean = TIMPushConfig.getInstance().getRegisterPushBean();
        // A brand code with no slot in the config also gives 0.
        return bean == null ? 0 : bean.getBussinessId(TIMPushConfig.getInstance().getBrandId());
    }
}
