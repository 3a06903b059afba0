/*
 * A notification record that never changes: the constructor takes all eight values in a fixed
 * order and the getters only read them back, so arguments passed out of order land in the wrong
 * fields.
 */
package io.rong.push.notification;

import io.rong.push.RongPushClient;

/**
 * Stand-in for the Rong push SDK's notification message (the SDK is not on Maven Central): the
 * fields the app's push listener reads, set by whoever builds it; no vendor push delivers one here.
 */
public class PushNotificationMessage {
    public enum PushSourceType {
        LOCAL_MESSAGE,
        FROM_OFFLINE_MESSAGE,
        FROM_ADMIN
    }

    private RongPushClient.ConversationType conversationType;
    private String targetId;
    private String targetUserName;
    private String pushTitle;
    private String pushContent;
    private String pushData;
    private String extra;
    private PushSourceType sourceType;

    public PushNotificationMessage(RongPushClient.ConversationType conversationType, String targetId, String targetUserName,
            String pushTitle, String pushContent, String pushData, String extra, PushSourceType sourceType) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.targetUserName = targetUserName;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.pushData = pushData;
        this.extra = extra;
        this.sourceType = sourceType;
    }

    public RongPushClient.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushData() {
        return pushData;
    }

    public String getExtra() {
        return extra;
    }

    public PushSourceType getSourceType() {
        return sourceType;
    }
}
