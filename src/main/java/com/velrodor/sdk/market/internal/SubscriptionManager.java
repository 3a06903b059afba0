/*
 * Keeps live push subscriptions keyed by id and keeps one merged push request on the scheduler in
 * step with them. Each subscribe or unsubscribe rebuilds the merged QueryParams from every
 * remaining subscription and re-sends it on this manager's channel, or cancels the channel once
 * none are left. Pushed data returns through one shared callback, which splits each data set per
 * subscription by the stocks that subscription asked for. The udp flag selects one of two
 * independent singletons, each with its own channel id and its own rule for merging field ids.
 */
package com.velrodor.sdk.market.internal;

import android.content.Context;

import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class SubscriptionManager {
    private static volatile SubscriptionManager instance;
    private static volatile SubscriptionManager extendedInstance;
    /**
     * Keyed by the caller's id; subscribing again with the same id replaces the earlier entry.
     */
    private final Map<String, Subscription> subscriptions = new HashMap();
    // Splits each pushed data set among the subscriptions that asked for its stocks
    private final DataCallback pushCallback = new DataCallback() {
        @Override
        public void onData(MarketDataSet result) {
            if (!SubscriptionManager.this.subscriptions.isEmpty()) {
                // Iterates over a copy of the values, so a callback that subscribes or
                // unsubscribes does not change the collection during the loop.
                List<Subscription> subList = new ArrayList(SubscriptionManager.this.subscriptions.values());

                for (Subscription sub : subList) {
                    // A stock goes to every subscription whose request covers its market and code,
                    // so overlapping subscriptions each receive it. A subscription with no match
                    // or no callback gets nothing.
                    List<StockData> list = new ArrayList();
                    if (result.getStocks() != null) {
                        for (StockData stock : result.getStocks()) {
                            if (sub.request.isSubscribed(stock.market, stock.code)) {
                                list.add(stock);
                            }
                        }
                    }

                    if (sub.callback != null && !list.isEmpty()) {
                        // Each per-subscription set keeps the original data set's marketRequest.
                        MarketDataSet dataSet = new MarketDataSet(result.marketRequest);
                        dataSet.setStocks(list);
                        sub.callback.onData(dataSet);
                    }
                }
            }

        }
    };
    private final MarketRequestScheduler pusher;
    /**
     * True for the udp instance; only then are field id lists merged.
     */
    private final boolean extended;
    /**
     * 88888 for the udp instance and 99999 otherwise; every push and cancel of this instance uses
     * it.
     */
    private final int channelId;

    private SubscriptionManager(Context ctx, boolean udp) {
        this.pusher = new MarketRequestScheduler(ctx);
        this.extended = udp;
        this.channelId = udp ? 88888 : 99999;
    }

    /**
     * Merges all subscriptions into a single push request, or returns null when there are none.
     */
    private QueryParams buildMergedRequest() {
        if (this.subscriptions.isEmpty()) {
            return null;
        } else {
            QueryParams ret = new QueryParams();
            // Starts at 2 and keeps the smallest type code seen. For example, subscriptions with
            // types 2 and 1 give a merged type of 1.
            ret.setTypeCode((byte)2);
            TreeSet<Integer> fieldIds = new TreeSet();
            Iterator<Subscription> iter = this.subscriptions.values().iterator();

            while(iter.hasNext()) {
                Subscription sub = iter.next();
                if (sub.request.getTypeCode() < ret.getTypeCode()) {
                    ret.setTypeCode(sub.request.getTypeCode());
                }

                // The TreeSet drops duplicates and sorts the ids, so {5,3} and {3,8} merge to
                // [3,5,8].
                if (this.extended && sub.request.getFieldIds() != null && sub.request.getFieldIds().length > 0) {
                    int[] fieldIndices = sub.request.getFieldIds();

                    for (int fieldId : fieldIndices) {
                        fieldIds.add(fieldId);
                    }
                }

                // Each market/code pair is added once, even when several subscriptions ask for it.
                for(int j = 0; j < sub.request.getFieldCount(); ++j) {
                    if (!ret.isSubscribed(sub.request.getFieldId(j), sub.request.getKeyAt(j))) {
                        ret.addField(sub.request.getFieldId(j), sub.request.getKeyAt(j));
                    }
                }
            }

            // setFieldIds is skipped when no ids were collected, which is always the case on the
            // non-udp instance.
            if (fieldIds.size() > 0) {
                int[] qField = new int[fieldIds.size()];
                List<Integer> list = new ArrayList(fieldIds);

                for(int j = 0; j < list.size(); ++j) {
                    qField[j] = list.get(j);
                }

                ret.setFieldIds(qField);
            }

            return ret;
        }
    }

    /**
     * The two instances are created independently, each with the context of its first call.
     */
    public static SubscriptionManager getInstance(Context context, boolean udp) {
        if (udp) {
            if (extendedInstance == null) {
                synchronized(SubscriptionManager.class) {
                    if (extendedInstance == null) {
                        extendedInstance = new SubscriptionManager(context, true);
                    }
                }
            }

            return extendedInstance;
        } else {
            if (instance == null) {
                synchronized(SubscriptionManager.class) {
                    if (instance == null) {
                        instance = new SubscriptionManager(context, false);
                    }
                }
            }

            return instance;
        }
    }

    /**
     * Only key 6 registers a subscription; any other key is ignored without storing anything. The
     * whole merged request is re-sent, not just the new part.
     */
    public void subscribe(String ralId, int key, QueryParams request, DataCallback callback) {
        if (key == 6) {
            this.subscriptions.put(ralId, new Subscription(request, callback));
            QueryParams merged = this.buildMergedRequest();
            this.pusher.requestWithPolicy(this.channelId, 6, merged, this.pushCallback, 1);
        }

    }

    /**
     * Prefix match, so "a" removes "a1" and "ab" as well as "a". Ids are collected first because
     * unsubscribe removes from the map being iterated. Each removal rebuilds and re-sends, so n
     * matches cause n requests.
     */
    public void unsubscribePrefix(String id) {
        List<String> unBindIds = new ArrayList();

        for (String key : this.subscriptions.keySet()) {
            if (key.startsWith(id)) {
                unBindIds.add(key);
            }
        }

        for (String unId : unBindIds) {
            this.unsubscribe(unId);
        }

    }

    /**
     * An unknown id does nothing. After a removal, the merged request is re-sent, or the channel
     * is cancelled when the last subscription is gone.
     */
    public void unsubscribe(String id) {
        Subscription sub = this.subscriptions.get(id);
        if (sub != null) {
            this.subscriptions.remove(id);
            QueryParams merged = this.buildMergedRequest();
            if (merged != null) {
                this.pusher.requestWithPolicy(this.channelId, 6, merged, this.pushCallback, 1);
            } else {
                this.pusher.cancel(this.channelId);
            }

        }
    }

    /**
     * Pairs the request that decides which pushed stocks a subscriber gets with the callback that
     * receives them.
     */
    static final class Subscription {
        QueryParams request;
        DataCallback callback;

        Subscription(QueryParams r, DataCallback cb) {
            this.request = r;
            this.callback = cb;
        }
    }
}
