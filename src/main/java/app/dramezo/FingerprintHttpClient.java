/*
 * Runs fingerprint requests through the TAF client on a static two-thread pool shared by every
 * FingerprintHttpClient. request passes the instance's context and callback to doRequest.
 * doRequest sends synchronously on a pool thread and, when the WUP result code is 103, inflates
 * and re-decodes the payload. It then reports the outcome through RequestCallback from that same
 * pool thread.
 */
package app.dramezo;

import android.content.Context;

import app.codec.DeflateCodec;
import app.taf.Response;
import app.taf.TafRequestClient;
import com.velrodor.taf.wup.WupResponse;
import filelog.FileLogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class FingerprintHttpClient {

    public interface RequestCallback {
        void onFailure(PendingRequest pendingRequest, int errorCode, Throwable error);

        void onSuccess(PendingRequest pendingRequest, Response response);
    }


    // ================================================================================================== private ==================================================================
    // 等待请求队列
    private static final BlockingQueue<Runnable> requestQueue = new LinkedBlockingQueue<>(256);
    // 命名线程工厂
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadIndex = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "UPMarketFPHttpNetwork-thread-" + threadIndex.getAndIncrement());
        }
    };
    // 请求拒绝处理器
    private static final RejectedExecutionHandler rejectionHandler = new RejectedExecutionHandler() {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // When the 256-slot queue is full, removes the oldest waiting request, whose callback
            // is then not called, and queues the new one in its place.
            executor.getQueue().poll();
            executor.getQueue().add(r);
        }
    };
    /**
     * Core and maximum sizes are both 2, so at most two requests run at once. The 10-second
     * keep-alive applies only to threads above the core size, and there are none.
     */
    private static final Executor executor = new ThreadPoolExecutor(2, 2, 10L, TimeUnit.SECONDS, requestQueue, threadFactory, rejectionHandler);

    // 通过taf协议发送请求
    private static void doRequest(final Context context, final PendingRequest request, final RequestCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Response response = TafRequestClient.getInstance(context).send(request.request);
                WupResponse wupResponse = response.wupResponse;
                // Only result code 103 triggers inflation; other codes pass the response through
                // unchanged.
                if (wupResponse != null && wupResponse.getResultCode() == 103) {
                    try {
                        byte[] data = wupResponse.getData();
                        data = DeflateCodec.decompress(data);
                        wupResponse.setData(data);
                        response = Response.create(request.request.decode(wupResponse), wupResponse);
                    } catch (Exception exception) {
                        // If inflating or decoding throws, the error is logged and the original,
                        // undecoded response is reported instead.
                        FileLogger.error(context, "UPMarketFPHttpNetwork", exception.getMessage());
                    }
                }
                if (callback != null) {
                    if (response.isSuccess()) {
                        callback.onSuccess(request, response);
                    } else {
                        // Every non-success outcome is reported with error code -3, together with
                        // the Response's error.
                        callback.onFailure(request, -3, response.error);
                    }
                }
            }
        });
    }

    private final Context context;
    private final RequestCallback callback;

    /**
     * FingerprintDispatcher creates one of these and passes itself as the callback.
     */
    FingerprintHttpClient(Context context, RequestCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    void request(PendingRequest pendingRequest) {
        doRequest(this.context, pendingRequest, this.callback);
    }
}
