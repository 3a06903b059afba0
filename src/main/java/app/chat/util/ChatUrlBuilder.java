package app.chat.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.device.ServiceHub;
import app.util.AppContext;

/**
 * URL构建工具
 */

public final class ChatUrlBuilder {
    /**
     * 构建聊天地址
     */
    public static String buildChatUri(int type, String targetId,
                                      String groupId, String groupName) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("velrodor").authority("advisor").path("chat")
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("groupId", groupId);
        if (!TextUtils.isEmpty(groupName)) {
            builder.appendQueryParameter("title", groupName);
        }
        return builder.toString();
    }

    /**
     * 构建研报列表地址
     */
    public static String buildResearchListUrl(String id) {
        String url = ServiceHub.getChannel() + "/group/research/list";
        url += "?groupid=" + AppUtils.urlEncode(id);
        return url;
    }

    /**
     * 构建 圈子黄金池链接
     */
    public static String buildGoldenPoolUrl(Context context, String groupid) {
        String url = ServiceHub.getChannel() + "/group/golden/pool";
        url += "?groupid=" + AppUtils.urlEncode(groupid)
                + "&versionid=" + AppContext.getVersionId(context);
        return url;
    }

    /**
     * 构建 圈子策略单列表链接
     */
    public static String buildStrategyListUrl(String groupid) {
        String url = ServiceHub.getChannel() + "/group/strategy/list";
        url += "?groupid=" + AppUtils.urlEncode(groupid);
        return url;
    }

    /**
     * 构建 建议详情链接
     */
    public static String buildTipDetailUrl(String tipid, String vnsId) {
        String url = ServiceHub.getChannel() + "/tips/detail";
        url += "?tipid=" + AppUtils.urlEncode(tipid);
        if (!TextUtils.isEmpty(vnsId)) {
            url += "&userid=" + AppUtils.urlEncode(vnsId);
        }
        return url;
    }

    /**
     * 构建 圈子报告列表链接
     */
    public static String buildReportListUrl(String groupid) {
        String url = ServiceHub.getChannel() + "/group/report/list";
        url += "?groupid=" + AppUtils.urlEncode(groupid);
        return url;
    }

    /**
     * 构建 文章链接
     */
    public static String buildArticleUrl(String articleid, String vnsId) {
        String url = ServiceHub.getChannel() + "/view/detail-"
                + AppUtils.urlEncode(articleid) + ".html";
        if (!TextUtils.isEmpty(vnsId)) {
            url += "?userid=" + AppUtils.urlEncode(vnsId);
        }
        return url;
    }




    public static void openChat(Context context, int type,
                                String targetId, String groupId) {
        openChatWithTime(context, type, targetId, groupId, 0L);
    }

    public static void openChatWithTime(Context context, int type,
                                        String targetId, String groupId, long time) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("velrodor").authority("advisor").path("chat")
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("groupId", groupId)
                .appendQueryParameter("startTime", String.valueOf(time));
        ServiceHub.openUrl(context, builder.toString());
    }
}
