/*
 * Turns a numeric request type and query parameters into a ready PendingRequest by handing them to
 * the GarlaZoRequests builder chosen for that number. create is the single selection point;
 * createWithTag calls it and then sets the tag field on the returned object before handing it
 * back. Type 5 is the only number whose builder also depends on the parameters, and a number
 * without a branch fails at once with an exception.
 */
package app.dramezo;

import android.content.Context;

import app.market.data.QueryParams;
import quote.request.QuoteCallback;

/**
 * Maps a numeric request type to the GarlaZoRequests builder that prepares it. ResponseDispatcher
 * later branches on the built request's PendingRequest.type, not on this argument, so each type
 * goes to the builder of the same type (type 5 with first id 15 and limit 0 to the stock pool).
 */
public final class RequestFactory {

    /**
     * Walks an if-else chain on reqType and returns whatever the selected builder returns, passing
     * context, params and listener through unchanged; params are read here only for type 5, so for
     * every other type null params reach the builder as they are.
     */
    static PendingRequest create(Context context, int reqType, QueryParams params, QuoteCallback listener) {
        if (reqType == 1) {
            return GarlaZoRequests.marketTrendMulti(context, params, listener);
        } else if (reqType == 2) {
            return GarlaZoRequests.blockChanges(context, params, listener);
        } else if (reqType == 3) {
            return GarlaZoRequests.leadBlock(context, params, listener);
        } else if (reqType == 4) {
            return GarlaZoRequests.stockPool(context, params, listener);
        } else if (reqType == 5) {
            // Type 5 needs params non-null, since getFirstId is called on it. Example: first id 15
            // with limit 0 goes to stockPool, while first id 15 with limit 20, or first id 3 with
            // limit 0, goes to hisFactorFiltered.
            if (params.getFirstId() == 15 && params.getLimit() == 0) {
                return GarlaZoRequests.stockPool(context, params, listener);
            } else {
                return GarlaZoRequests.hisFactorFiltered(context, params, listener);
            }
        } else if (reqType == 6) {
            return GarlaZoRequests.ztTrendStock(context, params, listener);
        } else if (reqType == 7) {
            return GarlaZoRequests.subDragonHeadStock(context, params, listener);
        } else if (reqType == 8) {
            return GarlaZoRequests.ztModelStock(context, params, listener);
        } else if (reqType == 9) {
            return GarlaZoRequests.subNewStock(context, params, listener);
        } else if (reqType == 11) {
            return GarlaZoRequests.hotPointBlockStock(context, params, listener);
        } else if (reqType == 12) {
            return GarlaZoRequests.catchBullStock(context, params, listener);
        } else if (reqType == 14) {
            return GarlaZoRequests.ultraShortLastZtStock(context, params, listener);
        } else if (reqType == 15) {
            return GarlaZoRequests.caActType(context, params, listener);
        } else if (reqType == 16) {
            return GarlaZoRequests.caActTypeSingle(context, params, listener);
        } else if (reqType == 23) {
            // Type 23 is tested before 17 here, which changes nothing because each branch compares
            // against one exact value.
            return GarlaZoRequests.caActTypeSubData(context, params, listener);
        } else if (reqType == 17) {
            return GarlaZoRequests.caActTypeData(context, params, listener);
        } else if (reqType == 18) {
            return GarlaZoRequests.numOfCaActTypeStock(context, params, listener);
        } else if (reqType == 19) {
            return GarlaZoRequests.blockBasicData(context, params, listener);
        } else if (reqType == 20) {
            return GarlaZoRequests.ultraShortNew(context, params, listener);
        } else if (reqType == 21) {
            return GarlaZoRequests.lastCaActChanceStock(context, params, listener);
        } else if (reqType == 22) {
            return GarlaZoRequests.caActTypePreDay(context, params, listener);
        } else if (reqType == 24) {
            return GarlaZoRequests.ztAllTagType(context, params, listener);
        } else if (reqType == 25) {
            return GarlaZoRequests.blockLyb(context, params, listener);
        } else if (reqType == 26) {
            return GarlaZoRequests.stockLybOfBlock(context, params, listener);
        } else if (reqType == 27) {
            return GarlaZoRequests.relatedBlockLybOfStock(context, params, listener);
        } else if (reqType == 28) {
            return GarlaZoRequests.ultraShortStkPoolLyb(context, params, listener);
        } else if (reqType == 29) {
            return GarlaZoRequests.marketTrendDaily(context, params, listener);
        } else if (reqType == 30) {
            return GarlaZoRequests.marketTrendOriNetBuy(context, params, listener);
        } else if (reqType == 31) {
            return GarlaZoRequests.panKouInfo(context, params, listener);
        } else if (reqType == 32) {
            return GarlaZoRequests.blockStockData(context, params, listener);
        } else if (reqType == 33) {
            return GarlaZoRequests.hisFactor(context, params, listener);
        } else if (reqType == 34) {
            return GarlaZoRequests.blockDazhangjieHeadPage(context, params, listener);
        } else if (reqType == 35) {
            return GarlaZoRequests.multiCaActTypeSorted(context, params, listener);
        } else if (reqType == 36) {
            return GarlaZoRequests.batchStockData(context, params, listener);
        } else if (reqType == 37) {
            return GarlaZoRequests.stockSeHistory(context, params, listener);
        } else {
            // Numbers with no branch, such as 0, 10, 13 or anything above 37, end here instead of
            // returning null, so callers get an IllegalArgumentException naming the value.
            throw new IllegalArgumentException("reqType mismatch, reqType=" + reqType);
        }
    }

    /**
     * Public entry point that adds a caller-chosen tag; it keeps every rule of create, so an
     * unknown reqType throws before any tag is set.
     */
    public static PendingRequest createWithTag(Context context, Object tag, int reqType, QueryParams params, QuoteCallback listener) {
        PendingRequest pending = create(context, reqType, params, listener);
        pending.tag = tag;
        return pending;
    }
}
