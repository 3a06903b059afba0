/*
 * Mutable holder of twelve double ratios, an int code and rank, a short flag and three long
 * stamps, all starting at zero.
 */
package model2;

public final class Metrics {

    public double ratioX = 0.0;
    public double ratioY = 0.0;
    public double ratioZ = 0.0;
    public double ratioW = 0.0;
    public double ratioV = 0.0;
    public double ratioU = 0.0;
    public double ratioT = 0.0;

    public int code = 0;

    /**
     * A short, not a boolean, so it can hold values other than 0 and 1.
     */
    public short flag = 0;
    public int rank = 0;

    public long stampA = 0;

    public double ratioS = 0.0;
    public double ratioR = 0.0;
    public double ratioQ = 0.0;
    public double ratioP = 0.0;

    public long stampB = 0;

    public double ratioO = 0.0;
    public long stampC = 0;
}
