/*
 * Process-wide holder for push settings: one shared instance keeps the device brand code, the
 * loaded per-app config bean and the private-ring switch, which other classes read when they pick
 * a plug-in, a business id or a notification channel. Nothing here loads values. Each one stays at
 * its Java default (0, null, false) until a setter is called, so readers must cope with a null
 * bean.
 */
package com.tencent.qcloud.tim.push;

import android.content.Context;

import com.tencent.qcloud.tim.push.bean.TIMPushJsonBean;

public class TIMPushConfig {
    private static final TIMPushConfig instance = new TIMPushConfig();
    private Context context;
    private int brandId;
    private String readJsonVersion;
    private TIMPushJsonBean registerPushBean;
    private boolean enableFCMPrivateRing;

    public static TIMPushConfig getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setReadJsonVersion(String readJsonVersion) {
        this.readJsonVersion = readJsonVersion;
    }

    public TIMPushJsonBean getRegisterPushBean() {
        return registerPushBean;
    }

    public void setRegisterPushBean(TIMPushJsonBean registerPushBean) {
        this.registerPushBean = registerPushBean;
    }

    public boolean isEnableFCMPrivateRing() {
        return enableFCMPrivateRing;
    }

    public void setEnableFCMPrivateRing(boolean enableFCMPrivateRing) {
        this.enableFCMPrivateRing = enableFCMPrivateRing;
    }

    public boolean getEnableNotificationListener() {
        // Gives false, rather than failing, while no config bean has been set.
        return registerPushBean != null && registerPushBean.isEnableNotificationListener();
    }
}
