/*
 * Turns instant-messaging events and query results into one-line text and passes each line to
 * ServiceHub.handleOpen under a single fixed tag. All methods are static and keep no state, so
 * callers simply invoke the one matching the operation they just finished. The four list-query
 * methods share one summary: the operation name, key=value fields, then either length=0 or the
 * list size with the uids of its first and last elements.
 */
package app.log;

import android.content.Context;

import java.util.List;

import app.chat.util.AppUtils;

import app.device.ServiceHub;

import app.message4.MessageInfo;

public class AdvisorLog {
    /**
     * Connection, disconnection, kick and token events log fixed strings with nothing from the
     * caller except the context.
     */
    public static void logConnect(Context context) {
        ServiceHub.handleOpen(context, "AdvisorIMLogManager", "connect success");
    }

    public static void logDisconnect(Context context) {
        ServiceHub.handleOpen(context, "AdvisorIMLogManager", "disconnect");
    }

    public static void logHistoryMessages(Context context, int conversationType, String targetId, List<String> objectNames,
                                          int count, List<MessageInfo> messages) {
        StringBuilder sb = new StringBuilder();
        sb.append("getHistoryMessages");
        sb.append(" type=" + conversationType);
        sb.append(" targetId=" + targetId);
        sb.append(" objectName=" + AppUtils.joinList(objectNames));
        // The count argument is written under the label retCode, exactly as the caller passes it.
        sb.append(" retCode=" + count);
        // Null and empty lists both print length=0, so the log cannot tell them apart.
        if (messages == null || messages.isEmpty()) {
            sb.append(" length=0");
        } else {
            // Only the two ends are read: uids a, b, c in that order log length=3 from a to c, and
            // a null element at either end prints as a dash.
            MessageInfo first = messages.get(0);
            MessageInfo last = messages.get(messages.size() - 1);
            sb.append(" length=" + messages.size());
            sb.append(" from ");
            sb.append(first != null ? first.uid : "-");
            sb.append(" to ");
            sb.append(last != null ? last.uid : "-");
        }
        ServiceHub.handleOpen(context, "AdvisorIMLogManager", sb.toString());
    }

    /**
     * Same summary as logHistoryMessages, without the objectName field.
     */
    public static void logMessageList(Context context, int conversationType, String targetId,
                                      int count, List<MessageInfo> messages) {
        StringBuilder sb = new StringBuilder();
        sb.append("getMessageList");
        sb.append(" type=" + conversationType);
        sb.append(" targetId=" + targetId);
        sb.append(" retCode=" + count);
        if (messages == null || messages.isEmpty()) {
            sb.append(" length=0");
        } else {
            MessageInfo first = messages.get(0);
            MessageInfo last = messages.get(messages.size() - 1);
            sb.append(" length=" + messages.size());
            sb.append(" from ");
            sb.append(first != null ? first.uid : "-");
            sb.append(" to ");
            sb.append(last != null ? last.uid : "-");
        }
        ServiceHub.handleOpen(context, "AdvisorIMLogManager", sb.toString());
    }

    /**
     * The queried uid is logged before the type; the from/to values still come from the returned
     * messages, not from this uid.
     */
    public static void logMessageListByUid(Context context, String uid, int conversationType, String targetId,
                                           int count, List<MessageInfo> messages) {
        StringBuilder sb = new StringBuilder();
        sb.append("getMessageListByUid");
        sb.append(" uid=" + uid);
        sb.append(" type=" + conversationType);
        sb.append(" targetId=" + targetId);
        sb.append(" retCode=" + count);
        if (messages == null || messages.isEmpty()) {
            sb.append(" length=0");
        } else {
            MessageInfo first = messages.get(0);
            MessageInfo last = messages.get(messages.size() - 1);
            sb.append(" length=" + messages.size());
            sb.append(" from ");
            sb.append(first != null ? first.uid : "-");
            sb.append(" to ");
            sb.append(last != null ? last.uid : "-");
        }
        ServiceHub.handleOpen(context, "AdvisorIMLogManager", sb.toString());
    }

    public static void logSurroundMessageList(Context context, int conversationType, String targetId, long sentTime,
                                              int count, List<MessageInfo> messages) {
        StringBuilder sb = new StringBuilder();
        sb.append("getSurroundMessageList");
        sb.append(" type=" + conversationType);
        sb.append(" targetId=" + targetId);
        // The anchor sentTime is written as a raw long, with no date formatting.
        sb.append(" anchorTime=" + sentTime);
        sb.append(" retCode=" + count);
        if (messages == null || messages.isEmpty()) {
            sb.append(" length=0");
        } else {
            MessageInfo first = messages.get(0);
            MessageInfo last = messages.get(messages.size() - 1);
            sb.append(" length=" + messages.size());
            sb.append(" from ");
            sb.append(first != null ? first.uid : "-");
            sb.append(" to ");
            sb.append(last != null ? last.uid : "-");
        }
        ServiceHub.handleOpen(context, "AdvisorIMLogManager", sb.toString());
    }

    public static void logKicked(Context context) {
        ServiceHub.handleOpen(context, "AdvisorIMLogManager", "kicked");
    }

    public static void logReport(Context context, int conversationType, String targetId, String line) {
        String type = " type=" + conversationType;
        String target = " targetId=" + targetId;
        String log = " log=" + line;
        // Each piece starts with a space, producing for example report type=1 targetId=x log=text;
        // a null targetId or line prints as null.
        ServiceHub.handleOpen(context, "AdvisorIMLogManager", "report" + type + target + log);
    }

    public static void logSendMessage(Context context, int conversationType, String targetId, int errorCode, MessageInfo info) {
        StringBuilder sb = new StringBuilder();
        sb.append("sendMessage");
        sb.append(" type=" + conversationType);
        sb.append(" targetId=" + targetId);
        sb.append(" retCode=" + errorCode);
        sb.append(" ");
        // The tail is msgUid=<uid> when a message object is given and a lone dash otherwise, for
        // example sendMessage type=1 targetId=x retCode=0 msgUid=abc.
        if (info != null) {
            sb.append("msgUid=" + info.uid);
        } else {
            sb.append("-");
        }
        ServiceHub.handleOpen(context, "AdvisorIMLogManager", sb.toString());
    }

    public static void logTokenIncorrect(Context context) {
        ServiceHub.handleOpen(context, "AdvisorIMLogManager", "token incorrect");
    }
}
