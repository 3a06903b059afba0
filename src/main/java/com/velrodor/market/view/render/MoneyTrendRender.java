package com.velrodor.market.view.render;

import android.content.Context;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.market.R;
import com.velrodor.sdk.market.data.MoneyTrendData;
import com.velrodor.sdk.market.data.StockListData;

import java.util.Arrays;
import java.util.List;

/**
 * A stock's main-force money trend: the net inflow of super and big orders (in less out) at each
 * point. Types 100 and 102 are the day's trend, one slot a minute; 101 and 103 the history, one
 * slot a day.
 */
public class MoneyTrendRender extends BaseRender {

    private final int type;

    public MoneyTrendRender(Context context, int type, Host host) {
        super(context, host);
        this.type = type;
    }

    @Override
    public void setStockListData(List<? extends StockListData> stockList, int count) {
        int size = stockList == null ? 0 : Math.min(count, stockList.size());
        boolean history = type == 101 || type == 103;
        // A day point (its stretch's flows, at its minute of the day) adds to the day's running net, standing at
        // its minute slot until the next one.
        double[] netIn = new double[history ? size : FbqdTrendRender.DAY_SLOTS];
        int end = 0;
        double net = 0;
        for (int i = 0; i < size; i++) {
            StockListData data = stockList.get(i);
            if (data instanceof MoneyTrendData && ((MoneyTrendData) data).flow != null) {
                MoneyTrendData item = (MoneyTrendData) data;
                int slot = history ? i : SubjectTrendRender.slotOf(item.time / 60 * 100 + item.time % 60);
                double value = item.flow.superIn + item.flow.bigIn - item.flow.superOut - item.flow.bigOut;
                net = history ? value : net + value;
                Arrays.fill(netIn, slot, history ? slot + 1 : netIn.length, net);
                end = slot + 1;
            }
        }
        clearLines(history ? size : Math.max(FbqdTrendRender.DAY_SLOTS, size));
        addLine(context.getString(R.string.up_market_trend_main_net_inflow), TrendStyle.getLineColor(context), history ? netIn : Arrays.copyOf(netIn, end));
    }

    @Override
    protected String formatValue(double value) {
        return NumberFormatter.formatAmount(value);
    }
}
