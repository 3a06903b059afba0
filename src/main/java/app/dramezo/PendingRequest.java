/*
 * Bundles one outgoing request with its type number, request object, payload struct, query
 * parameters and callback, and stamps it with a process-wide numeric id when built; tag may be set
 * after construction.
 */
package app.dramezo;

import com.velrodor.taf.wup.jce.JceStruct;

import app.market.data.QueryParams;
import quote.request.QuoteCallback;
import rpc.Request;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Encapsulates all data needed to execute a pending request.
 */
public final class PendingRequest {

    /**
     * Shared by all instances; incrementAndGet makes the first id 1 and keeps ids distinct across
     * threads until the int wraps past Integer.MAX_VALUE.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);

    public final int type;
    public int reqId;
    public Object tag;
    public final Request request;
    public final JceStruct jceStruct;
    public final QueryParams params;
    public final QuoteCallback listener;

    public PendingRequest(int type, Request request, JceStruct jceStruct, QueryParams params, QuoteCallback listener) {
        this.reqId = idCounter.incrementAndGet();
        this.type = type;
        this.request = request;
        this.jceStruct = jceStruct;
        // Keeps the object returned by params.clone(), not the caller's reference; null params
        // stay null, which toString allows for.
        this.params = params == null ? null : params.clone();
        this.listener = listener;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("reqId=").append(reqId).append(", ").append(request.getClass().getSimpleName());
        sb.append(" wantNum = ").append(params != null ? params.getEnd() : 0);
        if (params != null) {
            for (int i = 0, count = params.getFieldCount(); i < count; i++) {
                sb.append(", setCode=").append(params.getFieldId(i)).append("->code=").append(params.getKeyAt(i));
            }
        }
        return sb.toString();
    }
}
