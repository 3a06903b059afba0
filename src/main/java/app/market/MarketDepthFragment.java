/*
 * Shows a stock's five-level order book on each side, a buy/sell volume bar and a six-row summary
 * list, fed from two sources. The host pushes a StockData through setPresenter, whose price and
 * volume arrays fill the two DepthAdapter lists and the volume bar; while the fragment is not
 * loaded, those updates are only flagged and are replayed in onVisibilityChanged. Each time it
 * becomes visible, the fragment issues two quote requests keyed by the presenter's market type and
 * code, whose responses fill SummaryAdapter and the reason link; both are cancelled when it is
 * hidden. Whether depth rows show volume or amount is a shared preference read during every row
 * bind, so toggling it only needs a rebind.
 */
package app.market;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.ui3.LazyFragment;
import app.chart.QuoteFormatter;
import app.common.AppUtils;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.stock.model.StockQuote;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;
import app.compat.ResourceUtils;
import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.sdk.marketui.MarketUiPrefs;
import com.velrodor.sdk.marketui.UPMarketUIBuySellVolView;
import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteResponse;

public class MarketDepthFragment extends LazyFragment implements View.OnClickListener {
	// 刷新行情的标志
	private boolean pendingQuoteUpdate = false;
	/**
	 * Set when the presenter's status changes before the views are loaded; onVisibilityChanged
	 * then calls updateLimitVisibility and clears it. pendingQuoteUpdate works the same way for
	 * updateBidAsk.
	 */
	private boolean pendingStatusUpdate = false;

	private int normalTextSize;
	private int smallTextSize;

	private QuoteRequestManager dataRequester;

	private TextView unitToggle;
	private View actionButton;
	private View limitContainer;
	private View reasonView;
	private SummaryAdapter summaryAdapter;
	private DepthAdapter bidAdapter;
	private DepthAdapter askAdapter;
	private UPMarketUIBuySellVolView buySellVolView;

	private ActionListener listener;

	/**
	 * The listener is stored on the instance rather than in arguments, so a fragment the system
	 * recreates comes back with no listener, and the action button then does nothing.
	 */
	public static MarketDepthFragment newInstance(final ActionListener listener) {
		MarketDepthFragment fragment = new MarketDepthFragment();
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return LayoutRes.marketDepthFragment;
	}

	/**
	 * All view references are taken here, so every method that touches them relies on isLoaded()
	 * being true or on this having run first.
	 */
	@Override
	public void initView(final View contentView) {
		normalTextSize = getResources().getDimensionPixelSize(DimenRes.depthTextSizeNormal);
		smallTextSize = getResources().getDimensionPixelSize(DimenRes.depthTextSizeSmall);

		// Request ids 1 and 2 passed to this manager in requestQuotes are the same ids
		// cancelRequests cancels, so the two must stay in step.
		dataRequester = new QuoteRequestManager(getContext(), 5000);

		unitToggle = contentView.findViewById(IdRes.unitToggle);
		actionButton = contentView.findViewById(IdRes.actionButton);
		limitContainer = contentView.findViewById(IdRes.limitContainer);
		reasonView = contentView.findViewById(IdRes.limitReason);
		UPAdapterListView summaryView = contentView.findViewById(IdRes.summaryList);
		UPAdapterListView bidView = contentView.findViewById(IdRes.bidList);
		UPAdapterListView askView = contentView.findViewById(IdRes.askList);
		buySellVolView = contentView.findViewById(IdRes.buySellVolView);

		unitToggle.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		reasonView.setOnClickListener(this);

		summaryView.setAdapter(summaryAdapter = new SummaryAdapter());
		bidView.setAdapter(bidAdapter = new DepthAdapter(1));
		askView.setAdapter(askAdapter = new DepthAdapter(2));

		NestedScrollView scrollView = contentView.findViewById(IdRes.scrollView);
		scrollView.setNestedScrollingEnabled(false);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On the first touch the parent is told not to steal the gesture, and returning
				// false leaves the event to the scroll view's own handling.
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
	}

	/**
	 * A null presenter on either side counts as status 0. For example, going from no presenter to
	 * one with status 0 leaves the unit toggle alone, while any other status change refreshes it
	 * now or marks it for the next visible call. The depth lists are refreshed, or deferred, on
	 * every call whether or not the status changed.
	 */
	@Override
	public void setPresenter(StockData presenter) {
		int originStatus = (this.presenter == null ? 0 : this.presenter.status);
		int nowStatus = (presenter == null ? 0 : presenter.status);

		super.setPresenter(presenter);

		if (originStatus != nowStatus) {
			if (isLoaded()) {
				updateLimitVisibility();
			} else {
				pendingStatusUpdate = true;
			}
		}

		if (isLoaded()) {
			updateBidAsk();
		} else {
			pendingQuoteUpdate = true;
		}
	}

	@Override
	public void onVisibilityChanged(int type) {
		// Only type 1 does anything here. Pending status runs before pending quotes, and a fresh
		// request is issued each time, even when nothing was pending.
		if (type == 1) {
			if (pendingStatusUpdate) {
				updateLimitVisibility();
				pendingStatusUpdate = false;
			}

			refreshUnitLabel();

			if (pendingQuoteUpdate) {
				updateBidAsk();
				pendingQuoteUpdate = false;
			}

			requestQuotes();
		}
	}

	@Override
	public void onInvisible() {
		cancelRequests();
	}

	@Override
	public void onClick(View v) {
		Context context = getContext();
		if (v.getId() == IdRes.unitToggle) {
			// Flips the stored preference and then rebinds both depth lists, so every row reads
			// the new mode.
			MarketUiPrefs.setPankouShowAmount(context, !MarketUiPrefs.isPankouShowAmount(context));
			refreshUnitLabel();
			updateBidAsk();
		} else if (v.getId() == IdRes.actionButton) {
			if (listener != null) {
				listener.onMoreClick(context);
			}
		} else if (v.getId() == IdRes.limitReason) {
			// The reason text travels on the view's tag, set by updateLimitReason; an empty or
			// missing tag shows no dialog.
			String reason = (String) v.getTag();
			if (!TextUtils.isEmpty(reason)) {
				showLimitReason(context, reason);
			}
		}
	}

	private void showLimitReason(Context context, String msg) {
		MessageDialog dialog = new MessageDialog(context);
		dialog.setTitle("涨停原因");
		dialog.setMessage(msg);
		dialog.setNegativeTextRes(StringRes.messageDialogButton);
		dialog.showOnce(getChildFragmentManager());
	}

	/**
	 * 请求行情
	 */
	private void requestQuotes() {
		// With no presenter there is no market type or code to query, so no request is sent.
		if (presenter == null) {
			return;
		}

		// 获取最新行情
		dataRequester.requestType31(1, new QueryParams(presenter.marketType, presenter.code), new QuoteCallback() {
			@Override
			public void onResponse(QuoteResponse response) {
				// Responses can arrive after the views are gone or before they exist, so each
				// callback drops them unless the fragment is loaded.
				if (!isLoaded()) {
					return;
				}
				if (response.isFirstPage()) {
					StockQuote quote = null;
					if (presenter != null) {
						SparseArray<StockQuote> quotes = response.getSortedStocks();
						if (quotes != null) {
							quote = quotes.get(UPMarketDataCache.quoteKey(presenter.marketType, presenter.code));
						}
					}

					// No matching quote in the first page hides the whole limit block, so stale
					// summary values are not shown.
					if (quote == null) {
						limitContainer.setVisibility(View.GONE);
					} else {
						updateLimitReason(quote);
						summaryAdapter.setQuote(quote);
						limitContainer.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// 获取封板时间数据
		dataRequester.requestType36(2, new QueryParams(presenter.marketType, presenter.code), new QuoteCallback() {
			@Override
			public void onResponse(QuoteResponse response) {
				if (!isLoaded()) {
					return;
				}
				// Only the extra quote is replaced here; it feeds the two time rows, while rows 0
				// to 3 come from the first request.
				if (response.isFirstPage() && presenter != null) {
					SparseArray<StockQuote> stocksById = response.getStocksById();
					if (stocksById != null) {
						summaryAdapter.setExtraQuote(stocksById.get(UPMarketDataCache.quoteKey(presenter.marketType, presenter.code)));
					}
				}
			}
		});
	}

	private void cancelRequests() {
		dataRequester.cancelRequest(1);
		dataRequester.cancelRequest(2);
	}

	/**
	 * 更新委买委卖量
	 */
	private void updateVolumes(StockData stock) {
		// Sums every level on each side. For example, buy volumes {100, 200, 0, 50, 0} give a bid
		// total of 350. It reads stock.stats without a null check, so callers must ensure stats
		// exists, as updateBidAsk does.
		long bidVol = 0;
		long askVol = 0;
		if (stock.stats.buyVolumes != null) {
			for (long priceTime : stock.stats.buyVolumes) {
				bidVol += priceTime;
			}
		}
		if (stock.stats.sellVolumes != null) {
			for (long volumeTime : stock.stats.sellVolumes) {
				askVol += volumeTime;
			}
		}
		buySellVolView.setVolumes(bidVol, askVol);
	}

	/**
	 * 更新委托买卖单位标签显示
	 */
	private void refreshUnitLabel() {
		if (MarketUiPrefs.isPankouShowAmount(getContext())) {
			unitToggle.setText(StringRes.unitAmount);
		} else {
			unitToggle.setText(StringRes.unitVolume);
		}
	}

	/**
	 * 单位切换按钮的显示和隐藏
	 */
	private void updateLimitVisibility() {
		// The unit toggle is shown only for statuses accepted by QuoteFormatter.isOneOrThree or
		// for status 27; any other status, or no presenter, hides it.
		if (presenter != null && (QuoteFormatter.isOneOrThree(presenter.status) || presenter.status == 27)) {
			unitToggle.setVisibility(View.VISIBLE);
		} else {
			unitToggle.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新盘口买卖
	 */
	private void updateBidAsk() {
		// The adapter built with side 1 receives the sell arrays and labels its rows as sell
		// levels; the side 2 adapter receives the buy arrays.
		if (presenter != null && presenter.stats != null) {
			bidAdapter.setDepth(presenter.stats.sellPrices, presenter.stats.sellVolumes);
			askAdapter.setDepth(presenter.stats.buyPrices, presenter.stats.buyVolumes);
			updateVolumes(presenter);
		}
	}

	// 设置涨停原因
	private void updateLimitReason(StockQuote resultQuote) {
		// The tag is left unchanged when the view is hidden, but the hidden view cannot be
		// clicked, so an old tag is never shown.
		if (resultQuote != null && !TextUtils.isEmpty(resultQuote.ztReason)) {
			reasonView.setTag(resultQuote.ztReason);
			reasonView.setVisibility(View.VISIBLE);
		} else {
			reasonView.setVisibility(View.GONE);
		}
	}

	/**
	 * 封单统计适配器
	 */
	private static class SummaryAdapter extends UPAdapterListView.ListAdapter {
		/**
		 * Rows 4 and 5 read this quote from the second request; rows 0 to 3 read quote from the
		 * first. Each setter rebinds all six rows.
		 */
		private StockQuote extraQuote;
		private StockQuote quote;

		@Override
		public int getItemCount() {
			return 6;
		}

		@Override
		public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new SummaryViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.summaryItem, parent, false));
		}

		@Override
		public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
			((SummaryViewHolder) holder).bindSummary(quote, extraQuote, position);
		}

		public void setQuote(StockQuote quote) {
			this.quote = quote;
			notifyChanged();
		}

		public void setExtraQuote(StockQuote extraQuote) {
			this.extraQuote = extraQuote;
			notifyChanged();
		}
	}

	private static class SummaryViewHolder extends UPAdapterListView.ListViewHolder {
		private TextView summaryView;
		private int highlightColor;

		public SummaryViewHolder(View itemView) {
			super(itemView);
			summaryView = (TextView) itemView.findViewById(IdRes.summaryText);
			highlightColor = ResourceUtils.getColor(itemView.getContext(), ResourceIds.summaryValueColor);
		}

		public void bindSummary(StockQuote quote, StockQuote extraQuote, int position) {
			// Each position picks a fixed label and, when its source quote is present, a formatted
			// value. Times of 0 or less count as missing. Positions outside 0 to 5 fall to the
			// bare "--" branch.
			String summaryText = null;
			String summaryValue = null;
			if (position == 0) {
				summaryText = "封单金额：";
				if (quote != null) {
					summaryValue = NumberFormatter.formatVolume(quote.curFdAmount);
				}
			} else if (position == 1) {
				summaryText = "封单占成交：";
				if (quote != null) {
					summaryValue = NumberFormatter.formatPercent(quote.fdRatio);
				}
			} else if (position == 2) {
				summaryText = "最高封单额：";
				if (quote != null) {
					summaryValue = NumberFormatter.formatVolume(quote.highFdAmount);
				}
			} else if (position == 3) {
				summaryText = "涨停成交额：";
				if (quote != null) {
					summaryValue = NumberFormatter.formatVolume(quote.ztTradeAmount);
				}
			} else if (position == 4) {
				summaryText = "首次封板：";
				if (extraQuote != null && extraQuote.firstZtTime > 0) {
					summaryValue = AppUtils.formatTimeOfDay(extraQuote.firstZtTime);
				}
			} else if (position == 5) {
				summaryText = "最后封板：";
				if (extraQuote != null && extraQuote.lastZtTime > 0) {
					summaryValue = AppUtils.formatTimeOfDay(extraQuote.lastZtTime);
				}
			}
			if (TextUtils.isEmpty(summaryText)) {
				summaryView.setText("--");
			} else if (TextUtils.isEmpty(summaryValue)) {
				summaryView.setText(summaryText + "--");
			} else {
				// Only the value part is colored: for a label of 5 characters the span runs from
				// index 5 to the end, leaving the label in the default color.
				SpannableString spannable = new SpannableString(summaryText + summaryValue);
				spannable.setSpan(new ForegroundColorSpan(highlightColor), summaryText.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				summaryView.setText(spannable);
			}
		}
	}

	/**
	 * 盘口适配器
	 */
	private class DepthAdapter extends UPAdapterListView.ListAdapter {
		/**
		 * 当前显示的是盘口买数据还是盘口卖数据
		 */
		private int side;
		/**
		 * Arrays are held as given, not copied, and are read only when a row binds.
		 */
		private double[] prices;
		private long[] volumes;

		public DepthAdapter(int depthSide) {
			side = depthSide;
		}

		@Override
		public int getItemCount() {
			return 5;
		}

		@Override
		public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new DepthViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.depthItem, parent, false));
		}

		@Override
		public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
			((DepthViewHolder) holder).bindDepthRow(side, prices, volumes, getItemCount(), position);
		}

		/**
		 * 设置盘口数据
		 */
		public void setDepth(double[] prices, long[] volumes) {
			this.prices = prices;
			this.volumes = volumes;
			notifyChanged();
		}
	}

	/**
	 * An inner (non-static) class, because rows read the fragment's presenter and its two text
	 * sizes.
	 */
	private class DepthViewHolder extends UPAdapterListView.ListViewHolder {
		private TextView levelView;
		private TextView priceView;
		private TextView volumeView;

		public DepthViewHolder(View itemView) {
			super(itemView);
			levelView = (TextView) itemView.findViewById(IdRes.depthLevel);
			priceView = (TextView) itemView.findViewById(IdRes.depthPrice);
			volumeView = (TextView) itemView.findViewById(IdRes.depthVolume);
		}

		/**
		 * Side 1 reverses the order so the deepest level is on top: with 5 rows, position 0 maps
		 * to index 4 and gets the fifth sell label, and position 4 maps to index 0. Other sides
		 * keep position equal to index. Array entries past the end are read as price 0 and volume
		 * 0.
		 */
		public void bindDepthRow(int side, double[] prices, long[] volumes, int itemCount, int position) {
			Context context = itemView.getContext();
			int index;
			if (side == 1) {
				index = itemCount - 1 - position;
			} else {
				index = position;
			}

			if (index == 0) {
				levelView.setText(side == 1 ? "卖1" : "买1");
			} else if (index == 1) {
				levelView.setText(side == 1 ? "卖2" : "买2");
			} else if (index == 2) {
				levelView.setText(side == 1 ? "卖3" : "买3");
			} else if (index == 3) {
				levelView.setText(side == 1 ? "卖4" : "买4");
			} else if (index == 4) {
				levelView.setText(side == 1 ? "卖5" : "买5");
			}

			// Falls back to 2 decimals when no presenter is set.
			int decimals = presenter == null ? 2 : presenter.precision;
			double price = 0;
			long volume = 0;
			if (prices != null && index < prices.length) {
				price = prices[index];
			}
			if (volumes != null && index < volumes.length) {
				volume = volumes[index];
			}
			if (MathUtils.isInvalid(price)) {
				priceView.setText("--");
				priceView.setTextColor(QuoteFormatter.getFlatColor(context));
			} else {
				priceView.setText(NumberFormatter.formatPrice(price, decimals));
				if (presenter != null) {
					// Market type 8 and status 13 are colored against the pre-settlement price; all others
					// against the previous close.
					if (presenter.marketType == 8 || presenter.status == 13) {
						// The comparison base picks the change color; with no presenter the price
						// uses the flat color instead.
						priceView.setTextColor(QuoteFormatter.getChangeColor(context, price, presenter.preSettlementPrice));
					} else {
						priceView.setTextColor(QuoteFormatter.getChangeColor(context, price, presenter.closePrice));
					}
				} else {
					priceView.setTextColor(QuoteFormatter.getFlatColor(context));
				}
			}

			if (MarketUiPrefs.isPankouShowAmount(context)) {
				// With an invalid price but a nonzero volume, amount mode falls back to showing
				// the volume; a zero volume shows "--" in both modes.
				if (MathUtils.isInvalid(price) || volume == 0) {
					if (volume == 0) {
						volumeView.setText("--");
					} else {
						volumeView.setText(NumberFormatter.formatVolume(volume));
					}
				} else {
					// The factor of 100 is applied to the volume before pricing. For example,
					// volume 300 at price 12.5 gives 375000, formatted with the stock's decimals;
					// volume 1000 at price 20 gives 2000000, which is above 1000000 and is
					// formatted with 0 decimals.
					double amount = volume * 100 * price;
					if (amount > 1000000) {
						volumeView.setText(NumberFormatter.formatAmount(amount, 0));
					} else {
						volumeView.setText(NumberFormatter.formatAmount(amount, decimals));
					}
				}
			} else {
				if (volume == 0) {
					volumeView.setText("--");
				} else {
					volumeView.setText(NumberFormatter.formatVolume(volume));
				}
			}

			CharSequence priceText = priceView.getText();
			CharSequence volumeText = volumeView.getText();
			int textSize = normalTextSize;
			// Only the price view is resized. If the two texts together are longer than 10
			// characters (for example, 5 plus 6 is 11), the small size is used; otherwise the
			// normal size is used.
			if ((priceText == null ? 0 : priceText.length()) + (volumeText == null ? 0 : volumeText.length()) > 10) {
				textSize = smallTextSize;
			}
			priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}

	/**
	 * 按钮的点击回调监听
	 */
	public interface ActionListener {
		/**
		 * Called from the action button with the fragment's context; nothing else triggers it.
		 */
		void onMoreClick(Context context);
	}
}
