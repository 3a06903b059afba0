/*
 * Shows at most the three highest-ratio stock reports in a ListView, each row with a masked name,
 * a date taken from the adapter-wide tradeType and the formatted ratio. updateItems filters, sorts
 * and trims the incoming list before copying it. getView reuses a TradeViewHolder stored in each
 * row's tag. setTradeType only stores the value, and rows pick it up the next time they are bound.
 */
package app.market.ui2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.common.AppUtils;
import com.velrodor.base.utils.NumberFormatter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import model2.StockReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TopTradeAdapter extends BaseAdapter {

    private List<StockReport> items = new ArrayList<>();

    /**
     * Every row reads this as a yyyyMMdd value for its date column, so all rows show the same
     * date.
     */
    private int tradeType;

    public void updateItems(List<StockReport> data) {
        items.clear();
        if (data != null && !data.isEmpty()) {
            // Walks backwards so that removing a null doesn't shift entries that are still to be
            // checked; this mutates the caller's list.
            for (int i = data.size() - 1; i >= 0; i--) {
                if (data.get(i) == null) {
                    data.remove(i);
                }
            }
            Collections.sort(data, new Comparator<StockReport>() {
                @Override
                public int compare(StockReport lhs, StockReport rhs) {
                    // Negating the comparison puts larger ratios first. For example, ratios 1, 5,
                    // null, 3, 2 become 5, 3, 2, 1 after the null is removed and the list sorted,
                    // and then 5, 3, 2 are kept.
                    return -AppUtils.compareWithEpsilon(lhs.ratio, rhs.ratio);
                }
            });
            if (data.size() > 3) {
                // subList is a view of data; the addAll below copies those three entries into the
                // adapter's own list.
                data = data.subList(0, 3);
            }
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setTradeType(int type) {
        this.tradeType = type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        TradeViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(LayoutRes.report_item, viewGroup, false);
            holder = new TradeViewHolder(view);
            // The holder is cached in the tag, so a recycled view skips the id lookups.
            view.setTag(holder);
        } else {
            holder = (TradeViewHolder) view.getTag();
        }
        holder.bind(items.get(i));
        return view;
    }

    private class TradeViewHolder {
        View rootView;
        private TextView codeView, volumeView, amountView;

        TradeViewHolder(View itemView) {
            this.rootView = itemView;
            codeView = (TextView) itemView.findViewById(IdRes.report_name);
            volumeView = (TextView) itemView.findViewById(IdRes.report_date);
            amountView = (TextView) itemView.findViewById(IdRes.report_value);
        }

        void bind(StockReport item) {
            Context context = rootView.getContext();
            String codeStr = AppUtils.maskSensitive(item == null ? null : item.name);
            codeView.setText(TextUtils.isEmpty(codeStr) ? "-" : codeStr);
            codeView.setVisibility(View.VISIBLE);
            String tradeDayStr = "-";
            long tradeDay = AppUtils.yyyyMMddToMillis(tradeType);
            // Any non-positive conversion result leaves "-" in the date column.
            if (tradeDay > 0) {
                tradeDayStr = AppUtils.slashDateFormat.format(tradeDay);
            }
            volumeView.setText(tradeDayStr);
            volumeView.setVisibility(View.VISIBLE);
            String amountStr = "-";
            // updateItems never leaves a null item, but a null here would still show "-" without
            // the value format.
            if (item != null) {
                amountStr = NumberFormatter.formatNumber(item.ratio, false);
                amountStr = context.getString(StringRes.top_trade_value_format, amountStr);
            }
            amountView.setText(amountStr);
        }
    }
}
