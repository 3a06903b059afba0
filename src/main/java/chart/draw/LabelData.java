/*
 * Mutable holder for a text label with alignment, index and value.
 */
package chart.draw;

public class LabelData {
    public int align;
    public String label;
    public int index;
    public double value;
}
