package app.ui3;

import android.content.Context;
import android.text.TextUtils;

import http.HttpClient;
import http.HttpRequest;

/**
 * Reports a built share to the share statistics server (UrlConstants.shareStatUrl): the share tag,
 * the shared url and the server id of the shared item, with extra when given. Fire and forget.
 */
public final class UPCommonUtil {

    public static void setShareReport(Context context, String tag, String url, long serverId, String extra) {
        HttpRequest request = HttpRequest.get(UrlConstants.shareStatUrl)
                .addParam("tag", tag == null ? "" : tag)
                .addParam("url", url == null ? "" : url)
                .addParam("id", String.valueOf(serverId));
        if (!TextUtils.isEmpty(extra)) {
            request.addParam("extra", extra);
        }
        HttpClient.enqueue(request, null);
    }
}
