/*
 * Mutable pair of an int index and a double ratio.
 */
package chart.draw;

public class SeriesPoint {
    public int index;
    public double ratio;
}
