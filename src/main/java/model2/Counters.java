/*
 * Mutable holder of public numeric fields, each explicitly starting at zero.
 */
package model2;

public final class Counters {

    public long stampA = 0;

    public int count = 0;

    public double amount = 0.0;

    public long stampB = 0;

    public byte mode = 0;

    public long stampC = 0;

    public long stampD = 0;
}
