/*
 * Names an instrument by symbol and name; the one-argument constructor leaves symbol null, and
 * multiplier and version both start at 1.
 */
package model2;

public class Instrument {
    public String   symbol = null;
    public String   name = null;
    public int      multiplier = 1;
    public int      version = 1;

    public Instrument(String symbol, String name) {
        this.symbol = symbol;
        this.name = name;
    }

    public Instrument(String name) {
        this.name = name;
    }
}
