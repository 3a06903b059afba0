/*
 * Turns each typed market-data call into a scheduler request by fixing a numeric request type, so
 * callers pass only a request id, a QueryParams and a DataCallback. Most methods call
 * MarketRequestScheduler.request. A few call requestWithPolicy, with an extra policy argument of 1
 * or 2. Quote requests from requestStockHq can instead go to one of two SubscriptionManager
 * instances, fetched per Context with a boolean flag. cancel and cancelAll reach the scheduler and
 * both managers. The update methods write to the scheduler under the request id and again under
 * Integer.MAX_VALUE minus that id.
 */
package app.market.data;

import android.content.Context;

import com.velrodor.sdk.market.internal.MarketRequestScheduler;
import com.velrodor.sdk.market.internal.SubscriptionManager;

import java.util.List;
import java.util.Map;

/**
 * Sends each request type to the scheduler, or for requestStockHq to one of two
 * SubscriptionManager instances. Subscription keys are hashCode() + "_" + requestId, so cancelAll and
 * cancel can find every key this instance created.
 */
public final class MarketRequester {
    /**
     * Kept so every subscription call can fetch a manager through getInstance; the managers are
     * looked up on each call, not stored in this object.
     */
    private final Context context;
    /**
     * Each MarketRequester builds its own scheduler in the three-argument constructor, and every
     * non-subscription call and cancel goes through it.
     */
    private final MarketRequestScheduler requester;

    public MarketRequester(Context context) {
        // Delegates with a timeout of -1 and, through the next constructor, sfl false; this class
        // does not itself interpret the -1.
        this(context, -1);
    }

    public void requestType2Stock(int requestId, QueryParams params, DataCallback callback) {
        // Each request method only fixes the type code passed as the second argument. The same
        // requestId is what cancel and the update methods later use to reach this request.
        this.requester.request(requestId, 4, params, callback);
    }

    public void requestStockFactor(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 32, params, callback);
    }

    // Offline or data type 3 goes through the scheduler; otherwise the subscription is moved
    // to the manager matching whether field ids are set.
    public void requestStockHq(int requestId, QueryParams params, DataCallback callback) {
        // Data type 3 or offline-only params skip both managers and use requestWithPolicy with
        // policy 1. No subscription key is created for them, so only the scheduler holds them.
        if (params.getDataType() == 3 || params.isOfflineOnly()) {
            this.requester.requestWithPolicy(requestId, 6, params, callback, 1);
        } else if (params.getFieldIds() == null || params.getFieldIds().length <= 0) {
            // The key is removed from the other manager before subscribing, so one request id lives in
            // only one manager at a time. For example, hashCode 12345 and request id 7 give the key
            // "12345_7".
            SubscriptionManager.getInstance(this.context, true).unsubscribe(hashCode() + "_" + requestId);
            // A null field-id array and a zero-length one are treated alike and land in the
            // manager fetched with false, under the same type code 6 as the scheduler branch.
            SubscriptionManager.getInstance(this.context, false).subscribe(hashCode() + "_" + requestId, 6, params, callback);
        } else {
            // With field ids present the roles swap: the key leaves the false manager first, then
            // joins the true one.
            SubscriptionManager.getInstance(this.context, false).unsubscribe(hashCode() + "_" + requestId);
            SubscriptionManager.getInstance(this.context, true).subscribe(hashCode() + "_" + requestId, 6, params, callback);
        }
    }

    /** One day's minute data of a stock (reqType 11); the data set carries it as getCurves. */
    public void requestHisMinute(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 11, params, callback);
    }

    public void requestRegStockIndex(int requestId, QueryParams params, DataCallback callback) {
        // Uses policy 2, as requestRegIndex does; the other requestWithPolicy calls in this class
        // pass 1.
        this.requester.requestWithPolicy(requestId, 48, params, callback, 2);
    }

    public void requestStockSGetSimple(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 41, params, callback);
    }

    public void requestStockExtRank(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 74, params, callback);
    }

    public void requestStockExt(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 75, params, callback);
    }

    public void requestRegPoolByType(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 65, params, callback);
    }

    public void requestRegPool(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 103, params, callback);
    }

    public void requestTsCycle(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 76, params, callback);
    }

    public void requestStock2TsInfo(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 91, params, callback);
    }

    public void requestStockExtDetail(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 89, params, callback);
    }

    public void requestTickData(int requestId, QueryParams params, DataCallback callback) {
        // requestTickData, requestTransData, requestPriceOrder and the scheduler branch of
        // requestStockHq all pass policy 1.
        this.requester.requestWithPolicy(requestId, 7, params, callback, 1);
    }

    public void requestTransData(int requestId, QueryParams params, DataCallback callback) {
        this.requester.requestWithPolicy(requestId, 8, params, callback, 1);
    }

    public void requestXnModeStock(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 107, params, callback);
    }

    public void requestXnModeZjb(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 110, params, callback);
    }

    public void requestZDFenbu(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 102, params, callback);
    }

    public void cancelAll() {
        // Scheduler entries go first, then both managers drop every key that starts with this
        // object's hashCode and an underscore. With hashCode 12345 the prefix is "12345_", which
        // matches "12345_7" but not "123456_7", because the underscore ends the number.
        this.requester.cancelAll();
        SubscriptionManager.getInstance(this.context, true).unsubscribePrefix(hashCode() + "_");
        SubscriptionManager.getInstance(this.context, false).unsubscribePrefix(hashCode() + "_");
    }

    /**
     * Cancels one request id everywhere it may live: the scheduler and both managers. The id is not
     * known to be in only one of them.
     */
    public void cancel(int requestId) {
        this.requester.cancel(requestId);
        SubscriptionManager.getInstance(this.context, true).unsubscribe(hashCode() + "_" + requestId);
        SubscriptionManager.getInstance(this.context, false).unsubscribe(hashCode() + "_" + requestId);
    }

    // The update is applied to the request id and to its mirrored id as well.
    public void updateVolumeMap(int requestId, Map<String, Map<Integer, Long>> volumeMap) {
        this.requester.updateVolumeMap(requestId, volumeMap);
        // For requestId 7 the mirror is 2147483647 - 7 = 2147483640. A requestId of -1 wraps to
        // Integer.MIN_VALUE under Java int arithmetic.
        this.requester.updateVolumeMap(Integer.MAX_VALUE - requestId, volumeMap);
    }

    public void updateCodes(int requestId, List<Integer> markets, List<String> codes) {
        // Same pairing as updateVolumeMap; the two lists are handed to both ids as the same
        // objects, with no copy made here.
        this.requester.updateCodes(requestId, markets, codes);
        this.requester.updateCodes(Integer.MAX_VALUE - requestId, markets, codes);
    }

    public void updateStart(int requestId, int start) {
        // start and end go through unchecked, and nothing here keeps start at or below end.
        this.requester.updateStart(requestId, start);
        this.requester.updateStart(Integer.MAX_VALUE - requestId, start);
    }

    public void updateEnd(int requestId, int end) {
        this.requester.updateEnd(requestId, end);
        this.requester.updateEnd(Integer.MAX_VALUE - requestId, end);
    }

    public void requestCwReportData(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 101, params, callback);
    }

    public void requestCurTime(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 81, params, callback);
    }

    public void requestStockDdz(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 18, params, callback);
    }

    public void requestDxjl(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 58, params, callback);
    }

    public void requestDzPool(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 80, params, callback);
    }

    public void requestDirectionScore(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 109, params, callback);
    }

    public void requestEnvScore(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 108, params, callback);
    }

    public void requestLeadBlock(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 42, params, callback);
    }

    public void requestIndexByInterval(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 19, params, callback);
    }

    public void requestIndexByDate(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 22, params, callback);
    }

    public void requestRegIndex(int requestId, QueryParams params, DataCallback callback) {
        this.requester.requestWithPolicy(requestId, 47, params, callback, 2);
    }

    public void requestKLineData(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 12, params, callback);
    }

    public void requestLbStock(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 77, params, callback);
    }

    public void requestRegStatus(int requestId, int id, DataCallback callback) {
        // Builds its own params from id. QueryParams(id, null) adds one field with a null key when
        // id is zero or more, and no field when id is negative.
        this.requester.request(requestId, 2, new QueryParams(id, null), callback);
    }

    public void requestMarketVol(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 105, params, callback);
    }

    public void requestMinuteData(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 9, params, callback);
    }

    public void requestStockHqSingle(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 13, params, callback);
    }

    public void requestMfRank(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 14, params, callback);
    }

    public void requestOptStockHqEx(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 26, params, callback);
    }

    public void requestPriceOrder(int requestId, QueryParams params, DataCallback callback) {
        this.requester.requestWithPolicy(requestId, 16, params, callback, 1);
    }

    public void requestStockAh(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 24, params, callback);
    }

    public void requestRtminAuction(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 73, params, callback);
    }

    public void requestBlock2Stock(int requestId, QueryParams params, DataCallback callback) {
        this.requester.request(requestId, 5, params, callback);
    }

    public MarketRequester(Context context, int timeoutMs) {
        // Fills in sfl as false, so both shorter constructors end in the three-argument one.
        this(context, timeoutMs, false);
    }

    public MarketRequester(Context context, int timeoutMs, boolean sfl) {
        this.context = context;
        // The scheduler gets the same Context, timeout and flag; the Context is also kept for the
        // subscription managers.
        this.requester = new MarketRequestScheduler(context, timeoutMs, sfl);
    }
}
