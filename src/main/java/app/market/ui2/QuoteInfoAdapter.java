/*
 * Backs a ListView of quote reports, each row showing a masked name, a report date and a deviation
 * value. One shared placeholder quote stands in whenever there is no data. getView recognises the
 * placeholder by identity and shows an empty tip instead of the three fields, so the list always
 * has at least one row.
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
import app.stock.model.StockQuote;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QuoteInfoAdapter extends BaseAdapter {

    private List<StockQuote> items = new ArrayList<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    /**
     * Only this exact instance triggers the empty tip; an equal-looking quote from data is drawn
     * as a normal row.
     */
    private StockQuote placeholder;
    private Context context;

    public QuoteInfoAdapter(Context context) {
        this.context = context;
        placeholder = new StockQuote();
        items.add(placeholder);
    }

    public void setItems(List<StockQuote> data) {
        items.clear();
        // Both null and an empty list fall back to the placeholder, which keeps the count at one.
        if (data != null && !data.isEmpty()) {
            items.addAll(data);
        } else {
            items.add(placeholder);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutRes.report_item, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(IdRes.report_name);
        TextView dateView = (TextView) convertView.findViewById(IdRes.report_date);
        TextView typeView = (TextView) convertView.findViewById(IdRes.report_value);
        StockQuote item = items.get(position);
        if (item == placeholder) {
            // A recycled view may come from either branch, so each branch sets the visibility of
            // every field it touches.
            nameView.setVisibility(View.GONE);
            dateView.setVisibility(View.GONE);
            typeView.setText(StringRes.report_empty_tip);
        } else {
            String codeStr = AppUtils.maskSensitive(item == null ? null : item.name);
            nameView.setText(TextUtils.isEmpty(codeStr) ? "-" : codeStr);
            nameView.setVisibility(View.VISIBLE);

            String tradeDayStr = "-";
            if (item != null) {
                long tradeDay = AppUtils.yyyyMMddToMillis(item.reportDate);
                // A non-positive result from the conversion counts as no date and keeps "-"; a
                // positive one is taken as millis and printed as yyyy/MM/dd.
                if (tradeDay > 0) {
                    tradeDayStr = dateFormat.format(tradeDay);
                }
            }
            dateView.setText(tradeDayStr);
            dateView.setVisibility(View.VISIBLE);

            String amountStr = item != null ? NumberFormatter.formatNumber(item.deviation, false) : "-";
            typeView.setText(context.getString(StringRes.report_value_format, amountStr));
        }
        return convertView;
    }
}
