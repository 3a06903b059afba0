/*
 * Shows stocks in a UPAdapterListView in one of two row layouts, chosen by an adapter-wide mode.
 * setData replaces the mode, the items and the quote map together and then notifies the view.
 * Every row reports mode as its view type, so mode 2 builds name-only rows and any other mode
 * builds rows with a change value. Both holders look up a live quote with
 * UPMarketDataCache.quoteKey(market, code). They fall back to the quote's name when the item has
 * none, and to "--" when neither has one. When hideValues is true, both the shown name and the
 * click target depend on AppPackages.isAllInstalled(context, 16) and on whether a user is signed
 * in.
 */
package app.market.ui2;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class StockPickerAdapter extends UPAdapterListView.ListAdapter {

	private List<StockData> items = new ArrayList<>();
	private boolean hideValues; // 为 true 时，无权限则名称以星号隐藏
	/**
	 * Set only by setData; it decides both the view type and, in the detail holder, whether names
	 * are masked.
	 */
	private int mode;
	/**
	 * Keyed by UPMarketDataCache.quoteKey(market, code). It may be null, in which case no quote is
	 * found and the change value shows "--".
	 */
	private SparseArray<StockData> quoteMap;

	public StockPickerAdapter(boolean hide) {
		hideValues = hide;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Every row returns the same type, so one setData call switches all rows between the two
		// layouts.
		return mode;
	}

	@Override
	public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
		// The holder class decides the bind call, so the row content always matches the layout
		// inflated for it.
		if (holder instanceof DetailViewHolder) {
			((DetailViewHolder) holder).bind(items.get(position));
		} else if (holder instanceof NameViewHolder) {
			((NameViewHolder) holder).bindName(items.get(position));
		}
	}

	@Override
	public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// Only mode 2 gets the simple layout; every other value, including 0, gets the detailed
		// layout.
		if (viewType == 2) {
			View view = inflater.inflate(LayoutRes.item_stock_picker_simple, parent, false);
			return new NameViewHolder(view);
		} else {
			View view = inflater.inflate(LayoutRes.item_stock_picker, parent, false);
			return new DetailViewHolder(view);
		}
	}

	private class DetailViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {

		private TextView nameView;
		private TextView valueView;

		private StockData stock;

		DetailViewHolder(View itemView) {
			super(itemView);

			nameView = (TextView) itemView.findViewById(IdRes.stock_picker_name);
			valueView = (TextView) itemView.findViewById(IdRes.stock_picker_change);
			itemView.setOnClickListener(this);
		}

		void bind(StockData stock) {
			this.stock = stock;
			Context context = itemView.getContext();
			StockData stockQuote = null;
			if (stock != null && quoteMap != null) {
				// The quote supplies both the fallback name and the change figures.
				stockQuote = quoteMap.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
			}
			String name = stock == null ? null : stock.name;
			if (TextUtils.isEmpty(name) && stockQuote != null) {
				name = stockQuote.name;
			}
			if (TextUtils.isEmpty(name)) {
				name = "--";
			}
			// Mode 2 shows the name as resolved, while any other mode first passes it through
			// AppUtils.maskOrDefault with an all-asterisk default before the hideValues check.
			if (mode == 2) {
				nameView.setText(name);
			} else {
				name = AppUtils.maskOrDefault(name, "******");
				if (!hideValues) {
					nameView.setText(name);
				} else {
					// With hideValues on, the name appears only when isAllInstalled(context, 16)
					// is true; otherwise six asterisks replace it.
					nameView.setText(AppPackages.isAllInstalled(context, 16) ? name : "******");
				}
			}
			// Without a quote, the value reads "--" in the flat colour, whatever the item holds.
			if (stockQuote == null) {
				valueView.setText("--");
				valueView.setTextColor(QuoteStyles.getFlatColor(context));
			} else {
				double change = stockQuote.change;
				double changeRate = stockQuote.changeRate;
				double cur = stockQuote.price;
				// The formatter takes the rate first, then the change, then the price, and the
				// colour is chosen from the change value alone.
				valueView.setText(QuoteFormatter.formatChangeOrDash(changeRate, change, cur));
				valueView.setTextColor(QuoteStyles.getColorByValue(context, stockQuote.change));
			}
		}

		@Override
		public void onClick(View v) {
			Context context = v.getContext();
			// A row bound to null ignores clicks.
			if (stock != null) {
				if (!hideValues) {
					AppRouter.openStock(context, stock.market, stock.code);
				} else {
					// The checks run in order: no signed-in user opens login, then an installed
					// check opens the stock, and otherwise a custom page for id 16 opens.
					if (UserManager.getUser(context) == null) {
						AppRouter.openLogin(context);
					} else if (AppPackages.isAllInstalled(context, 16)) {
						AppRouter.openStock(context, stock.market, stock.code);
					} else {
						AppRouter.openCustomPage(context, 16, AppRouter.buildSecondTqlqUrl("32"));
					}
				}
			}
		}
	}

	private class NameViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {

		private TextView nameView;
		private StockData stock;

		NameViewHolder(View itemView) {
			super(itemView);

			nameView = (TextView) itemView.findViewById(IdRes.stock_picker_simple_name);
			itemView.setOnClickListener(this);
		}

		/**
		 * Resolves the name in the same way as the detail holder, but never applies maskOrDefault;
		 * only the hideValues check can hide it.
		 */
		void bindName(StockData stock) {
			this.stock = stock;
			// 处理显示名称

			Context context = itemView.getContext();

			StockData stockQuote = null;
			if (stock != null && quoteMap != null) {
				stockQuote = quoteMap.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
			}
			String name = stock == null ? null : stock.name;
			if (TextUtils.isEmpty(name) && stockQuote != null) {
				name = stockQuote.name;
			}
			if (TextUtils.isEmpty(name)) {
				name = "--";
			}
			if (!hideValues) {
				nameView.setText(name);
			} else {
				nameView.setText(AppPackages.isAllInstalled(context, 16) ? name : "******");
			}
		}

		@Override
		public void onClick(View v) {
			Context context = v.getContext();
			if (stock != null) {
				if (!hideValues) {
					AppRouter.openStock(context, stock.market, stock.code);
				} else {
					if (UserManager.getUser(context) == null) {
						AppRouter.openLogin(context);
					} else if (AppPackages.isAllInstalled(context, 16)) {
						AppRouter.openStock(context, stock.market, stock.code);
					} else {
						AppRouter.openCustomPage(context, 16, AppRouter.buildSecondTqlqUrl("32"));
					}
				}
			}
		}
	}

	/**
	 * Stores the map by reference, so later changes to it show up only when rows are bound again.
	 */
	public void setData(int mode, List<StockData> items, SparseArray<StockData> quoteMap) {
		this.mode = mode;
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
		this.quoteMap = quoteMap;
		notifyChanged();
	}
}
