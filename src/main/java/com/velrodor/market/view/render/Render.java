package com.velrodor.market.view.render;

import android.content.Context;

import com.velrodor.sdk.market.StockItem;

/**
 * A line render bound to one stock: it keeps the stock the view hands in and shows values with
 * the stock's precision.
 */
public abstract class Render extends BaseRender {

    protected StockItem stock;

    protected Render(Context context, Host host) {
        super(context, host);
    }

    @Override
    public boolean setData(StockItem stock) {
        boolean changed = this.stock == null || stock.precise != this.stock.precise;
        this.stock = stock;
        return changed;
    }

    @Override
    protected String formatValue(double value) {
        return com.velrodor.base.utils.NumberFormatter.format(value, host.getPrecise());
    }
}
