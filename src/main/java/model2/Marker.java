/*
 * Records a timestamp and a byte kind, both starting at zero.
 */
package model2;

public final class Marker {
    public long timestamp = 0L;
    public byte kind = 0;

}
