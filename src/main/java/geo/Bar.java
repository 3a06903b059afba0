/*
 * Plain holder of a bar's open and close prices and a count.
 */
package geo;

public class Bar {
    public double open;
    public double close; // 收盘价格
    public int count; // 数量
}
