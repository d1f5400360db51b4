package com.tencent.qcloud.tim.push.bean;

/**
 * One app's entry of timpush-configs.json, read with Gson: a business id for each phone maker's
 * push channel, the FCM private-ring channel and sound, and whether to ask for listener access.
 */
public class TIMPushJsonBean {
    /**
     * Gson maps JSON keys to these field names by default, so renaming a field leaves it 0 after
     * loading.
     */
    private long xiaomiPushBussinessId;
    private long huaweiPushBussinessId;
    private long fcmPushBussinessId;
    private long meizuPushBussinessId;
    private long oppoPushBussinessId;
    private long vivoPushBussinessId;
    private long honorPushBussinessId;
    private String fcmPushChannelId;
    private String fcmPushChannelSoundName;
    private boolean enableNotificationListener;

    /**
     * Brand codes as TIMPushBrandUtil gives them; 0 for any other.
     */
    public long getBussinessId(int brandId) {
        // Codes 2000 to 2006 follow the order of TIMPushTokenRequester's plug-in list, so one code
        // picks both the business id and the plug-in. Keep the two in step.
        switch (brandId) {
            case 2000: return xiaomiPushBussinessId;
            case 2001: return huaweiPushBussinessId;
            case 2002: return fcmPushBussinessId;
            case 2003: return meizuPushBussinessId;
            case 2004: return oppoPushBussinessId;
            case 2005: return vivoPushBussinessId;
            case 2006: return honorPushBussinessId;
            default: return 0;
        }
    }

    public String getFcmPushChannelId() {
        return fcmPushChannelId;
    }

    public void setFcmPushChannelId(String fcmPushChannelId) {
        this.fcmPushChannelId = fcmPushChannelId;
    }

    public String getFcmPushChannelSoundName() {
        return fcmPushChannelSoundName;
    }

    public void setFcmPushChannelSoundName(String fcmPushChannelSoundName) {
        this.fcmPushChannelSoundName = fcmPushChannelSoundName;
    }

    public boolean isEnableNotificationListener() {
        return enableNotificationListener;
    }
}
