/*
 * Callback contract reporting a request's response, error code and cause, or connection changes.
 */
package com.velrodor.sdk.market.internal;

import rpc.Response;

public interface RequestListener {

    void onResult(MarketRequest request, Response rsp);

    void onError(MarketRequest request, int code, Throwable cause);

    void onStateChanged(boolean connected);
}
