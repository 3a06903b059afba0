/*
 * Memoizes two market-data lookups, never evicted: a Plate per integer code, fetched one code at a
 * time through MarketApi.requestDrawLineConfig, and a single SparseArray of RawBlob fetched
 * through MarketApi.requestIndexIcon. The static getInfo and getList entry points go through the
 * lazily created singleton. A cached value reaches the callback immediately on the calling thread;
 * otherwise a request is sent and the result is stored before the callback runs. Only successful
 * responses with a non-null payload are cached, and on any failure the callback is never called,
 * so callers get no error signal.
 */
package app.index;

import android.content.Context;
import android.util.SparseArray;

import app.callback.ResultCallback;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import model2.Plate;
import model2.RawBlob;
import app.util.AppContext;

public final class StockInfoCache {

    private volatile static StockInfoCache instance;

    private SparseArray<Plate> infoCache = new SparseArray<>();

    private SparseArray<RawBlob> listCache;

    private Context appContext;


    private StockInfoCache(Context context) {
        appContext = AppContext.getApplication(context);
    }

    public static StockInfoCache getInstance(Context context) {
        if (instance == null) {
            synchronized (StockInfoCache.class) {
                if (instance == null) {
                    instance = new StockInfoCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * Nothing marks a request as in flight, so two calls for an uncached code before the first
     * response each send their own request.
     */
    private void fetchInfo(int code, ResultCallback<Plate> callback) {
        Plate plate = infoCache.get(code);
        if (plate != null) {
            if (callback != null) {
                callback.onResult(plate);
            }
            return;
        }
        QueryParams queryParams = new QueryParams();
        queryParams.setCodes(new int[]{code});
        MarketApi.requestDrawLineConfig(appContext, queryParams, new DataCallback() {
            @Override
            public void onData(MarketDataSet marketDataSet) {
                if (marketDataSet.isSuccessful()) {
                    SparseArray<Plate> plateArray = marketDataSet.getPlates();
                    if (plateArray != null) {
                        // Only the entry for the requested code is read from the response and
                        // cached.
                        Plate plate = plateArray.get(code);
                        if (plate != null) {
                            infoCache.put(code, plate);
                            if (callback != null) {
                                callback.onResult(plate);
                            }
                        }
                    }
                }
            }
        });
    }

    public static void getInfo(Context context, int code, ResultCallback<Plate> callback) {
        getInstance(context).fetchInfo(code, callback);
    }

    public static void getList(Context context, ResultCallback<SparseArray<RawBlob>> callback) {
        getInstance(context).fetchList(callback);
    }

    private void fetchList(ResultCallback<SparseArray<RawBlob>> callback) {
        // Read once into a local so the null check and the callback use the same reference.
        SparseArray<RawBlob> arrayCache = listCache;
        if (arrayCache != null) {
            if (callback != null) {
                callback.onResult(arrayCache);
            }
            return;
        }
        QueryParams queryParams = new QueryParams();
        MarketApi.requestIndexIcon(appContext, queryParams, new DataCallback() {
            @Override
            public void onData(MarketDataSet marketDataSet) {
                if (marketDataSet.isSuccessful()) {
                    SparseArray<RawBlob> array = marketDataSet.getRawBlobs();
                    if (array != null) {
                        // The whole array is cached as one unit; an empty but non-null array is
                        // cached too and is never refreshed.
                        listCache = array;
                        if (callback != null) {
                            callback.onResult(array);
                        }
                    }
                }
            }
        });
    }
}
