package app.message4;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One IM message as the chat screens show it. The SDK side fills identity, timing and content;
 * parseAll then reads the display fields out of the content's JSON, or the extra's as received (upName, name,
 * portraitUri, groupId, groupName, msgId, enablePush, riskTipContent, advisorId, assistant*, userType).
 */
public class MessageInfo {
    /** The SDK's local message id. */
    public long messageId;
    /** The SDK's global message uid. */
    public String uid;
    /** The server's message id (msgId in the content JSON). */
    public String recordId;
    public String objectName;
    /** 1 group, 2 discussion, 3 private, 4 chatroom, 5 system. */
    public int conversationType;
    /** The conversation type the message belongs to, as parseAll copies it. */
    public int direction;
    public String targetId;
    public String senderId;
    public long sentTime;
    public long receivedTime;
    public long readTime;
    public ReadStatus readStatus;
    public BaseMessage content;
    public BaseMessage message;
    /** The sending account (upName in the content JSON). */
    public String conversationId;
    public String userName;
    public String avatarUrl;
    public int userType;
    public int unreadCount;
    public boolean isSent;
    public boolean isListened;
    public boolean isPushEnabled;
    public boolean isRisky;
    public boolean prohibited;
    public String riskTip;
    public String groupId;
    public String groupName;
    public String advisorId;
    public String assistantId;
    public String assistantName;
    public String assistantAvatar;
    public String imageUrl;
    public String originImageUrl;
    public int imageWidth;
    public int imageHeight;

    public void parseAll() {
        if (message == null) {
            message = content;
        } else if (content == null) {
            content = message;
        }
        direction = conversationType;
        if (readStatus != null) {
            isListened = readStatus.listened;
        }
        if (message == null) {
            return;
        }
        UserInfo2 userInfo = message.getUserInfo();
        if (userInfo != null) {
            userName = userInfo.userName;
            avatarUrl = userInfo.portraitUri == null ? null : userInfo.portraitUri.toString();
        }
        // A message built here holds the JSON in content; a received one carries it as the SDK's extra.
        String fields = TextUtils.isEmpty(message.content) ? message.extra : message.content;
        if (!TextUtils.isEmpty(fields)) {
            try {
                JSONObject json = new JSONObject(fields);
                conversationId = json.optString("upName", conversationId);
                userName = json.optString("name", userName);
                avatarUrl = json.optString("portraitUri", avatarUrl);
                groupId = json.optString("groupId", groupId);
                groupName = json.optString("groupName", groupName);
                recordId = json.optString("msgId", recordId);
                isPushEnabled = json.optBoolean("enablePush", isPushEnabled);
                riskTip = json.optString("riskTipContent", riskTip);
                advisorId = json.optString("advisorId", advisorId);
                assistantId = json.optString("assistantId", assistantId);
                assistantName = json.optString("assistantName", assistantName);
                assistantAvatar = json.optString("assistantAvatar", assistantAvatar);
                userType = json.optInt("userType", userType);
            } catch (JSONException e) {
                // content that is not JSON carries no display fields
            }
        }
        if (message instanceof MediaMessage) {
            MediaMessage media = (MediaMessage) message;
            originImageUrl = media.mediaUrl;
            imageUrl = media.thumbUri != null ? media.thumbUri.toString() : media.mediaUrl;
        }
    }
}
