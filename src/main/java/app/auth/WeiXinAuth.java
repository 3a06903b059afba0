/*
 * Runs a WeChat login through the WeChat SDK and its OAuth endpoints, with static helpers that
 * open a mini program or a customer-service chat. start sends an authorization request whose
 * transaction is this attempt's key, and the SDK's response arrives as a broadcast. On success the
 * receiver exchanges the returned code for an access token, then fetches the user profile and
 * reports it as an AuthResult. Every outcome reaches AuthService through a notify call under the
 * same key.
 */
package app.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import http.HttpRequest;
import http.HttpResponse;

import logging.Log2;

import http.HttpClient;

import org.json.JSONObject;

import auth.AuthResult;
import openmodel.CustomerServiceRequest;
import miniprogram.MiniProgramRequest;

import share.AuthConfig;
import share.ShareManager;

public class WeiXinAuth extends AuthBase {

    /**
     * Created and registered with the app id in the constructor; start sends through it.
     */
    private final IWXAPI api;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a data bundle are ignored; the bundle is turned back into a
            // SendAuth.Resp.
            Bundle bundle = intent.getBundleExtra("data");
            if (bundle != null) {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.fromBundle(bundle);
                Log2.log("[WeiXinAuth] onReceive: %s", resp.transaction);
                // Only the response whose transaction equals this attempt's key is handled,
                // because start set the transaction to that key.
                if (TextUtils.equals(key, resp.transaction)) {
                    // A successful response only carries a code, so success is reported after the
                    // two HTTP steps; user cancel and other error codes are reported at once.
                    if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                        requestAccessToken(resp);
                    } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        service.notifyCancel(key);
                    } else {
                        service.notifyError(key);
                    }
                }
            }
        }
    };

    public WeiXinAuth(AuthService service, Context context, String key, ShareManager.AuthCallback callback) {
        super(service, context, key, callback);
        api = WXAPIFactory.createWXAPI(this.context, AuthConfig.APP_ID);
        api.registerApp(AuthConfig.APP_ID);
    }

    /**
     * Exchanges the one-time code for an access token and openid, both of which must be non-empty.
     * optString returns an empty string for a missing key, so the emptiness check also covers
     * absent fields. Any other outcome, including an HTTP failure, no JSON or a parsing exception,
     * reports an error.
     */
    private void requestAccessToken(SendAuth.Resp auth) {
        HttpRequest request = HttpRequest.create("https://api.weixin.qq.com/sns/oauth2/access_token");
        request.addParam("appid", AuthConfig.APP_ID);
        request.addParam("secret", AuthConfig.APP_SECRET);
        request.addParam("code", auth.code);
        request.addParam("grant_type", "authorization_code");
        HttpClient.execute(request, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = response.getJson();
                        if (json != null) {
                            String accessToken = json.optString("access_token");
                            String openId = json.optString("openid");
                            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
                                fetchUserInfo(accessToken, openId);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // ignored
                    }
                }
                service.notifyError(key);
            }
        });
    }

    /**
     * Only openid is required from the profile, and the other fields may be empty strings. The
     * openid placed in the result is the one read from this response, which shadows the parameter.
     */
    private void fetchUserInfo(String accessToken, String openId) {
        HttpRequest request = HttpRequest.create("https://api.weixin.qq.com/sns/userinfo");
        request.addParam("access_token", accessToken);
        request.addParam("openid", openId);
        HttpClient.execute(request, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = response.getJson();
                        if (json != null) {
                            String openId = json.optString("openid");
                            String unionId = json.optString("unionid");
                            String nickName = json.optString("nickname");
                            String sex = json.optString("sex");
                            String province = json.optString("province");
                            String city = json.optString("city");
                            String country = json.optString("country");
                            String headImgUrl = json.optString("headimgurl");
                            if (!TextUtils.isEmpty(openId)) {
                                AuthResult result = new AuthResult();
                                result.platform = "wx";
                                result.openId = openId;
                                result.unionId = unionId;
                                result.nickName = nickName;
                                result.gender = sex;
                                result.province = province;
                                result.city = city;
                                result.country = country;
                                result.avatarUrl = headImgUrl;
                                service.notifySuccess(key, result);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // ignored
                    }
                }
                service.notifyError(key);
            }
        });
    }

    public static boolean isWeChatInstalled(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        return api.isWXAppInstalled();
    }

    /**
     * Returns false when the request or its userName is missing, the client is not installed, or
     * its getWXAppSupportAPI value is below the fixed minimum; otherwise returns what sendReq
     * returns. A miniProgramType of 0 selects release, 1 selects test and any other value preview;
     * path is set only when non-empty.
     */
    public static boolean openMiniProgram(Context context, MiniProgramRequest miniProgram) {
        if (miniProgram != null && !TextUtils.isEmpty(miniProgram.userName)) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, AuthConfig.APP_ID);
            api.registerApp(AuthConfig.APP_ID);
            if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 620757000) {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = miniProgram.userName;
                if (!TextUtils.isEmpty(miniProgram.path)) {
                    req.path = miniProgram.path;
                }
                if (miniProgram.miniProgramType == 0) {
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                } else if (miniProgram.miniProgramType == 1) {
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
                } else {
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
                }
                return api.sendReq(req);
            }
        }
        return false;
    }

    /**
     * Needs a non-empty url and passes a similar minimum supported-API check with a higher
     * threshold; corpId is passed on as given.
     */
    public static boolean openCustomerService(Context context, CustomerServiceRequest customerService) {
        if (customerService != null && !TextUtils.isEmpty(customerService.url)) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, AuthConfig.APP_ID);
            api.registerApp(AuthConfig.APP_ID);
            if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 671090490) {
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = customerService.corpId;
                req.url = customerService.url;
                return api.sendReq(req);
            }
        }
        return false;
    }

    @Override
    public void start() {
        if (!isWeChatInstalled(context)) {
            service.notifyError(key);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The userinfo scope is what the profile call in fetchUserInfo needs; transaction carries
        // the key the receiver matches on.
        req.scope = "snsapi_userinfo";
        req.state = "none";
        req.transaction = key;
        // If the SDK does not send the request, the error is reported at once instead of waiting
        // for the timeout.
        if (!api.sendReq(req)) {
            service.notifyError(key);
        }
    }

    @Override
    public void register() {
        Log2.log("[WeiXinAuth] onCreate: %s", key);
        IntentFilter filter = new IntentFilter("com.velrodor.sdk.open.wxapi.ACTION_WEIXIN_SEND_AUTH_RESP");
        // Same API 33 export rule as in QqAuth.register.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void unregister() {
        Log2.log("[WeiXinAuth] onDestroy: %s", key);
        context.unregisterReceiver(receiver);
    }
}
