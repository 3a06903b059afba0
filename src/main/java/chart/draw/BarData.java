/*
 * Plain mutable holder pairing an index with a direction and value.
 */
package chart.draw;

public class BarData {
    public int direction;
    public int index;
    public double value;
}
