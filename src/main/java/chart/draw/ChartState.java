/*
 * Mutable chart view state; title starts empty rather than null.
 */
package chart.draw;

public class ChartState {
    public int startIndex;
    public int endIndex;
    public String title = "";
    public double scale;
    public int mode;
}
