/*
 * Public-field record whose price and volume are ints starting at zero.
 */
package app.stock.model;

public final class TickRecord {
    public int stockNum;
    public short time;
    public short side = 0;
    public int price = 0;
    public int volume = 0;
}
