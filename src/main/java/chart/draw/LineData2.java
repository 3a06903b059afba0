/*
 * Mutable high/low pair with index and color; offset starts at 0.
 */
package chart.draw;

public class LineData2 {
    public double high;
    public double low;
    public double offset = 0;
    public int index;
    public int color;
}
