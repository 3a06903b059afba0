package app.market.data;

public class StockStats {
    public String tcValue9;
    public int ext;
    public long flagBitmap;
    public int matchType;
    public int matchDate;
    public String driveContent;
    public int count;
    public int chooseDays;
    public int totalDays;
    public int tcValue13;
    public long tcValue12;
    public Double tcValue11;
    public int tcValue10;
    public int tcValue8;
    public int tcValue7;
    public int tcValue6;
    public Double tcValue5;
    public int tcValue4;
    public int ztCount;
    public int tcValue2;
    public double changeRatio;
    public String name;
    public String code;
    public int market;
}
