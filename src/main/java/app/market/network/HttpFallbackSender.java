/*
 * Sends market requests over HTTP through one process-wide TafRequestClient and reports each
 * result to a SendCallback with fromSocket false. Responses whose packet is version 103 or 101 are
 * decompressed with DeflateCodec or Lz4Util respectively and re-parsed before the callback.
 * Packets of other versions pass through as received. Instances only bind a context and callback
 * for sendViaHttp.
 */
package app.market.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.velrodor.sdk.market.internal.MarketRequest;
import com.velrodor.taf.wup.WupPacket;

import app.address.DebugConfig;
import app.quote2.LogUtil;
import app.quote2.Lz4Util;
import codec.DeflateCodec;
import rpc.Request;
import rpc.Response;
import rpc.ResponseCallback;
import rpc.TafRequestClient;

public final class HttpFallbackSender {
    @SuppressLint("StaticFieldLeak")
    private static volatile TafRequestClient httpClient;

    private final Context context;
    private final SendCallback callback;

    HttpFallbackSender(Context context, SendCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Double-checked locking on the volatile field ensures that threads racing on first use create
     * only one client.
     */
    private static TafRequestClient getHttpClient(Context context) {
        if (httpClient == null) {
            synchronized (HttpFallbackSender.class) {
                if (httpClient == null) {
                    httpClient = TafRequestClient.create(context, 3, "UPMarketHttpNetwork");
                }
            }
        }
        return httpClient;
    }

    public static void sendRequest(final Context context, final MarketRequest request, final SendCallback callback) {
        // A non-empty debug WUP address overrides the request URL before the request is enqueued.
        String testWup = DebugConfig.getWupAddress(context);
        if (!TextUtils.isEmpty(testWup)) {
            request.rpcRequest.setUrl(testWup);
        }

        request.rpcRequest.withClient(getHttpClient(context)).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(Request r, Response resp) {
                WupPacket packet = resp.packet;
                if (packet != null) {
                    try {
                        // The buffer is swapped for its decompressed bytes before parseResult, so
                        // resp is rebuilt from the plain data.
                        int version = packet.getVersion();
                        if (version == 103) {
                            byte[] data = DeflateCodec.decompress(packet.getBuffer());
                            packet.setBuffer(data);
                            resp = Response.create(request.rpcRequest.parseResult(packet), packet);
                        } else if (version == 101) {
                            byte[] data = Lz4Util.decompress(packet.getBuffer());
                            packet.setBuffer(data);
                            resp = Response.create(request.rpcRequest.parseResult(packet), packet);
                        }
                    } catch (Throwable t) {
                        LogUtil.logError(context, "UPMarketHttpNetwork", t.getMessage());
                        if (callback != null) {
                            callback.onFailure(request, -3, t);
                        }
                        return;
                    }
                }
                if (callback != null) {
                    // A failed response reports its own error under the same -3 code that decoding
                    // failures use.
                    if (resp.isSuccess()) {
                        callback.onSuccess(request, resp, false);
                    } else {
                        callback.onFailure(request, -3, resp.error);
                    }
                }
            }
        });
    }

    void sendViaHttp(MarketRequest request) {
        sendRequest(context, request, callback);
    }

    public interface SendCallback {
        void onSuccess(MarketRequest request, Response response, boolean fromSocket);

        void onFailure(MarketRequest request, int errCode, Throwable error);
    }
}
