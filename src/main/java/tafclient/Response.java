package tafclient;

import com.velrodor.taf.wup.WupPacket;

/** {@link rpc.Response} under the name its callers use. */
public class Response<T> extends app.request.Response<T> {
    protected Response(T data, WupPacket packet, Throwable error) {
        super(data, packet, error);
    }
}
