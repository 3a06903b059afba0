package com.velrodor.sdk.market.internal;

import com.velrodor.taf.wup.jce.JceStruct;

import app.market.data.DataCallback;
import app.market.data.QueryParams;
import rpc.Request;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One market request: its numeric type (which also selects how the response is decoded), the TAF
 * request that carries it, the request struct, the query it was built from and the callback.
 */
public class MarketRequest {

    private static final AtomicInteger idCounter = new AtomicInteger(0);

    /** The request type, which ProtocolCodec also uses to decode the response. */
    public final int type;
    public final Request<?> rpcRequest;
    public final JceStruct body;
    public final QueryParams params;
    public final DataCallback callback;
    public int requestId;
    public boolean isHttp;
    public boolean dispatched;
    /** Set for a request that is sent on the L2 socket; no builder sets it. */
    public boolean l2;
    /** Set for a push subscription, whose pending entry stays until it is cancelled. */
    public boolean persistent;
    /** The scheduler's tag for the reply: the boxed request id. */
    public Object key;
    /** True until the scheduler has handed on the first reply. */
    public boolean first = true;

    public MarketRequest(int type, Request<?> rpcRequest, JceStruct body, QueryParams params, DataCallback callback) {
        this.requestId = idCounter.incrementAndGet();
        this.type = type;
        this.rpcRequest = rpcRequest;
        this.body = body;
        this.params = params;
        this.callback = callback;
    }

    public MarketRequest(Request<?> rpcRequest) {
        this(0, rpcRequest, null, null, null);
    }

    public boolean isL2() {
        return l2;
    }

    public boolean isPersistent() {
        return persistent;
    }

    /** The types whose replies the scheduler merges with its cached data: 6, 7, 8, 50 and 73. */
    public boolean isMergeable() {
        return type == 6 || type == 7 || type == 8 || type == 50 || type == 73;
    }

    public boolean isAsync() {
        return params != null && params.isAsync();
    }

    @Override
    public String toString() {
        return "reqId=" + requestId + ", type=" + type + ", " + (rpcRequest == null ? null : rpcRequest.getFuncName());
    }
}
