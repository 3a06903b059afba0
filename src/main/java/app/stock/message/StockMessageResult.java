/*
 * Holds the outcome of a stock message request, with one item per stock and its first message.
 */
package app.stock.message;

import java.util.List;

public class StockMessageResult {
    /**
     * -1 until copied from a response, so isSuccess is true only when the server reports code 0.
     */
    public int code = -1;
    /**
     * Null when no messages arrived.
     */
    public List<StockMessageItem> items;
    public long leftSize;
    public List<StockMessageItem> getItems(){
        return items;
    }
    public boolean isSuccess() {
        return code == 0;
    }

    public static class StockMessageItem {
        public int market;
        public String stockCode;
        public String stockName;
        public String digest;
        public String title;
        public long time;
    }
}
