package model2;

/**
 * One ex-rights or share-issue record of a stock (HQSys HFXInfo): its window, price band and volume
 * limits and the issue method (0 to 3).
 */
public final class FxInfo {
    public int index;
    public String code;
    public String name;
    public String bdCode;
    public short type;
    public double price;
    public double lowPrice;
    public double highPrice;
    public int startDate;
    public int endDate;
    public double minVol;
    public double maxVol;
    public double vol;
    public int method;
}
