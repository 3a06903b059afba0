/*
 * Groups BalanceEntry records: single obstruction and support entries, sell and buy order arrays,
 * and asset and liability arrays with their totals; every entry and array starts null.
 */
package model2;

public final class Balance {
    public Balance.BalanceEntry obstruction;
    public Balance.BalanceEntry support;
    public Balance.BalanceEntry[] sellOrders;
    public Balance.BalanceEntry[] buyOrders;
    public Balance() {
    }

    public static final class BalanceEntry {
        public long bigVol;
        public long sumVol;
        public double price;
        public double amount = 0.0;
        public long start = 0L;
        public long end = 0L;
    }

    public BalanceEntry[] assets = null, liabilities = null;
    public BalanceEntry totalAsset = null, totalLiability = null;
}
