/*
 * List row data extending StockReport.Dividend with position, check and sort state; check and sort
 * start at -1, position at 0.
 */
package app.garlazo.item;

import model2.StockReport;

public class ListItem extends StockReport.Dividend {
    public int position;
    public int checkState;
    public int sortOrder;

    public SearchableText group;

    public ListItem() {
        this.position = 0;
        this.checkState = -1;
        this.sortOrder = -1;
    }
}
