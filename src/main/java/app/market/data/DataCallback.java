/*
 * Receives a MarketDataSet; MarketApi request methods hand their results to it.
 */
package app.market.data;

public interface DataCallback {
    void onData(MarketDataSet result);
}
