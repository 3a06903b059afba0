/*
 * Holds two long stamps and a double value, all starting at zero.
 */
package model2;

public class Sample {

    public long stampA = 0;

    public long stampB = 0;

    public double value = 0.0;
}
