package com.velrodor.sdk.market;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Level-2 list queries (type 1 tractor, 2 top level, 3 main force). They go to the Level-2
 * servant, a paid service that is not rebuilt here: like the sign-in stand-in, which grants no L2
 * right, it refuses every query, so the callback gets a failed result on the main thread.
 */
public final class QueryService {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private QueryService() {
    }

    public static void requestL2List(Context context, QueryRequest request, final ResultCallback callback) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(QueryResult.failure(QuoteMonitor.CODE_FAILED));
            }
        });
    }
}
