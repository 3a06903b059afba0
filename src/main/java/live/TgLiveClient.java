/*
 * Sends three requests through one lazily created client: a live info query, a VIP product query
 * and a live subscription. Each static entry fetches the singleton, whose instance method builds a
 * request from the current user id and a BasicInfo describing app and device. The method then
 * enqueues the request on a TgVideoApi and turns the reply into a TgResult. That result goes to
 * the caller's ReserveCallback through ThreadUtils.runOnMainThread. A result keeps the failure
 * code TgResult starts with unless the response exists, reports success and carries a body.
 */
package live;

import android.content.Context;

import com.velrodor.taf.protocol.TP.BasicInfo;
import com.velrodor.taf.protocol.TP.QueryTgVideoLiveReq;
import com.velrodor.taf.protocol.TP.QueryTgVideoLiveRsp;
import com.velrodor.taf.protocol.TP.QueryTgVipProductReq;
import com.velrodor.taf.protocol.TP.QueryTgVipProductRsp;
import com.velrodor.taf.protocol.TP.SubscribeVideoLiveReq;
import com.velrodor.taf.protocol.TP.TgVideoApi;
import com.velrodor.taf.protocol.TP.TgVideoApi.QueryTgVideoLiveResult;
import com.velrodor.taf.protocol.TP.TgVideoApi.QueryTgVipProductResult;
import com.velrodor.taf.protocol.TP.TgVideoApi.SubscribeVideoLiveResult;
import com.velrodor.taf.protocol.TP.TgVipProduct;

import app.chat.util.AppUtils;

import app.live.LiveInfo;
import app.live.VipProductInfo;

import app.taf.DeviceInfo;

import app.device.ServiceHub;

import net.Request;
import net.Response;
import net.ResponseCallback;

import app.util.AppContext;
import com.velrodor.base.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class TgLiveClient {
    private Context context;
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile TgLiveClient instance;
    private TgVideoApi api;
    private String packageName;
    private String appVersion;

    /**
     * packageName and appVersion are read once here and reused in every BasicInfo; the other
     * BasicInfo fields are read again for each request.
     */
    private TgLiveClient(Context context) {
        this.context = context;
        api = new TgVideoApi(context, "tp_comm_api");
        packageName = context.getPackageName();
        appVersion = AppContext.getAppVersion(context);
    }

    /**
     * A null callback drops the result; otherwise delivery goes through
     * ThreadUtils.runOnMainThread rather than running on the network callback's thread.
     */
    private void notifyCallback(final ReserveCallback callback, final TgResult result) {
        if (callback != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

    /**
     * Built anew for every request, so the user id, channel and device fields reflect the moment
     * of the call.
     */
    private BasicInfo buildBasicInfo(Context context) {
        BasicInfo basicInfo = new BasicInfo();
        basicInfo.upName = AppUtils.getCurrentUserId(context);
        basicInfo.platform = "android";
        basicInfo.appId = packageName;
        basicInfo.appVersion = appVersion;
        basicInfo.channel = DeviceInfo.getChannel(context);
        basicInfo.envId = ServiceHub.getDeviceVersion(context);
        basicInfo.vGuid = DeviceInfo.getVGuid(context);
        basicInfo.sXua = DeviceInfo.getSXua(context);
        return basicInfo;
    }

    /**
     * Double-checked locking: only the first caller's context is used, passed through
     * AppContext.getAppContext, and later contexts are ignored.
     */
    private static TgLiveClient getInstance(Context context) {
        if (instance == null) {
            synchronized (TgLiveClient.class) {
                if (instance == null) {
                    instance = new TgLiveClient(AppContext.getAppContext(context));
                }
            }
        }
        return instance;
    }

    /**
     * 智享直播信息查询
     *
     * @param context   上下文
     * @param tgUpName   智享账号
     * @param callback 结果回调
     */
    public static void queryVideoLive(Context context, String tgUpName, ReserveCallback callback) {
        // All static entries share the single client, so every request goes through one TgVideoApi
        // created with "tp_comm_api".
        getInstance(context).requestVideoLive(tgUpName, callback);
    }

    /**
     * 查询Vip商品信息
     *
     * @param context   上下文
     * @param guardUpName   监护账号
     * @param callback 结果回调
     */
    public static void queryVipProducts(Context context, String guardUpName, ReserveCallback callback) {
        // The guard account is sent as the request's tgUpName.
        getInstance(context).requestVipProducts(guardUpName, callback);
    }

    /**
     *  直播视频预约
     *
     * @param context   上下文
     * @param videoId   视频id
     * @param callback 结果回调
     */
    public static void subscribeVideoLive(Context context, String videoId, ReserveCallback callback) {
        getInstance(context).requestSubscribe(videoId, callback);
    }

    /**
     * upName is the signed-in user taken from the stored context, while tgUpName names the account
     * being queried.
     */
    public void requestVideoLive(String tgUpName, ReserveCallback callback) {
        QueryTgVideoLiveReq req = new QueryTgVideoLiveReq();
        req.upName = AppUtils.getCurrentUserId(context);
        req.tgUpName = tgUpName;
        req.basicInfo = buildBasicInfo(context);
        api.queryTgVideoLive(req).enqueue(new ResponseCallback<QueryTgVideoLiveResult>() {
            @Override
            public void onResponse(Request<QueryTgVideoLiveResult> call, Response<QueryTgVideoLiveResult> response) {
                TgResult apiResult = new TgResult();
                // All four checks must pass before the code becomes 0; otherwise the callback
                // still fires, with the default failure code and no data.
                if (response != null && response.isSuccess() && response.result != null && response.result.response != null) {
                    //交易返回正常
                    apiResult.setCode(0);
                    QueryTgVideoLiveRsp rspData = response.result.response;
                    apiResult.setMessage(rspData.message);
                    apiResult.setData(new LiveInfo(rspData.data));
                }
                notifyCallback(callback, apiResult);
            }
        });
    }

    public void requestVipProducts(String tgUpName, ReserveCallback callback) {
        QueryTgVipProductReq req = new QueryTgVipProductReq();
        req.upName = AppUtils.getCurrentUserId(context);
        req.tgUpName = tgUpName;
        req.basicInfo = buildBasicInfo(context);
        api.queryTgVipProduct(req).enqueue(new ResponseCallback<QueryTgVipProductResult>() {
            @Override
            public void onResponse(Request<QueryTgVipProductResult> call, Response<QueryTgVipProductResult> response) {
                TgResult apiResult = new TgResult();
                if (response != null && response.isSuccess() && response.result != null && response.result.response != null) {
                    //交易返回正常
                    apiResult.setCode(0);
                    apiResult.setMessage(response.result.response.message);
                    QueryTgVipProductRsp rspData = response.result.response;
                    //判断有product,然后遍历添加
                    if (rspData.data != null && rspData.data.length > 0) {
                        List<VipProductInfo> productInfoList = new ArrayList<>();
                        for (TgVipProduct product : rspData.data) {
                            // Products are wrapped one by one in array order, so the list keeps
                            // the server's order.
                            productInfoList.add(new VipProductInfo(product));
                        }
                        apiResult.setList(productInfoList);
                    }
                }
                notifyCallback(callback, apiResult);
            }
        });
    }

    public void requestSubscribe(String videoId, ReserveCallback callback) {
        SubscribeVideoLiveReq req = new SubscribeVideoLiveReq();
        req.upName = AppUtils.getCurrentUserId(context);
        req.videoId = videoId;
        req.basicInfo = buildBasicInfo(context);
        api.subscribeVideoLive(req).enqueue(new ResponseCallback<SubscribeVideoLiveResult>() {
            @Override
            public void onResponse(Request<SubscribeVideoLiveResult> call, Response<SubscribeVideoLiveResult> response) {
                TgResult apiResult = new TgResult();
                // A subscription result carries only the code and message; data and list stay
                // null.
                if (response != null && response.isSuccess() && response.result != null && response.result.response != null) {
                    //交易返回正常
                    apiResult.setCode(0);
                    apiResult.setMessage(response.result.response.message);
                }
                notifyCallback(callback, apiResult);
            }
        });
    }
}
