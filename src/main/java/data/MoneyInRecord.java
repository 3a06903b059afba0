package data;

/** One day's new money (XSJJ) bar: its amount, its label text and ratio, and the day (millis). */
public class MoneyInRecord {
    public double amount;
    public String name;
    public double ratio;
    public long timestamp;
}
