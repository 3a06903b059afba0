package com.velrodor.sdk.market.internal;

import protocol.Response;

/**
 * Receives results, errors and connection state changes for submitted requests.
 */
public interface RequestListener {

    void onResult(Request request, Response rsp);

    void onError(Request request, int code, Throwable cause);

    void onStateChanged(boolean connected);
}
