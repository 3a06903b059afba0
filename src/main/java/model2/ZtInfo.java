package model2;

/**
 * One limit-up day of a stock: the date, first and last limit-up times and the consecutive board
 * count.
 */
public final class ZtInfo {
    public int date;
    public int firstZtTime;
    public int lastZtTime;
    public int boardCount;
}
