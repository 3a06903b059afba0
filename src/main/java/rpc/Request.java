package rpc;

import android.content.Context;

import com.velrodor.taf.wup.UniPacket;
import com.velrodor.taf.wup.WupPacket;
import com.velrodor.taf.wup.WupResponse;
import com.velrodor.taf.wup.WupStream;

/**
 * One call of a servant function over WUP: the subclass puts its request struct into the packet and
 * reads its result back out of the answer. app.net.Request, net.Request, uh.Request,
 * app.request.Request, com.velrodor.taf.rpc.TafCall, tafclient.Request, requests.Request,
 * remote.Request, network.Request, taf.Request, request.Request and request.WupTask are this class
 * under the names their subclasses and callers use, each extending the one before, so a request
 * is each name above its own; the
 * request and response hooks below are the one pair of calls under the names those subclasses
 * override, each handing on to the next until one is overridden.
 */
public abstract class Request<T> {

    protected final Context context;
    protected final String servantName;
    protected final String funcName;
    private String url;
    private TafRequestClient client;

    public Request(Context context, String servantName, String funcName) {
        this.context = context;
        this.servantName = servantName;
        this.funcName = funcName;
    }

    public String getServantName() {
        return servantName;
    }

    /** The servant a report files the request under. */
    public String getCategory() { return getServantName(); }

    public String getFuncName() {
        return funcName;
    }

    /** A fixed address for this request, e.g. a debug WUP address; empty means routed by servant. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWupAddress(String url) {
        setUrl(url);
    }

    public Request<T> withClient(TafRequestClient client) {
        this.client = client;
        return this;
    }

    private TafRequestClient client() {
        return client != null ? client : app.taf.TafRequestClient.getInstance(context);
    }

    /** Sends on the caller's thread and waits for the answer. */
    public Response<T> execute() {
        return client().send(this);
    }

    /** Sends on the client's threads; the callback runs on the main thread. */
    public void enqueue(ResponseCallback<T> callback) {
        client().enqueue(this, callback);
    }

    // ---- enqueue for the callbacks under their other names; each gets this request and the
    // response as the types it names

    public void enqueue(network.ResponseCallback<T> callback) {
        enqueue((ResponseCallback<T>) (r, resp) -> callback.onResponse((network.Request<T>) r, (network.Response<T>) resp));
    }

    public void enqueue(request.ResponseCallback<T> callback) {
        enqueue((ResponseCallback<T>) (r, resp) -> callback.onResponse((request.Request<T>) r, (request.Response<T>) resp));
    }

    public void enqueue(app.net.ResponseCallback<T> callback) {
        enqueue((ResponseCallback<T>) (r, resp) -> callback.onResponse((app.net.Request<T>) r, (app.net.Response<T>) resp));
    }

    public void enqueue(net.ResponseCallback<T> callback) {
        enqueue((ResponseCallback<T>) (r, resp) -> callback.onResponse((net.Request<T>) r, (net.Response<T>) resp));
    }

    public void enqueue(uh.ResponseCallback<T> callback) {
        enqueue((ResponseCallback<T>) (r, resp) -> callback.onResponse((uh.Request<T>) r, (uh.Response<T>) resp));
    }

    public void enqueue(app.request.ResponseCallback<T> callback) {
        enqueue((ResponseCallback<T>) (r, resp) -> callback.onResponse((app.request.Request<T>) r, (app.request.Response<T>) resp));
    }

    /** Sends on the client's threads like enqueue; the name some callers use. */
    public void execute(app.request.ResponseCallback<T> callback) {
        enqueue(callback);
    }

    public void enqueue(tafclient.ResponseCallback<T> callback) {
        enqueue((ResponseCallback<T>) (r, resp) -> callback.onResponse((tafclient.Request<T>) r, (tafclient.Response<T>) resp));
    }

    public void enqueue(com.velrodor.taf.rpc.TafCallback<T> callback) {
        enqueue((ResponseCallback<T>) (r, resp) -> callback.onResponse((com.velrodor.taf.rpc.TafCall<T>) r, (com.velrodor.taf.rpc.TafResponse<T>) resp));
    }

    /** The packet of this call, ready to encode. */
    public WupPacket createPacket() {
        WupResponse packet = new WupResponse();
        packet.setServantName(servantName);
        packet.setFuncName(funcName);
        writeRequest(packet);
        return packet;
    }

    public T parseResult(WupPacket packet) {
        return readResponse(packet);
    }

    public T decode(WupResponse packet) {
        return readResponse(packet);
    }

    // ---- the request hook under its several names

    public void writeRequest(WupPacket packet) { fillRequest(packet); }
    public void fillRequest(WupPacket packet) { encodeRequest(packet); }
    public void encodeRequest(WupPacket packet) { writeTo(packet); }
    public void writeTo(WupPacket packet) { writeParams(packet); }
    public void writeParams(WupPacket packet) { putRequestParams(packet); }
    public void putRequestParams(WupPacket packet) { putParams(packet); }
    public void putParams(WupPacket packet) { fillRequest((UniPacket) packet); }
    public void fillRequest(UniPacket packet) { putParams(packet); }
    public void putParams(UniPacket packet) { buildRequest(packet); }
    public void buildRequest(UniPacket packet) { encode((WupStream) packet); }
    public void encode(WupStream packet) { }

    // ---- the response hook under its several names

    public T readResponse(WupPacket packet) { return decodeResponse(packet); }
    public T decodeResponse(WupPacket packet) { return parseResponse(packet); }
    public T parseResponse(WupPacket packet) { return readFrom(packet); }
    public T readFrom(WupPacket packet) { return parseResponse((UniPacket) packet); }
    public T parseResponse(UniPacket packet) { return decode((WupStream) packet); }
    public T decode(WupStream packet) { return null; }
}
