/*
 * Plain holder for one entry with display text, link, timestamp, weight, child coordinates, level
 * and a position that starts at 0,0.
 */
package geo;

public class Node {
    public String icon;
    public String title;
    public String url;
    public String description;
    public long timestamp;
    public double weight;

    public Coordinate[] children;

    public double x = 0;
    public double y = 0;
    public int level;
    public double nowPrice;
}
