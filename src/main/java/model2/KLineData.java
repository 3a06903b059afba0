/*
 * Holds one K-line bar: open, high, low, close, volume and amount, plus auction, limit-price,
 * turnover, amplitude, settlement and after-hours fields. The date and time are plain integers.
 */
package model2;

public class KLineData {
    public double auctionAmount;
    public int auctionVolume;
    public double limitDownPrice;
    public double limitUpPrice;
    public double turnoverRate;
    public double amplitude;
    public short time;
    public int date;
    public long atpTradeNum;
    public double atpAmount;
    public long atpVolume;
    public double settlementPrice;
    public long volume;
    public double amount;
    public double close;
    public double low;
    public double high;
    public double open;
}
