/*
 * Converts between RongCloud IM SDK types and the app's own message model through static helpers
 * that keep no state. Integer conversation types map to SDK enums, stored JSON becomes a
 * TextMessage with a UserInfo taken from its extra field, and text messages serialize back to the
 * same content/extra JSON. It also derives a SHA-256 hex key from message fields, reads and writes
 * a small verifyProhibit JSON, and merges two message lists by sentTime. JSON failures are printed
 * and turned into null or an empty string.
 */
package app.message2;

import android.net.Uri;
import android.text.TextUtils;

import app.advisor.util.AdvisorMessageUtil;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.message4.BaseMessage;
import app.message4.MessageInfo;
import app.message4.TextMessage2;

/**
 * 融云消息与本地消息实体之间的转换工具类
 */
public class MessageUtils {

    // 会话类型取值：3 群聊，1 单聊
    public static Conversation.ConversationType toConversationType(int value) {
        if (value == 3) {
            return Conversation.ConversationType.GROUP;
        } else if (value == 1) {
            return Conversation.ConversationType.PRIVATE;
        } else {
            // Any other value, including 0 and 2, maps to NONE.
            return Conversation.ConversationType.NONE;
        }
    }
    /**
     * Reverses toConversationType for 3 and 1 only, so an input of 2 goes to NONE and then back to
     * 0.
     */
    public static int toConversationTypeValue(Conversation.ConversationType type) {
        if (type == Conversation.ConversationType.GROUP) {
            return 3;
        } else if (type == Conversation.ConversationType.PRIVATE) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Uses the swapped mapping, 1 to GROUP and 3 to PRIVATE, so it cannot replace
     * toConversationType; the same value 3 gives PRIVATE here and GROUP there.
     */
    public static Conversation.ConversationType toConversationTypeLegacy(int value) {
        if (value == 1) {
            return Conversation.ConversationType.GROUP;
        } else if (value == 3) {
            return Conversation.ConversationType.PRIVATE;
        } else {
            return Conversation.ConversationType.NONE;
        }
    }

    /**
     * Produces lowercase hex, two characters per byte; null or empty input returns an empty
     * string.
     */
    public static String toHex(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 255 lifts negative bytes into 0–255, so byte -1 becomes ff, and
                // byte 10 becomes a, which the check below pads to 0a.
                String hexChar = Integer.toHexString((int)b & 255);
                if (hexChar.length() == 1) {
                    sb.append('0');
                }
                sb.append(hexChar);
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    public static MessageContent createMessageContent(String msgType, String contentStr) {
        // Only RC:TxtMsg content is rebuilt; every other type returns null.
        if ("RC:TxtMsg".equals(msgType)) {
            return parseTextMessage(contentStr);
        }
        return null;
    }

    private static TextMessage parseTextMessage(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String content = jsonObj.optString("content");
            String extra = jsonObj.optString("extra");

            // optString yields an empty string for a missing key, so JSON lacking either content
            // or extra is rejected and text without extra cannot be rebuilt here.
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(extra)) {
                return null;
            }

            TextMessage textMsg = new TextMessage(content);
            textMsg.setExtra(extra);

            // 解析扩展字段设置用户信息
            GroupExtra extraInfo = parseGroupExtra(extra);
            // Whenever extra parses as a JSON object a UserInfo is attached, even if all its
            // fields are empty strings; extra that is not a JSON object still yields a
            // TextMessage, just without a user.
            if (extraInfo != null) {
                UserInfo userInfo = buildUserInfo(extraInfo, extra);
                if (userInfo != null) {
                    textMsg.setUserInfo(userInfo);
                }
            }
            return textMsg;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every field is set, with an empty string for each missing key; the JSON key name fills
     * userName.
     */
    public static GroupExtra parseGroupExtra(String extraStr) {
        if (TextUtils.isEmpty(extraStr)) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(extraStr);
            GroupExtra info = new GroupExtra();
            info.upName = jsonObj.optString("upName");
            info.groupName = jsonObj.optString("groupName");
            info.portraitUri = jsonObj.optString("portraitUri");
            info.groupId = jsonObj.optString("groupId");
            info.userName = jsonObj.optString("name");
            info.msgId = jsonObj.optString("msgId");
            info.enablePush = jsonObj.optString("enablePush");
            info.riskTipContent = jsonObj.optString("riskTipContent");
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static UserInfo buildUserInfo(GroupExtra info, String extra) {
        if (info == null) {
            return null;
        }
        // An empty portraitUri gives a null Uri instead of parsing an empty string; upName and
        // userName are passed as the first two constructor arguments, and the whole extra JSON is
        // kept on the result.
        Uri portraitUri = !TextUtils.isEmpty(info.portraitUri) ? Uri.parse(info.portraitUri) : null;
        UserInfo userInfo = new UserInfo(info.upName, info.userName, portraitUri);
        userInfo.setExtra(extra);
        return userInfo;
    }

    public static MessageInfo createMessage(int conversationType, String targetId, BaseMessage baseMessage,
                                            String senderId, String uid, long sendTime) {
        MessageInfo info = new MessageInfo();
        info.conversationType = conversationType;
        info.targetId = targetId;
        info.content = baseMessage;
        info.senderId = senderId;
        info.uid = uid;
        info.sentTime = sendTime;
        // objectName follows the content class, so anything other than TextMessage2 gets an empty
        // string.
        info.objectName = getMessageType(baseMessage);
        return info;
    }

    /**
     * Non-text content, including null, gives an empty string.
     */
    public static String getTextContent(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        return "";
    }

    public static String getMessageType(BaseMessage msg) {
        if (msg instanceof TextMessage2) {
            return "RC:TxtMsg";
        }
        return "";
    }

    public static String sha256Key(String targetId, int convType, String senderId, long time) {
        // Fields are joined with | before hashing, so target g1, type 3, sender u1 and time 100
        // give g1|3|u1|100; the digest becomes 64 hex characters, or an empty string if the
        // SHA-256 lookup throws.
        String raw = String.format(Locale.CHINA, "%s|%s|%s|%d", targetId, convType, senderId, time);
        if (!TextUtils.isEmpty(raw)) {
            byte[] hashBytes = null;
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                hashBytes = digest.digest(raw.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (hashBytes != null && hashBytes.length > 0) {
                return toHex(hashBytes);
            }
        }
        return "";
    }

    /**
     * 构建扩展字段 JSON，格式：{"verifyProhibit":{"v":"1"}}，非 "1" 时 v 为 "0"
     *
     * @param extra 原始扩展 key-value，当前只处理 "verifyProhibit"
     */
    public static String buildVerifyProhibitJson(Map<String, String> extra) {
        // A null map returns an empty string rather than JSON.
        if (extra == null) {
            return "";
        }
        String verifyProhibit = extra.get("verifyProhibit");
        boolean enable = "1".equals(verifyProhibit);
        try {
            JSONObject extraJson = new JSONObject();
            JSONObject verifyJson = new JSONObject();
            verifyJson.put("v", enable ? "1" : "0");
            extraJson.put("verifyProhibit", verifyJson);
            return extraJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 解析扩展字段 JSON 得到 extra key-value，当前支持 verifyProhibit。
     */
    public static HashMap<String, String> parseVerifyProhibit(String groupEx) {
        if (TextUtils.isEmpty(groupEx)) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(groupEx);
            // optString returns a nested object as its JSON text, which is then parsed a second
            // time.
            String verifyProhibitObject = jsonObj.optString("verifyProhibit");
            // A missing or empty verifyProhibit returns null rather than an empty map.
            if (TextUtils.isEmpty(verifyProhibitObject)) {
                return null;
            }
            JSONObject verifyProhibitExtra = new JSONObject(verifyProhibitObject);
            HashMap<String, String> extra = new HashMap<String, String>();
            // A missing v is stored as an empty string, so the returned map always has the
            // verifyProhibit key.
            extra.put("verifyProhibit", verifyProhibitExtra.optString("v"));
            return extra;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 合并两组消息并按时间排序：order 为 2 升序，为 1 降序；最多保留前 count 条。 */
    public static List<MessageInfo> mergeAndSortMessages(
            List<MessageInfo> messages1,
            List<MessageInfo> messages2,
            int order,
            int count) {
        List<MessageInfo> messages = new ArrayList<MessageInfo>();
        if (messages1 != null) {
            messages.addAll(messages1);
        }
        if (messages2 != null) {
            messages.addAll(messages2);
        }
        if (!messages.isEmpty()) {
            Collections.sort(messages, new Comparator<MessageInfo>() {
                @Override
                public int compare(MessageInfo msg1, MessageInfo msg2) {
                    if (order == 2) {
                        return AdvisorMessageUtil.compareLong(msg1.sentTime, msg2.sentTime);
                    }
                    if (order == 1) {
                        return -AdvisorMessageUtil.compareLong(msg1.sentTime, msg2.sentTime);
                    }
                    // Any other order compares every pair as equal; since Collections.sort is
                    // stable, messages1 then stays ahead of messages2 in their given order.
                    return 0;
                }
            });
            // Example: 3 and 4 messages with count 5 keep the first five after sorting, returned
            // as a subList view of the merged list; a count of 0 gives an empty list.
            if (messages.size() > count) {
                messages = messages.subList(0, count);
            }
        }
        return messages;
    }

    /**
     * Counterpart of createMessageContent for text: writes content and extra into JSON, and gives
     * an empty string for other content.
     */
    public static String serializeMessage(MessageContent content) {
        if (content instanceof TextMessage) {
            return serializeTextMessage((TextMessage) content);
        }
        return "";
    }

    private static String serializeTextMessage(TextMessage content) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("content", content.getContent());
            // A null extra makes org.json drop the key, and parseTextMessage would then reject the
            // result.
            jsonObj.put("extra", content.getExtra());
            return jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Filled only by parseGroupExtra; fields hold empty strings, not null, for missing keys.
     */
    public static class GroupExtra {
        public String upName;
        public String groupName;
        public String portraitUri;
        public String groupId;
        public String userName;
        public String msgId;
        public String enablePush;
        public String riskTipContent;
    }
}
