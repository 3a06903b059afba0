package model2;

/**
 * Base information of one option contract (HQSys HOptionBaseInfo): the contract, its underlying,
 * exercise terms, price limits and trading state flags (0 or 1).
 */
public final class MarketDataSnapshot {
    public int market;
    public String code;
    public String name;
    public String underlyingCode;
    public String underlyingName;
    public int underlyingMarket;
    public short callOrPut;
    public short optionType;
    public int contractMultiplier;
    public double exercisePrice;
    public int endDate;
    public int exerciseDate;
    public double preClose;
    public double preSettlePrice;
    public double upLimit;
    public double downLimit;
    public int roundLot;
    public double tickSize;
    public short tradeFlag;
    public short tradePhase;
    public short expireStatus;
    public short changeStatus;
    public int daysLeft;
    public String contractType;
}
