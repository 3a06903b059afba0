package com.velrodor.market.grail;

/** One trading day of the market's margin trading: financing and securities lending balances. */
public class RZRQData {
    /** yyyyMMdd */
    public int date;
    /** 融资余额 */
    public double financeBalance;
    /** 融券余额 */
    public double securityBalance;
}
