/*
 * Funnels fingerprint requests through one process-wide instance that owns a single HandlerThread,
 * so sending and result delivery are serialized on that thread. fetchFingerprint builds a
 * PendingRequest with RequestFactory, and postRequest queues it as a SEND message. handleMessage
 * then hands that request to FingerprintHttpClient. The client finishes on its own pool threads
 * and calls onSuccess or onFailure, which re-post the outcome as SUCCESS or FAILURE messages, so
 * ResponseDispatcher is reached from the HandlerThread. The Context kept is what AppContext.get
 * returns for the first caller.
 */
package app.dramezo;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.util.AppContext;
import app.taf.Response;
import filelog.FileLogger;
import app.market.data.QueryParams;
import quote.request.QuoteCallback;

public final class FingerprintDispatcher implements Handler.Callback, FingerprintHttpClient.RequestCallback {

    /**
     * Message what codes understood by handleMessage. SEND carries a PendingRequest in obj; the
     * other two carry an Object[] of the request and its result.
     */
    private static final int REQUEST_ACTION_SEND = 1;
    private static final int REQUEST_ACTION_SUCCESS = 2;
    private static final int REQUEST_ACTION_FAILURE = 3;

    private static FingerprintDispatcher mInstance;

    private final Context context;
    private final Handler handler;
    private final FingerprintHttpClient network;

    private FingerprintDispatcher(Context context) {
        this.context = AppContext.get(context);
        HandlerThread handlerThread = new HandlerThread("UPMarketFP_WorkThread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper(), this);
        this.network = new FingerprintHttpClient(this.context, this);
    }

    /**
     * Creates the instance lazily with double-checked locking; once it exists, the context passed
     * by later callers is ignored.
     */
    private static FingerprintDispatcher getInstance(Context context) {
        if (mInstance == null) {
            synchronized (FingerprintDispatcher.class) {
                if (mInstance == null) {
                    mInstance = new FingerprintDispatcher(context);
                }
            }
        }
        return mInstance;
    }

    private void reportFailure(PendingRequest pendingRequest, int errorCode, Throwable error) {
        if (pendingRequest != null) {
            ResponseDispatcher.onFailure(context, pendingRequest, errorCode, error);
        }
    }

    private void reportSuccess(PendingRequest pendingRequest, Response response) {
        if (pendingRequest != null) {
            ResponseDispatcher.onSuccess(context, pendingRequest, response);
        }
    }

    private void submitFingerprint(int fingerprintIndex, QueryParams params, QuoteCallback callback) {
        PendingRequest req = RequestFactory.create(context, fingerprintIndex, params, callback);
        postRequest(req);
    }

    public static void fetchFingerprint(Context context, int fingerprintIndex, QueryParams params, QuoteCallback callback) {
        FingerprintDispatcher.getInstance(context).submitFingerprint(fingerprintIndex, params, callback);
    }

    public static void postRequest(Context context, PendingRequest pendingRequest) {
        FingerprintDispatcher.getInstance(context).postRequest(pendingRequest);
    }

    /**
     * Does no network work here. It only enqueues onto the HandlerThread, so callers on any thread
     * return at once.
     */
    private void postRequest(PendingRequest pendingRequest) {
        this.handler.obtainMessage(REQUEST_ACTION_SEND, pendingRequest).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case REQUEST_ACTION_SEND: {
                sendRequest((PendingRequest) msg.obj);
                break;
            }
            // packed[0] is the request and packed[1] the Response, in the order onSuccess builds
            // the array.
            case REQUEST_ACTION_SUCCESS: {
                Object[] packed = (Object[]) msg.obj;
                reportSuccess((PendingRequest) packed[0], (Response) packed[1]);
                break;
            }
            case REQUEST_ACTION_FAILURE: {
                Object[] packed = (Object[]) msg.obj;
                // The error code travels in arg1, set by onFailure; arg2 is not read.
                reportFailure((PendingRequest) packed[0], msg.arg1, (Throwable) packed[1]);
                break;
            }
        }
        // Returns true for every what value, so unknown codes are consumed as well.
        return true;
    }

    private void sendRequest(PendingRequest pendingRequest) {
        FileLogger.debug(context, "UPMarketFP", "---sendRequest---" + pendingRequest.toString());
        this.network.request(pendingRequest);
    }

    /**
     * Runs on a FingerprintHttpClient pool thread; posting moves delivery back onto the
     * HandlerThread.
     */
    @Override
    public void onFailure(PendingRequest pendingRequest, int status, Throwable error) {
        this.handler.obtainMessage(REQUEST_ACTION_FAILURE, status, 0, new Object[]{pendingRequest, error}).sendToTarget();
    }

    @Override
    public void onSuccess(PendingRequest pendingRequest, Response response) {
        this.handler.obtainMessage(REQUEST_ACTION_SUCCESS, new Object[]{pendingRequest, response}).sendToTarget();
    }
}
