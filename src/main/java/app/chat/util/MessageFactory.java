/*
 * Builds outgoing chat message objects of several kinds, each with fixed content, for a given
 * group and sender. Each public builder creates one message subtype and fills its type-specific
 * fields. It then attaches sender info and stores a JSON string of account and group details as
 * the message content. Sender info comes from the group entry when the suffix argument equals the
 * signed-in user's id and a group is given; otherwise it comes from the signed-in account. JSON
 * errors in the helpers are swallowed, so a builder still returns a message.
 */
package app.chat.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.live2.EnterGroupInfo;
import app.message3.ImMessageStatus;
import app.message4.BaseMessage;
import app.message4.ChatCardContent;
import app.message4.FileMessage2;
import app.message4.ImageMessage2;
import app.message4.MediaMessage;
import app.message4.ReferenceMessage2;
import app.message4.TextMessage2;
import app.message4.UserInfo2;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFactory {

    /**
     * Adds or overwrites one key in a JSON object string. A null or empty input starts a fresh
     * object, and input that fails to parse yields an empty string, dropping whatever content was
     * there.
     */
    public static String putJsonField(String json, String key, String value) {
        try {
            JSONObject obj = TextUtils.isEmpty(json)
                    ? new JSONObject()
                    : new JSONObject(json);
            obj.put(key, value);
            return obj.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Produces a card message with type 100 and fixed card text. The sender branch here is
     * repeated in almost every builder below. Both conditions must hold, so a matching suffix with
     * a null group still falls back to the account's own details.
     */
    public static BaseMessage buildCardMessage(Context context, String groupId, String groupName,
            String suffix, EnterGroupInfo group) {
        ChatCardContent msg = new ChatCardContent();
        msg.type = 100;
        msg.cardText = "---测试卡片---";
        if (TextUtils.equals(suffix, AppUtils.getCurrentUserId(context)) && group != null) {
            msg.setUserInfo(createUserInfo(suffix, group.nickName, group.avatar, group.userType));
        } else {
            msg.setUserInfo(createDefaultUserInfo(context, group));
        }
        msg.content = buildGroupJson(context, groupId, groupName);
        return msg;
    }

    /**
     * Collects the signed-in account's id, display name and nickname, plus the group id and name.
     * Under org.json a null value removes the key rather than storing null, so a null group id or
     * name is left out of the string.
     */
    private static String buildGroupJson(Context context, String groupId, String groupName) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("upName", AppUtils.getCurrentUserId(context));
            obj.put("name", AppUtils.getAccountDisplayName(context));
            obj.put("portraitUri", AppUtils.getAccountNickname(context));
            obj.put("groupId", groupId);
            obj.put("groupName", groupName);
        } catch (JSONException e) {
        }
        return obj.toString();
    }

    /**
     * Works like the group JSON, but every value is passed in, and it adds a message id, a push
     * flag and a risk-tip text. Within this class only the local text builder calls it.
     */
    private static String buildFullJson(String upName, String name, String portraitUri,
            String groupId, String groupName, int msgId, boolean enablePush, String riskTip) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("upName", upName);
            obj.put("name", name);
            obj.put("portraitUri", portraitUri);
            obj.put("groupId", groupId);
            obj.put("groupName", groupName);
            obj.put("msgId", msgId);
            obj.put("enablePush", enablePush);
            obj.put("riskTipContent", riskTip);
        } catch (JSONException e) {
        }
        return obj.toString();
    }

    /**
     * Follows the same sender and content steps as the other builders. After the group JSON is
     * built, putJsonField adds a fileDesc key to it.
     */
    public static BaseMessage buildFileMessage(Context context, String groupId, String groupName,
            String suffix, EnterGroupInfo group) {
        FileMessage2 msg = new FileMessage2();
        msg.remoteUri = Uri.parse("https://files.example/docs/sample-document.pptx");
        msg.fileUrl = "04A股行情数据处理流程-示例";
        msg.fileSize = 477184L;
        msg.duration = 7;
        if (TextUtils.equals(suffix, AppUtils.getCurrentUserId(context)) && group != null) {
            msg.setUserInfo(createUserInfo(suffix, group.nickName, group.avatar, group.userType));
        } else {
            msg.setUserInfo(createDefaultUserInfo(context, group));
        }
        msg.content = buildGroupJson(context, groupId, groupName);
        msg.content = putJsonField(msg.content, "fileDesc", "关于A股行情数据处理流程的分享");
        return msg;
    }

    /**
     * Fills the same file fields as buildFileMessage but leaves the content as the plain group
     * JSON, with no fileDesc key.
     */
    public static BaseMessage buildDocMessage(Context context, String groupId, String groupName,
            String suffix, EnterGroupInfo group) {
        FileMessage2 msg = new FileMessage2();
        msg.remoteUri = Uri.parse("https://files.example/docs/sample-document.pptx");
        msg.fileUrl = "04A股行情数据处理流程-示例";
        msg.fileSize = 477184L;
        msg.duration = 7;
        if (TextUtils.equals(suffix, AppUtils.getCurrentUserId(context)) && group != null) {
            msg.setUserInfo(createUserInfo(suffix, group.nickName, group.avatar, group.userType));
        } else {
            msg.setUserInfo(createDefaultUserInfo(context, group));
        }
        msg.content = buildGroupJson(context, groupId, groupName);
        return msg;
    }

    /**
     * An empty or null path gives a media message with both URIs null. Otherwise the one parsed
     * URI is passed for both constructor arguments. The extra string is stored unchanged.
     */
    public static BaseMessage buildImageMessage(Context context, String extra, String imagePath,
            String groupId, String groupName, String suffix, EnterGroupInfo group) {
        MediaMessage msg;
        Uri uri;
        if (TextUtils.isEmpty(imagePath)) {
            msg = new MediaMessage(null, null);
        } else {
            uri = Uri.parse(imagePath);
            msg = new MediaMessage(uri, uri);
        }
        msg.extra = extra;
        if (TextUtils.equals(suffix, AppUtils.getCurrentUserId(context)) && group != null) {
            msg.setUserInfo(createUserInfo(suffix, group.nickName, group.avatar, group.userType));
        } else {
            msg.setUserInfo(createDefaultUserInfo(context, group));
        }
        msg.content = buildGroupJson(context, groupId, groupName);
        return msg;
    }

    public static BaseMessage buildLinkMessage(Context context, String groupId, String groupName,
            String suffix, EnterGroupInfo group) {
        ChatCardContent msg = new ChatCardContent();
        msg.type = 110;
        msg.linkTitle = "---测试链接标题---";
        msg.linkDesc = "---测试链接描述---";
        if (TextUtils.equals(suffix, AppUtils.getCurrentUserId(context)) && group != null) {
            msg.setUserInfo(createUserInfo(suffix, group.nickName, group.avatar, group.userType));
        } else {
            msg.setUserInfo(createDefaultUserInfo(context, group));
        }
        msg.content = buildGroupJson(context, groupId, groupName);
        return msg;
    }

    /**
     * Unlike the other builders, this one skips the user-id check and uses the suffix as sender id
     * whenever a group is given. With a null group the message carries only its text, with no
     * sender info and no content. Here the content comes from buildFullJson with message id 0,
     * push disabled and an empty risk tip.
     */
    public static BaseMessage buildLocalTextMessage(Context context, String groupId, String groupName,
            String suffix, EnterGroupInfo group) {
        TextMessage2 msg = new TextMessage2();
        msg.text = "---本地测试文本---";
        if (group != null) {
            msg.setUserInfo(createUserInfo(suffix, group.nickName, group.avatar, group.userType));
            msg.content = buildFullJson(suffix, group.nickName, group.avatar, groupId, groupName, 0, false, "");
        }
        return msg;
    }

    public static BaseMessage buildNotificationMessage(Context context, String groupId, String groupName,
            String suffix, EnterGroupInfo group) {
        ChatCardContent msg = new ChatCardContent();
        msg.type = 107;
        msg.cardText = "---测试通知---";
        if (TextUtils.equals(suffix, AppUtils.getCurrentUserId(context)) && group != null) {
            msg.setUserInfo(createUserInfo(suffix, group.nickName, group.avatar, group.userType));
        } else {
            msg.setUserInfo(createDefaultUserInfo(context, group));
        }
        msg.content = buildGroupJson(context, groupId, groupName);
        return msg;
    }

    /**
     * status must not be null, since its fields are read directly. Its conversation id, message,
     * object name and record id fill the reference name, message, object name and URL.
     */
    public static BaseMessage buildQuoteMessage(Context context, String groupId, String groupName,
            String suffix, EnterGroupInfo group, ImMessageStatus status) {
        ReferenceMessage2 msg = new ReferenceMessage2();
        msg.referenceId = "---测试引用---";
        msg.referenceName = status.conversationId;
        msg.referenceMessage = status.message;
        msg.referenceObjectName = status.objectName;
        msg.referenceUrl = status.recordId;
        if (TextUtils.equals(suffix, AppUtils.getCurrentUserId(context)) && group != null) {
            msg.setUserInfo(createUserInfo(suffix, group.nickName, group.avatar, group.userType));
        } else {
            msg.setUserInfo(createDefaultUserInfo(context, group));
        }
        msg.content = buildGroupJson(context, groupId, groupName);
        return msg;
    }

    /**
     * The variable is declared as BaseMessage, so only base fields are filled: type 108 is set,
     * but no card text is.
     */
    public static BaseMessage buildPlainMessage(Context context, String groupId, String groupName,
            String suffix, EnterGroupInfo group) {
        BaseMessage msg = new ChatCardContent();
        msg.type = 108;
        if (TextUtils.equals(suffix, AppUtils.getCurrentUserId(context)) && group != null) {
            msg.setUserInfo(createUserInfo(suffix, group.nickName, group.avatar, group.userType));
        } else {
            msg.setUserInfo(createDefaultUserInfo(context, group));
        }
        msg.content = buildGroupJson(context, groupId, groupName);
        return msg;
    }

    /**
     * The card text holds an inline font tag with a color, kept as markup inside the string.
     */
    public static BaseMessage buildRichTextMessage(Context context, String groupId, String groupName,
            String suffix, EnterGroupInfo group) {
        ChatCardContent msg = new ChatCardContent();
        msg.type = 111;
        msg.cardText = "---测试富文本<font color=\"#1760EA\">hello world</font>---";
        if (TextUtils.equals(suffix, AppUtils.getCurrentUserId(context)) && group != null) {
            msg.setUserInfo(createUserInfo(suffix, group.nickName, group.avatar, group.userType));
        } else {
            msg.setUserInfo(createDefaultUserInfo(context, group));
        }
        msg.content = buildGroupJson(context, groupId, groupName);
        return msg;
    }

    /**
     * The card text embeds a web address between other words.
     */
    public static BaseMessage buildTextLinkMessage(Context context, String groupId, String groupName,
            String suffix, EnterGroupInfo group) {
        ChatCardContent msg = new ChatCardContent();
        msg.type = 113;
        msg.cardText = "---测试文本链接 https://www.baidu.com/?tn=40020637_30_oem_dg 哈哈---";
        if (TextUtils.equals(suffix, AppUtils.getCurrentUserId(context)) && group != null) {
            msg.setUserInfo(createUserInfo(suffix, group.nickName, group.avatar, group.userType));
        } else {
            msg.setUserInfo(createDefaultUserInfo(context, group));
        }
        msg.content = buildGroupJson(context, groupId, groupName);
        return msg;
    }

    public static BaseMessage buildTextMessage(Context context, String groupId, String groupName,
            String suffix, EnterGroupInfo group) {
        TextMessage2 msg = new TextMessage2();
        msg.text = "---测试文本---";
        if (TextUtils.equals(suffix, AppUtils.getCurrentUserId(context)) && group != null) {
            msg.setUserInfo(createUserInfo(suffix, group.nickName, group.avatar, group.userType));
        } else {
            msg.setUserInfo(createDefaultUserInfo(context, group));
        }
        msg.content = buildGroupJson(context, groupId, groupName);
        return msg;
    }

    /**
     * An empty or null portrait leaves portraitUri unset rather than parsing an empty URI. extra
     * always gets the user-type JSON.
     */
    private static UserInfo2 createUserInfo(String userId, String userName, String portraitUri, int userType) {
        UserInfo2 info = new UserInfo2();
        info.userId = userId;
        info.userName = userName;
        if (!TextUtils.isEmpty(portraitUri)) {
            info.portraitUri = Uri.parse(portraitUri);
        }
        info.extra = buildUserTypeJson(userType);
        return info;
    }

    /**
     * The portrait URI is parsed from the account nickname as returned. With a null group, extra
     * is left unset, so the sender carries no user type.
     */
    private static UserInfo2 createDefaultUserInfo(Context context, EnterGroupInfo group) {
        UserInfo2 info = new UserInfo2();
        info.userId = AppUtils.getCurrentUserId(context);
        info.userName = AppUtils.getAccountDisplayName(context);
        info.portraitUri = Uri.parse(AppUtils.getAccountNickname(context));
        if (group != null) {
            info.extra = buildUserTypeJson(group.userType);
        }
        return info;
    }

    /**
     * Yields a one-key object string, for example {"userType":2} for type 2.
     */
    private static String buildUserTypeJson(int userType) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("userType", userType);
        } catch (JSONException e) {
        }
        return obj.toString();
    }

    /**
     * Uses the image message type, putting an audio file link in imageUri with imageMode 1713.
     * Sender and content follow the shared pattern.
     */
    public static BaseMessage buildVoiceMessage(Context context, String groupId, String groupName,
            String suffix, EnterGroupInfo group) {
        ImageMessage2 msg = new ImageMessage2();
        msg.imageMode = 1713;
        msg.imageUri = Uri.parse("https://www.cambridgeenglish.org/images/153149-movers-sample-listening-test-vol2.mp3");
        if (TextUtils.equals(suffix, AppUtils.getCurrentUserId(context)) && group != null) {
            msg.setUserInfo(createUserInfo(suffix, group.nickName, group.avatar, group.userType));
        } else {
            msg.setUserInfo(createDefaultUserInfo(context, group));
        }
        msg.content = buildGroupJson(context, groupId, groupName);
        return msg;
    }
}
