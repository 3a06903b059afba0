/*
 * Holds a latitude and longitude pair plus a label, code and numeric type.
 */
package geo;

public class Coordinate {
    public double lat;
    public double lng;

    public String label;

    public String code;
    public int type;
}
