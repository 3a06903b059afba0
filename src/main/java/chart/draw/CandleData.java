/*
 * Mutable holder for one candle; offset starts at 0, colors starts null.
 */
package chart.draw;

public class CandleData {
    public int index;
    public double open;
    public double close;
    public int volume;
    public double offset = 0;
    public int[] colors;
}
