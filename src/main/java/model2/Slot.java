/*
 * Ties an app.market.data.StockData stock, not this package's StockData, to a position, two types,
 * a SlotData value and a state starting at 0.
 */
package model2;

import common.SlotData;

public class Slot {
    public int anomalyType;
    public int type;
    public app.market.data.StockData stock;
    public int position;

    public SlotData data;

    public int state = 0;
}
