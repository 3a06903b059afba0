/*
 * Wraps a received MessageInfo as a status record. The constructor copies the source's fields onto
 * this subclass and reads the expansion flag only from UPMessage instances. It then sorts the
 * message into an errorCode by its type and by whether the given token equals its conversation id.
 * A few invalid or unsupported cases also set errorMessage. needsReply separately flags image
 * messages whose read status is not yet listened.
 */
package app.message3;

import android.content.Context;
import android.text.TextUtils;

import app.message4.FileMessage2;
import app.message4.ImageMessage2;
import app.message4.MessageInfo;

/**
 * 消息状态
 */
public class ImMessageStatus extends MessageInfo {
    /**
     * Set by parseMessageType to 1 for empty, invalid or unsupported content. Otherwise it takes a
     * pair: the even code when the token differs from conversationId and the next odd code when it
     * matches (2/3, 4/5 up to 22/23).
     */
    public int errorCode;
    /**
     * Assigned only for a null message, a type-3 message that is not a FileMessage2, and an
     * unlisted type. On every other path, including types 4, 103, 107 and 109 that give code 1, it
     * stays null.
     */
    public String errorMessage;
    public boolean hasError = false;
    /** Whether the message takes expansion keys, so its review state can be changed. */
    public boolean canIncludeExpansion;

    /**
     * Leaves every field at its default, so errorCode is 0, a value parseMessageType never
     * produces.
     */
    public ImMessageStatus() {

    }

    /**
     * messageInfo must be non-null, since its fields are read straight away. resumeToken is only
     * used to decide ownership in parseMessageType.
     */
    public ImMessageStatus(Context context, MessageInfo messageInfo, String resumeToken) {
        this.sentTime = messageInfo.sentTime;
        this.senderId = messageInfo.senderId;
        this.messageId = messageInfo.messageId;
        this.recordId = messageInfo.recordId;
        this.objectName = messageInfo.objectName;
        this.direction = messageInfo.direction;
        this.targetId = messageInfo.targetId;
        this.conversationId = messageInfo.conversationId;
        this.avatarUrl = messageInfo.avatarUrl;
        this.userName = messageInfo.userName;
        this.userType = messageInfo.userType;
        this.receivedTime = messageInfo.receivedTime;
        this.unreadCount = messageInfo.unreadCount;
        this.readTime = messageInfo.readTime;
        this.readStatus = messageInfo.readStatus;
        this.message = messageInfo.message;
        this.isSent = messageInfo.isSent;
        this.isListened = messageInfo.isListened;
        this.riskTip = messageInfo.riskTip;
        this.isPushEnabled = messageInfo.isPushEnabled;
        this.groupId = messageInfo.groupId;
        this.groupName = messageInfo.groupName;
        this.advisorId = messageInfo.advisorId;
        this.assistantId = messageInfo.assistantId;
        this.assistantName = messageInfo.assistantName;
        this.assistantAvatar = messageInfo.assistantAvatar;
        this.isRisky = messageInfo.isRisky;
        this.imageUrl = messageInfo.imageUrl;
        this.originImageUrl = messageInfo.originImageUrl;
        this.imageWidth = messageInfo.imageWidth;
        this.imageHeight = messageInfo.imageHeight;
        this.prohibited = messageInfo.prohibited;
        // False for any source that is not an app.message4.UPMessage; the instanceof test guards
        // the cast.
        this.canIncludeExpansion = messageInfo instanceof app.message4.UPMessage && ((app.message4.UPMessage) messageInfo).canIncludeExpansion;

        // Must run after the copies above, because it reads the copied message and conversationId.
        parseMessageType(resumeToken);
    }



    /**
     * Picks errorCode through an if/else chain on message.type, where isOwner selects the odd
     * member of each pair. Example: type 108 with token equal to conversationId gives 9, while any
     * other token gives 8.
     */
    private void parseMessageType(String token) {
        // 根据消息类型和会话归属确定 errorCode
        if (message == null) {
            // A null message short-circuits before message.type is dereferenced.
            errorCode = 1;
            errorMessage = "该消息内容为空!";
        } else {
            int messageType = message.type;
            // TextUtils.equals treats two nulls as equal, so a null token with a null
            // conversationId counts as owner.
            boolean isOwner = TextUtils.equals(token, conversationId);
            if (messageType == 0) {
                errorCode = isOwner
                        ? 3
                        : 2;
            }
            else if (messageType == 1) {
                errorCode = isOwner
                        ? 5
                        : 4;
            }
            else if (messageType == 3) {
                // Type 3 must be a FileMessage2; any other class falls back to code 1 with a
                // content-error text.
                if (message instanceof FileMessage2) {
                    FileMessage2 fileMessage = (FileMessage2) message;
                    // A non-empty fileTitle yields 18/19; a null or empty title yields 20/21.
                    if (!TextUtils.isEmpty(fileMessage.fileTitle)) {
                        errorCode = isOwner
                                ? 19
                                : 18;
                    } else {
                        errorCode = isOwner
                                ? 21
                                : 20;
                    }
                } else {
                    errorCode = 1;
                    errorMessage = "消息内容错误!";
                }
            }
            else if (messageType == 4) {
                // Types 4, 103, 107 and 109 all map to 1 without touching errorMessage.
                errorCode = 1;
            }
            else if (messageType == 5) {
                errorCode = isOwner
                        ? 23
                        : 22;
            }
            else if (messageType == 7) {
                errorCode = isOwner
                        ? 15
                        : 14;
            }
            else if (messageType == 100) {
                // Types 100 to 102 and 104 to 106 all share the 6/7 pair.
                errorCode = isOwner
                        ? 7
                        : 6;
            }
            else if (messageType == 101) {
                errorCode = isOwner
                        ? 7
                        : 6;
            }
            else if (messageType == 102) {
                errorCode = isOwner
                        ? 7
                        : 6;
            }
            else if (messageType == 103) {
                errorCode = 1;
            }
            else if (messageType == 104) {
                errorCode = isOwner
                        ? 7
                        : 6;
            }
            else if (messageType == 105) {
                errorCode = isOwner
                        ? 7
                        : 6;
            }
            else if (messageType == 106) {
                errorCode = isOwner
                        ? 7
                        : 6;
            }
            else if (messageType == 107) {
                errorCode = 1;
            }
            else if (messageType == 108) {
                errorCode = isOwner
                        ? 9
                        : 8;
            }
            else if (messageType == 109) {
                errorCode = 1;
            }
            else if (messageType == 110) {
                errorCode = isOwner
                        ? 11
                        : 10;
            }
            else if (messageType == 111) {
                errorCode = isOwner
                        ? 13
                        : 12;
            }
            else if (messageType == 113) {
                errorCode = isOwner
                        ? 17
                        : 16;
            } else {
                // Any type not listed, for example 2 or 112, lands here with the upgrade prompt as
                // its text.
                errorCode = 1;
                errorMessage = "该版本不支持此类消息,请升级APP到最新版本查看此消息!";
            }
        }
    }

    /**
     * Returns true only for an ImageMessage2 whose readStatus exists and is not yet listened. A
     * null readStatus gives false.
     */
    public boolean needsReply(){
        if(message instanceof ImageMessage2
                && readStatus != null
                && !readStatus.listened)
            return true;
        else
            return false;
    }
}
