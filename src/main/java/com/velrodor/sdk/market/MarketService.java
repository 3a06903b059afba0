/*
 * Wraps the quote monitor into one-shot calls. Each method creates its own QuoteMonitor, starts it
 * under id 0, and stops that id in the first callback before forwarding the result unchanged to
 * the caller.
 */
package com.velrodor.sdk.market;

import android.content.Context;

/**
 * One-shot quote and money-flow queries: the request is sent once and its first result goes to
 * the callback.
 */
public final class MarketService {

    private MarketService() {
    }

    public static void requestHq(Context context, QueryRequest request, final ResultCallback callback) {
        final QuoteMonitor monitor = new QuoteMonitor(context);
        monitor.startQuote(0, request, new ResultCallback() {
            @Override
            public void onResult(QueryResult result) {
                // The monitor is stopped under the same id 0 it was started with, so a realtime
                // request does not keep running after this single answer.
                monitor.stop(0);
                callback.onResult(result);
            }
        });
    }

    public static void requestMoneyFlow(Context context, QueryRequest request, final ResultCallback callback) {
        final QuoteMonitor monitor = new QuoteMonitor(context);
        monitor.startMoneyFlow(0, request, new ResultCallback() {
            @Override
            public void onResult(QueryResult result) {
                monitor.stop(0);
                callback.onResult(result);
            }
        });
    }
}
