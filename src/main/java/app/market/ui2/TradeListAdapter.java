/*
 * Shows trade detail records (Dimensions) measured against the current StockData quote. setItems
 * stores the records in reverse order, and setQuote swaps the quote, ignoring null, and redraws.
 * Each bind reads precision, market, type, turnover and preClose from the quote, with defaults
 * when it is null, and reads time, ratio, stamp and intA from the record. For market 8 or type 13,
 * the price colour is compared against turnover and direction codes 0 to 7 map to commodity
 * strings. Type 14 hides the direction, and every other row shows "B" or "S" for codes 0 and 1.
 */
package app.market.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chart.QuoteFormatter;
import app.chart.SessionUtils;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;
import model2.Dimensions;

import java.util.ArrayList;
import java.util.List;

public class TradeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<Dimensions> items = new ArrayList<>();
	private StockData quote;

	/**
	 * The up colour marks buy directions and the down colour marks sell directions; both are read
	 * once in the constructor.
	 */
	private int buyColor;
	private int sellColor;

	public TradeListAdapter(Context context) {
		buyColor = QuoteFormatter.getUpColor(context);
		sellColor = QuoteFormatter.getDownColor(context);
	}

	public void setQuote(StockData stock) {
		// A null quote is ignored, so the previous quote and its precision stay in use.
		if (stock != null) {
			this.quote = stock;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void setItems(List<Dimensions> dlist) {
		items.clear();
		// 倒序添加
		if (dlist != null) {
			// For example, [a, b, c] is stored as [c, b, a], so the last record passed in becomes
			// row 0.
			for (int i = dlist.size() - 1; i >= 0; i--) {
				items.add(dlist.get(i));
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((TradeViewHolder) holder).bind(quote, items.get(position));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater liftInflater = LayoutInflater.from(parent.getContext());
		View tradeView = liftInflater.inflate(LayoutRes.item_trade_detail, parent, false);
		return new TradeViewHolder(tradeView);
	}

	private class TradeViewHolder extends RecyclerView.ViewHolder {
		private TextView timeView;
		private TextView priceView;
		private TextView changeView;
		private TextView volumeView;
		private TextView directionView;

		TradeViewHolder(View itemView) {
			super(itemView);

			// Field names differ from the view ids. priceView holds trade_time, changeView holds
			// trade_price and timeView holds trade_amount, and the text set below follows the ids.
			priceView = (TextView) itemView.findViewById(IdRes.trade_time);
			changeView = (TextView) itemView.findViewById(IdRes.trade_price);
			volumeView = (TextView) itemView.findViewById(IdRes.trade_volume);
			directionView = (TextView) itemView.findViewById(IdRes.trade_direction);
			timeView = (TextView) itemView.findViewById(IdRes.trade_amount);
		}

		public void bind(StockData stock, Dimensions dimensions) {
			Context context = itemView.getContext();
			// 基础属性
			int digits = stock == null ? 2 : stock.precision;
			int market = stock == null ? -1 : stock.market;
			int type = stock == null ? 0 : stock.type;
			double turnover = stock == null ? 0 : stock.turnover;
			double preClose = stock == null ? 0 : stock.preClose;
			// 成交明细属性
			short time = dimensions == null ? 0 : dimensions.shortA; // 时间
			// A null record gives zero for every field, so each text column shows "--" except the
			// price, which goes through the isInvalid check.
			double ratio = dimensions == null ? 0 : dimensions.ratio;
			long stamp = dimensions == null ? 0 : dimensions.stamp;
			long amount = dimensions == null ? 0 : dimensions.intA;
			// 填充
			priceView.setText(time == 0 ? "--" : SessionUtils.formatMinutes(time));
			changeView.setText(MathUtils.isInvalid(ratio) ? "--" : NumberFormatter.formatDecimal(ratio, digits));
			// These rows compare the price with turnover to choose the colour, while all other
			// rows compare it with preClose.
			if (market == 8 || type == 13) {
				changeView.setTextColor(QuoteFormatter.getChangeColor(context, ratio, turnover));
			} else {
				changeView.setTextColor(QuoteFormatter.getChangeColor(context, ratio, preClose));
			}
			volumeView.setText(stamp == 0 ? "--" : NumberFormatter.formatLong(stamp));
			// Every branch that shows the direction also sets VISIBLE, because a recycled holder
			// may have been hidden.
			if (dimensions == null) {
				directionView.setVisibility(View.GONE);
			} else {
				if (market == 8 || type == 13) {
					short direction = dimensions.shortB;
					// Codes 0, 1, 2 and 6 use the buy colour, 3, 4, 5 and 7 use the sell colour,
					// and any other code hides the label.
					if (direction == 0) {
						directionView.setText(StringRes.commodity_tick_direction_0);
						directionView.setTextColor(buyColor);
						directionView.setVisibility(View.VISIBLE);
					} else if (direction == 1) {
						directionView.setText(StringRes.commodity_tick_direction_1);
						directionView.setTextColor(buyColor);
						directionView.setVisibility(View.VISIBLE);
					} else if (direction == 2) {
						directionView.setText(StringRes.commodity_tick_direction_2);
						directionView.setTextColor(buyColor);
						directionView.setVisibility(View.VISIBLE);
					} else if (direction == 3) {
						directionView.setText(StringRes.commodity_tick_direction_3);
						directionView.setTextColor(sellColor);
						directionView.setVisibility(View.VISIBLE);
					} else if (direction == 4) {
						directionView.setText(StringRes.commodity_tick_direction_4);
						directionView.setTextColor(sellColor);
						directionView.setVisibility(View.VISIBLE);
					} else if (direction == 5) {
						directionView.setText(StringRes.commodity_tick_direction_5);
						directionView.setTextColor(sellColor);
						directionView.setVisibility(View.VISIBLE);
					} else if (direction == 6) {
						directionView.setText(StringRes.commodity_tick_direction_6);
						directionView.setTextColor(buyColor);
						directionView.setVisibility(View.VISIBLE);
					} else if (direction == 7) {
						directionView.setText(StringRes.commodity_tick_direction_7);
						directionView.setTextColor(sellColor);
						directionView.setVisibility(View.VISIBLE);
					} else {
						directionView.setVisibility(View.GONE);
					}
				} else if (type == 14) {
					directionView.setVisibility(View.GONE);
				} else {
					// Code 0 shows "B" in the buy colour, 1 shows "S" in the sell colour, and
					// anything else hides the label.
					short direction = dimensions.shortB;
					if (direction == 0) {
						directionView.setText("B");
						directionView.setTextColor(buyColor);
						directionView.setVisibility(View.VISIBLE);
					} else if (direction == 1) {
						directionView.setText("S");
						directionView.setTextColor(sellColor);
						directionView.setVisibility(View.VISIBLE);
					} else {
						directionView.setVisibility(View.GONE);
					}
				}
			}
			// intA fills the trade_amount view, with 0 shown as "--".
			timeView.setText(amount == 0 ? "--" : NumberFormatter.formatLong(amount));
		}
	}

}
