/*
 * Plain mutable holder of a timestamp, amount, label and ratio.
 */
package app.data;

public class DataRecord2 {
    public long timestamp;
    public double amount;
    public String label;
    public double ratio;
}
