/*
 * Public-field data holder; side, low and high start at zero.
 */
package app.stock.model;

public final class Amount {
    public double amount;
    public short time;
    public short side = 0;
    public double low = 0.0;
    public double high = 0.0;
}
