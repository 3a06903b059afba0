package model2;

public class Counter {
    /**
     * count is set on its own, and nothing here derives it from hits, misses and errors.
     */
    public int count = 0;

    public int hits = 0;
    public int misses = 0;
    public int errors = 0;

    /** A stock's past limit-up record on one date: the count, the days and the time. */
    public int date;
    public int ztCount;
    public int ztDays;
    public int ztTime;

}
