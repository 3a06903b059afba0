package app.taf;

import com.velrodor.taf.wup.WupPacket;
import com.velrodor.taf.wup.WupResponse;

/** {@link rpc.Response} under the name its callers use; wupResponse is its packet. */
public class Response<T> extends com.velrodor.taf.rpc.TafResponse<T> {

    public final WupResponse wupResponse;

    public Response(T data, WupPacket packet, Throwable error) {
        super(data, packet, error);
        this.wupResponse = (WupResponse) packet;
    }

    public static <T> Response<T> create(T data, WupPacket packet) {
        return new Response<T>(data, packet, null);
    }
}
