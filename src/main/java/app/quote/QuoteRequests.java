/*
 * Thin static facade that forwards each request, with its arguments unchanged, to the
 * DataCenterManager instance obtained from the given context, passing the caller's ResultCallback
 * through so results arrive via onResult.
 */
package app.quote;

import android.content.Context;

public class QuoteRequests {
    /**
     * The instance is fetched on every call rather than cached here, so the context passed in each
     * time is what getInstance receives.
     */
    public static void loadById(Context context, int id, ResultCallback callback) {
        DataCenterManager.getInstance(context).loadOrgHoldStocks(id, callback);
    }

    public static void loadByIdAndKey(Context context, int id, String key, ResultCallback callback) {
        DataCenterManager.getInstance(context).loadComIncInfo(id, key, callback);
    }

    public static void loadAll(Context context, ResultCallback callback) {
        DataCenterManager.getInstance(context).loadNewStockApplies(callback);
    }

    public static void loadByName(Context context, String name, ResultCallback callback) {
        DataCenterManager.getInstance(context).loadOtherInfo(name, callback);
    }

    public static void loadByIdAndName(Context context, int id, String name, ResultCallback callback) {
        DataCenterManager.getInstance(context).loadOrgHoldRatio(id, name, callback);
    }

    public static void loadRange(Context context, int start, int end, ResultCallback callback) {
        DataCenterManager.getInstance(context).loadThemeList(start, end, callback);
    }

    public static void loadByCodeAndKey(Context context, int code, String key, ResultCallback callback) {
        DataCenterManager.getInstance(context).loadThemesByStock(code, key, callback);
    }

    /**
     * The three strings are passed to queryUpsData in the same order they are received.
     */
    public static void loadByParams(Context context, String codes, String upsName, String options, ResultCallback callback) {
        DataCenterManager.getInstance(context).queryUpsData(codes, upsName, options, callback);
    }
}
