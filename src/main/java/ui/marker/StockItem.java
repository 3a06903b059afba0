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
}
