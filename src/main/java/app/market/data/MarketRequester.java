package app.market.data;

import android.content.Context;

import com.velrodor.sdk.market.internal.MarketRequestScheduler;
import com.velrodor.sdk.market.internal.SubscriptionManager;

import java.util.List;
import java.util.Map;

/**
 * Sends each request type to the scheduler, or for requestStockHq to one of two
 * SubscriptionManager instances. Subscription keys are hashCode() + "_" + type, so cancelAll and
 * clearCacheById can find every key this instance created.
 */
public final class MarketRequester {
    private final Context context;
    private final MarketRequestScheduler requester;

    public MarketRequester(Context context) {
        // A timeout of -1 is passed on unchanged to the scheduler.
        this(context, -1);
    }

    public void requestType2Stock(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 4, params, callback);
    }

    public void requestStockFactor(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 32, params, callback);
    }

    // Offline or data type 3 goes through the scheduler; otherwise the subscription is moved
    // to the manager matching whether field ids are set.
    public void requestStockHq(int type, QueryParams params, DataCallback callback) {
        // These requests go through the scheduler with policy 1 and do not touch either
        // subscription manager.
        if (params.getDataType() == 3 || params.isOfflineOnly()) {
            this.requester.requestWithPolicy(type, 6, params, callback, 1);
        } else if (params.getFieldIds() == null || params.getFieldIds().length <= 0) {
            // The key is removed from the other manager before subscribing, so one type lives in
            // only one manager at a time. For example, hashCode 12345 and type 7 give the key
            // "12345_7".
            SubscriptionManager.getInstance(this.context, true).unsubscribe(hashCode() + "_" + type);
            SubscriptionManager.getInstance(this.context, false).subscribe(hashCode() + "_" + type, 6, params, callback);
        } else {
            SubscriptionManager.getInstance(this.context, false).unsubscribe(hashCode() + "_" + type);
            SubscriptionManager.getInstance(this.context, true).subscribe(hashCode() + "_" + type, 6, params, callback);
        }
    }

    /** One day's minute data of a stock (reqType 11); the data set carries it as getCurves. */
    public void requestHisMinute(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 11, params, callback);
    }

    public void requestRegStockIndex(int type, QueryParams params, DataCallback callback) {
        this.requester.requestWithPolicy(type, 48, params, callback, 2);
    }

    public void requestStockSGetSimple(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 41, params, callback);
    }

    public void requestStockExtRank(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 74, params, callback);
    }

    public void requestStockExt(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 75, params, callback);
    }

    public void requestRegPoolByType(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 65, params, callback);
    }

    public void requestRegPool(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 103, params, callback);
    }

    public void requestTsCycle(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 76, params, callback);
    }

    public void requestStock2TsInfo(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 91, params, callback);
    }

    public void requestStockExtDetail(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 89, params, callback);
    }

    public void requestTickData(int type, QueryParams params, DataCallback callback) {
        this.requester.requestWithPolicy(type, 7, params, callback, 1);
    }

    public void requestTransData(int type, QueryParams params, DataCallback callback) {
        this.requester.requestWithPolicy(type, 8, params, callback, 1);
    }

    public void requestXnModeStock(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 107, params, callback);
    }

    public void requestXnModeZjb(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 110, params, callback);
    }

    public void requestZDFenbu(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 102, params, callback);
    }

    /**
     * Stops scheduler work first, then drops this instance's keys from both managers. The trailing
     * "_" in the prefix means instance 12 ("12_") does not match keys of instance 123 ("123_7").
     */
    public void cancelAll() {
        this.requester.cancelAll();
        SubscriptionManager.getInstance(this.context, true).unsubscribePrefix(hashCode() + "_");
        SubscriptionManager.getInstance(this.context, false).unsubscribePrefix(hashCode() + "_");
    }

    /**
     * Cancels one type everywhere it may live: the scheduler and both managers. The type is not
     * known to be in only one of them.
     */
    public void clearCacheById(int type) {
        this.requester.cancel(type);
        SubscriptionManager.getInstance(this.context, true).unsubscribe(hashCode() + "_" + type);
        SubscriptionManager.getInstance(this.context, false).unsubscribe(hashCode() + "_" + type);
    }

    // The update is applied to the request id and to its mirrored id as well.
    public void sendMirroredMap(int type, Map<String, Map<Integer, Long>> value) {
        this.requester.updateRequestParams(type, value);
        this.requester.updateRequestParams(Integer.MAX_VALUE - type, value);
    }

    public void sendMirroredLists(int type, List<Integer> value, List<String> value2) {
        // The same lists are passed for both ids, so both updates see one shared pair of list
        // objects.
        this.requester.updateCodes(type, value, value2);
        this.requester.updateCodes(Integer.MAX_VALUE - type, value, value2);
    }

    public void sendMirroredPair(int type, int value) {
        this.requester.updateOrder(type, value);
        this.requester.updateOrder(Integer.MAX_VALUE - type, value);
    }

    public void sendMirroredInts(int type, int value) {
        this.requester.updateLimit(type, value);
        this.requester.updateLimit(Integer.MAX_VALUE - type, value);
    }

    public void requestCwReportData(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 101, params, callback);
    }

    public void requestCurTime(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 81, params, callback);
    }

    public void requestStockDdz(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 18, params, callback);
    }

    public void requestDxjl(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 58, params, callback);
    }

    public void requestDzPool(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 80, params, callback);
    }

    public void requestDirectionScore(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 109, params, callback);
    }

    public void requestEnvScore(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 108, params, callback);
    }

    public void requestLeadBlock(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 42, params, callback);
    }

    public void requestIndexByInterval(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 19, params, callback);
    }

    public void requestIndexByDate(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 22, params, callback);
    }

    public void requestRegIndex(int type, QueryParams params, DataCallback callback) {
        this.requester.requestWithPolicy(type, 47, params, callback, 2);
    }

    public void requestKLineData(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 12, params, callback);
    }

    public void requestLbStock(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 77, params, callback);
    }

    /**
     * Builds params with a single field id and a null key. A negative id adds no field, because
     * the QueryParams constructor skips ids below 0.
     */
    public void requestRegStatus(int type, int id, DataCallback callback) {
        this.requester.request(type, 2, new QueryParams(id, null), callback);
    }

    public void requestMarketVol(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 105, params, callback);
    }

    public void requestMinuteData(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 9, params, callback);
    }

    public void requestStockHqSingle(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 13, params, callback);
    }

    public void requestMfRank(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 14, params, callback);
    }

    public void requestOptStockHqEx(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 26, params, callback);
    }

    public void requestPriceOrder(int type, QueryParams params, DataCallback callback) {
        this.requester.requestWithPolicy(type, 16, params, callback, 1);
    }

    public void requestStockAh(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 24, params, callback);
    }

    public void requestRtminAuction(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 73, params, callback);
    }

    public void requestBlock2Stock(int type, QueryParams params, DataCallback callback) {
        this.requester.request(type, 5, params, callback);
    }

    public MarketRequester(Context context, int timeoutMs) {
        this(context, timeoutMs, false);
    }

    /**
     * The other constructors default timeoutMs to -1 and sfl to false.
     */
    public MarketRequester(Context context, int timeoutMs, boolean sfl) {
        this.context = context;
        this.requester = new MarketRequestScheduler(context, timeoutMs, sfl);
    }
}
