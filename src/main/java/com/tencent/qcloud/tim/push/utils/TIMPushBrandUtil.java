/*
 * Maps the device's brand and manufacturer strings, read through TUIBuild, to one numeric vendor
 * code. getBrandCode tries the is* checks in a fixed order, falls back to 2002 when none match,
 * and caches the result in a shared static field so later calls skip detection.
 */
package com.tencent.qcloud.tim.push.utils;

import android.util.Log;

import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.util.TUIBuild;

public class TIMPushBrandUtil {
    /**
     * Zero means not yet computed; since the field is public, any non-zero value stored here is
     * returned by getBrandCode without detection.
     */
    public static int brandCode = 0; // 应用厂商: 2000-小米，2001-华为，2002-Android系统推送，2003-魅族，2004-OPPO，2005-VIVO，2006-荣耀
    private static final String TAG = "TIMPushBrandUtil";

    public static String getBrand() {
        return TUIBuild.getBrand();
    }

    public static String getManufacturer() {
        return TUIBuild.getManufacturer();
    }

    public static String getModel() {
        return TUIBuild.getModel();
    }

    public static String getVersion() {
        return TUIBuild.getVersion();
    }

    public static int getVersionInt() {
        return TUIBuild.getVersionInt();
    }

    public static int getBrandCode() {
        if (brandCode != 0) {
            return brandCode;
        }
        // Set first so a device matching no check keeps 2002.
        brandCode = 2002;
        if (TIMPushBrandUtil.isXiaomi()) {
            brandCode = 2000;
        } else if (TIMPushBrandUtil.isHonor()) {
            brandCode = 2006;
        } else if (TIMPushBrandUtil.isHuawei()) {
            brandCode = 2001;
        } else if (TIMPushBrandUtil.isMeizu()) {
            brandCode = 2003;
        } else if (TIMPushBrandUtil.isOppo()) {
            brandCode = 2004;
        } else if (TIMPushBrandUtil.isVivo()) {
            brandCode = 2005;
        }
        return brandCode;
    }

    public static boolean isHonor() {
        // Brand and manufacturer must both equal "honor", ignoring case.
        return "honor".equalsIgnoreCase(getBrand()) && "honor".equalsIgnoreCase(getManufacturer());
    }

    public static boolean isHuawei() {
        return ("huawei".equalsIgnoreCase(getBrand()) || "huawei".equalsIgnoreCase(getManufacturer())) || "honor".equalsIgnoreCase(getBrand());
    }

    public static boolean isMeizu() {
        return ("meizu".equalsIgnoreCase(getBrand()) || "meizu".equalsIgnoreCase(getManufacturer()))
                || "22c4185e".equalsIgnoreCase(getBrand()) || isMeizuDevice();
    }

    private static boolean isMeizuDevice() {
        try {
            // A non-Boolean result, including null, or any thrown error yields false.
            Object result = TUICore.callService("TIMMeiZuPushPlugin", "isMeiZuDeviceMethod",
                    null);
            if (result instanceof Boolean) {
                return (Boolean) result;
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "throwable = " + throwable);
        }
        return false;
    }

    public static boolean isOppo() {
        // Realme and OnePlus devices are grouped with Oppo and so receive 2004.
        return ("oppo".equalsIgnoreCase(getBrand()) || "realme".equalsIgnoreCase(getBrand())
                || "oneplus".equalsIgnoreCase(getBrand())) || "oppo".equalsIgnoreCase(getManufacturer())
                || "realme".equalsIgnoreCase(getManufacturer()) || "oneplus".equalsIgnoreCase(getManufacturer());
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(getBrand()) || "vivo".equalsIgnoreCase(getManufacturer());
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(getBrand()) || "xiaomi".equalsIgnoreCase(getManufacturer());
    }
}
