package com.velrodor.sdk.market;

import android.content.Context;

/**
 * One-shot list queries outside the quote monitor's kinds: the limit-up gene (ZTJB) stock list,
 * which no servant function serves yet, so it answers failed.
 */
public final class QueryHelper {

    private QueryHelper() {
    }

    public static void requestZTJBList(Context context, QueryRequest request, ResultCallback callback) {
        callback.onResult(QueryResult.failure(QuoteMonitor.CODE_FAILED));
    }
}
