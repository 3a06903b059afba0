/*
 * Groups a list of Node entries with top and bottom Coordinate values.
 */
package geo;

import java.util.List;

public class Category {
    public List<Node> entries;
    public Coordinate top;
    public Coordinate bottom;
}
