package com.velrodor.market.view.render;

import android.content.Context;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.market.R;
import com.velrodor.sdk.market.data.TrendData;

/**
 * The grail's 赚钱效应 trend: the share of rising stocks among the rising and falling ones, one
 * slot a minute; a minute with neither counts as 0.
 */
public class ZqxyTrendRender extends BaseRender {

    public ZqxyTrendRender(Context context, Host host) {
        super(context, host);
    }

    @Override
    public void setTrendData(TrendData data) {
        int size = data == null || data.items == null ? 0 : data.items.size();
        double[] ratio = new double[size];
        for (int i = 0; i < size; i++) {
            TrendData.Item item = data.items.get(i);
            int total = item == null ? 0 : item.riseCount + item.fallCount;
            ratio[i] = total == 0 ? 0 : (double) item.riseCount / total;
        }
        clearLines(Math.max(FbqdTrendRender.DAY_SLOTS, size));
        addLine(context.getString(R.string.up_market_trend_zqxy), TrendStyle.getLineColor(context), ratio);
    }

    @Override
    protected String formatValue(double value) {
        return NumberFormatter.formatPercent(value);
    }
}
