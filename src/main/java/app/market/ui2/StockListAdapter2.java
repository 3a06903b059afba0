/*
 * Shows a ranked list of StockQuote rows and reports clicks to an optional listener. setItems
 * copies the given quotes into one internal list, and each bind fills four text views from the
 * quote at that position. The name is shown in one of two pixel text sizes, chosen by its length.
 * The price column shows rankIndex in the up color, the change column shows formatted change
 * figures coloured by changeValue, and the last column shows levelCount. Each row's holder is its
 * own click listener and passes the whole list plus the adapter position to the listener.
 */
package app.market.ui2;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.stock.model.StockQuote;

import java.util.ArrayList;
import java.util.List;

public class StockListAdapter2 extends RecyclerView.Adapter {

	public interface OnItemClickListener {
		void onItemClick(ArrayList<StockQuote> items, int pos);
	}

	private final Context context;
	/**
	 * Both sizes are read once, as pixel offsets, in the constructor; bind passes them back with
	 * COMPLEX_UNIT_PX so that no further scaling is applied.
	 */
	private int smallTextSize;
	private int largeTextSize;

	private final ArrayList<StockQuote> items;

	/**
	 * Public and also settable through setOnItemClickListener; null means clicks are ignored.
	 */
	public OnItemClickListener itemClickListener;

	public StockListAdapter2(Context context) {
		this.context = context;
		smallTextSize = context.getResources().getDimensionPixelOffset(DimenRes.rank_stock_name_text_size);
		largeTextSize = context.getResources().getDimensionPixelOffset(DimenRes.rank_stock_long_name_text_size);
		items = new ArrayList<>();
	}

	/**
	 * A position at or past the end yields null, which makes bind skip the row instead of
	 * throwing.
	 */
	public StockQuote getItem(int position) {
		if (items != null && position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	public void setItems(List<StockQuote> qlist) {
		items.clear();
		if (qlist != null) {
			items.addAll(qlist);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		StockViewHolder stockHolder = (StockViewHolder) holder;
		StockQuote sq = getItem(position);
		if (sq != null) {
			stockHolder.nameView.setText(QuoteStyles.orDash(sq.name));
			// Names that are null or shorter than 7 characters use the rank_stock_name size. For
			// example, "ABCDEF" (6 characters) takes that size, and "ABCDEFG" (7 characters) takes
			// the long-name size.
			if (sq.name == null || sq.name.length() < 7) {
				stockHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
			} else {
				stockHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
			}
			// String concatenation turns the rank index into its decimal text, so a value of 0
			// shows as "0".
			stockHolder.priceView.setText(QuoteStyles.orDash("" + sq.rankIndex));
			stockHolder.priceView.setTextColor(QuoteStyles.getUpColor(context));
			// The formatter receives the rate, the change and the price in that order, while the
			// colour depends only on changeValue.
			stockHolder.changeView.setText(QuoteFormatter.formatChangeOrDash(sq.changeRate, sq.changeValue, sq.price));
			stockHolder.changeView.setTextColor(QuoteStyles.getColorByValue(context, sq.changeValue));
			stockHolder.rateView.setText(QuoteStyles.orDash("" + sq.levelCount));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(LayoutRes.item_rank_stock, parent, false);
		StockViewHolder holder = new StockViewHolder(view);
		// The holder itself is the row's click listener, so each click reads that holder's current
		// adapter position.
		view.setOnClickListener(holder);
		return holder;
	}

	private class StockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		final TextView nameView;
		final TextView priceView;
		final TextView changeView;
		final TextView rateView;

		StockViewHolder(View itemView) {
			super(itemView);

			nameView = (TextView) itemView.findViewById(IdRes.rank_stock_name);
			priceView = (TextView) itemView.findViewById(IdRes.rank_stock_index);
			changeView = (TextView) itemView.findViewById(IdRes.rank_stock_change);
			rateView = (TextView) itemView.findViewById(IdRes.rank_stock_count);
		}

		@Override
		public void onClick(View v) {
			// While an update is pending this can be RecyclerView.NO_POSITION (-1), and it is
			// passed to the listener unchanged.
			int position = getAdapterPosition();
			if (itemClickListener != null) {
				// The listener receives the adapter's own list, not a copy, together with the
				// position.
				itemClickListener.onItemClick(items, position);
			}
		}
	}

}
