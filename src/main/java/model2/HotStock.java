package model2;

/**
 * A hot stock: the stock (market, code, name, changeRatio from StockBase), why it is hot and how
 * many days it has been held.
 */
public class HotStock extends StockBase {
    public String reason = "";
    public int holdDays = 0;
}
