/*
 * Public-field pair of a side and a value, both starting at zero.
 */
package app.stock.model;

public final class Price {
    public short side = 0;
    public double value = 0.0;
}
