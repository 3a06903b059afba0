/*
 * Feeds a ListView with Profile2 rows, each showing a masked nickname, a date and a rate. setItems
 * copies the given entries into the adapter's own list and refreshes. getView reuses recycled row
 * views through a holder stored in the view's tag, then rebinds that holder to the current
 * profile. Whether the rate comes from rawRate with the percent format or from rate with the rate
 * format is fixed once, at construction.
 */
package app.adapter;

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

import model2.Profile2;

import java.util.ArrayList;
import java.util.List;

public class QuoteAdapter extends BaseAdapter {
    private boolean showPercent;

    private List<Profile2> items = new ArrayList<>();

    public QuoteAdapter(boolean showPercent) {
        this.showPercent = showPercent;
    }

    public void setItems(List<Profile2> items) {
        this.items.clear();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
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
        // The row index doubles as the id, so ids identify positions rather than profiles and
        // shift after setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        QuoteViewHolder holder;
        // A view is inflated and tagged with a new holder only when none is recycled. The else
        // branch depends on every recycled view carrying that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutRes.quote_list_item, parent, false);
            holder = new QuoteViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (QuoteViewHolder) convertView.getTag();
        }
        holder.bind(items.get(position));
        return convertView;
    }

    private class QuoteViewHolder {
        View rootView;

        private TextView nameText;
        private TextView priceText;
        private TextView changeText;

        QuoteViewHolder(View itemView) {
            this.rootView = itemView;
            nameText = itemView.findViewById(IdRes.quote_name);
            priceText = itemView.findViewById(IdRes.quote_date);
            changeText = itemView.findViewById(IdRes.quote_value);
        }

        void bind(Profile2 item) {
            Context context = rootView.getContext();
            // The nickname passes through maskSensitive before display. A null item, or an empty
            // masked result, shows -.
            String name = AppUtils.maskSensitive(item == null ? null : item.nickname);
            nameText.setText(TextUtils.isEmpty(name) ? "-" : name);
            nameText.setVisibility(View.VISIBLE);

            String date = "-";
            // The date text goes into priceText. It appears only when the frame's date converts to
            // a positive time; otherwise the row shows -.
            if (item != null && item.frame != null) {
                long time = AppUtils.yyyyMMddToMillis(item.frame.date);
                if (time > 0) {
                    date = AppUtils.slashDateFormat.format(time);
                }
            }
            priceText.setText(date);
            priceText.setVisibility(View.VISIBLE);

            String change = "-";
            if (item != null && item.frame != null) {
                if (showPercent) {
                    // rawRate is divided by 100 before formatting, so 12.5 becomes 0.125, while
                    // rate is passed unchanged. The two fields are therefore on different scales.
                    String value = NumberFormatter.formatPercent(item.frame.rawRate / 100.0, false);
                    change = context.getString(StringRes.percent_format, value);
                } else {
                    String value = NumberFormatter.formatPercent(item.frame.rate, false);
                    change = context.getString(StringRes.rate_format, value);
                }
            }
            changeText.setText(change);
        }
    }
}
