/*
 * Plain holder of a start and end value with a title.
 */
package geo;

public class TimeRange {
    public long start;
    public long end;
    public String title; // 命名
}
