/*
 * Mutable record of code, name, lot, previous close, price and a suspension flag.
 */
package app.data.model;

/**
 * 个股数据
 */
public class Quote {

    public int code;
    public String name;
    public int lot;
    public double prevClose;
    public double price;
    public boolean suspended;

}
