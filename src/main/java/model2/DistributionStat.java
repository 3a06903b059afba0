package model2;

/**
 * Rise/fall distribution of the market on one trade date: counts per change bucket, limit-up and
 * limit-down counts. value1..value12 are the bar values drawn left to right.
 */
public final class DistributionStat {
    public int tradeDate;
    public int riseCount, fallCount, flatCount, suspendCount;
    public int rise5Count, fall5Count;
    public int limitUpCount, limitDownCount;
    public Integer up2, up4, up6, up8, zero, down2, down4, down6, down8, down10;
    public double value1, value2, value3, value4, value5, value6;
    public double value7, value8, value9, value10, value11, value12;
    public double leftValue, rightValue;
}
