/*
 * Mutable holder of two shorts, three ints, a double and a long, all zero-initialized.
 */
package model2;

public final class Dimensions {

    public short shortA = 0;
    public int intA = 0;
    public double ratio = 0.0;

    public long stamp = 0;

    public short shortB = 0;
    public int intB = 0;
    public int intC = 0;
}
