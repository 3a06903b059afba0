package model2;

/**
 * The convertible bond facts a stock carries: price and the start and end dates.
 */
public class ConvertibleBond {
    public double price = 0.0;
    public int startDate = 0;
    public int endDate = 0;
}
