/*
 * Extends Batch with a type set by the constructor, plus base, limit and item fields.
 */
package ui.marker;

import model2.Batch;

public class StockGroup extends Batch {
    public double base;
    public Batch.Item item;
    public double limit;
    public int type;

    public StockGroup(int type) {
        this.type = type;
    }
}
