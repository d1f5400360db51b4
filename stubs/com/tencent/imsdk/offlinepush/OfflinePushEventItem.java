/*
 * Stand-in for the chat SDK's offline push event (not shipped with this module): one arrival or click
 * of a push, as the chat server records it.
 */
package com.tencent.imsdk.offlinepush;

public class OfflinePushEventItem {
    public static final int EVENT_TYPE_ARRIVED = 1;
    public static final int EVENT_TYPE_CLICKED = 2;

    private final String pushId;
    private final int eventType;
    private final long eventTime;

    public OfflinePushEventItem(String pushId, int eventType, long eventTime) {
        this.pushId = pushId;
        this.eventType = eventType;
        this.eventTime = eventTime;
    }

    public String getPushId() {
        return pushId;
    }

    public int getEventType() {
        return eventType;
    }

    public long getEventTime() {
        return eventTime;
    }

    @Override
    public String toString() {
        return pushId + "/" + eventType + "@" + eventTime;
    }
}
