package model2;

/**
 * A stock of a rank list (market and code from StockBase) with the value it is ranked by.
 */
public class RankStock extends StockBase {
    public double rankValue = 0.0;
}
