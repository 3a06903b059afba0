package app.chat.util;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrodor.sdk.im.UPIMErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import advisor.im.DrawableIds;
import advisor.im.StringRes;
import advisor.storage.ChatHistoryStore;
import app.device.ServiceHub;
import app.live2.EnterGroupInfo;
import app.localstore.MessageDao;
import app.message2.MessageUtils;
import app.message3.ImMessageStatus;
import app.message4.BaseMessage;
import app.message4.ChatCardContent;
import app.message4.FileMessage2;
import app.message4.ImageMessage2;
import app.message4.LocationMessage;
import app.message4.MediaMessage;
import app.message4.MessageInfo;
import app.message4.ReferenceMessage2;
import app.message4.TextMessage2;
import app.message4.UserInfo2;
import app.message4.VoiceMessage;

import text.StringEncoder;
import app.toast.ToastUtil;

public class MessageHelper {

    /**
     * 带发送者前缀的消息摘要
     */
    public static String buildSenderText(String senderName, MessageInfo msg) {
        if (msg != null) {
            return getMessageSummary(senderName, msg.message);
        }
        return "";
    }

    private static String buildGroupExtraJson(Context context, String groupId, String groupName) {
        JSONObject json = new JSONObject();
        try {
            json.put("upName", AppUtils.getCurrentUserId(context));
            json.put("name", AppUtils.getAccountDisplayName(context));
            json.put("portraitUri", AppUtils.getAccountNickname(context));
            json.put("groupId", groupId);
            json.put("groupName", groupName);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    private static String buildExtraJsonFromStrings(String upName, String name, String portraitUri,
                                                    String groupId, String groupName) {
        JSONObject json = new JSONObject();
        try {
            json.put("upName", upName);
            json.put("name", name);
            json.put("portraitUri", portraitUri);
            json.put("groupId", groupId);
            json.put("groupName", groupName);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * 创建媒体消息
     */
    public static BaseMessage createImageMessage(Context context, String extra, String realUriStr,
                                                 String groupId, String groupName,
                                                 String currentAccountId, EnterGroupInfo accountInfo) {

        MediaMessage mediaMessage = null;
        if (TextUtils.isEmpty(realUriStr)) {
            mediaMessage = new MediaMessage(null, null);
        } else {
            mediaMessage = new MediaMessage(Uri.parse(realUriStr), Uri.parse(realUriStr));
        }

        mediaMessage.extra = extra;
        if (TextUtils.equals(currentAccountId, AppUtils.getCurrentUserId(context))) {
            if (accountInfo != null) {
                mediaMessage.setUserInfo(buildUserInfo(context, accountInfo.nickName, accountInfo.avatar, accountInfo.userType));
            } else {
                mediaMessage.setUserInfo(buildLocalUserInfo(context, accountInfo));
            }
        } else {
            mediaMessage.setUserInfo(buildLocalUserInfo(context, accountInfo));
        }
        mediaMessage.content = buildGroupExtraJson(context, groupId, groupName);
        return mediaMessage;
    }

    public static String toJsonString(String message) {
        try {
            JSONObject json = new JSONObject();
            json.put("", message);
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static String buildExtraJsonWithTime(Context context, String groupId, String groupName, long sentTime) {
        JSONObject json = new JSONObject();
        try {
            json.put("upName", AppUtils.getCurrentUserId(context));
            json.put("name", AppUtils.getAccountDisplayName(context));
            json.put("portraitUri", AppUtils.getAccountNickname(context));
            json.put("groupId", groupId);
            json.put("groupName", groupName);
            json.put("sentTime", sentTime);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * 构建引用消息
     */
    public static BaseMessage createReferenceMessage(Context context, String referenceId, String groupId, String groupName,
                                                String currentAccountId, EnterGroupInfo accountInfo, ImMessageStatus msg) {

        ReferenceMessage2 reference = new ReferenceMessage2();
        reference.referenceId = referenceId;
        reference.referenceName = msg.conversationId;
        reference.referenceMessage = msg.message;
        reference.referenceObjectName = msg.objectName;
        reference.referenceUrl = msg.recordId;
        if (TextUtils.equals(currentAccountId, AppUtils.getCurrentUserId(context))) {
            if (accountInfo != null) {
                reference.setUserInfo(buildUserInfo(context, accountInfo.nickName, accountInfo.avatar, accountInfo.userType));
            } else {
                reference.setUserInfo(buildLocalUserInfo(context, accountInfo));
            }
        } else {
            reference.setUserInfo(buildLocalUserInfo(context, accountInfo));
        }
        reference.content = buildExtraJsonWithTime(context, groupId, groupName, msg.sentTime);
        return reference;
    }

    /**
     * 创建类型为113的卡片消息
     */
    public static BaseMessage createNoticeMessage(Context context, String msg, String groupId, String groupName,
                                                  String currentAccountId, EnterGroupInfo accountInfo) {
        ChatCardContent card = new ChatCardContent();
        card.type = 113;
        card.text = msg;
        if (TextUtils.equals(currentAccountId, AppUtils.getCurrentUserId(context))) {
            if (accountInfo != null) {
                card.setUserInfo(buildUserInfo(context, accountInfo.nickName, accountInfo.avatar, accountInfo.userType));
            } else {
                card.setUserInfo(buildLocalUserInfo(context, accountInfo));
            }
        } else {
            card.setUserInfo(buildLocalUserInfo(context, accountInfo));
        }
        card.content = buildGroupExtraJson(context, groupId, groupName);
        return card;
    }

    /**
     * 创建文字消息
     */
    public static BaseMessage createTextMessage(Context context, String msg, String groupId, String groupName,
                                                String currentAccountId, EnterGroupInfo accountInfo) {
        TextMessage2 textMessage = new TextMessage2();
        textMessage.text = msg;
        if (TextUtils.equals(currentAccountId, AppUtils.getCurrentUserId(context))) {
            if (accountInfo != null) {
                textMessage.setUserInfo(buildUserInfo(context, accountInfo.nickName, accountInfo.avatar, accountInfo.userType));
            } else {
                textMessage.setUserInfo(buildLocalUserInfo(context, accountInfo));
            }
        } else {
            textMessage.setUserInfo(buildLocalUserInfo(context, accountInfo));
        }
        textMessage.content = buildGroupExtraJson(context, groupId, groupName);
        return textMessage;
    }

    private static UserInfo2 buildUserInfo(Context context, String nickName, String avatar, int userType) {
        UserInfo2 userInfo = new UserInfo2();
        userInfo.userId = AppUtils.getCurrentUserId(context);
        userInfo.userName = nickName;
        if (!TextUtils.isEmpty(avatar)) {
            userInfo.portraitUri = Uri.parse(avatar);
        }
        userInfo.extra = buildUserTypeJson(userType);
        return userInfo;
    }

    private static UserInfo2 buildUserInfoWithId(String userId, String nickName, String avatar, int userType) {
        UserInfo2 userInfo = new UserInfo2();
        userInfo.userId = userId;
        userInfo.userName = nickName;
        if (!TextUtils.isEmpty(avatar)) {
            userInfo.portraitUri = Uri.parse(avatar);
        }
        userInfo.extra = buildUserTypeJson(userType);
        return userInfo;
    }

    /**
     * 构建 文件消息---文件对象数据
     */
    public static String buildFileJson(String name, long size, String realurl) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("name", name);
            json.put("size", size);
            json.put("uid", System.currentTimeMillis());
            json.put("fileUrl", realurl);
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    private static UserInfo2 buildLocalUserInfo(Context context, EnterGroupInfo accountInfo) {
        UserInfo2 userInfo = new UserInfo2();
        userInfo.userId = AppUtils.getCurrentUserId(context);
        userInfo.userName = AppUtils.getAccountDisplayName(context);
        userInfo.portraitUri = Uri.parse(AppUtils.getAccountNickname(context));
        if (accountInfo != null) {
            userInfo.extra = buildUserTypeJson(accountInfo.userType);
        }
        return userInfo;
    }

    private static String buildUserTypeJson(int userType) {
        JSONObject json = new JSONObject();
        try {
            json.put("userType", userType);
        } catch (JSONException e) {

        }
        return json.toString();
    }

    /**
     * 创建图片消息
     */
    public static BaseMessage createMediaMessage(Context context, String realUriStr, int imageMode,
                                                 String groupId, String groupName, String currentAccountId,
                                                 EnterGroupInfo accountInfo) {
        ImageMessage2 mediaMessage = new ImageMessage2();
        mediaMessage.imageUri = Uri.parse(realUriStr);
        mediaMessage.imageMode = imageMode;
        if (TextUtils.equals(currentAccountId, AppUtils.getCurrentUserId(context))) {
            if (accountInfo != null) {
                mediaMessage.setUserInfo(buildUserInfo(context, accountInfo.nickName, accountInfo.avatar, accountInfo.userType));
            } else {
                mediaMessage.setUserInfo(buildLocalUserInfo(context, accountInfo));
            }
        } else {
            mediaMessage.setUserInfo(buildLocalUserInfo(context, accountInfo));
        }
        mediaMessage.content = buildGroupExtraJson(context, groupId, groupName);
        return mediaMessage;
    }

    /**
     * 会话列表中显示的名称，类型为3的消息带上"[私聊]"前缀
     */
    public static String getSessionDisplayText(MessageInfo msg, String currentAdvisorId) {
        if (msg != null) {
            if (msg.direction == 3) {
                if (!TextUtils.isEmpty(msg.advisorId)) {
                    if (TextUtils.equals(msg.advisorId, currentAdvisorId)) {
                        return msg.userName + "(" + msg.conversationId + ")" + "@" + msg.groupName;
                    }
                }
                return "<font color=\"#F59F1D\">[私聊]</font>" + msg.groupName;
            } else if (msg.direction == 1) {
                return msg.groupName;
            }
        }
        return "";
    }

    public static String getLastMessageText(MessageInfo msg) {
        if (msg != null) {
            if (msg.direction == 3) {
                return "" + msg.groupName;
            } else if (msg.direction == 1) {
                return msg.groupName;
            }
        }
        return "";
    }

    /**
     * 根据类型返回图标资源
     */
    public static int getMessageIconRes(int gender) {

        if (gender == 1) {
            return DrawableIds.ic_message_type_1;
        } else if (gender == 2 || gender == 3) {
            return DrawableIds.ic_message_type_2_3;
        } else if (gender == 4 || gender == 5) {
            return DrawableIds.ic_message_type_4_5;
        } else if (gender == 6 || gender == 7) {
            return DrawableIds.ic_message_type_6_7;
        } else if (gender == 8 || gender == 9 ||
                gender == 10 || gender == 11) {
            return DrawableIds.ic_message_type_8_11;
        } else if (gender == 12) {
            return DrawableIds.ic_message_type_12;
        } else {
            return DrawableIds.ic_message_type_default;
        }
    }

    /**
     * 会话列表显示的名字，有助理时显示助理的名称，否则显示用户名
     */
    public static String getConversationTitle(MessageInfo msg) {
        if (msg != null) {
            if (!TextUtils.isEmpty(msg.assistantId)) {
                return msg.assistantName;
            }
            return msg.userName;
        }
        return "";
    }

    /**
     * 求助理的昵称
     */
    public static String getAssistantName(BaseMessage msg) {
        if (msg != null) {
            String aid = null;
            String name = null;
            if (!TextUtils.isEmpty(msg.content)) {
                try {
                    JSONObject json = new JSONObject(msg.content);
                    aid = json.optString("assistantId");
                    name = json.optString("assistantName");
                } catch (JSONException e) {
                }
            }
            if (!TextUtils.isEmpty(aid)) {
                return name;
            }
            UserInfo2 userInfo = msg.getUserInfo();
            if (userInfo != null) {
                return userInfo.userName;
            }
        }
        return "";
    }

    public static String getConnectionStatusText(Context context, UPIMErrorCode.UPConnectionStatus status) {
        if (status == UPIMErrorCode.UPConnectionStatus.CONNECTED) {
            return context.getString(StringRes.status_connected);
        } else if (status == UPIMErrorCode.UPConnectionStatus.CONNECTING) {
            return context.getString(StringRes.status_connecting);
        } else if (status == UPIMErrorCode.UPConnectionStatus.UNCONNECTED) {
            return context.getString(StringRes.status_unconnected);
        } else if (status == UPIMErrorCode.UPConnectionStatus.NETWORK_UNAVAILABLE) {
            return context.getString(StringRes.status_network_unavailable);
        } else if (status == UPIMErrorCode.UPConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            return context.getString(StringRes.status_kicked_offline);
        } else if (status == UPIMErrorCode.UPConnectionStatus.TOKEN_INCORRECT) {
            return context.getString(StringRes.status_token_incorrect);
        } else if (status == UPIMErrorCode.UPConnectionStatus.CONN_USER_BLOCKED) {
            return context.getString(StringRes.status_user_blocked);
        } else if (status == UPIMErrorCode.UPConnectionStatus.SIGN_OUT) {
            return context.getString(StringRes.status_sign_out);
        } else if (status == UPIMErrorCode.UPConnectionStatus.SUSPEND) {
            return context.getString(StringRes.status_suspend);
        }
        return context.getString(StringRes.status_other);
    }

    public static void openAttachment(Context context, FileMessage2 message, boolean showProgress) {
        switch (message.duration) {
            case 1: {
                if (message.fileUri != null) {
                    ServiceHub.openPdf(context, message.fileUri.toString(), message.fileUrl, showProgress);
                }
                break;
            }
            case 2:
            case 3: {
                if (message.fileUri != null) {
                    ServiceHub.openAudio(context, message.fileUrl, message.fileUri.toString());
                }
                break;
            }
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12: {
                if (message.fileUri != null) {
                    ServiceHub.openDocument(context, message.fileUrl, message.fileUri.toString(), showProgress);
                }
                break;
            }
            default: {
                ToastUtil.makeText(context, "不支持该文件类型", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    /**
     * 去除字符串中的回车换行符并按HTML解析
     *
     * @param str   文本
     * @return      替换后的字符串
     */
    public static String normalizeText(String str) {
        String dest = "";
        if (!TextUtils.isEmpty(str)) {
            Pattern p = Pattern.compile("\r\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("\n");
            p = Pattern.compile("\n");
            m = p.matcher(dest);
            dest = m.replaceAll("");
            String t = StringEncoder.fromHtml(dest, Html.FROM_HTML_MODE_COMPACT).toString();
            dest = t.replace("\n", "");
        }
        return dest;
    }

    public static void launchChat(Context context, String targetId, MessageInfo msg) {
        if (msg != null) {
            String ownerId = AppUtils.getCurrentUserId(context);
            String senderText = buildSenderText(AppUtils.getAccountDisplayName(context), msg);
            ServiceHub.reportStat(context, ownerId, msg.direction, msg.targetId, targetId, senderText, msg.receivedTime);
        }
    }

    public static void updateChatHistory(Context context, String targetId, MessageInfo msg) {
        if (msg != null) {
            String ownerId = AppUtils.getCurrentUserId(context);
            String senderText = buildSenderText(AppUtils.getAccountDisplayName(context), msg);
            ChatHistoryStore.getInstance(context).updateChat(ownerId, msg.targetId, targetId, msg.receivedTime, senderText, false);
        }
    }

    public static void sendCustomMessage(Context context, int type, String targetId, String userId, EnterGroupInfo accountInfo) {
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.groupWelcome)) {
            long currentTime = ServiceHub.getTime(context);
            String currentUserId = AppUtils.getCurrentUserId(context);
            TextMessage2 message = new TextMessage2();
            message.text = accountInfo.groupWelcome;
            message.setUserInfo(buildUserInfoWithId(userId, accountInfo.nickName, accountInfo.avatar,
                    accountInfo.userType));
            message.content = buildExtraJsonFromStrings(userId, accountInfo.nickName, accountInfo.avatar,
                    accountInfo.groupId, accountInfo.groupName);
            MessageDao.saveMessage(context, MessageUtils.createMessage(type, targetId, message, userId,
                    MessageUtils.sha256Key(currentUserId, type, targetId, currentTime), currentTime));
        }
    }

    /**
     * 消息摘要，摘要不带时间
     *
     * @param senderName 发送者
     * @param msg        消息
     * @return 摘要内容
     */
    public static String getMessageSummary(String senderName, BaseMessage msg) {
        String message = null;
        if (msg != null) {
            String prefix = TextUtils.isEmpty(senderName) ? "" : senderName + " : ";
            if (msg instanceof TextMessage2) {
                message = prefix + normalizeText(((TextMessage2) msg).text);
            } else if (msg instanceof MediaMessage) {
                message = prefix + "";
            } else if (msg instanceof ImageMessage2) {
                message = prefix + "";
            } else if (msg instanceof FileMessage2) {
                message = prefix + "" + (TextUtils.isEmpty(((FileMessage2) msg).fileUrl) ? "--" : ((FileMessage2) msg).fileUrl);
            } else if (msg instanceof ReferenceMessage2) {
                message = prefix + normalizeText(((ReferenceMessage2) msg).referenceId);
            } else if (msg instanceof VoiceMessage) {
                message = prefix + "撤回了一条消息";
            } else if (msg instanceof LocationMessage) {
                message = prefix + "";
            } else if (msg instanceof ChatCardContent) {
                ChatCardContent card = (ChatCardContent) msg;
                if (msg.type == 100) {
                    message = prefix + card.text;
                } else if (msg.type == 101) {
                    message = prefix + card.text;
                } else if (msg.type == 102) {
                    message = prefix + card.text;
                } else if (msg.type == 103) {
                    message = prefix + card.text;
                } else if (msg.type == 104) {
                    message = "" + card.remainDay + " 天到期，请及时续费。";
                } else if (msg.type == 105) {
                    message = prefix + card.text;
                } else if (msg.type == 106) {
                    message = prefix + card.text;
                } else if (msg.type == 107) {
                    message = prefix + card.text;
                } else if (msg.type == 108) {
                    message = "" + senderName + " 给圈主发来大红包";
                } else if (msg.type == 109) {
                    message = prefix + normalizeText(card.text);
                } else if (msg.type == 110) {
                    message = prefix + card.subText;
                } else if (msg.type == 111) {
                    message = prefix + normalizeText(card.text);
                } else if (msg.type == 113) {
                    message = prefix + card.text;
                }
            }
        }
        if (TextUtils.isEmpty(message)) {
            message = "该版本不支持此类消息,请升级APP到最新版本查看此消息!";
        }
        return message;
    }
}
