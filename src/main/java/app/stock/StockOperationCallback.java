package app.stock;

/**
 * The answer of a StockApi call.
 */
public interface StockOperationCallback {
    void onResult(StockResult result);
}
