/*
 * Holds one summary row: a code, market and name with price, change, volume, amount and counts,
 * plus min and max values and counts, a total and an average.
 */
package model2;

public class Summary {
    public int num;
    public int type;
    public int time;
    public double volume;
    public double change;
    public double price;
    public String name;
    public String code;
    public short market;
    public int count = 0;
    public int category;
    public double value;
    public double amount;

    public double minValue;
    public String label = "";

    public double maxValue;
    public String detail = "";

    public double total = 0.0;
    public double average = 0.0;
    public int minCount = 0;
    public int maxCount = 0;
}
