/*
 * Keeps the local stock code list current by paging through market updates on a handler thread
 * this class creates. Each request carries the stored version; handleUpdateResponse turns every
 * stock into one or more QuoteSource rows, saves them through AddressStore.saveQuotes and stores
 * the new version only when saving succeeds. While the server reports bRemain the next page is
 * requested 10 ms later; otherwise the loop settles and polls again every 10 minutes. start()
 * launches the loop, onResume and onNetworkChanged restart it at most once per 5 minutes, and both
 * entry points do nothing while StockTypeUtils.isDisabled is true.
 */
package app.market.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.address.DebugConfig;
import app.player2.QuoteSource;
import app.quote2.LogUtil;
import app.quote2.RequestHeaders;
import app.quote2.SearchTextUtils;
import app.taf.DeviceInfo;
import com.velrodor.sdk.market.internal.StockTypeUtils;
import com.velrodor.taf.protocol.HQSys.JMarketUpdate;
import com.velrodor.taf.protocol.HQSys.JMarketsUpdateReq;
import com.velrodor.taf.protocol.HQSys.JMarketsUpdateRsp;
import com.velrodor.taf.protocol.HQSys.JStockUpdate;
import com.velrodor.taf.protocol.HQSys.MarketUpdateClient;
import com.velrodor.taf.protocol.HQSys.TypeFilt;

import storage.AddressStore;
import rpc.Request;
import rpc.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MarketCodeService extends MarketService {
    /**
     * Holds a MarketUpdateClient created with the "hq_feature" name; it only builds market-update
     * requests.
     */
    private final MarketUpdateClient featureStore;
    /**
     * Consecutive transport failures; reset by any transport success and by start().
     */
    private int retryCount;
    private long lastCheckTime;

    /**
     * The one-argument base constructor keeps the context as given and leaves handler null, so the
     * handler must be created here on a dedicated HandlerThread before anything is posted.
     */
    public MarketCodeService(Context context) {
        super(context);
        featureStore = new MarketUpdateClient(context, "hq_feature");
        HandlerThread codeServiceThread = new HandlerThread("UPMarketCodeService_WorkThread");
        codeServiceThread.start();
        Looper looper = codeServiceThread.getLooper();
        handler = new Handler(looper, this);
        lastCheckTime = System.currentTimeMillis();
    }

    private JMarketsUpdateReq buildUpdateReq(long version) {
        JMarketsUpdateReq request = new JMarketsUpdateReq();
        request.stHeader = RequestHeaders.buildHeader(context);
        request.lVersion = version;
        TypeFilt filt = new TypeFilt((short) -1, null);
        request.vecType = new TypeFilt[]{filt};
        return request;
    }

    /**
     * Throttled to once per 5 minutes (300,000 ms) since the last check or construction, and
     * skipped while loading; posting with delay 0 also replaces any pending 10-minute poll.
     */
    private void checkMarketCodeUpdate() {
        if(StockTypeUtils.isDisabled(context)){
            return;
        }
        if (isLoading()) return;
        if (System.currentTimeMillis() - lastCheckTime >= 300000L) {
            LogUtil.logInfo(context, "UPMarketCodeService", "checkMarketCodeUpdate");
            postMessageDelayed(MSG_REQUEST_UPDATE, loadVersion(), 0);
            lastCheckTime = System.currentTimeMillis();
        } else {
            LogUtil.logInfo(context, "UPMarketCodeService", "checkMarketCodeUpdate too fast!");
        }
    }

    /**
     * Builds the primary row, then one copy per former name with order 1, 2, and so on, and one
     * copy for sNameEx with order 10000; each copy gets its own name, search name, pinyin and
     * order. Example: two used names and a non-empty sNameEx give four rows.
     */
    private List<QuoteSource> parseStockUpdate(int market, JStockUpdate stockUpdate) {
        QuoteSource stockConfig = new QuoteSource();
        stockConfig.market = market;
        stockConfig.code = stockUpdate.sCode;
        stockConfig.searchCode = SearchTextUtils.normalize(stockConfig.code);

        stockConfig.name = stockUpdate.sName;
        stockConfig.searchName = SearchTextUtils.normalize(stockConfig.name);

        // Pinyin variants are joined with a star character as separator.
        stockConfig.pinyin = SearchTextUtils.joinPinyin(stockUpdate.vPinyin, "\u2606");

        stockConfig.stockType = RequestHeaders.getStockType(stockConfig.market, stockUpdate.shtType, stockUpdate.shtSubType);
        stockConfig.type = stockUpdate.shtType;
        stockConfig.subType = stockUpdate.shtSubType;
        stockConfig.unit = stockUpdate.shtUnit;
        stockConfig.precise = stockUpdate.cPrecise;
        stockConfig.flag = RequestHeaders.getFlag(stockUpdate.bFlag);
        // A market-7 stock whose bFlag isn't 3 switches the open setting on; nothing in this
        // method switches it off.
        if(stockConfig.market == 7 && 3 != stockUpdate.bFlag){
            LogUtil.logInfo(context, "UPMarketCodeService", "setBJSOpen");
            StockTypeUtils.setBseOpen(context, true);
        }

        List<QuoteSource> quoteSources = new ArrayList<>(1);
        quoteSources.add(stockConfig);

        if (stockUpdate.vUsedName != null) {
            for (int i = 0; i < stockUpdate.vUsedName.length; i++) {
                QuoteSource usedSource = stockConfig.copy();
                usedSource.name = stockUpdate.vUsedName[i].sName;
                usedSource.searchName = SearchTextUtils.normalize(usedSource.name);
                usedSource.pinyin = SearchTextUtils.joinPinyin(stockUpdate.vUsedName[i].vPinyin, "\u2606");
                usedSource.order = i + 1;
                quoteSources.add(usedSource);
            }
        }
        if (!TextUtils.isEmpty(stockUpdate.sNameEx)) {
            QuoteSource usedSource = stockConfig.copy();
            usedSource.name = stockUpdate.sNameEx;
            usedSource.searchName = SearchTextUtils.normalize(usedSource.name);
            usedSource.pinyin = SearchTextUtils.joinPinyin(stockUpdate.vPinyinEx, "\u2606");
            usedSource.order = 10000;
            quoteSources.add(usedSource);
        }
        return quoteSources;
    }

    /**
     * A missing or non-numeric stored version falls back to 0; test and production use separate
     * keys.
     */
    private long loadVersion() {
        String verConfig = DeviceInfo.isTestEnv(context) ? "code_version_test" : "code_version";
        String versionString = AddressStore.getInstance(context).getConfig(verConfig);
        if (versionString != null) {
            try {
                return Long.valueOf(versionString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Entries with a null key, value or stock array are skipped. Returns true only when rows were
     * produced, saveQuotes succeeded and the server set bRemain; an empty or failed save keeps the
     * old version and returns false.
     */
    private boolean handleUpdateResponse(JMarketsUpdateRsp response) {
        if (response.vMarketsUpdate != null && !response.vMarketsUpdate.isEmpty()) {
            List<QuoteSource> quoteSources = new ArrayList<>();
            for (Map.Entry<Short, JMarketUpdate> entry : response.vMarketsUpdate.entrySet()) {
                Short market = entry.getKey();
                JMarketUpdate marketUpdate = entry.getValue();
                if (market == null || marketUpdate == null || marketUpdate.vStockUpdate == null) continue;

                for (JStockUpdate stockUpdate : marketUpdate.vStockUpdate) {
                    if (stockUpdate != null) {
                        quoteSources.addAll(parseStockUpdate(market, stockUpdate));
                    }
                }
            }
            if (!quoteSources.isEmpty() && AddressStore.getInstance(context).saveQuotes(quoteSources)) {
                saveVersion(response.lVersion);
                return response.bRemain;
            }
        }
        return false;
    }

    private void requestMarketUpdate(long version) {
        LogUtil.logInfo(context, "UPMarketCodeService", "---requestMarketUpdate--- version=" + version);
        Request<MarketUpdateClient.MarketUpdateResult> request = featureStore.createMarketUpdateRequest(buildUpdateReq(version));
        String wupUrl = DebugConfig.getWupAddress(context);
        if (!TextUtils.isEmpty(wupUrl)) {
            request.setWupAddress(wupUrl);
        }
        Response<MarketUpdateClient.MarketUpdateResult> response = request.execute();
        // Transport success resets the retry count; a present body is handled whatever its
        // resultCode, and a missing body marks failure.
        if (response.isSuccess()) {
            retryCount = 0;
            if (response.data.response != null) {
                LogUtil.logInfo(context, "UPMarketCodeService", "---onResponse--- success: bRemain=" + response.data.response.bRemain + ", lVersion=" + response.data.response.lVersion);

                // More pages remain: ask again after 10 ms with the version just returned, keeping
                // state at loading.
                if (handleUpdateResponse(response.data.response)) {
                    postMessageDelayed(MSG_REQUEST_UPDATE, response.data.response.lVersion, 10);
                    return;
                }
                // Also reached when nothing was saved, so loaded doesn't mean new data arrived.
                state = 2;
            } else {
                LogUtil.logError(context, "UPMarketCodeService", "---onResponse--- failed: _ret=" + response.data.resultCode);
                state = 3;
            }
            // Every settled outcome schedules the next poll 10 minutes (600,000 ms) later,
            // starting from the stored version.
            postMessageDelayed(MSG_REQUEST_UPDATE, loadVersion(), 600000L);
        } else {
            LogUtil.logError(context, "UPMarketCodeService", "---onResponse--- failed: retryCount=" + retryCount + ", error=" + (response.error == null ? "null" : response.error.getMessage()));
            // One retry with the same version after 10 s; a second consecutive failure marks
            // failed and falls back to the 10-minute poll. Example: fail, retry, fail gives state
            // 3.
            if (retryCount < 1) {
                ++retryCount;
                postMessageDelayed(MSG_REQUEST_UPDATE, version, 10000);
            } else {
                state = 3;
                postMessageDelayed(MSG_REQUEST_UPDATE, loadVersion(), 600000L);
            }
        }
    }

    private static final int MSG_REQUEST_UPDATE = 0;

    /**
     * The long is boxed into msg.obj for handleMessage to unbox; removing pending messages first
     * keeps a single request scheduled.
     */
    private void postMessageDelayed(int message, long object, long delayMillis) {
        handler.removeMessages(message);
        Message msg = handler.obtainMessage(message, object);
        handler.sendMessageDelayed(msg, delayMillis);
    }

    private void saveVersion(long version) {
        String verConfig = DeviceInfo.isTestEnv(context) ? "code_version_test" : "code_version";
        AddressStore.getInstance(context).putConfig(verConfig, String.valueOf(version));
    }

    @Override
    public void onResume() {
        checkMarketCodeUpdate();
    }

    @Override
    public void onNetworkChanged() {
        checkMarketCodeUpdate();
    }

    @Override
    public void start() {
        if(StockTypeUtils.isDisabled(context)){
            return;
        }
        if (isLoading()) return;

        state = 1;
        retryCount = 0;
        // Starts from the stored version immediately, replacing any pending poll.
        postMessageDelayed(MSG_REQUEST_UPDATE, loadVersion(), 0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only MSG_REQUEST_UPDATE is ever posted, so obj is always a Long here.
        long version = (Long) msg.obj;
        requestMarketUpdate(version);
        return true;
    }
}
