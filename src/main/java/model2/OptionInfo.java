/*
 * Holds one option's type, strike, underlying, remaining days and the name and key of its expiry
 * month.
 */
package model2;

public class OptionInfo {
    public int optionType;
    public double strikePrice;
    public int underlyingMarket;
    public String underlyingCode;
    public int remainDays;
    public String monthName;
    public String monthKey;
}
