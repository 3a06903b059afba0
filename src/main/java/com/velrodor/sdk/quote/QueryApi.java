package com.velrodor.sdk.quote;

import android.content.Context;

import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryService;
import com.velrodor.sdk.market.ResultCallback;

/** The tractor list is a Level-2 list query (see QueryService). */
public final class QueryApi {

    private QueryApi() {
    }

    public static void requestTractorList(Context context, QueryRequest request, ResultCallback callback) {
        QueryService.requestL2List(context, request, callback);
    }
}
