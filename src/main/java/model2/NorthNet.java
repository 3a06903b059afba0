package model2;

/**
 * One minute of northbound net inflow: time and the Shenzhen and Shanghai nets, already scaled to
 * units (QuoteConverter.convertNorthNet multiplies the server's millions by 1E06).
 */
public class NorthNet {
    public int time = 0;
    public double szNet = 0.0;
    public double shNet = 0.0;
}
