/*
 * Fetches event prompts for a stock code and mode and hands successful results to the caller on
 * the main thread. fetchEventPrompts gets one lazily created shared client, which builds the
 * request, executes it and, on success, posts the result through a main-looper Handler. A response
 * that fails or has no data produces no callback at all, so callers must not wait on one.
 */
package app.stock.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velrodor.taf.protocol.Gnn.ExtData;
import com.velrodor.taf.protocol.Gnn.GetStockDetailEventPromptsReq;
import com.velrodor.taf.protocol.Gnn.StockDetailEventPromptsApi;

import app.request.Request;
import app.request.Response;
import app.request.ResponseCallback;

public class EventPromptLoader {

    public interface EventPromptCallback {
        void onResult(StockDetailEventPromptsApi.Result result);
    }

    public static void fetchEventPrompts(Context context, String stockCode, int mode, EventPromptCallback callback) {
        EventPromptClient client = EventPromptClient.getInstance(context);
        client.requestPrompts(context, stockCode, mode, callback);
    }

    private static class EventPromptClient {

        /**
         * volatile so the double-checked locking in getInstance never exposes a partly built
         * instance to another thread.
         */
        private static volatile EventPromptClient instance;

        private Handler handler;
        private StockDetailEventPromptsApi client;

        /**
         * The Handler is bound to the main looper, so every callback runs on the UI thread
         * whatever thread the response arrives on.
         */
        public EventPromptClient(Context context) {
            handler = new Handler(Looper.getMainLooper());
            client = new StockDetailEventPromptsApi(context, "GnnAccessServer");
        }

        /**
         * A null callback is ignored; otherwise delivery is posted, never run inline.
         */
        private void notifyCallback(final EventPromptCallback callback, final StockDetailEventPromptsApi.Result result) {
            if (callback == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }

        /**
         * Only the Context from the first call is used to build the shared client; later calls
         * reuse that client whatever context they pass.
         */
        private static EventPromptClient getInstance(Context context) {
            if (instance == null) {
                synchronized (EventPromptClient.class) {
                    if (instance == null) {
                        instance = new EventPromptClient(context);
                    }
                }
            }
            return instance;
        }

        private void requestPrompts(Context context, String stockCode, int mode, final EventPromptCallback callback) {
            GetStockDetailEventPromptsReq req = new GetStockDetailEventPromptsReq();
            // Stock code and mode travel together in the request's extData.
            req.extData = new ExtData(stockCode, mode);

            client.createRequest(req).execute(new ResponseCallback<StockDetailEventPromptsApi.Result>() {
                @Override
                public void onResponse(Request<StockDetailEventPromptsApi.Result> req, Response<StockDetailEventPromptsApi.Result> resp) {
                    // Failed responses and empty data end here with no callback.
                    if (resp.isSuccess() && resp.data != null) {
                        notifyCallback(callback, resp.data);
                    }
                }
            });
        }
    }
}
