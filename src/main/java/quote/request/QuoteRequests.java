package quote.request;

import android.content.Context;

import app.dramezo.FingerprintDispatcher;
import app.market.data.QueryParams;

/**
 * 行情请求器
 */
public final class QuoteRequests {

    /**
     * 请求类型 24
     *
     * @param context  {@link Context}
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public static void requestType24(Context context, QueryParams params, QuoteCallback callback) {
        // Each method forwards one fixed type number to FingerprintDispatcher and passes the
        // caller's arguments unchanged. The methods differ only in that number. This class keeps
        // no request id or state, so unlike QuoteRequestManager it cannot cancel or repeat a
        // request itself.
        FingerprintDispatcher.fetchFingerprint(context, 24, params, callback);
    }

    /**
     * 请求类型 22
     *
     * @param context  {@link Context}
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public static void requestType22(Context context, QueryParams params, QuoteCallback callback) {
        FingerprintDispatcher.fetchFingerprint(context, 22, params, callback);
    }

    /**
     * 请求类型 7
     *
     * @param context  {@link Context}
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public static void requestType7(Context context, QueryParams params, QuoteCallback callback) {
        FingerprintDispatcher.fetchFingerprint(context, 7, params, callback);
    }

    /**
     * 请求类型 5
     *
     * @param context  {@link Context}
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public static void requestType5(Context context, QueryParams params, QuoteCallback callback) {
        FingerprintDispatcher.fetchFingerprint(context, 5, params, callback);
    }

    /**
     * 请求类型 33
     *
     * @param context  {@link Context}
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public static void requestType33(Context context, QueryParams params, QuoteCallback callback) {
        FingerprintDispatcher.fetchFingerprint(context, 33, params, callback);
    }

    /**
     * 请求类型 1
     *
     * @param context  {@link Context}
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public static void requestType1(Context context, QueryParams params, QuoteCallback callback) {
        // Keep each method name and the number it passes in step, because nothing else checks that
        // they match.
        FingerprintDispatcher.fetchFingerprint(context, 1, params, callback);
    }

    /**
     * 请求类型 37
     *
     * @param context  {@link Context}
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public static void requestType37(Context context, QueryParams params, QuoteCallback callback) {
        FingerprintDispatcher.fetchFingerprint(context, 37, params, callback);
    }

    /**
     * 请求类型 31
     *
     * @param context  {@link Context}
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public static void requestType31(Context context, QueryParams params, QuoteCallback callback) {
        FingerprintDispatcher.fetchFingerprint(context, 31, params, callback);
    }
}
