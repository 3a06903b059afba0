package ui.marker;

/**
 * One row of app.adapter.StockListAdapter: a stock with its price, ratios, count, date and status.
 */
public class StockItem {
    public int market;
    public String code;
    public String name;
    public int date;
    public double price;
    public double changeRatio;
    public double extraRatio;
    public double extraRatio1;
    public double extraRatio2;
    public int count;
    public int status;
    public boolean locked;
    public boolean showUpIcon;
    public boolean showDownIcon;
    /** The catch page's row fields (market/trend CatchFragment). */
    public double amount;
    public int index;
    public double riseRatio;
    public int rank;
    public int upCount;
    public int downCount;
    public int flatCount;
}
