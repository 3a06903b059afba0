package app.quote2;

/**
 * One trade of the transaction list, as QuoteConverter.toTransactionList copies it from
 * HTransaction.
 */
public class TransactionEntry {
    public int time = 0;
    public long tradeNo = 0L;
    public double price = 0.0;
    public long volume = 0L;
    public boolean type = false;
    public long buyNo = 0L;
    public long sellNo = 0L;
}
