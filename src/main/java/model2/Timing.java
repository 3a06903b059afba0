/*
 * Holds start and end longs plus three ints; nothing enforces start before end.
 */
package model2;

public class Timing {

    public long start;
    public long end;
    public int first;
    public int second;
    public int third;
}
