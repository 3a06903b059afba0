package app.quote2;

/**
 * One tick of the intraday tick list, as QuoteConverter.toTickList copies it from HTickData.
 */
public class TickEntry {
    public short minute = 0;
    public int time = 0;
    public double price = 0.0;
    public long volume = 0L;
    public short inOutFlag = 0;
    public int tradeNum = 0;
    public int volumeDiff = 0;
}
