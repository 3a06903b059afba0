/*
 * Exposes the chart's visible index range, left and right value bounds, main graph rectangle and
 * entry validity checks.
 */
package chart.ui;

import android.graphics.Rect;

import app.stock.model.StockDetail;

public interface ChartState {

    boolean isValidEntry(StockDetail.Segment entry);

    boolean hasSeries();

    int getDisplayEndIndex();

    int getDisplayStartIndex();

    int getLeftMaxValue();

    int getLeftMinValue();

    Rect getMainGraphRect();

    int getRightMaxValue();

    int getRightMinValue();

}
