/*
 * Holds date, time, type, market, code and name, two strings and four int size fields; strings
 * start null.
 */
package model2;

public class Pair {
    public int date;
    public int time;
    public int type;
    public int market;
    public String code;
    public String name;

    public String first;
    public String second;
    public int width;
    public int height;
    public int depth;
    public int mass;
}
