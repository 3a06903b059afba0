package model2;

/** One minute of a two-line indicator: the minute of the day and the two values. */
public class DualLinePoint {
    public int time;
    public double firstValue;
    public double secondValue;
}
