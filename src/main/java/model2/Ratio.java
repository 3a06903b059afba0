/*
 * Holds a level with a ratio and a threshold, all starting at zero.
 */
package model2;

public class Ratio {
    public int level = 0;
    public double ratio = 0.0;
    public double threshold = 0.0;

}
