package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppRouter;
import app.common.QuoteStyles;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.StockData;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.util.DateFormats;

import theme2.ThemeStock;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends RecyclerView.Adapter {
    private List<ThemeStock> items = new ArrayList<ThemeStock>();

    public void addItems(List<ThemeStock> stockList) {
        if (null != stockList) {
            items.addAll(stockList);
        }
        RankAdapter.this.notifyDataSetChanged();
    }

    public List<ThemeStock> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<ThemeStock> stockList) {
        items.clear();
        if (null != stockList) {
            items.addAll(stockList);
        }
        RankAdapter.this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RankViewHolder) holder).bind(items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.rank_list_item, parent, false));
    }

    private class RankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Context context;
        private ImageView rankIcon;
        private TextView rankText, amountText, rateText, labelText, labelTwoText, valueText, detailText;
        private ThemeStock item;

        public RankViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            rankIcon = itemView.findViewById(IdRes.rank_icon);
            rankText = itemView.findViewById(IdRes.rank_text);
            amountText = itemView.findViewById(IdRes.amount_text);
            rateText = itemView.findViewById(IdRes.rate_text);
            labelText = itemView.findViewById(IdRes.label_text);
            labelTwoText = itemView.findViewById(IdRes.label_two_text);
            valueText = itemView.findViewById(IdRes.value_text);
            detailText = itemView.findViewById(IdRes.detail_text);

            itemView.setOnClickListener(this);
            labelText.setOnClickListener(this);
            labelTwoText.setOnClickListener(this);
            valueText.setOnClickListener(this);
            detailText.setOnClickListener(this);

            itemView.findViewById(IdRes.value_container).setOnClickListener(this);
            itemView.findViewById(IdRes.detail_container).setOnClickListener(this);
        }

        public void bind(ThemeStock data, int position) {
            if (null == data) {
                return;
            }
            final int rank = position + 1;
            item = data;
            rankText.setText("");
            if (rank == 1) {
                rankIcon.setBackgroundResource(DrawableIds.rank_first);
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
            } else if (rank == 2) {
                rankIcon.setBackgroundResource(DrawableIds.rank_second);
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
            } else if (rank == 3) {
                rankIcon.setBackgroundResource(DrawableIds.rank_third);
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
            } else {
                rankIcon.setVisibility(View.GONE);
                rankText.setVisibility(View.VISIBLE);
                rankText.setBackgroundResource(DrawableIds.rank_bg);
                rankText.setText(rank + "");
            }
            amountText.setText(DateFormats.formatDate(data.time));
            rateText.setText(TextUtils.isEmpty(data.title) ? "--" : data.title);
            if (data.type == 1) {
                List<StockData> stocks = data.stocks;
                if (null != stocks && !stocks.isEmpty()) {
                    // Show whichever of the first two stocks has the higher change rate
                    StockData displayStock = stocks.get(0);
                    if (stocks.size() > 1) {
                        StockData secondaryStock = stocks.get(1);
                        if (displayStock != null && secondaryStock != null
                                && displayStock.changeRate < secondaryStock.changeRate) {
                            displayStock = secondaryStock;
                        }
                    }
                    valueText.setText(QuoteFormatter.formatChangeRate(displayStock.changeRate,
                            displayStock.changeRate));
                    valueText.setTextColor(QuoteStyles.getColorByValue(context, displayStock.changeRate));
                    detailText.setText(TextUtils.isEmpty(displayStock.name) ? "--" : displayStock.name);
                    valueText.setTag(displayStock);
                    detailText.setTag(displayStock);
                }
                labelText.setText(TextUtils.isEmpty(data.name) ? "--" : data.name);
                labelText.setVisibility(View.VISIBLE);
                labelTwoText.setVisibility(View.GONE);
                labelText.setTag(new StockData(data.market, data.code));
            } else if (data.type == 2) {
                List<StockData> stocks = data.stocks;
                labelText.setVisibility(View.GONE);
                labelTwoText.setVisibility(View.GONE);
                if (null != stocks) {
                    if (stocks.size() > 0) {
                        StockData primaryStock = stocks.get(0);
                        labelText.setText(TextUtils.isEmpty(primaryStock.name) ? "--" : primaryStock.name);
                        labelText.setVisibility(View.VISIBLE);
                        labelText.setTag(primaryStock);
                    }
                    if (stocks.size() > 1) {
                        StockData secondaryStock = stocks.get(1);
                        labelTwoText.setText(TextUtils.isEmpty(secondaryStock.name) ? "--" : secondaryStock.name);
                        labelTwoText.setVisibility(View.VISIBLE);
                        labelTwoText.setTag(secondaryStock);
                    }
                }
                valueText.setText(QuoteFormatter.formatChangeRate(data.dChg, data.dChg));
                valueText.setTextColor(QuoteStyles.getColorByValue(context, data.dChg));
                detailText.setText(TextUtils.isEmpty(data.name) ? "--" : data.name);
                StockData tag = new StockData(data.market, data.code);
                valueText.setTag(tag);
                detailText.setTag(tag);
            }
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == IdRes.label_text || viewId == IdRes.label_two_text
                    || viewId == IdRes.value_text || viewId == IdRes.detail_text) {
                Object tag = v.getTag();
                if (null != tag && tag instanceof StockData) {
                    StockData stock = (StockData) tag;
                    AppRouter.openStock(v.getContext(), stock.market, stock.code);
                }
            } else {
                if (null != item) {
                    MarketIntents.startStockDetail(context, item, items);
                }
            }
        }
    }
}
