package com.velrodor.taf.rpc;

import com.velrodor.taf.wup.WupPacket;

/** {@link rpc.Response} under the name its callers use. */
public class TafResponse<T> extends protocol.Response<T> {
    protected TafResponse(T data, WupPacket packet, Throwable error) {
        super(data, packet, error);
    }
}
