/*
 * Turns a numeric request type, query parameters and a callback into a built market request, and
 * checks the one type-specific precondition that exists. createRequest is a single if-else chain
 * in which each recognised type goes to one MarketRequestBuilder method. Some types rewrite the
 * parameters first, and many set an offline flag on them first. Any type not listed ends in an
 * IllegalArgumentException. The two wrapper methods build through createRequest and then stamp
 * either a numeric id or an arbitrary key on the result, which the scheduler later uses to route
 * responses back.
 */
package com.velrodor.sdk.market.internal;

import android.content.Context;
import android.text.TextUtils;

import app.market.data.DataCallback;
import app.market.data.QueryParams;
import app.quote2.RequestHeaders;

/**
 * Static helper with no state of its own; for some types it calls methods such as clearAll,
 * addField and setOffline on the QueryParams passed in, so it works on the caller's object rather
 * than a separate one.
 */
final class MarketRequestFactory {

    /**
     * Only type 6 has a precondition: it must carry at least one field, so null params or a field
     * count of 0 returns false. Every other type, including unknown ones, is reported valid, and a
     * null request throws NullPointerException when its type is read.
     */
    static boolean isRequestValid(MarketRequest request) {
        if (request.type == 6) {
            if (request.params == null || request.params.getFieldCount() == 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * The branches are not in numeric order (23 follows 5, 62 follows 12, 53 precedes 52), but
     * each value appears once, so the order never changes the result. Types that only forward
     * never touch params, so a null params reaches the builder as is, while types that read or
     * flag params throw NullPointerException on null.
     */
    static MarketRequest createRequest(Context context, int type, QueryParams params, DataCallback callback) {
        if (type == 2) {
            return MarketRequestBuilder.buildRegStatus(context, params, callback);

        } else if (type == 3) {
            return MarketRequestBuilder.buildStockBaseInfo(context, params, callback);

        } else if (type == 4) {
            // Both mappings are read from the original params before anything is cleared, and the
            // mapped id becomes the single field's id in either branch below.
            int id = RequestHeaders.getMappedId(params.getFirstId(), params.getFieldId(0));
            String code = RequestHeaders.getMappedCode(params.getFirstId());
            // With no mapped code, the caller's first key is kept under the mapped id; with a
            // mapped code, that code replaces the key and the block-stock builder is used.
            // Example: an empty code and first key K leave params holding the single field (id,
            // K).
            if (TextUtils.isEmpty(code)) {
                // The first key must be captured before clearAll, which would otherwise discard
                // it.
                String firstKey = params.getKeyAt(0);
                params.clearAll();
                params.addField(id, firstKey);
                // getFirstId is called again here, after the clear-and-add, so it is asked of the
                // rebuilt params rather than the ones used for the mappings above.
                if (RequestHeaders.isIndexType(params.getFirstId(), id)) {
                    return MarketRequestBuilder.buildCustomType2Stock(context, params, callback);
                }
                return MarketRequestBuilder.buildType2StockSimple(context, params, callback);
            } else {
                // Every field the caller passed is dropped, and only the single pair of mapped id
                // and mapped code is sent.
                params.clearAll();
                params.addField(id, code);
                return MarketRequestBuilder.buildBlockStocks(context, params, callback);
            }

        } else if (type == 5) {
            // A first key that passes isNumericCode is converted and set as the single id before
            // the simple build; any other key leaves params untouched and goes to the block-stock
            // builder.
            if (RequestHeaders.isNumericCode(params.getKeyAt(0))) {
                params.setSingleId(RequestHeaders.toNumericId(params.getKeyAt(0)));
                return MarketRequestBuilder.buildType2StockSimple(context, params, callback);
            } else {
                return MarketRequestBuilder.buildBlockStocks(context, params, callback);
            }

        } else if (type == 23) {
            return MarketRequestBuilder.buildStock2BlockRequest(context, params, callback);

        } else if (type == 6) {
            // isRequestValid rejects a type 6 request with no fields, but this branch itself does
            // no such check.
            return MarketRequestBuilder.buildStockHq(context, params, callback);

        } else if (type == 7) {
            return MarketRequestBuilder.buildTickData(context, params, callback);

        } else if (type == 8) {
            return MarketRequestBuilder.buildTransData(context, params, callback);

        } else if (type == 9) {
            // A positive limit selects the historical-minute builder, and a limit of 0 or below
            // selects real-time minute data. Example: limit 0 gives buildRtMinData, and limit 5
            // gives buildHisMinute.
            if (params.getLimit() > 0) {
                return MarketRequestBuilder.buildHisMinute(context, params, callback);
            } else {
                return MarketRequestBuilder.buildRtMinData(context, params, callback);
            }

        } else if (type == 10) {
            return MarketRequestBuilder.buildHisMinBatch(context, params, callback);

        } else if (type == 11) {
            // Unlike type 9, type 11 ignores the limit and always builds historical minute data.
            return MarketRequestBuilder.buildHisMinute(context, params, callback);

        } else if (type == 12) {
            return MarketRequestBuilder.buildKLineData(context, params, callback);

        } else if (type == 62) {
            return MarketRequestBuilder.buildQxInfo(context, params, callback);

        } else if (type == 13) {
            return MarketRequestBuilder.buildStockHqSingle(context, params, callback);

        } else if (type == 14) {
            return MarketRequestBuilder.buildMfRank(context, params, callback);

        } else if (type == 15) {
            return MarketRequestBuilder.buildOrderQueue(context, params, callback);

        } else if (type == 16) {
            return MarketRequestBuilder.buildPriceOrder(context, params, callback);

        } else if (type == 17) {
            // setOffline(true, null) is called on the caller's params before building, so the
            // builder receives params that have already been through that call. Every branch below
            // that shows the same call follows this order.
            params.setOffline(true, null);
            return MarketRequestBuilder.buildDxjlByDate(context, params, callback);

        } else if (type == 18) {
            return MarketRequestBuilder.buildStockDdz(context, params, callback);

        } else if (type == 19) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildIndexByInterval(context, params, callback);

        } else if (type == 22) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildIndexByDate(context, params, callback);

        } else if (type == 20) {
            return MarketRequestBuilder.buildBrokerQueue(context, params, callback);

        } else if (type == 21) {
            return MarketRequestBuilder.buildStockAhList(context, params, callback);

        } else if (type == 24) {
            return MarketRequestBuilder.buildStockAh(context, params, callback);

        } else if (type == 26) {
            return MarketRequestBuilder.buildOptStockHqEx(context, params, callback);

        } else if (type == 27) {
            return MarketRequestBuilder.buildHkWarrant(context, params, callback);

        } else if (type == 28) {
            return MarketRequestBuilder.buildMfRankSim(context, params, callback);

        } else if (type == 29) {
            return MarketRequestBuilder.buildWarrantHk(context, params, callback);

        } else if (type == 32) {
            // Types 32, 41, 42 and 43 all set the offline flag, while types 45 through 50 below
            // build without it.
            params.setOffline(true, null);
            return MarketRequestBuilder.buildStockFactor(context, params, callback);

        } else if (type == 41) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildStockSGetSimple(context, params, callback);

        } else if (type == 42) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildLeadBlock(context, params, callback);

        } else if (type == 43) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildBlockChanges(context, params, callback);

        } else if (type == 45) {
            // The size check runs first so that getKeyAt(0) is never called on an empty key list.
            // A non-empty first key builds a per-stock batch, and no keys or an empty first key
            // builds the rank list instead.
            if (params.getKeys().size() > 0 && !TextUtils.isEmpty(params.getKeyAt(0))) {
                return MarketRequestBuilder.buildStockDdeBatch(context, params, callback);
            } else {
                return MarketRequestBuilder.buildDdeRank(context, params, callback);
            }

        } else if (type == 46) {
            // Type 46 always takes the batch builder, whatever the keys hold.
            return MarketRequestBuilder.buildStockDdeBatch(context, params, callback);

        } else if (type == 47) {
            return MarketRequestBuilder.buildRegIndex(context, params, callback);

        } else if (type == 48) {
            return MarketRequestBuilder.buildRegStockIndex(context, params, callback);

        } else if (type == 50) {
            return MarketRequestBuilder.buildVolPrice(context, params, callback);

        } else if (type == 51) {
            params.setOffline(true, null);
            // Between 43 and 57, type 51 is the only branch that sets the offline flag.
            return MarketRequestBuilder.buildCyq(context, params, callback);

        } else if (type == 53) {
            return MarketRequestBuilder.buildOptionStock(context, params, callback);

        } else if (type == 52) {
            return MarketRequestBuilder.buildOptionBaseInfo(context, params, callback);

        } else if (type == 54) {
            return MarketRequestBuilder.buildOptionUnderlyingDict(context, params, callback);

        } else if (type == 55) {
            return MarketRequestBuilder.buildFxData(context, params, callback);

        } else if (type == 56) {
            return MarketRequestBuilder.buildYyData(context, params, callback);

        } else if (type == 57) {
            // Types 57, 59 and 60 are flagged offline, while 58 and 61 through 65 are not.
            params.setOffline(true, null);
            return MarketRequestBuilder.buildLatestData(context, params, callback);

        } else if (type == 58) {
            return MarketRequestBuilder.buildDxjl(context, params, callback);

        } else if (type == 59) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildHqSnap(context, params, callback);

        } else if (type == 60) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildStockAdjustment(context, params, callback);

        } else if (type == 61) {
            return MarketRequestBuilder.buildStockPoolPreviewBatch(context, params, callback);

        } else if (type == 63) {
            return MarketRequestBuilder.buildFutureNameList(context, params, callback);

        } else if (type == 64) {
            // Type 64 uses buildType2Stock, unlike the simple and custom variants reached through
            // types 4 and 5.
            return MarketRequestBuilder.buildType2Stock(context, params, callback);

        } else if (type == 65) {
            return MarketRequestBuilder.buildRegPoolByType(context, params, callback);

        } else if (type == 66) {
            // Types 66, 67 and 68 are flagged, while 69 and 70 are not.
            params.setOffline(true, null);
            return MarketRequestBuilder.buildStkZnFactor(context, params, callback);

        } else if (type == 67) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildStkZnFactorBatch(context, params, callback);

        } else if (type == 68) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildL2Dynamic(context, params, callback);

        } else if (type == 69) {
            return MarketRequestBuilder.buildKLineDataByPeriod(context, params, callback);

        } else if (type == 70) {
            return MarketRequestBuilder.buildRegStockIndexBatch(context, params, callback);

        } else if (type == 71) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildHotStock(context, params, callback);

        } else if (type == 72) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildTsBlockLevel(context, params, callback);

        } else if (type == 73) {
            // Type 73 builds without the offline flag, between the flagged types 72 and 74. The
            // scheduler's merge step has a branch for type 73 that appends tick lists.
            return MarketRequestBuilder.buildRtminAuction(context, params, callback);

        } else if (type == 74) {
            // From 74 through 104, every branch sets the offline flag before building.
            params.setOffline(true, null);
            return MarketRequestBuilder.buildStockExtRank(context, params, callback);

        } else if (type == 75) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildStockExt(context, params, callback);

        } else if (type == 76) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildTsCycle(context, params, callback);

        } else if (type == 77) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildLbStock(context, params, callback);

        } else if (type == 78) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildPoolStat(context, params, callback);

        } else if (type == 79) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildWinEffect(context, params, callback);

        } else if (type == 80) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildDzPool(context, params, callback);

        } else if (type == 81) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildCurTime(context, params, callback);

        } else if (type == 82) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildTsRecommend(context, params, callback);

        } else if (type == 83) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildIndexDirTree(context, params, callback);

        } else if (type == 84) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildHisPeriodData(context, params, callback);

        } else if (type == 85) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildSnFundData(context, params, callback);

        } else if (type == 86) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildSnNetData(context, params, callback);

        } else if (type == 87) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildTsRankInfo(context, params, callback);

        } else if (type == 88) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildTcStrongStock(context, params, callback);

        } else if (type == 89) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildStockExtDetail(context, params, callback);

        } else if (type == 90) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildStockTsLevelKLine(context, params, callback);

        } else if (type == 91) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildStock2TsInfo(context, params, callback);

        } else if (type == 92) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildStock2TsPath(context, params, callback);

        } else if (type == 93) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildKlineAddTc(context, params, callback);

        } else if (type == 94) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildIndexTc5(context, params, callback);

        } else if (type == 95) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildIndexData(context, params, callback);

        } else if (type == 96) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildIndexTc2Stock(context, params, callback);

        } else if (type == 97) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildHisStockzt(context, params, callback);

        } else if (type == 98) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildDrawLineConfig(context, params, callback);

        } else if (type == 99) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildIndexIcon(context, params, callback);

        } else if (type == 100) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildCwPeriod(context, params, callback);

        } else if (type == 101) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildCwReportData(context, params, callback);

        } else if (type == 102) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildZDFenbu(context, params, callback);

        } else if (type == 103) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildRegPool(context, params, callback);

        } else if (type == 104) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildTcTree(context, params, callback);

        } else if (type == 105) {
            // Types 105 and 106 build without the flag, and 107 through 112 set it again.
            return MarketRequestBuilder.buildMarketVol(context, params, callback);

        } else if (type == 106) {
            return MarketRequestBuilder.buildBlock2Stock(context, params, callback);

        } else if (type == 107) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildXnModeStock(context, params, callback);

        } else if (type == 108) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildEnvScore(context, params, callback);

        } else if (type == 109) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildDirectionScore(context, params, callback);

        } else if (type == 110) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildXnModeZjb(context, params, callback);

        } else if (type == 111) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildAiAucEvaluation(context, params, callback);

        } else if (type == 112) {
            params.setOffline(true, null);
            return MarketRequestBuilder.buildXmtCfgInfo(context, params, callback);

        } else {
            // Any type not matched above, including negative values, ends here. Nothing is built,
            // and the message carries the rejected value.
            throw new IllegalArgumentException("reqType mismatch, reqType=" + type);
        }
    }

    /**
     * Builds through createRequest, so an unknown type throws before requestId is written. The
     * scheduler uses this for the data-type-2 request it submits when cancelling a mergeable
     * entry.
     */
    static MarketRequest createRequestWithId(Context context, int requestId, int type, QueryParams params, DataCallback callback) {
        MarketRequest request = MarketRequestFactory.createRequest(context, type, params, callback);
        request.requestId = requestId;
        return request;
    }

    /**
     * Same as createRequestWithId, but it stores an Object key. The scheduler passes its int
     * request id, autoboxed to Integer, and its response handler casts the key back to Integer to
     * find the pending entry.
     */
    static MarketRequest createRequestWithKey(Context context, Object key, int type, QueryParams params, DataCallback callback) {
        MarketRequest request = MarketRequestFactory.createRequest(context, type, params, callback);
        request.key = key;
        return request;
    }
}
