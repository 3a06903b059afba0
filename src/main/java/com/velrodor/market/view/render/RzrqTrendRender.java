/*
 * Turns a list of RZRQData into two lines, the financing balance and the lending balance, with
 * entry i in slot i. The axis has exactly as many slots as entries, so the lines always span the
 * whole graph width, unlike the minute renders, which keep a fixed day axis.
 */
package com.velrodor.market.view.render;

import android.content.Context;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.market.R;
import com.velrodor.market.grail.RZRQData;

import java.util.List;

/** The grail's margin trading trend: financing and lending balances, one slot a day, oldest first. */
public class RzrqTrendRender extends BaseRender {

    public RzrqTrendRender(Context context, Host host) {
        super(context, host);
    }

    @Override
    public void setRZRQData(List<RZRQData> data) {
        // A null list gives zero slots and two empty lines.
        int size = data == null ? 0 : data.size();
        double[] finance = new double[size];
        double[] security = new double[size];
        for (int i = 0; i < size; i++) {
            RZRQData item = data.get(i);
            // A null entry is drawn as 0 at its own slot, which keeps both arrays the same length
            // and aligned by index.
            finance[i] = item == null ? 0 : item.financeBalance;
            security[i] = item == null ? 0 : item.securityBalance;
        }
        clearLines(size);
        addLine(context.getString(R.string.up_market_trend_finance_balance), TrendStyle.getLineColor(context), finance);
        addLine(context.getString(R.string.up_market_trend_security_balance), TrendStyle.getSecondLineColor(context), security);
    }

    @Override
    protected String formatValue(double value) {
        // Both balances go through the same amount formatter, so the two lines read in the same
        // units.
        return NumberFormatter.formatAmount(value);
    }
}
