/*
 * Public-field record; volume and value are doubles starting at zero.
 */
package app.stock.model;

public final class Volume {
    public double volume;
    public short time;
    public short side = 0;
    public double value = 0.0;
}
