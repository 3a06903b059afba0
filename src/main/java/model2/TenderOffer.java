package model2;

/**
 * A tender offer on a stock: the target, its offer price, dates and volume. premiumRatio is a
 * fraction (QuoteConverter divides the server's percent by 100).
 */
public class TenderOffer {
    public int market = 0;
    public String code = "";
    public String name = "";
    public int targetMarket = 0;
    public String targetCode = "";
    public double targetPrice = 0.0;
    public int type = 0;
    public int status = 0;
    public double price = 0.0;
    public int startDate = 0;
    public int endDate = 0;
    public double volume = 0.0;
    public double premiumRatio = 0.0;
}
