/*
 * Sends ad requests and show or click reports to the ad server through HttpClient, tagging each
 * with platform, position, user id, device guid and xua. A single lazily created instance holds
 * the application context and a main-looper Handler, so ad replies reach their callback on the
 * main thread. fetchAds parses every material of every group into an AdResponse. reportShow and
 * reportClick send a fire-and-forget request whose reply is ignored.
 */
package app.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velrodor.common.ad.UPADMaterial;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import http.HttpRequest;
import http.HttpResponse;

import account.UserInfo2;
import app.util.AppContext;
import http.HttpClient;
import app.taf.DeviceInfo;
import app.ui3.RegChannelManager;
import app.ui3.UrlConstants;
import user.UserManager;

public class AdRemoteClient {

    private Context context;
    private Handler handler;

    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile AdRemoteClient instance;

    private AdRemoteClient(Context context) {
        this.context = AppContext.getAppContext(context);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Action 1 marks a click and 0 a show; a null material sends nothing.
     */
    public static void reportClick(Context context, UPADMaterial material) {
        if (material != null) {
            getInstance(context).report(material.position, material.adId, material.id, 1);
        }
    }

    public static void reportShow(Context context, UPADMaterial material) {
        if (material != null) {
            getInstance(context).report(material.position, material.adId, material.id, 0);
        }
    }

    /**
     * Returns an empty string when there is no user info or the id is empty; otherwise returns the
     * URL-encoded id.
     */
    private static String getUserId(Context context) {
        UserInfo2 userInfo = UserManager.getUserInfo(context);
        return userInfo != null ? encodeUrl(userInfo.getUserId()) : "";
    }

    /**
     * The context from the first call is kept for the life of the process; contexts passed later
     * are ignored.
     */
    public static AdRemoteClient getInstance(Context context) {
        if (instance == null) {
            synchronized (AdRemoteClient.class) {
                if (instance == null) {
                    instance = new AdRemoteClient(context);
                }
            }
        }
        return instance;
    }

    private void report(String position, String adId, String materialId, int action) {
        HttpRequest request = HttpRequest.create(UrlConstants.adReportUrl);
        request.addParam("platform", AdPrefs.platformId);
        request.addParam("position", position);
        request.addParam("userId", getUserId(context));
        request.addParam("type", "0");
        request.addParam("action", String.valueOf(action));
        request.addParam("adId", adId);
        request.addParam("material", materialId);
        request.addParam("guid", DeviceInfo.getGuid(context));
        request.addParam("xua", DeviceInfo.getXua(context));
        request.addParam("timestamp", String.valueOf(System.currentTimeMillis()));
        // With a null callback the request is fire-and-forget, and the reply is not examined.
        HttpClient.execute(request, null);
    }

    /**
     * Always asks for every material of every group.
     */
    public static void fetchAds(Context context, String position, AdCallback callback) {
        getInstance(context).requestAds(position, false, callback);
    }

    private void requestAds(final String position, final boolean firstMaterialOnly, final AdCallback callback) {
        // An empty position is answered at once, on the caller's thread, with a response whose
        // status is -1, so isOk is false and no request is sent.
        if (TextUtils.isEmpty(position)) {
            if (callback != null) {
                callback.onResult(new AdResponse());
            }
            return;
        }
        HttpRequest request = HttpRequest.create(UrlConstants.adInfoUrl);
        request.addParam("platform", AdPrefs.platformId);
        request.addParam("position", position);
        request.addParam("userId", getUserId(context));
        request.addParam("type", "0");
        request.addParam("guid", DeviceInfo.getGuid(context));
        request.addParam("xua", DeviceInfo.getXua(context));
        // Unlike report, this request carries the registration channel and no timestamp.
        request.addParam("version_more", RegChannelManager.getChannel(context));


        HttpClient.execute(request, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(HttpResponse resp) {
                final AdResponse ar = new AdResponse();
                // Status is set to 0 before parsing, so a successful HTTP reply with an unparsable
                // body still counts as ok but has no groups. A null or failed reply keeps status
                // -1.
                if (resp != null && resp.isSuccessful()) {
                    ar.setStatus(0);
                    ar.parse(resp, firstMaterialOnly);
                }
                if (callback != null) {
                    // Posting to the main handler runs the callback on the main thread, whatever
                    // thread HttpClient calls back on.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(ar);
                        }
                    });
                }
            }
        });
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the empty fallback in the catch is
     * not expected to run.
     */
    private static String encodeUrl(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                return "";
            }
        }
    }
}
