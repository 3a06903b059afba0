/*
 * Static helpers for notice lists, built around two private-chat type codes whose notices point to
 * a parent notice. The parent is named by the last underscore-separated piece of the notice's
 * code. filterVisible and filterByParent drop notices by type, tag permission or a missing parent.
 * sortMessages groups notices by their extra field, and mergeQuoteText and fixPrivateChatIcon
 * rewrite fields of the given notices in place. The list-building methods return null for null or
 * empty input, except filterList, which returns that input itself. The remaining helpers query the
 * current user, running processes and the notification setting.
 */
package app.message;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callbacks.EventBridge;

import push.message.MessageState;

import user.UserManager;

import account.UserInfo2;

public class MessageListUtils {
    /**
     * The two type codes that the filters, the sorter and the merger treat as private notice and
     * private reply.
     */
    private static final int PRIVATE_CHAT_TYPE = 10000;
    private static final int PRIVATE_CHAT_REPLY_TYPE = 10001;
    /**
     * Marker that prefixPrivate looks for at the start of a reply's content and keeps when it
     * replaces the rest.
     */
    private static final String PRIVATE_CHAT_PREFIX = "\u3010\u79c1\u804a\u3011";

    /**
     * Compares instead of subtracting, so extreme long values cannot overflow: compareTime(5, 9)
     * is -1, and compareTime(Long.MAX_VALUE, -1) is 1.
     */
    public static int compareTime(long time1, long time2) {
        if (time1 > time2) {
            return 1;
        } else if (time1 < time2) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Overwrites iconUrl on each PRIVATE_CHAT_TYPE notice with one fixed image. Reply notices and
     * other types keep their own icon, and null lists or entries are skipped.
     */
    public static void fixPrivateChatIcon(List<MessageState.NoticeInfo> privateMessageList) {
        if (privateMessageList == null || privateMessageList.isEmpty()) {
            return;
        }
        for (MessageState.NoticeInfo noticeInfo : privateMessageList) {
            if (noticeInfo != null) {
                if (noticeInfo.type == PRIVATE_CHAT_TYPE) {
                    noticeInfo.iconUrl = "https://cdn.vendor.example/GDK_ADR_Dist/private_chat_icon.png";
                }
            }
        }
    }

    /**
     * Drops both private types outright and keeps any other notice only if
     * EventBridge.checkPermissions accepts its tags. It returns null for null or empty input, but
     * an empty list when every notice is filtered out.
     */
    public static List<MessageState.NoticeInfo> filterVisible(Context context, List<MessageState.NoticeInfo> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        List<MessageState.NoticeInfo> filterList = new ArrayList<>();
        for (MessageState.NoticeInfo noticeInfo : list) {
            if (noticeInfo != null) {
                if (noticeInfo.type == PRIVATE_CHAT_TYPE
                        || noticeInfo.type == PRIVATE_CHAT_REPLY_TYPE) {
                    continue;
                }
                if (EventBridge.checkPermissions(context, noticeInfo.tags)) {
                    filterList.add(noticeInfo);
                }
            }
        }

        return filterList;
    }

    /**
     * Non-private notices pass unchanged. A private or reply notice stays only if the last
     * underscore-separated piece of its code equals some parent's code: "a_b_42" survives only
     * when a parent has code "42". With no parents, or with no underscore in the code, such
     * notices are dropped.
     */
    private static List<MessageState.NoticeInfo> filterByParent(List<MessageState.NoticeInfo> parentNoticeList, List<MessageState.NoticeInfo> subNoticeList) {
        if (subNoticeList == null || subNoticeList.isEmpty()) {
            return null;
        }

        List<MessageState.NoticeInfo> filterList = new ArrayList<>();
        Map<String, MessageState.NoticeInfo> map = new HashMap<>();
        if (parentNoticeList != null && !parentNoticeList.isEmpty()) {
            for (MessageState.NoticeInfo parent : parentNoticeList) {
                if (parent != null) {
                    if (!TextUtils.isEmpty(parent.code)) {
                        // If two parents share a code the later one wins, though only presence
                        // matters here.
                        map.put(parent.code, parent);
                    }
                }
            }
        }

        for (MessageState.NoticeInfo noticeInfo : subNoticeList) {
            if (noticeInfo != null) {
                if (noticeInfo.type == PRIVATE_CHAT_TYPE) {

                    if (!TextUtils.isEmpty(noticeInfo.code) && noticeInfo.code.contains("_")) {
                        String[] split = noticeInfo.code.split("_");
                        // String.split drops trailing empty pieces, so "12_" yields [12] and
                        // msg_id "12", while "_" yields an empty array, which this check skips.
                        if (split != null && split.length > 0) {

                            String msg_id = split[split.length - 1];
                            if (!TextUtils.isEmpty(msg_id)) {
                                if (map.get(msg_id) != null) {
                                    filterList.add(noticeInfo);
                                }
                            }
                        }
                    }

                } else if (noticeInfo.type == PRIVATE_CHAT_REPLY_TYPE) {

                    // Reply notices go through the same parent lookup as private notices.
                    if (!TextUtils.isEmpty(noticeInfo.code) && noticeInfo.code.contains("_")) {
                        String[] split = noticeInfo.code.split("_");
                        if (split != null && split.length > 0) {

                            String msg_id = split[split.length - 1];
                            if (!TextUtils.isEmpty(msg_id)) {
                                if (map.get(msg_id) != null) {
                                    filterList.add(noticeInfo);
                                }
                            }
                        }
                    }

                } else {
                    // Every other type is kept without a parent check.
                    filterList.add(noticeInfo);
                }
            }
        }
        return filterList;
    }

    /**
     * Null when UserManager has no user info for this context.
     */
    public static String getUserId(Context context) {
        UserInfo2 userInfo = UserManager.getUserInfo(context);
        if (userInfo != null) {
            return userInfo.getUid();
        } else {
            return null;
        }
    }

    /**
     * A null messageList comes back as null and an empty one as the same list; only non-empty
     * input reaches filterByParent.
     */
    public static List<MessageState.NoticeInfo> filterList(List<MessageState.NoticeInfo> parentNoticeList, List<MessageState.NoticeInfo> messageList) {
        if (messageList == null || messageList.isEmpty()) {
            return messageList;
        }

        return filterByParent(parentNoticeList, messageList);
    }

    /**
     * True while a process of this app's uid is among the running processes, at any importance.
     */
    public static boolean isAppRunning(Context context) {
        // Any exception while querying the system service yields false instead of propagating.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                int myUid = android.os.Process.myUid();
                for (ActivityManager.RunningAppProcessInfo procs : list) {
                    if (procs.uid == myUid) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * True only if some process with this app's uid reports IMPORTANCE_FOREGROUND; a missing
     * service, a null or empty list, or any exception gives false.
     */
    public static boolean isAppInForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return false;
            }

            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list == null || list.isEmpty()) {
                return false;
            }

            int size = list.size();
            int myUid = android.os.Process.myUid();
            for (int i = 0; i < size; ++i) {
                ActivityManager.RunningAppProcessInfo procs = list.get(i);
                if (procs.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (myUid == procs.uid) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Buckets notices instead of sorting by time, keeping input order inside each bucket. Notices
     * whose extra is "1" come first, then "0", then every other extra, including null. Input [A
     * extra "0", B extra "1", C extra null] becomes [B, A, C].
     */
    public static List<MessageState.NoticeInfo> sortMessages(List<MessageState.NoticeInfo> noticeList) {
        if (noticeList == null || noticeList.isEmpty()) {
            return null;
        }

        List<MessageState.NoticeInfo> listStock = new ArrayList<>();
        List<MessageState.NoticeInfo> listPrivate = new ArrayList<>();
        List<MessageState.NoticeInfo> listLive = new ArrayList<>();

        List<MessageState.NoticeInfo> listStock_PrivateHeader = new ArrayList<>();
        List<MessageState.NoticeInfo> listStock_PrivateTail = new ArrayList<>();
        List<MessageState.NoticeInfo> listStock_normal = new ArrayList<>();

        for (MessageState.NoticeInfo noticeInfo : noticeList) {
            if (noticeInfo != null) {
                String type = noticeInfo.extra;
                if ("0".equals(type)) {
                    listLive.add(noticeInfo);
                } else if ("1".equals(type)) {
                    // Inside the "1" group, private notices without an underscore in their code
                    // lead. Private notices with one follow, together with every reply notice, and
                    // then the remaining types.
                    if (noticeInfo.type == PRIVATE_CHAT_TYPE) {
                        if (!TextUtils.isEmpty(noticeInfo.code) && noticeInfo.code.contains("_")) {
                            listStock_PrivateTail.add(noticeInfo);
                        } else {
                            listStock_PrivateHeader.add(noticeInfo);
                        }
                    } else if (noticeInfo.type == PRIVATE_CHAT_REPLY_TYPE) {
                        listStock_PrivateTail.add(noticeInfo);
                    } else {
                        listStock_normal.add(noticeInfo);
                    }
                } else {
                    listPrivate.add(noticeInfo);
                }
            }
        }

        // The order of these addAll calls sets the order of the sub-groups in the result.
        listStock.addAll(listStock_PrivateHeader);
        listStock.addAll(listStock_PrivateTail);
        listStock.addAll(listStock_normal);

        List<MessageState.NoticeInfo> listNew = new ArrayList<>();
        listNew.addAll(listStock);
        listNew.addAll(listLive);
        listNew.addAll(listPrivate);
        return listNew;

    }

    /**
     * Uses the same parent lookup as filterByParent and changes the notices in place. A private
     * notice gets the parent's content through appendQuote; a reply takes the parent's name and
     * has its content rebuilt by prefixPrivate. Unmatched notices and other types are untouched,
     * and nothing happens if either list is null or empty.
     */
    public static void mergeQuoteText(List<MessageState.NoticeInfo> parentNoticeList, List<MessageState.NoticeInfo> messageList) {
        if (parentNoticeList == null || parentNoticeList.isEmpty()) {
            return;
        }
        if (messageList == null || messageList.isEmpty()) {
            return;
        }
        Map<String, MessageState.NoticeInfo> map = new HashMap<>();
        for (MessageState.NoticeInfo parent : parentNoticeList) {
            if (parent != null) {
                if (!TextUtils.isEmpty(parent.code)) {
                    map.put(parent.code, parent);
                }
            }
        }

        for (MessageState.NoticeInfo noticeInfo : messageList) {
            if (noticeInfo != null) {
                if (noticeInfo.type == PRIVATE_CHAT_TYPE) {

                    if (!TextUtils.isEmpty(noticeInfo.code) && noticeInfo.code.contains("_")) {
                        String[] split = noticeInfo.code.split("_");
                        if (split != null && split.length > 0) {

                            String msg_id = split[split.length - 1];
                            if (!TextUtils.isEmpty(msg_id)) {
                                MessageState.NoticeInfo parent = map.get(msg_id);
                                if (parent != null) {
                                    noticeInfo.content = appendQuote(noticeInfo.content, parent.content);
                                }
                            }
                        }
                    }

                } else if (noticeInfo.type == PRIVATE_CHAT_REPLY_TYPE) {

                    if (!TextUtils.isEmpty(noticeInfo.code) && noticeInfo.code.contains("_")) {
                        String[] split = noticeInfo.code.split("_");
                        if (split != null && split.length > 0) {

                            String msg_id = split[split.length - 1];
                            if (!TextUtils.isEmpty(msg_id)) {
                                MessageState.NoticeInfo parent = map.get(msg_id);
                                if (parent != null) {
                                    noticeInfo.name = parent.name;
                                    noticeInfo.content = prefixPrivate(noticeInfo.content, parent.content);
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Cuts text just after its first "@", or else after the first closing font tag, and appends
     * refer there, dropping whatever followed. "Tom@hi" with refer "q" gives "Tom@q". A marker at
     * index 0 does not count, because pos must be above 0.
     */
    private static String appendQuote(String text, String refer) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        if (TextUtils.isEmpty(refer)) {
            return text;
        }

        int pos = -1;
        if ((pos = text.indexOf("@")) > 0) {
            return text.substring(0, pos + 1)
                    + refer;
        } else if ((pos = text.indexOf("</font>")) > 0) {
            return text.substring(0, pos + "</font>".length())
                    + refer;
        }

        // Text with neither marker, as well as empty text or refer, comes back unchanged.
        return text;
    }

    /**
     * When text starts with PRIVATE_CHAT_PREFIX, everything after the prefix is replaced by refer;
     * otherwise, or when either string is empty, text is returned as is.
     */
    private static String prefixPrivate(String text, String refer) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        if (TextUtils.isEmpty(refer)) {
            return text;
        }

        if (text.startsWith(PRIVATE_CHAT_PREFIX)) {
            return PRIVATE_CHAT_PREFIX + refer;
        }

        return text;
    }
}
