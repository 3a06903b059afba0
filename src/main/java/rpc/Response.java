package rpc;

import com.velrodor.taf.wup.WupPacket;

/**
 * The outcome of a {@link Request}: the decoded result in data and the answer's packet, or the
 * error that stopped it. The Response classes of network, request, app.net, net, uh, app.request,
 * tafclient, app.rpc, response, protocol and app.taf, and com.velrodor.taf.rpc.TafResponse, are this
 * class under the names their callers use, each extending the one before; create makes the last.
 */
public class Response<T> {

    public final T data;
    /** data under the names some callers use. */
    public final T result;
    public final T body;
    public final WupPacket packet;
    public final Throwable error;

    protected Response(T data, WupPacket packet, Throwable error) {
        this.data = data;
        this.result = data;
        this.body = data;
        this.packet = packet;
        this.error = error;
    }

    public static <T> app.taf.Response<T> create(T data, WupPacket packet) {
        return new app.taf.Response<T>(data, packet, null);
    }

    public static <T> app.taf.Response<T> error(Throwable error) {
        return new app.taf.Response<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isSuccessful() {
        return isSuccess();
    }
}
