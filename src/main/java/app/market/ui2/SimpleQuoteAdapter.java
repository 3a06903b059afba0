/*
 * Backs a ListView of quotes, each row showing the quote's name and its ratioA scaled down by 100.
 * setItems copies the given list, and getView fills new or recycled rows from that copy.
 */
package app.market.ui2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodor.base.utils.NumberFormatter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.stock.model.StockQuote;

import java.util.ArrayList;
import java.util.List;

public class SimpleQuoteAdapter extends BaseAdapter {

    private List<StockQuote> items = new ArrayList<>();
    private Context context;

    public SimpleQuoteAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<StockQuote> data) {
        items.clear();
        // Null or empty data leaves the list empty.
        if (data != null && !data.isEmpty()) {
            items.addAll(data);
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
        // A null context makes getView return null for every row without inflating anything.
        if (context == null) {
            return null;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutRes.simple_quote_item, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(IdRes.simple_quote_name);
        TextView priceView = (TextView) convertView.findViewById(IdRes.simple_quote_price);
        StockQuote quote = items.get(position);
        String name = quote == null ? null : quote.name;
        // A null quote or an empty name shows "-".
        nameView.setText(TextUtils.isEmpty(name) ? "-" : name);
        // ratioA is divided by 100 before formatting, so the column shows one hundredth of the
        // stored ratio; a null quote shows "-".
        String price = quote != null ? NumberFormatter.formatNumber(quote.ratioA / 100, false) : "-";
        priceView.setText(price);
        return convertView;
    }
}
