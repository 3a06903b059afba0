/*
 * Holds a short type, a name and a list of stocks with code, name and price.
 */
package app.data.model;

import java.util.List;

/**
 * 板块数据
 */
public class Sector {

    public short type;
    public String name;
    public List<Stock> stocks;

    public static class Stock {
        public int code;
        public String name;
        public double price;
    }
}
