/*
 * Holds a titled stock lookup result. The setters turn a keyword array and a StockInfo array into
 * lists, and isSuccess reports whether code is 0, its default.
 */
package news.model;

import com.velrodor.taf.protocol.News.StockInfo;

import java.util.ArrayList;
import java.util.List;

public class StockResult {
    private int code = 0;
    private List<String> keywords = null;
    private List<StockItem> stocks = null;
    private String title = "";

    public List<String> getKeywords() {
        return this.keywords;
    }

    public List<StockItem> getStocks() {
        return this.stocks;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isSuccess() {
        return this.code == 0;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Null or empty arrays leave keywords as they were, so getKeywords returns null rather than an
     * empty list when nothing arrived.
     */
    public void setKeywords(String[] keywords) {
        if (keywords != null && keywords.length > 0) {
            this.keywords = new ArrayList<>(keywords.length);
            for (String add : keywords) {
                this.keywords.add(add);
            }
        }
    }

    /**
     * Each entry goes through the StockInfo constructor, so changePercent is accer divided by 100.
     * Null or empty input leaves stocks unchanged.
     */
    public void setStocks(StockInfo[] stocks) {
        if (stocks != null && stocks.length > 0) {
            this.stocks = new ArrayList<>(stocks.length);
            for (StockInfo stock : stocks) {
                this.stocks.add(new StockItem(stock));
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
