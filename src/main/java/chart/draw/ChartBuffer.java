/*
 * Mutable holder of a byte array with flags, count and timestamp.
 */
package chart.draw;

public class ChartBuffer {
    public byte[] data;
    public int flags;
    public int count;
    public double timestamp;
}
