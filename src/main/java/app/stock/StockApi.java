/*
 * Wraps UserManager stock calls behind a lazily created singleton. Each static method gets the
 * instance and forwards to UserManager with the stored context. It then turns the ApiResponse into
 * a StockResult for the caller's callback, which may be null. The result's code is -1 when no
 * response arrives, and otherwise the response's own code.
 */
package app.stock;

import android.content.Context;

import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;

import app.model.StockDetail;

import app.util.AppContext;

public class StockApi {
    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile StockApi instance = null;
    private Context appContext;


    /**
     * UserManager.addStock receives exchangeId before code, the reverse of this method's parameter
     * order.
     */
    public static void addStock(Context context, String code, String exchangeId, StockOperationCallback callback) {
        StockApi.getInstance(context).doAddStock(code, exchangeId, callback);
    }

    private void doAddStock(String code, String exchangeId, StockOperationCallback callback) {
        UserManager.addStock(appContext, exchangeId, code, new ResultCallback<Void>() {
            @Override
            public void onResult(ApiResponse<Void> resp) {
                StockResult stockResult=new StockResult();
                // -1 covers a null response. Without it, StockResult's default of 0 would count as
                // success.
                stockResult.setCode(-1);
                if (resp != null) {
                    stockResult.setCode(resp.getCode());
                }
                if (callback != null) {
                    callback.onResult(stockResult);
                }
            }
        });
    }

    public static void fetchStockList(Context context, StockOperationCallback callback) {
        StockApi.getInstance(context).doFetchStockList(callback);
    }

    private void doFetchStockList(StockOperationCallback callback) {
        UserManager.fetchStockDetail(appContext, new ResultCallback<StockDetail>() {
            @Override
            public void onResult(ApiResponse<StockDetail> resp) {
                StockResult stockResult=new StockResult();
                stockResult.setCode(-1);
                if (resp != null) {
                    stockResult.setCode(resp.getCode());
                    // The data is copied even when the response code is non-zero.
                    stockResult.setData(resp.getData());

                }
                if (callback != null) {
                    callback.onResult(stockResult);
                }

            }
        });
    }

    /**
     * Only the first call's context is used; once the instance exists, later contexts are ignored.
     */
    public static StockApi getInstance(Context context) {
        if (null == instance) {
            synchronized (StockApi.class) {
                if (null == instance) {
                    instance = new StockApi(context);
                }
            }
        }
        return instance;
    }

    private StockApi(Context context) {
        appContext = AppContext.get(context);
    }


}
