/*
 * Fetches the quote server address list and the index server list on a background looper, turns
 * each entry into a ServerEndpoint and hands the lists to UPMarketDataCache, then asks for app
 * config and finally triggers the address tester. start() posts MSG_UPDATE_ADDRESS_LIST and
 * MSG_UPDATE_INDEX_ADDRESS_LIST, and handleMessage runs each request synchronously on the handler
 * thread. A successful list request, or the first failed one, posts MSG_UPDATE_APP_CONFIG, and
 * every app-config outcome posts MSG_UPDATE_STORE, which calls scheduleTest. listStatus and
 * indexStatus record the two requests and updateState folds them into the shared state; onResume
 * and onNetworkChanged rerun only the tester, at most once per 30 minutes.
 */
package app.market.service;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.address.AddressTester;
import app.address.DebugConfig;
import app.quote2.LogUtil;
import app.quote2.RequestHeaders;
import app.taf.DeviceInfo;
import com.velrodor.sdk.market.internal.StockTypeUtils;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.taf.protocol.HQSys.BaseInfoClient;
import com.velrodor.taf.protocol.HQSys.HCommInfoReq;
import com.velrodor.taf.protocol.HQSys.HIndexServerAddrReq;
import com.velrodor.taf.protocol.HQSys.HIndexServerAddrRsp;
import com.velrodor.taf.protocol.HQSys.HIndexServerConfig;
import com.velrodor.taf.protocol.HQSys.HServerConfig;
import com.velrodor.taf.protocol.HQSys.HServerListReq;
import com.velrodor.taf.protocol.HQSys.HServerListRsp;

import model2.ServerEndpoint;
import storage.AddressStore;
import rpc.Request;
import rpc.Response;

import java.util.ArrayList;
import java.util.Map;

public final class MarketAddressService extends MarketService {
    /**
     * Created with the "hq_config" name; it builds the server-list, index-address and comm-info
     * requests sent from this class.
     */
    private final BaseInfoClient requestClient;
    /**
     * Holds an AddressTester despite the field name; its only use here is scheduleTest in
     * flushStore.
     */
    private final AddressTester addressStore;
    /**
     * Set at construction, so checkAddresses does nothing but log for the first 30 minutes after
     * the service is created.
     */
    private long lastCheckTime;

    /**
     * Result of the last server-list request, using the state codes: 0 not yet run, 2 succeeded, 3
     * failed.
     */
    private int listStatus = 0;
    /**
     * Same codes for the index-address request; it is also set to 2 when the index server isn't
     * supported.
     */
    private int indexStatus = 0;

    /**
     * Counts scheduled retries of the server-list request; requestAddressUpdate stops scheduling
     * once it reaches 3.
     */
    private int retryCount = 0;
    /**
     * Lets only the first failed server-list request still post the app-config request, so config
     * is fetched once even when the list keeps failing.
     */
    private boolean firstFailure = true;

    public MarketAddressService(Context context, Looper looper) {
        super(context, looper);
        requestClient = new BaseInfoClient(context, "hq_config");
        addressStore = new AddressTester(context, null);
        lastCheckTime = System.currentTimeMillis();
    }

    /**
     * secondLevel comes from bL2 and priority is 0, which separates these entries from index
     * entries built with priority 1.
     */
    private ServerEndpoint toServerConfig(HServerConfig config) {
        ServerEndpoint serverConfig = new ServerEndpoint();
        serverConfig.ip = config.sIP;
        serverConfig.port = config.iPort;
        serverConfig.serialNumber = config.sServantName;
        serverConfig.deviceName = config.sServerName;
        serverConfig.secondLevel = config.bL2;
        serverConfig.priority = 0;
        return serverConfig;
    }

    /**
     * Index entries carry no bL2 flag, so secondLevel is always false here and priority is 1.
     */
    private ServerEndpoint toIndexServerConfig(HIndexServerConfig config) {
        ServerEndpoint serverConfig = new ServerEndpoint();
        serverConfig.ip = config.sIP;
        serverConfig.port = config.iPort;
        serverConfig.serialNumber = config.sServantName;
        serverConfig.deviceName = config.sServerName;
        serverConfig.secondLevel = false;
        serverConfig.priority = 1;
        return serverConfig;
    }

    private HCommInfoReq buildCommInfoReq() {
        HCommInfoReq request = new HCommInfoReq();
        request.sKey = "app";
        request.stHeader = RequestHeaders.buildHeader(context);

        return request;
    }

    /**
     * Asks for type 3 only; parseIndexResponse reads back the mapSvr entry under the same key 3.
     */
    private HIndexServerAddrReq buildIndexAddrReq() {
        HIndexServerAddrReq request = new HIndexServerAddrReq();
        request.stHeader = RequestHeaders.buildHeader(context);
        request.vecType = new int[]{3};

        return request;
    }


    /**
     * The digest passed in is sent as sMD5; eType is 4 when the market code is "hks" and 3 for any
     * other code, including null.
     */
    private HServerListReq buildServerListReq(String md5) {
        HServerListReq request = new HServerListReq();
        request.stHeader = RequestHeaders.buildHeader(context);
        request.sMD5 = md5;
        if ("hks".equals(StockTypeUtils.getMarketCode(context))) {
            request.eType = 4;
        } else {
            request.eType = 3;
        }
        return request;
    }

    /**
     * Skips while a load is in progress; otherwise reruns the address test only if 30 minutes
     * (1,800,000 ms) have passed since the last run or construction. Example: a resume 10 minutes
     * after the last run only logs. The address lists are not refetched here.
     */
    private void checkAddresses() {
        if (isLoading()) return;

        if (System.currentTimeMillis() - lastCheckTime >= 1800000L) {
            LogUtil.logInfo(context, "UPMarketAddressService", "checkAddresses...");
            postMessage(MSG_UPDATE_STORE, null);
            lastCheckTime = System.currentTimeMillis();
        } else {
            LogUtil.logInfo(context, "UPMarketAddressService", "checkAddresses too fast!");
        }
    }

    /**
     * Uses a separate key in the test environment, so test and production digests never overwrite
     * each other.
     */
    private String getAddressMd5() {
        AddressStore configStore = AddressStore.getInstance(context);
        return configStore.getConfig(DeviceInfo.isTestEnv(context) ? "address_md5_test" : "address_md5");
    }

    /**
     * Both 2 gives loaded, either 3 gives failed, and any other mix (one still 0) leaves state
     * unchanged, so it stays 1 until the second request finishes. Example: list 2 and index 3 give
     * 3.
     */
    private void updateState() {
        if (listStatus == 2 && indexStatus == 2) {
            state = 2;
        } else if (listStatus == 3 || indexStatus == 3) {
            state = 3;
        }
    }

    /**
     * Keeps only the type-3 array from mapSvr; a null or empty map, a missing key or an empty
     * array returns without touching the cache. Null entries are skipped, and the cache is written
     * only when at least one endpoint remains.
     */
    private void parseIndexResponse(HIndexServerAddrRsp response) {
        HIndexServerConfig[] indexSvr = null;
        if (response.mapSvr == null || response.mapSvr.size() == 0 ||
                (indexSvr = response.mapSvr.get(3)) == null || indexSvr.length == 0) {
            return;
        }
        ArrayList<ServerEndpoint> indexServers = new ArrayList<>();
        for (HIndexServerConfig indexConfig : indexSvr) {
            if (indexConfig != null) {
                ServerEndpoint serverConfig = toIndexServerConfig(indexConfig);
                LogUtil.logInfo(context, "UPMarketAddressService", "---parseIndexResponse--- ip=" + serverConfig.ip +
                        ", port=" + serverConfig.port + ", servantName=" + serverConfig.serialNumber + ", displayName=" + serverConfig.deviceName);
                indexServers.add(serverConfig);
            }
        }

        if (!indexServers.isEmpty()) {
            UPMarketDataCache.saveSecondTradeDates(context, indexServers);
        }
    }

    /**
     * The response digest is stored only when the list is non-empty and saveTradeDates reports
     * success, so after a failed save the next request sends the old digest again.
     */
    private void parseServerResponse(HServerListRsp response) {
        if (response.vSvr == null || response.vSvr.length == 0) {
            return;
        }

        ArrayList<ServerEndpoint> serverConfigs = new ArrayList<>();
        for (HServerConfig svrConfig : response.vSvr) {
            if (svrConfig != null) {
                ServerEndpoint serverConfig = toServerConfig(svrConfig);
                LogUtil.logInfo(context, "UPMarketAddressService", "---parseResponse---" + serverConfig.toString());
                serverConfigs.add(serverConfig);
            }
        }

        if (!serverConfigs.isEmpty() && UPMarketDataCache.saveTradeDates(context, serverConfigs)) {
            saveAddressMd5(response.sMD5);
        }
    }

    private void flushStore() {
        addressStore.scheduleTest();
    }

    /**
     * A zero result code with a response body counts as success and posts the app-config request;
     * any other outcome, including a transport error, sets listStatus to 3.
     */
    private void requestAddressUpdate(String md5) {
        LogUtil.logInfo(context, "UPMarketAddressService", "---requestAddressUpdate--- md5=" + md5 + ", retryCount=" + retryCount);
        Request<BaseInfoClient.ServerListResult> request = requestClient.createServerListRequest(buildServerListReq(md5));
        // A non-empty debug WUP address replaces the request's default endpoint.
        String wupUrl = DebugConfig.getWupAddress(context);
        if (!TextUtils.isEmpty(wupUrl)) {
            request.setWupAddress(wupUrl);
        }
        Response<BaseInfoClient.ServerListResult> response = request.execute();
        if (response.isSuccess()) {
            if (response.data.resultCode == 0 && response.data.response != null) {
                LogUtil.logInfo(context, "UPMarketAddressService", "requestAddressUpdate ---onResponse--- success: md5=" + response.data.response.sMD5);
                parseServerResponse(response.data.response);
                listStatus = 2;

                postMessage(MSG_UPDATE_APP_CONFIG, null);
            } else {
                LogUtil.logError(context, "UPMarketAddressService", "requestAddressUpdate ---onResponse--- failed: _ret=" + response.data.resultCode);
                listStatus = 3;
            }
        } else {
            LogUtil.logError(context, "UPMarketAddressService", "requestAddressUpdate ---onResponse--- failed: error=" + (response.error == null ? "null" : response.error.getMessage()));
            listStatus = 3;
        }
        // Retry delays are retryCount times one minute after the increment, so 60 s, 120 s and 180
        // s, then no more. Each retry rereads the stored digest, and because postMessageDelayed
        // drops any pending MSG_UPDATE_ADDRESS_LIST, only one retry is ever queued.
        if (listStatus == 3) {
            if (firstFailure) {
                firstFailure = false;
                postMessage(MSG_UPDATE_APP_CONFIG, null);
            }

            if (retryCount < 3) {
                retryCount++;
                postMessageDelayed(MSG_UPDATE_ADDRESS_LIST, getAddressMd5(), retryCount * 60000);
            }
        }
        updateState();
    }

    /**
     * Reads the "comm", "bj_code" and "app" sections of mapCommInfo. Every outcome posts
     * MSG_UPDATE_STORE exactly once: the delay-weight branch posts and returns early, and every
     * other path falls through to the final post.
     */
    private void requestAppConfig() {
        LogUtil.logInfo(context, "UPMarketAddressService", "---requestAppConfig---");
        Request<BaseInfoClient.CommInfoResult> request = requestClient.createCommInfoRequest(buildCommInfoReq());
        Response<BaseInfoClient.CommInfoResult> response = request.execute();
        if (response.isSuccess()) {
            if (response.data.resultCode == 0 && response.data.response != null) {
                Map<String, Map<String, String>> map = response.data.response.mapCommInfo;
                if (map != null && map.get("comm") != null) {
                    Map<String, String> subMap = map.get("comm");
                    if (subMap != null && subMap.get("openBSE") != null) {
                        String openBse = subMap.get("openBSE");
                        // "1" turns the setting on, "0" turns it off, and any other value leaves
                        // it as it was.
                        if (TextUtils.equals("1",openBse)) {
                            StockTypeUtils.setBseOpen(context, true);
                        }else if(TextUtils.equals("0",openBse)) {
                            StockTypeUtils.setBseOpen(context, false);
                        }
                        LogUtil.logInfo(context, "UPMarketAddressService", "requestAppConfig ---onResponse---success-- openBSE:" + openBse);
                    }
                }
                if (map != null && map.get("bj_code") != null) {
                    Map<String, String> codeMap = map.get("bj_code");
                    UPMarketDataCache.saveCodeAliases(context, codeMap);
                    LogUtil.logInfo(context, "UPMarketAddressService", "requestAppConfig ---onResponse---success-- bj_code");
                }
                // Only finding the "delayweigth" key counts as success; without it a failure is
                // logged even if the "comm" and "bj_code" sections were already applied.
                if (map != null && map.get("app") != null) {
                    Map<String, String> subMap = map.get("app");
                    if (subMap != null && subMap.get("delayweigth") != null) {
                        String delayWeightStr = subMap.get("delayweigth");
                        LogUtil.logInfo(context, "UPMarketAddressService", "requestAppConfig ---onResponse--- success:" + delayWeightStr);
                        saveDelayWeight(delayWeightStr);
                        postMessage(MSG_UPDATE_STORE, null);
                        return;
                    }
                }
                LogUtil.logError(context, "UPMarketAddressService", "requestAppConfig ---onResponse--- failed");
            } else {
                LogUtil.logError(context, "UPMarketAddressService", "requestAppConfig ---onResponse--- failed: _ret=" + response.data.resultCode);
            }
        } else {
            LogUtil.logError(context, "UPMarketAddressService", "requestAppConfig ---onResponse--- failed: error=" + (response.error == null ? "null" : response.error.getMessage()));
        }
        postMessage(MSG_UPDATE_STORE, null);
    }

    /**
     * When the index server isn't supported the request is skipped but counted as success, so
     * updateState can still reach loaded.
     */
    private void requestIndexAddressList() {
        if (!StockTypeUtils.isIndexServerSupported(context)) {
            LogUtil.logInfo(context, "UPMarketAddressService", "---Index server do not support!!---");
            indexStatus = 2;
            updateState();
            return;
        }

        LogUtil.logInfo(context, "UPMarketAddressService", "---requestIndexAddressList---");
        Request<BaseInfoClient.IndexServerAddrResult> request = requestClient.createIndexServerAddrRequest(buildIndexAddrReq());
        Response<BaseInfoClient.IndexServerAddrResult> response = request.execute();
        if (response.isSuccess()) {
            if (response.data.resultCode == 0 && response.data.response != null) {
                // Counts as success even when parseIndexResponse finds nothing to save.
                parseIndexResponse(response.data.response);
                indexStatus = 2;
            } else {
                LogUtil.logError(context, "UPMarketAddressService", "---onResponse--- IndexAddress failed: _ret=" + response.data.resultCode);
                indexStatus = 3;
            }
        } else {
            indexStatus = 3;
            LogUtil.logError(context, "UPMarketAddressService", "---onResponse--- IndexAddress failed: error=" + (response.error == null ? "null" : response.error.getMessage()));
        }
        updateState();
    }

    private void postMessage(int message, Object object) {
        postMessageDelayed(message, object, 0);
    }

    /**
     * Removes any pending message with the same what before queuing, so at most one of each kind
     * is pending and a newer post replaces an older, possibly delayed, one.
     */
    private void postMessageDelayed(int message, Object object, long delayMillis) {
        handler.removeMessages(message);
        Message msg = handler.obtainMessage(message, object);
        handler.sendMessageDelayed(msg, delayMillis);
    }

    private void saveAddressMd5(String md5) {
        AddressStore configStore = AddressStore.getInstance(context);
        // Same environment-specific key as getAddressMd5, so the next request reads back this
        // digest.
        configStore.putConfig(DeviceInfo.isTestEnv(context) ? "address_md5_test" : "address_md5", md5);
    }

    private static final int MSG_UPDATE_ADDRESS_LIST = 1;
    private static final int MSG_UPDATE_STORE = 2;
    private static final int MSG_UPDATE_INDEX_ADDRESS_LIST = 3;
    private static final int MSG_UPDATE_APP_CONFIG = 4;

    @Override
    public void onResume() {
        checkAddresses();
    }

    @Override
    public void onNetworkChanged() {
        checkAddresses();
    }

    /**
     * Sets loading and posts only the requests that haven't succeeded yet, so a restart after a
     * partial failure refetches just the failed list.
     */
    @Override
    public void start() {
        if (isLoading()) return;

        state = 1;
        if (listStatus != 2) {
            postMessage(MSG_UPDATE_ADDRESS_LIST, getAddressMd5());
        }
        if (indexStatus != 2) {
            postMessage(MSG_UPDATE_INDEX_ADDRESS_LIST, null);
        }
    }

    /**
     * Unknown codes are ignored, and true is returned for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_ADDRESS_LIST: {
                String md5 = (String) msg.obj;
                requestAddressUpdate(md5);
                break;
            }
            case MSG_UPDATE_STORE: {
                flushStore();
                break;
            }
            case MSG_UPDATE_INDEX_ADDRESS_LIST:
                requestIndexAddressList();
                break;
            case MSG_UPDATE_APP_CONFIG:
                requestAppConfig();
                break;
        }
        return true;
    }

    /**
     * Stored as the raw string under one key for both environments, unlike the digest;
     * requestAppConfig posts MSG_UPDATE_STORE right after this call.
     */
    private void saveDelayWeight(String delayWeightStr) {
        AddressStore configStore = AddressStore.getInstance(context);
        configStore.putConfig("delay_weight",delayWeightStr);
    }
}
