/*
 * Holds a type's income, risk, success rate and count, plus mean, min, max and stdDev starting at
 * zero.
 */
package model2;

public class Statistics {
    public int type;
    public double income;
    public double risk;
    public double successRate;
    public double avgIncome;
    public int count;
    public double mean = 0.0;
    public double min = 0.0;
    public double max = 0.0;
    public double stdDev = 0.0;
}
