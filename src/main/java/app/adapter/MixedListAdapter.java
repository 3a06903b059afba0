/*
 * Shows a flat RecyclerView list of StockGroup rows, each drawn as a date header, a blank spacer
 * or a stock row according to the group's type. setItems replaces the whole list. applyQuotes
 * later writes live price and change ratio into the matching groups in place, so quotes only take
 * effect once the rows they update are loaded. Binding reads only the group fields, and both calls
 * end with a full refresh, so every visible row is redrawn from the current data. Tapping a stock
 * row opens that stock through AppRouter by its market and code.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppRouter;
import app.common.QuoteStyles;
import com.velrodor.base.utils.NumberFormatter;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

import ui.marker.StockGroup;

import java.util.ArrayList;
import java.util.List;

public class MixedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The adapter's own list: setItems copies the groups into it rather than keeping the caller's
     * list, so later changes to the caller's list show only after another setItems call.
     */
    private List<StockGroup> items = new ArrayList<>();

    public MixedListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null or empty input leaves the adapter empty, and the refresh still runs so the previous
     * rows disappear from screen.
     */
    public void setItems(List<StockGroup> items) {
        this.items.clear();
        if (items != null && !items.isEmpty()) {
            for (StockGroup group : items) {
                this.items.add(group);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 maps to the date header and type 1 to the blank spacer. Every other type value,
        // negatives included, falls through to view type 2, the stock row, and these numbers must
        // stay in step with onCreateViewHolder.
        if (items.get(position).type == 0) {
            return 0;
        } else if (items.get(position).type == 1) {
            return 1;
        } else {
            int type=items.get(position).type;
            return 2;
        }
    }

    /**
     * Matches by market and code, and the break stops at the first matching group, so a later
     * duplicate of the same stock keeps its old values. Groups without an item, such as headers,
     * are skipped. Each quote scans the whole list, so the cost grows with quotes times rows, and
     * one refresh at the end covers every change. Null or empty quotes return without a refresh.
     */
    public void applyQuotes(List<StockData> quotes) {
        if (quotes == null || quotes.isEmpty()) {
            return;
        }
        for (StockData quote : quotes) {
            for(StockGroup group:this.items){
                if(group.item==null){
                    continue;
                }
                if(quote.market==group.item.market&&quote.code.equals(group.item.code)){
                    // base is the price shown on the row, and limit is the change ratio, which
                    // onBindViewHolder also uses to pick the row colour.
                    group.base=quote.price;
                    group.limit=quote.changeRatio;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StockGroup item=items.get(position);
        if(item==null||holder==null){
            return;
        }
        if(holder instanceof DateViewHolder){
            // The key is turned into text and split only when it has exactly eight characters, so
            // 12345678 becomes 1234/56/78. Any other length, such as a seven-digit key, shows --.
            String date=""+item.key;
            if(date.length()==8){
                date=date.substring(0,4)+"/"+date.substring(4,6)+"/"+date.substring(6,8);
                ((DateViewHolder)holder).dateView.setText(date);
            }else{
                ((DateViewHolder)holder).dateView.setText("--");
            }
        }else if(holder instanceof ItemViewHolder){
            // One colour, derived from the change ratio, is applied to both price and change so
            // the two always agree.
            int color=QuoteStyles.getColorByValue(context,item.limit);
            ItemViewHolder vh=(ItemViewHolder)holder;
            vh.nameView.setText(item.item==null?"--":item.item.name);
            vh.codeView.setText(item.item==null?"--":item.item.code);
            vh.priceView.setText(NumberFormatter.formatDecimal(item.base,2));
            vh.changeView.setText(NumberFormatter.formatPercent(item.limit,true));
            vh.priceView.setTextColor(color);
            vh.changeView.setTextColor(color);

            // Flat colour and -- are the defaults used when the group has no item. Direction 1
            // means up, and any other value is treated as down.
            int statusColor=QuoteStyles.getFlatColor(context);
            String statusText="--";
            if(item.item!=null){
                if(item.item.direction==1){
                    statusText=context.getString(StringRes.direction_up);
                    statusColor=QuoteStyles.getUpColor(context);
                }else{
                    statusText=context.getString(StringRes.direction_down);
                    statusColor=QuoteStyles.getDownColor(context);
                }
            }
            vh.statusView.setText(statusText);
            vh.statusView.setTextColor(statusColor);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types 0, 1 and 2 match the values getItemViewType returns for date, blank and stock
        // rows.
        if (viewType == 0) {
            return new DateViewHolder(LayoutInflater.from(context).inflate(LayoutRes.mixed_list_date, parent, false));
        } else if (viewType == 1) {
            return new BlankViewHolder(LayoutInflater.from(context).inflate(LayoutRes.mixed_list_blank, parent, false));
        } else if (viewType == 2) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(LayoutRes.mixed_list_item, parent, false));
        }

        return null;
    }

    private class DateViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(IdRes.item_date);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        TextView codeView;

        TextView statusView;

        TextView priceView;
        TextView changeView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView=itemView.findViewById(IdRes.item_name);
            codeView=itemView.findViewById(IdRes.item_code);

            priceView=itemView.findViewById(IdRes.item_price);
            changeView=itemView.findViewById(IdRes.item_change);
            statusView=itemView.findViewById(IdRes.item_status);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives -1 while a row is being removed or laid out. The range
            // check also guards against a list that setItems has shortened since the tap.
            int position=getAdapterPosition();
            if(position>=0&&position<items.size()){
                StockGroup item=items.get(position);
                if(item.item!=null){
                    AppRouter.openStock(context,item.item.market,item.item.code);
                }
            }
        }
    }

    private class BlankViewHolder extends RecyclerView.ViewHolder {
        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }
}
