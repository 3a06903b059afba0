package com.velrodor.taf.rpc;

/** {@link rpc.ResponseCallback} under the name its callers use. */
public interface TafCallback<T> {
    void onResponse(TafCall<T> request, TafResponse<T> response);
}
