/*
 * Holds a list header of date, time, type, rise, market, code and naming fields, two ListEntry
 * arrays, leadStocks and entries, and size fields.
 */
package model2;

public class ItemList {
    public ListEntry[] leadStocks;
    public int date;
    public int time;
    public int type;
    public float rise;
    /**
     * A short here but an int in ListEntry; copying an entry's market up needs a cast, and 40000
     * would become -25536.
     */
    public short market;
    public String code;

    public String name;
    public String label;
    public ListEntry[] entries;
    public int count;
    public String detail;
    public double weight;
    public int width;
    public int height;
    public int depth;

    public static final class ListEntry {
        public int market;
        public String code;
        public String name;
        public double rise;

        public int value1 = 0;

        public String text1 = "";
        public String text2 = "";

        public double value2 = 0.0;
    }
}
