/*
 * Shows a stock's capital flow as a pie of super-large inflow against outflow and a bar view of
 * the buy/sell pairs, fetched for the stock held in presenter. Loading starts when
 * onVisibilityChanged reports 1 or the retry button is clicked, and onInvisible cancels it. Every
 * request here uses id 0, so cancelRequests targets whichever load is pending. The callback hides
 * the loading view and then either binds the returned Blank or, on failure, shows retry only if no
 * content or empty view is on screen.
 */
package market.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.common.AppUtils;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.ui3.LazyFragment;
import com.velrodor.base.utils.NumberFormatter;
import model2.Blank;
import model2.StockBase;

import com.velrodor.market.view.MarketStockBulkPieView;
import com.velrodor.market.view.MarketStockMoneyBarView;

public class CapitalFlowFragment extends LazyFragment implements View.OnClickListener {
	private MarketRequester loader;
	private MarketStockBulkPieView bulkPie;
	private MarketStockMoneyBarView moneyBar;
	private TextView topValue;
	private TextView bottomValue;
	private View dataContainer;
	private View emptyView;
	private View retryButton;
	private View loadingView;
	private View pieContainer;
	private View noPieView;
	private View barContainer;
	private View noBarView;

	/**
	 * Retry appears only when neither the data nor the empty view is visible, so a failed reload
	 * after an earlier success keeps the old data and shows no retry button.
	 */
	private void showRetryIfEmpty() {
		if (dataContainer.getVisibility() != View.VISIBLE && emptyView.getVisibility() != View.VISIBLE) {
			retryButton.setVisibility(View.VISIBLE);
		}
	}

	private void loadData() {
		StockBase params = this.presenter;
		// With no stock there is nothing to query; any loading view already shown stays visible.
		if (params == null) {
			return;
		}
		// Id 0 is the same id cancelRequests passes, which lets a retry or a hide drop this
		// request.
		loader.requestStockHqSingle(0, new QueryParams(params.market, params.code), new DataCallback() {
			@Override
			public void onData(MarketDataSet dataSet) {
				loadingView.setVisibility(View.GONE);
				if (dataSet.isSuccess()) {
					retryButton.setVisibility(View.GONE);
					bindData(dataSet.getBlank());
				} else {
					showRetryIfEmpty();
				}
			}
		});
	}

	private void cancelRequests() {
		loader.cancel(0);
	}

	/**
	 * A null Blank is handled the same way as data that is all zero or all balanced: the whole
	 * data area is swapped for the empty view.
	 */
	private void bindData(Blank flows){
		if (flows == null) {
			dataContainer.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			// Bulk data counts when either side is nonzero. Bars need at least one buy/sell pair
			// that differs. E.g. superLargeIn 5 and superLargeOut 5 with all other pairs equal shows the pie
			// but hides the bars.
			boolean hasBulkData = flows.superLargeIn != 0 || flows.superLargeOut != 0;
			boolean hasOrderData = !AppUtils.isEqual(flows.superLargeIn, flows.superLargeOut)
					|| !AppUtils.isEqual(flows.largeIn, flows.largeOut)
					|| !AppUtils.isEqual(flows.mediumIn, flows.mediumOut)
					|| !AppUtils.isEqual(flows.smallIn, flows.smallOut);
			// Each section falls back to its own placeholder, so the pie and the bars can be shown
			// or hidden independently inside the data area.
			if (hasBulkData || hasOrderData) {
				dataContainer.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				if (hasBulkData) {
					pieContainer.setVisibility(View.VISIBLE);
					noPieView.setVisibility(View.GONE);
					// The pie gets the raw amounts as floats, while the two labels get the same
					// amounts formatted as text.
					bulkPie.setValues((float) flows.superLargeIn, (float) flows.superLargeOut);
					topValue.setText(NumberFormatter.formatAmount(flows.superLargeIn));
					bottomValue.setText(NumberFormatter.formatAmount(flows.superLargeOut));
				} else {
					pieContainer.setVisibility(View.GONE);
					noPieView.setVisibility(View.VISIBLE);
				}
				if (hasOrderData) {
					barContainer.setVisibility(View.VISIBLE);
					noBarView.setVisibility(View.GONE);
					moneyBar.setData(flows);
				} else {
					barContainer.setVisibility(View.GONE);
					noBarView.setVisibility(View.VISIBLE);
				}
			} else {
				dataContainer.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onInvisible() {
		// Hiding the fragment leaves no load pending, because onVisibilityChanged starts a fresh
		// one when it becomes visible again.
		cancelRequests();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == app.res.IdRes.moneyFlowRetry) {
			retryButton.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			// Cancelling before reloading keeps at most one request under id 0 pending.
			cancelRequests();
			loadData();
		}
	}

	@Override
	public void onVisibilityChanged(int visibility) {
		// Only the value 1 triggers a load; every other visibility value is ignored.
		if (visibility == 1) {
			loadData();
		}
	}

	@Override
	public int getLayoutId() {
		return app.res.LayoutRes.capitalFlowFragment;
	}

	@Override
	public void initView(View rootView) {
		// The requester is created here, so loadData and cancelRequests depend on initView having
		// run first.
		loader = new MarketRequester(getContext());
		dataContainer = rootView.findViewById(app.res.IdRes.moneyFlowContent);
		emptyView = rootView.findViewById(app.res.IdRes.moneyFlowEmpty);
		retryButton = rootView.findViewById(app.res.IdRes.moneyFlowRetry);
		loadingView = rootView.findViewById(app.res.IdRes.moneyFlowLoading);
		pieContainer = rootView.findViewById(app.res.IdRes.bulkPieLayout);
		noPieView = rootView.findViewById(app.res.IdRes.bulkPieEmpty);
		barContainer = rootView.findViewById(app.res.IdRes.moneyBarLayout);
		noBarView = rootView.findViewById(app.res.IdRes.moneyBarEmpty);
		bulkPie = (MarketStockBulkPieView) rootView.findViewById(app.res.IdRes.bulkPieView);
		moneyBar = (MarketStockMoneyBarView) rootView.findViewById(app.res.IdRes.moneyBarView);
		topValue = (TextView) rootView.findViewById(app.res.IdRes.bulkBuyText);
		bottomValue = (TextView) rootView.findViewById(app.res.IdRes.bulkSellText);

		retryButton.setOnClickListener(this);
		moneyBar.initResource(true);
		rootView.findViewById(app.res.IdRes.moneyBarTouchArea).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					// 按下时禁止父布局拦截后续触摸事件
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				// Returning false leaves the event unconsumed, so the touch area only changes
				// parent interception and does not absorb the gesture.
				return false;
			}
		});
	}
}
