package app.im;

import android.net.Uri;
import android.text.TextUtils;

import com.velrodor.sdk.im.internal.entity.UPBaseInnerMessageContent;
import com.velrodor.sdk.im.internal.entity.UPGroupGoldResearchMsg;
import com.velrodor.sdk.im.internal.entity.UPGroupGoldStrategyMsg;
import com.velrodor.sdk.im.internal.entity.UPGroupLevelReportMsg;
import com.velrodor.sdk.im.internal.entity.UPGroupNotifyMsg;
import com.velrodor.sdk.im.internal.entity.UPGroupRenewMsg;
import com.velrodor.sdk.im.internal.entity.UPGroupSmartExpressStockMsg;
import com.velrodor.sdk.im.internal.entity.UPGroupStockMsg;
import com.velrodor.sdk.im.internal.entity.UPGroupWelcomeMsg;
import com.velrodor.sdk.im.internal.entity.UPRewardMessageContent;
import com.velrodor.sdk.im.internal.entity.UPRichTextMessageContent;
import com.velrodor.sdk.im.internal.entity.UPTextLinkMessageContent;
import com.velrodor.sdk.im.internal.entity.UPTxtVelroDorMsg;
import com.velrodor.sdk.im.internal.entity.UPURLLinkMessageContent;

import app.advisor.util.AdvisorMessageUtil;
import app.advisor.util.LogUtil;
import app.message4.BaseMessage;
import app.message4.ChatCardContent;
import app.message4.ExtraMessage;
import app.message4.FileMessage2;
import app.message4.ImageMessage2;
import app.message4.MediaMessage;
import app.message4.MessageInfo;
import app.message4.ReadStatus;
import app.message4.ReferenceMessage2;
import app.message4.TextMessage2;
import app.message4.UPMessage;
import app.message4.UserInfo2;

import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.FileMessage;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.ReferenceMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Two-way mapping between the app's UPMessage model and the Rong IM SDK types. The integer codes
 * for conversation type, sent status, push level and content type are shared by both directions,
 * so each to/from pair must change together.
 */
public class MessageConverter {
    private static final String tag = "a";

    /**
     * Codes 1..5 mirror fromConversationType. Anything else becomes NONE, including the -1 that
     * fromConversationType returns for unmapped types.
     */
    public static Conversation.ConversationType toConversationType(int type) {
        Conversation.ConversationType ctype = Conversation.ConversationType.NONE;
        switch (type) {
            case 1:
                ctype = Conversation.ConversationType.GROUP;
                break;
            case 2:
                ctype = Conversation.ConversationType.DISCUSSION;
                break;
            case 3:
                ctype = Conversation.ConversationType.PRIVATE;
                break;
            case 4:
                ctype = Conversation.ConversationType.CHATROOM;
                break;
            case 5:
                ctype = Conversation.ConversationType.SYSTEM;
                break;
        }
        return ctype;
    }

    /**
     * Only identity, timing, sender and content are copied. Read status and expansion are not, and
     * toRongReceivedStatus converts read status separately.
     */
    public static Message toRongMessage(MessageInfo msg) {
        Message rmsg = new Message();
        rmsg.setConversationType(toConversationType(msg.conversationType));
        // The cast keeps only the low 32 bits, so a messageId outside int range does not come back
        // unchanged through toUPMessage.
        rmsg.setMessageId((int) msg.messageId);
        rmsg.setTargetId(msg.targetId);
        rmsg.setReceivedTime(msg.receivedTime);
        rmsg.setSentTime(msg.sentTime);
        // A message the IM never carried has no sent status and is stored as sending.
        rmsg.setSentStatus(toRongSentStatus(msg instanceof UPMessage ? ((UPMessage) msg).sentStatus : -1));
        rmsg.setSenderUserId(msg.senderId);
        rmsg.setObjectName(msg.objectName);
        rmsg.setUId(msg.uid);
        BaseMessage content = msg.content;
        if (content != null) {
            rmsg.setContent(toRongContent(content));
        }
        return rmsg;
    }

    public static MessageContent toRongContent(BaseMessage content) {
        if (content == null) {
            return null;
        }
        MessageContent rcontent = null;
        if (content instanceof TextMessage2) {
            TextMessage2 text = (TextMessage2) content;
            TextMessage rcontext = TextMessage.obtain(text.text);
            rcontent = rcontext;
        } else if (content instanceof MediaMessage) {
            MediaMessage media = (MediaMessage) content;
            // The image is built with no local uri. Only the remote mediaUrl is carried, and only
            // when it is non-empty. The full-size and upload flags are always set true, whatever
            // the source holds.
            ImageMessage rcontext = ImageMessage.obtain(null);
            rcontent = rcontext;
            if (rcontext != null) {
                rcontext.setIsFull(true);
                rcontext.setUpLoadExp(true);
                if (!TextUtils.isEmpty(media.mediaUrl)) {
                    rcontext.setMediaUrl(Uri.parse(media.mediaUrl));
                }
            }
        } else if (content instanceof FileMessage2) {
            FileMessage2 file = (FileMessage2) content;
            FileMessage rcontext = FileMessage.obtain(file.fileUri == null ? null : file.fileUri.toString());
            rcontent = rcontext;
            if (rcontext != null) {
                rcontext.setName(file.fileTitle);
                rcontext.setSize(file.fileSize);
                rcontext.setType(file.fileExtension);
            }
        } else if (content instanceof ReferenceMessage2) {
            ReferenceMessage2 reference = (ReferenceMessage2) content;
            // The quoted content is converted recursively. A null referenceMessage becomes null
            // quoted content, while an unsupported nested type throws out of this whole call.
            ReferenceMessage rcontext = ReferenceMessage.obtainMessage(reference.referenceName, toRongContent(reference.referenceMessage), reference.referenceUrl);
            rcontent = rcontext;
            if (rcontext != null) {
                rcontext.setEditSendText(reference.referenceId);
            }
        } else if (content instanceof ImageMessage2) {
            ImageMessage2 media = (ImageMessage2) content;
            // ImageMessage2 is paired with HQVoiceMessage in both directions. toUPContent turns an
            // HQVoiceMessage back into an ImageMessage2 with type 7, so these two branches must
            // stay in step.
            HQVoiceMessage rcontext = HQVoiceMessage.obtain(null, media.imageMode);
            rcontent = rcontext;
            rcontext.setMediaUrl(media.imageUri != null ? media.imageUri.toString() : null);
        } else if (content instanceof ChatCardContent) {
            ChatCardContent chat = (ChatCardContent) content;
            UPBaseInnerMessageContent rcontext = null;
            // inner message type codes 100..113 select the SDK card class
            if (chat.type == 100) {
                rcontext = new UPGroupGoldResearchMsg();
                ((UPGroupGoldResearchMsg) rcontext).type = String.valueOf(chat.cardType);
                ((UPGroupGoldResearchMsg) rcontext).url = chat.url;
            } else if (chat.type == 101) {
                rcontext = new UPGroupGoldStrategyMsg();
                ((UPGroupGoldStrategyMsg) rcontext).type = String.valueOf(chat.cardType);
                ((UPGroupGoldStrategyMsg) rcontext).url = chat.url;
            } else if (chat.type == 102) {
                rcontext = new UPGroupLevelReportMsg();
                ((UPGroupLevelReportMsg) rcontext).type = String.valueOf(chat.cardType);
                ((UPGroupLevelReportMsg) rcontext).url = chat.url;
            } else if (chat.type == 103) {
                rcontext = new UPGroupNotifyMsg();
                ((UPGroupNotifyMsg) rcontext).tag = chat.tag;
            } else if (chat.type == 104) {
                rcontext = new UPGroupRenewMsg();
                ((UPGroupRenewMsg) rcontext).groupId = chat.groupId;
                ((UPGroupRenewMsg) rcontext).remainDay = chat.remainDay;
                ((UPGroupRenewMsg) rcontext).url = chat.url;
            } else if (chat.type == 105) {
                rcontext = new UPGroupSmartExpressStockMsg();
                ((UPGroupSmartExpressStockMsg) rcontext).type = chat.cardType;
                ((UPGroupSmartExpressStockMsg) rcontext).url = chat.url;
            } else if (chat.type == 106) {
                rcontext = new UPGroupStockMsg();
                ((UPGroupStockMsg) rcontext).type = chat.cardType;
                ((UPGroupStockMsg) rcontext).url = chat.url;
            } else if (chat.type == 107) {
                rcontext = new UPGroupWelcomeMsg();
                ((UPGroupWelcomeMsg) rcontext).groupId = chat.groupId;
                ((UPGroupWelcomeMsg) rcontext).intro = chat.intro;
                ((UPGroupWelcomeMsg) rcontext).service = chat.service;
            } else if (chat.type == 108) {
                rcontext = new UPRewardMessageContent();
                ((UPRewardMessageContent) rcontext).groupId = chat.groupId;
                ((UPRewardMessageContent) rcontext).userName = chat.userName;
                ((UPRewardMessageContent) rcontext).message = chat.message;
            } else if (chat.type == 109) {
                rcontext = new UPTxtVelroDorMsg();
                ((UPTxtVelroDorMsg) rcontext).userName = chat.userName;
                ((UPTxtVelroDorMsg) rcontext).messageType = chat.messageType;
                ((UPTxtVelroDorMsg) rcontext).targetType = chat.targetType;
                ((UPTxtVelroDorMsg) rcontext).targetId = chat.targetId;
                ((UPTxtVelroDorMsg) rcontext).targetName = chat.targetName;
                ((UPTxtVelroDorMsg) rcontext).unReadCount = chat.unReadCount;
                ((UPTxtVelroDorMsg) rcontext).time = chat.time;
            } else if (chat.type == 110) {
                rcontext = new UPURLLinkMessageContent();
                ((UPURLLinkMessageContent) rcontext).title = chat.title;
                ((UPURLLinkMessageContent) rcontext).url = chat.url;
                ((UPURLLinkMessageContent) rcontext).desc = chat.desc;
                ((UPURLLinkMessageContent) rcontext).imageUriCdn = chat.imageUriCdn;
            } else if (chat.type == 111) {
                rcontext = new UPRichTextMessageContent();
            } else if (chat.type == 113) {
                rcontext = new UPTextLinkMessageContent();
                // For text-link cards the user info fills the card's own fields here and is also
                // attached as SDK user info below.
                UserInfo2 userInfo = chat.getUserInfo();
                if (userInfo != null) {
                    ((UPTextLinkMessageContent) rcontext).userId = userInfo.userId;
                    ((UPTextLinkMessageContent) rcontext).userName = userInfo.userName;
                    if (userInfo.portraitUri != null) {
                        ((UPTextLinkMessageContent) rcontext).avatar = userInfo.portraitUri.toString();
                    }
                }
            }
            // For a chat.type with no branch above (112, or anything outside 100..113), rcontext
            // stays null and the method ends in IllegalArgumentException.
            if (rcontext != null) {
                rcontext.content = chat.content;
                rcontext.extra = chat.extra;
                rcontent = rcontext;
            }
        }
        if (rcontent != null) {
            UserInfo2 userInfo = content.getUserInfo();
            if (userInfo != null) {
                UserInfo ruser = new UserInfo(userInfo.userId, userInfo.userName, userInfo.portraitUri);
                if (!TextUtils.isEmpty(userInfo.extra)) {
                    ruser.setExtra(userInfo.extra);
                }
                rcontent.setUserInfo(ruser);
            }
            // Sender info and extra are copied here for every supported type, so a new branch only
            // needs to build rcontent. The extra carries the app's JSON (sender, group, msgId ...), which a
            // message built here holds in content (see MessageInfo.parseAll).
            rcontent.setExtra(TextUtils.isEmpty(content.content) ? content.extra : content.content);
        }
        // Null input returns null at the top, but any non-null content this method cannot map ends
        // here, so callers must be ready for the exception.
        if (rcontent == null) {
            throw new IllegalArgumentException("Unsupported message type!");
        }
        return rcontent;
    }

    private static Message.SentStatus toRongSentStatus(int sentStatus) {
        // Unknown codes fall back to SENDING. fromSentStatus uses the same default (5), so an
        // unmapped status round-trips as SENDING.
        Message.SentStatus status = Message.SentStatus.SENDING;
        switch (sentStatus) {
            case 0:
                status = Message.SentStatus.CANCELED;
                break;
            case 1:
                status = Message.SentStatus.DESTROYED;
                break;
            case 2:
                status = Message.SentStatus.FAILED;
                break;
            case 3:
                status = Message.SentStatus.READ;
                break;
            case 4:
                status = Message.SentStatus.RECEIVED;
                break;
            case 5:
                status = Message.SentStatus.SENDING;
                break;
            case 6:
                status = Message.SentStatus.SENT;
                break;
        }
        return status;
    }

    /**
     * Code 3 has no level and falls to NONE, as does -100 from fromPushLevel. The codes -1, 0, 1,
     * 2, 4 and 5 mirror fromPushLevel exactly.
     */
    public static IRongCoreEnum.PushNotificationLevel toRongPushLevel(int pushLevel) {
        if (pushLevel == -1) {
            return IRongCoreEnum.PushNotificationLevel.PUSH_NOTIFICATION_LEVEL_ALL_MESSAGE;
        } else if (pushLevel == 0) {
            return IRongCoreEnum.PushNotificationLevel.PUSH_NOTIFICATION_LEVEL_DEFAULT;
        } else if (pushLevel == 1) {
            return IRongCoreEnum.PushNotificationLevel.PUSH_NOTIFICATION_LEVEL_MENTION;
        } else if (pushLevel == 2) {
            return IRongCoreEnum.PushNotificationLevel.PUSH_NOTIFICATION_LEVEL_MENTION_USERS;
        } else if (pushLevel == 4) {
            return IRongCoreEnum.PushNotificationLevel.PUSH_NOTIFICATION_LEVEL_MENTION_ALL;
        } else if (pushLevel == 5) {
            return IRongCoreEnum.PushNotificationLevel.PUSH_NOTIFICATION_LEVEL_BLOCKED;
        } else {
            return IRongCoreEnum.PushNotificationLevel.NONE;
        }
    }

    public static Message.ReceivedStatus toRongReceivedStatus(ReadStatus readStatus) {
        if (readStatus == null) {
            return null;
        }
        // Starts from an empty flag set, so only the flags true in readStatus are set. A null
        // readStatus gives null rather than an all-clear status.
        Message.ReceivedStatus stats = new Message.ReceivedStatus(0);
        if (readStatus.read) {
            stats.setRead();
        }
        if (readStatus.downloaded) {
            stats.setDownload();
        }
        if (readStatus.listened) {
            stats.setListened();
        }
        if (readStatus.retrieved) {
            stats.setRetrieved();
        }
        if (readStatus.multipleReceive) {
            stats.setMultipleReceive();
        }
        return stats;
    }

    public static int fromConversationType(Conversation.ConversationType conversationType) {
        // -1 for null, NONE or any unmapped type. toConversationType turns it back into NONE.
        int type = -1;
        if (conversationType == Conversation.ConversationType.GROUP) {
            type = 1;
        } else if (conversationType == Conversation.ConversationType.DISCUSSION) {
            type = 2;
        } else if (conversationType == Conversation.ConversationType.PRIVATE) {
            type = 3;
        } else if (conversationType == Conversation.ConversationType.CHATROOM) {
            type = 4;
        } else if (conversationType == Conversation.ConversationType.SYSTEM) {
            type = 5;
        }
        return type;
    }

    /**
     * The result is 0 for success, -100x for connection and login, -200x for IPC, database and
     * parameter errors, and -300x for chat membership and sending. Anything unmapped gives -1.
     * toUPErrorCodeFromClient must keep the same numbers.
     */
    public static int toUPErrorCode(IRongCoreEnum.CoreErrorCode errorCode) {
        int upErrorCode = -1;
        // errorCode is dereferenced for logging before any comparison, so a null argument throws
        // NullPointerException.
        LogUtil.log(tag, "getUPErrorCode - " + errorCode.getValue() + " : " + errorCode.getMessage());
        if (errorCode == IRongCoreEnum.CoreErrorCode.SUCCESS) {
            upErrorCode = 0;
        } else if (errorCode == IRongCoreEnum.CoreErrorCode.BIZ_ERROR_CLIENT_NOT_INIT) {
            upErrorCode = -1001;
        } else if (errorCode == IRongCoreEnum.CoreErrorCode.BIZ_ERROR_CONNECTING) {
            upErrorCode = -1002;
        } else if (errorCode == IRongCoreEnum.CoreErrorCode.BIZ_ERROR_DATABASE_ERROR) {
            upErrorCode = -2001;
        } else if (errorCode == IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR
                || errorCode == IRongCoreEnum.CoreErrorCode.RC_CHATROOM_ILLEGAL_ARGUMENT
                || errorCode == IRongCoreEnum.CoreErrorCode.RC_CONN_PROTO_VERSION_ERROR) {
            upErrorCode = -2002;
        } else if (errorCode == IRongCoreEnum.CoreErrorCode.FORBIDDEN_IN_CHATROOM
                || errorCode == IRongCoreEnum.CoreErrorCode.FORBIDDEN_IN_GROUP) {
            upErrorCode = -3001;
        } else if (errorCode == IRongCoreEnum.CoreErrorCode.IPC_DISCONNECT) {
            upErrorCode = -2000;
        } else if (errorCode == IRongCoreEnum.CoreErrorCode.KICKED_FROM_CHATROOM
                || errorCode == IRongCoreEnum.CoreErrorCode.NOT_IN_CHATROOM
                || errorCode == IRongCoreEnum.CoreErrorCode.NOT_IN_DISCUSSION
                || errorCode == IRongCoreEnum.CoreErrorCode.NOT_IN_GROUP) {
            upErrorCode = -3002;
        } else if (errorCode == IRongCoreEnum.CoreErrorCode.RC_CHATROOM_IS_FULL) {
            upErrorCode = -3003;
        } else if (errorCode == IRongCoreEnum.CoreErrorCode.RC_CHATROOM_NOT_EXIST) {
            upErrorCode = -3004;
        } else if (errorCode == IRongCoreEnum.CoreErrorCode.RC_CONN_APP_BLOCKED_OR_DELETED) {
            upErrorCode = -1007;
        } else if (errorCode == IRongCoreEnum.CoreErrorCode.RC_CONN_ID_REJECT) {
            upErrorCode = -1003;
        } else if (errorCode == IRongCoreEnum.CoreErrorCode.RC_CONN_NOT_AUTHRORIZED) {
            upErrorCode = -1005;
        } else if (errorCode == IRongCoreEnum.CoreErrorCode.RC_CONN_PACKAGE_NAME_INVALID) {
            upErrorCode = -1006;
        } else if (errorCode == IRongCoreEnum.CoreErrorCode.RC_CONN_USER_BLOCKED) {
            upErrorCode = -1008;
        } else if (errorCode == IRongCoreEnum.CoreErrorCode.RC_CONN_USER_OR_PASSWD_ERROR) {
            upErrorCode = -1004;
        } else if (errorCode == IRongCoreEnum.CoreErrorCode.RC_DISCONN_USER_BLOCKED
                || errorCode == IRongCoreEnum.CoreErrorCode.RC_DISCONN_KICK) {
            upErrorCode = -1009;
        } else if (errorCode == IRongCoreEnum.CoreErrorCode.RC_MSG_RESP_TIMEOUT) {
            upErrorCode = -3007;
        } else if (errorCode == IRongCoreEnum.CoreErrorCode.RC_MSG_SEND_FAIL) {
            upErrorCode = -3006;
        } else if (errorCode == IRongCoreEnum.CoreErrorCode.REJECTED_BY_BLACKLIST) {
            upErrorCode = -3005;
        }
        return upErrorCode;
    }

    /**
     * Same table as toUPErrorCode for the RongIMClient enum, except that CONNECTED stands for
     * success. A null argument throws at the log call.
     */
    public static int toUPErrorCode(RongIMClient.ErrorCode errorCode) {
        int upErrorCode = -1;
        LogUtil.log(tag, "getUPErrorCode - " + errorCode.getValue() + " : " + errorCode.getMessage());
        if (errorCode == RongIMClient.ErrorCode.CONNECTED) {
            upErrorCode = 0;
        } else if (errorCode == RongIMClient.ErrorCode.BIZ_ERROR_CLIENT_NOT_INIT) {
            upErrorCode = -1001;
        } else if (errorCode == RongIMClient.ErrorCode.BIZ_ERROR_CONNECTING) {
            upErrorCode = -1002;
        } else if (errorCode == RongIMClient.ErrorCode.BIZ_ERROR_DATABASE_ERROR) {
            upErrorCode = -2001;
        } else if (errorCode == RongIMClient.ErrorCode.PARAMETER_ERROR
                || errorCode == RongIMClient.ErrorCode.RC_CHATROOM_ILLEGAL_ARGUMENT
                || errorCode == RongIMClient.ErrorCode.RC_CONN_PROTO_VERSION_ERROR) {
            upErrorCode = -2002;
        } else if (errorCode == RongIMClient.ErrorCode.FORBIDDEN_IN_CHATROOM
                || errorCode == RongIMClient.ErrorCode.FORBIDDEN_IN_GROUP) {
            upErrorCode = -3001;
        } else if (errorCode == RongIMClient.ErrorCode.IPC_DISCONNECT) {
            upErrorCode = -2000;
        } else if (errorCode == RongIMClient.ErrorCode.KICKED_FROM_CHATROOM
                || errorCode == RongIMClient.ErrorCode.NOT_IN_CHATROOM
                || errorCode == RongIMClient.ErrorCode.NOT_IN_DISCUSSION
                || errorCode == RongIMClient.ErrorCode.NOT_IN_GROUP) {
            upErrorCode = -3002;
        } else if (errorCode == RongIMClient.ErrorCode.RC_CHATROOM_IS_FULL) {
            upErrorCode = -3003;
        } else if (errorCode == RongIMClient.ErrorCode.RC_CHATROOM_NOT_EXIST) {
            upErrorCode = -3004;
        } else if (errorCode == RongIMClient.ErrorCode.RC_CONN_APP_BLOCKED_OR_DELETED) {
            upErrorCode = -1007;
        } else if (errorCode == RongIMClient.ErrorCode.RC_CONN_ID_REJECT) {
            upErrorCode = -1003;
        } else if (errorCode == RongIMClient.ErrorCode.RC_CONN_NOT_AUTHRORIZED) {
            upErrorCode = -1005;
        } else if (errorCode == RongIMClient.ErrorCode.RC_CONN_PACKAGE_NAME_INVALID) {
            upErrorCode = -1006;
        } else if (errorCode == RongIMClient.ErrorCode.RC_CONN_USER_BLOCKED) {
            upErrorCode = -1008;
        } else if (errorCode == RongIMClient.ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR) {
            upErrorCode = -1004;
        } else if (errorCode == RongIMClient.ErrorCode.RC_DISCONN_USER_BLOCKED
                || errorCode == RongIMClient.ErrorCode.RC_DISCONN_KICK) {
            upErrorCode = -1009;
        } else if (errorCode == RongIMClient.ErrorCode.RC_MSG_RESP_TIMEOUT) {
            upErrorCode = -3007;
        } else if (errorCode == RongIMClient.ErrorCode.RC_MSG_SEND_FAIL) {
            upErrorCode = -3006;
        } else if (errorCode == RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST) {
            upErrorCode = -3005;
        }
        return upErrorCode;
    }

    public static UPMessage toUPMessage(Message message) {
        return toUPMessageWithFlag(message, false);
    }

    /**
     * riskProcessOnly true skips removeRiskTip for the content and for any quoted content.
     * toUPMessage passes false, so tips are removed there.
     */
    public static UPMessage toUPMessageWithFlag(Message message, boolean riskProcessOnly) {
        if (message == null) {
            return null;
        }
        UPMessage upMessage = new UPMessage();
        upMessage.messageId = message.getMessageId();
        upMessage.uid = message.getUId();
        upMessage.objectName = message.getObjectName();
        upMessage.conversationType = fromConversationType(message.getConversationType());
        upMessage.targetId = message.getTargetId();
        upMessage.senderId = message.getSenderUserId();
        upMessage.sentTime = message.getSentTime();
        upMessage.sentStatus = fromSentStatus(message.getSentStatus());
        upMessage.receivedTime = message.getReceivedTime();
        upMessage.readStatus = new ReadStatus(message.getReceivedStatus());
        if (message.getContent() != null) {
            upMessage.content = toUPContent(message.getContent(), riskProcessOnly);
        }
        upMessage.canIncludeExpansion = message.isCanIncludeExpansion();
        Map<String, String> expansions = message.getExpansion();
        // Only the exact string "1" sets the flag. A missing key, a null value or any other value
        // leaves verifyProhibit false.
        if (expansions != null && expansions.containsKey("verifyProhibit") && "1".equals(expansions.get("verifyProhibit"))) {
            upMessage.verifyProhibit = true;
        }
        // Runs last, after content, expansion flags and status are all set on upMessage.
        upMessage.parseAll();
        return upMessage;
    }

    // content type codes: 0 text, 1 image, 3 file, 5 reference, 6 command, 7 voice, -1 unsupported
    public static BaseMessage toUPContent(MessageContent content, boolean riskProcessOnly) {
        if (content == null) {
            return null;
        }
        BaseMessage ucontent = null;
        if (content instanceof TextMessage) {
            TextMessage text = (TextMessage) content;
            TextMessage2 tcontent = new TextMessage2();
            ucontent = tcontent;
            ucontent.type = 0;
            tcontent.text = text.getContent();
            ucontent.extra = content.getExtra();
        } else if (content instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) content;
            MediaMessage mcontent = new MediaMessage();
            ucontent = mcontent;
            ucontent.type = 1;
            mcontent.localUri = image.getLocalUri();
            mcontent.remoteUri = image.getRemoteUri();
            mcontent.thumbUri = image.getThumUri();
            Uri uri = image.getMediaUrl();
            if (uri != null) {
                mcontent.mediaUrl = uri.toString();
            }
            mcontent.isFull = image.isFull();
            mcontent.upLoadExp = image.isUpLoadExp();
            ucontent.extra = image.getExtra();
        } else if (content instanceof FileMessage) {
            FileMessage file = (FileMessage) content;
            FileMessage2 fcontent = new FileMessage2();
            ucontent = fcontent;
            ucontent.type = 3;
            fcontent.fileTitle = file.getName();
            // fileDesc is read out of the extra string, which is also kept whole below.
            fcontent.fileDesc = AdvisorMessageUtil.getFileDesc(content.getExtra());
            fcontent.localPath = file.getLocalPath();
            // the file rows and their opener (MessageHelper.openAttachment) read the address as fileUri, the
            // file's name as fileUrl, the type code as duration
            fcontent.fileUri = file.getFileUrl() == null ? null : Uri.parse(file.getFileUrl());
            fcontent.fileUrl = file.getName();
            fcontent.fileSize = file.getSize();
            fcontent.fileType = file.getType();
            // The extension comes from the address, and the type code from that extension. So fileUri
            // must be set first, and fileExtension before fileTypeCode.
            fcontent.fileExtension = AdvisorMessageUtil.getFileExtension(fcontent.fileUri);
            fcontent.fileTypeCode = AdvisorMessageUtil.getFileTypeCode(fcontent.fileExtension);
            fcontent.duration = fcontent.fileTypeCode;
            ucontent.extra = content.getExtra();
        } else if (content instanceof ReferenceMessage) {
            ReferenceMessage reference = (ReferenceMessage) content;
            ReferenceMessage2 rcontent = new ReferenceMessage2();
            ucontent = rcontent;
            ucontent.type = 5;
            rcontent.referenceId = reference.getEditSendText();
            rcontent.referenceName = reference.getUserId();
            rcontent.referenceMessage = toUPContent(reference.getReferenceContent(), riskProcessOnly);
            rcontent.referenceUrl = reference.getReferMsgUid();
            ucontent.extra = content.getExtra();
        } else if (content instanceof CommandMessage) {
            CommandMessage command = (CommandMessage) content;
            ExtraMessage econtent = new ExtraMessage();
            ucontent = econtent;
            // Command messages keep name and data but, unlike the other branches, not extra.
            ucontent.type = 6;
            econtent.extraKey = command.getName();
            econtent.extraValue = command.getData();
        } else if (content instanceof HQVoiceMessage) {
            HQVoiceMessage hq = (HQVoiceMessage) content;
            ImageMessage2 icontent = new ImageMessage2();
            ucontent = icontent;
            ucontent.type = 7;
            icontent.imageUri = hq.getMediaUrl() != null ? Uri.parse(hq.getMediaUrl()) : null;
            icontent.imageMode = hq.getDuration();
            ucontent.extra = content.getExtra();
        } else if (content instanceof UPBaseInnerMessageContent) {
            UPBaseInnerMessageContent rcontext = (UPBaseInnerMessageContent) content;
            ChatCardContent card = null;
            if (content instanceof UPGroupGoldResearchMsg) {
                card = new ChatCardContent();
                card.cardType = toCardType(((UPGroupGoldResearchMsg) content).type);
                card.url = ((UPGroupGoldResearchMsg) content).url;
            } else if (content instanceof UPGroupGoldStrategyMsg) {
                card = new ChatCardContent();
                card.cardType = toCardType(((UPGroupGoldStrategyMsg) content).type);
                card.url = ((UPGroupGoldStrategyMsg) content).url;
            } else if (content instanceof UPGroupLevelReportMsg) {
                card = new ChatCardContent();
                card.cardType = toCardType(((UPGroupLevelReportMsg) content).type);
                card.url = ((UPGroupLevelReportMsg) content).url;
            } else if (content instanceof UPGroupNotifyMsg) {
                card = new ChatCardContent();
                card.tag = ((UPGroupNotifyMsg) content).tag;
            } else if (content instanceof UPGroupRenewMsg) {
                card = new ChatCardContent();
                card.groupId = ((UPGroupRenewMsg) content).groupId;
                card.remainDay = ((UPGroupRenewMsg) content).remainDay;
                card.url = ((UPGroupRenewMsg) content).url;
            } else if (content instanceof UPGroupSmartExpressStockMsg) {
                card = new ChatCardContent();
                card.cardType = ((UPGroupSmartExpressStockMsg) content).type;
                card.url = ((UPGroupSmartExpressStockMsg) content).url;
            } else if (content instanceof UPGroupStockMsg) {
                card = new ChatCardContent();
                card.cardType = ((UPGroupStockMsg) content).type;
                card.url = ((UPGroupStockMsg) content).url;
            } else if (content instanceof UPGroupWelcomeMsg) {
                card = new ChatCardContent();
                card.groupId = ((UPGroupWelcomeMsg) content).groupId;
                card.intro = ((UPGroupWelcomeMsg) content).intro;
                card.service = ((UPGroupWelcomeMsg) content).service;
            } else if (content instanceof UPRewardMessageContent) {
                card = new ChatCardContent();
                card.groupId = ((UPRewardMessageContent) content).groupId;
                card.userName = ((UPRewardMessageContent) content).userName;
                card.message = ((UPRewardMessageContent) content).message;
            } else if (content instanceof UPTxtVelroDorMsg) {
                card = new ChatCardContent();
                card.userName = ((UPTxtVelroDorMsg) content).userName;
                card.messageType = ((UPTxtVelroDorMsg) content).messageType;
                card.targetType = ((UPTxtVelroDorMsg) content).targetType;
                card.targetId = ((UPTxtVelroDorMsg) content).targetId;
                card.targetName = ((UPTxtVelroDorMsg) content).targetName;
                card.unReadCount = ((UPTxtVelroDorMsg) content).unReadCount;
                card.time = ((UPTxtVelroDorMsg) content).time;
            } else if (content instanceof UPURLLinkMessageContent) {
                card = new ChatCardContent();
                card.title = ((UPURLLinkMessageContent) content).title;
                card.url = ((UPURLLinkMessageContent) content).url;
                card.desc = ((UPURLLinkMessageContent) content).desc;
                card.imageUriCdn = ((UPURLLinkMessageContent) content).imageUriCdn;
            } else if (content instanceof UPRichTextMessageContent) {
                card = new ChatCardContent();
            } else if (content instanceof UPTextLinkMessageContent) {
                card = new ChatCardContent();
            }
            if (card != null) {
                // The 100..113 code is taken from the SDK object's getInnerMessageType, not from
                // which branch matched. Rich-text and text-link cards carry only type, extra and
                // content from here.
                card.type = rcontext.getInnerMessageType();
                card.extra = rcontext.extra;
                card.content = rcontext.content;
            }
            ucontent = card;
        }
        // Any type without a branch becomes a placeholder with type -1, including an inner card
        // subclass not listed above. So this method never returns null for non-null input. The
        // placeholder skips removeRiskTip but still gets user info below.
        if (ucontent == null) {
            ucontent = new BaseMessage();
            ucontent.type = -1;
        } else if (!riskProcessOnly) {
            // Only converted content comes here, and only when riskProcessOnly is false. Quoted
            // content was converted with the same flag, so it was treated the same way.
            AdvisorMessageUtil.removeRiskTip(ucontent);
        }
        UserInfo userInfo = content.getUserInfo();
        if (userInfo != null) {
            UserInfo2 uuserInfo = new UserInfo2();
            uuserInfo.userId = userInfo.getUserId();
            uuserInfo.userName = userInfo.getName();
            uuserInfo.portraitUri = userInfo.getPortraitUri();
            uuserInfo.extra = userInfo.getExtra();
            ucontent.setUserInfo(uuserInfo);
        }
        return ucontent;
    }

    /** The card type these contents keep as text; 0 when it is not a number. */
    private static int toCardType(String type) {
        return TextUtils.isEmpty(type) || !TextUtils.isDigitsOnly(type) ? 0 : Integer.parseInt(type);
    }

    private static int fromSentStatus(Message.SentStatus sentStatus) {
        // A null or unmapped status becomes 5, the same code as SENDING.
        int status = 5;
        if (sentStatus == Message.SentStatus.CANCELED) {
            status = 0;
        } else if (sentStatus == Message.SentStatus.DESTROYED) {
            status = 1;
        } else if (sentStatus == Message.SentStatus.FAILED) {
            status = 2;
        } else if (sentStatus == Message.SentStatus.READ) {
            status = 3;
        } else if (sentStatus == Message.SentStatus.RECEIVED) {
            status = 4;
        } else if (sentStatus == Message.SentStatus.SENDING) {
            status = 5;
        } else if (sentStatus == Message.SentStatus.SENT) {
            status = 6;
        }
        return status;
    }

    public static List<MessageInfo> toUPMessages(List<Message> messages, long sentTime) {
        return toUPMessagesWithFlag(messages, sentTime, false);
    }

    public static List<MessageInfo> toUPMessagesWithFlag(List<Message> messages, long sentTime, boolean riskProcessOnly) {
        // A null list yields an empty list, never null.
        List<MessageInfo> upMessages = new ArrayList<>();
        if (messages != null) {
            for (Message message : messages) {
                // sentTime <= 0 turns filtering off. Otherwise the bound is inclusive: with
                // sentTime 1000, messages sent at 1000 and 1500 are kept and one sent at 999 is
                // dropped. Input order is kept.
                if (sentTime <= 0 || message.getSentTime() >= sentTime) {
                    // With filtering off, a null element is added to the result as null, since
                    // toUPMessageWithFlag returns null for it. With filtering on, a null element
                    // throws at getSentTime.
                    upMessages.add(toUPMessageWithFlag(message, riskProcessOnly));
                }
            }
        }
        return upMessages;
    }

    public static int fromPushLevel(IRongCoreEnum.PushNotificationLevel pushLevel) {
        if (pushLevel == IRongCoreEnum.PushNotificationLevel.PUSH_NOTIFICATION_LEVEL_ALL_MESSAGE) {
            return -1;
        } else if (pushLevel == IRongCoreEnum.PushNotificationLevel.PUSH_NOTIFICATION_LEVEL_DEFAULT) {
            return 0;
        } else if (pushLevel == IRongCoreEnum.PushNotificationLevel.PUSH_NOTIFICATION_LEVEL_MENTION) {
            return 1;
        } else if (pushLevel == IRongCoreEnum.PushNotificationLevel.PUSH_NOTIFICATION_LEVEL_MENTION_USERS) {
            return 2;
        } else if (pushLevel == IRongCoreEnum.PushNotificationLevel.PUSH_NOTIFICATION_LEVEL_MENTION_ALL) {
            return 4;
        } else if (pushLevel == IRongCoreEnum.PushNotificationLevel.PUSH_NOTIFICATION_LEVEL_BLOCKED) {
            return 5;
        } else {
            // -100 marks a null or unmapped level. toRongPushLevel turns it back into NONE.
            return -100;
        }
    }

}
