package model2;

public final class Balance {
    public Balance() {
    }

    public static final class BalanceEntry {
        public double amount = 0.0;
        public long start = 0L;
        public long end = 0L;
    }

    /**
     * Both arrays and both totals start null until assigned.
     */
    public BalanceEntry[] assets = null, liabilities = null;
    public BalanceEntry totalAsset = null, totalLiability = null;
}
