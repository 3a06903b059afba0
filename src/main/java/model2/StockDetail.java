package model2;

/**
 * Adds only netValue to the fields inherited from StockBase.
 */
public final class StockDetail extends StockBase {
    public double netValue = 0.0;
}
