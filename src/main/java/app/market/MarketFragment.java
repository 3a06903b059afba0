/*
 * Shows a sorted list of stock quotes under a header that holds a flipping banner of pinned stocks
 * and an action plot, and reloads it whenever the page is loaded, shown, refreshed or the date
 * picker reports a new type. Every load goes through the private loadData(), whose callback
 * refills the shared items list, picks one of the loading, content or empty states, and then sorts
 * the items and pushes them to both the adapter and the action plot. All requests use slot 0, so
 * cancelLoad before a new load drops any pending response, and onPauseHook cancels both this
 * request and the date picker's. The share button renders the list, plus the header once it has
 * scrolled away, into one bitmap and opens a long-image share screen, but only after storage
 * permissions are granted and while the list is not scrolling.
 */
package app.market;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.BitmapUtils;
import app.common.PermissionUtils;
import app.market.data.QueryParams;
import app.market.ui2.QuoteInfoAdapter;
import app.market.ui2.QuoteListAdapter;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.stock.model.StockQuote;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;

import com.velrodor.common.share.UPLongImageShareActivity;
import com.velrodor.common.widget.UPNoPrivilegeShareView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.market.view.MarketBidEmptyView;
import com.velrodor.market.view.MarketDatePickView;
import com.velrodor.market.view.MarketThemeActionPlotView;

import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own comparator for the item sort, and as the listener for clicks, date-picker
 * changes and action-plot item taps.
 */
public class MarketFragment extends BaseFragment implements View.OnClickListener, Comparator<StockQuote>,
		MarketDatePickView.DateChangeListener, MarketThemeActionPlotView.OnItemClickListener {
	private ImageView shareButton;
	private MarketDatePickView datePicker;
	private UPTipsView tipsView;

	private QuoteRequestManager requestManager;
	/**
	 * Sent unchanged as the query ids on every request.
	 */
	private int[] finvTypes = new int[]{19, 20};
	/**
	 * Holds the current result; it is refilled in place on each first-page response, and the same
	 * list object is passed to the adapter and the action plot in refreshItems.
	 */
	private List<StockQuote> items = new ArrayList<>();

	private LinearLayoutManager layoutManager;
	private RecyclerView recyclerView;
	private QuoteListAdapter listAdapter;
	private MarketBidEmptyView emptyView;
	private View loadingView;
	/**
	 * In compare, only 1 keeps the helper's order; 2, the starting value, or any other value
	 * reverses it.
	 */
	private int sortType = 2;
	/**
	 * Last type reported by the date picker and sent as the query limit; onDateChanged ignores a
	 * repeat of the same type.
	 */
	private int selectedType = 0;

	private View headerView;
	private LinearLayout blockContainer;
	private AdapterViewFlipper flipper;
	private QuoteInfoAdapter bannerAdapter;
	private MarketThemeActionPlotView actionPlot;


	/**
	 * True while the list is dragging or settling; onClick ignores the share button then, so the
	 * snapshot is never taken mid-scroll.
	 */
	private boolean scrolling = false;
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				scrolling = false;
			} else {
				scrolling = true;
			}
		}
	};

	@Override
	public int getLayoutId() {
		return LayoutRes.market_fragment;
	}

	@Override
	public String getPageNameFor(Context context) {
		return context.getString(StringRes.market_page_title);
	}

	@Override
	public void initView(View view) {
		Context context = getContext();
		Resources resources = getResources();
		// Every load uses request slot 0 of this manager, and cancelLoad cancels that slot.
		requestManager = new QuoteRequestManager(context, 15000, true);

		shareButton = view.findViewById(IdRes.market_share_btn);
		shareButton.setOnClickListener(this);
		datePicker = (MarketDatePickView) view.findViewById(IdRes.market_date_pick);
		datePicker.setCallback(this);
		tipsView = view.findViewById(IdRes.market_tips_view);
		// The tips view decides access from the installed packages for code 20 and routes to a
		// custom page when access is denied; its isReady state later drives the share button's
		// visibility.
		tipsView.setSubscribeInfo(getPageNameFor(context), new UPTipsView.TipsCallback() {
			@Override
			public boolean canAccess(Context context) {
				return AppPackages.isAllInstalled(context, 20);
			}

			@Override
			public boolean shouldShow() {
				return true;
			}

			@Override
			public void onDenied(Context context) {
				AppRouter.openCustomPage(context, 20,
						AppRouter.buildSecondTqlqUrl("3"));
			}

			@Override
			public String[] getSubscribeTypes() {
				return AppPackages.getPackages(MarketFragment.this.getContext(), 20);
			}
		});
		UPNoPrivilegeShareView shareView = view.findViewById(IdRes.no_privilege_share_view);
		// Registered as a lifecycle observer so the share view receives this fragment's lifecycle
		// events.
		getLifecycle().addObserver(shareView);

		recyclerView = view.findViewById(IdRes.market_list);
		emptyView = view.findViewById(IdRes.market_empty_view);
		loadingView = view.findViewById(IdRes.market_loading_view);
		layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		listAdapter = new QuoteListAdapter(tipsView);
		recyclerView.setAdapter(listAdapter);
		recyclerView.addOnScrollListener(scrollListener);

		// The parent only supplies layout params; attachToRoot is false. The header enters the
		// list through setHeaderView, which is why it takes adapter position 0.
		headerView = LayoutInflater.from(context).inflate(LayoutRes.market_list_header, recyclerView, false);
		// The block entry and flipper are looked up in the fragment's root view, while the action
		// plot and help entry come from the inflated header.
		blockContainer = view.findViewById(IdRes.market_block_entry);
		blockContainer.setOnClickListener(this);
		flipper = view.findViewById(IdRes.market_flipper);
		AppUtils.animateFlipperUp(flipper, resources.getDimensionPixelSize(DimenRes.flipper_item_height), 300L);
		bannerAdapter = new QuoteInfoAdapter(context);
		flipper.setAdapter(bannerAdapter);
		actionPlot = headerView.findViewById(IdRes.market_action_plot);
		headerView.findViewById(IdRes.market_help_entry).setOnClickListener(this);
		actionPlot.setItemClickListener(this);
		listAdapter.setHeaderView(headerView);
	}

	@Override
	public void loadData(int type) {
		// Type 1 refreshes the tips and share button, asks the date picker for data, starts a load
		// and records the end event; type 2 only cancels the pending request and reloads; other
		// types do nothing.
		if (type == 1) {
			Context context = getContext();
			tipsView.refreshState(context);
			updateShareButton(context);

			datePicker.requestData();
			loadData();

			TeachStatManager.trackEnd("tcxj");
		} else if (type == 2) {
			cancelLoad();
			loadData();
		}
	}

	@Override
	public void onPageRefresh() {
		// Ignored unless the fragment is resumed, so hidden pages start no requests.
		if (!isResumedState()) { return; }

		cancelLoad();
		loadData();
	}

	@Override
	public void onPageShow() {
		if (!isResumedState()) { return; }

		cancelLoad();
		loadData();
	}

	@Override
	public void onPauseHook() {
		datePicker.cancelRequest();
		cancelLoad();
	}

	@Override
	public void onUserVisible(boolean visible) {
		if (!isResumedState()) { return; }

		Context context = getContext();
		tipsView.refreshState(context);
		updateShareButton(context);
	}

	@Override
	public void onDateChanged(int type) {
		// On a new type, stale rows are dropped at once and the loading view stays up until the
		// response arrives.
		if (selectedType != type) {
			selectedType = type;
			cancelLoad();

			items.clear();
			listAdapter.setItems(null);
			recyclerView.scrollToPosition(0);
			showLoadingState();
			loadData();
		}
	}

	@Override
	public void onItemClick(View view, StockQuote item) {
		if (item == null) { return; }
		// Matches by identity, not equals, so only the exact quote object in items is found. For
		// example, a tap on items index 4 scrolls adapter position 5 to the top.
		for (int i = 0; i < items.size(); i++) {
			StockQuote sq = items.get(i);
			if (sq == item && recyclerView.getAdapter() != null) {
				int count = recyclerView.getAdapter().getItemCount();
				// the list header occupies adapter position 0
				int position = i + 1;
				if (position <= count) {
					layoutManager.scrollToPositionWithOffset(position, 0);
				}
				return;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Context context = getContext();
		int id = v.getId();
		if (id == IdRes.market_block_entry) {
			AppRouter.openAuctionRecord(context, "block");
		} else if (id == IdRes.market_help_entry) {
			SchemeUrlHandler.openUrl(context, "https://cdn.app.example/front/2022/9/project-helpCenter/prod/index.html#/detail?articleId=14373");
		} else if (id == IdRes.market_share_btn) {
			if(scrolling){
               return;
            }
			// Permission checks and starting the share screen need an Activity; with any other
			// context the tap does nothing.
			if (context instanceof Activity) {
				shareLongImage((Activity) context);
			}
		}
	}

	@Override
	public int compare(StockQuote lhs, StockQuote rhs) {
		int result = AppUtils.compareWithEpsilon(lhs.ratioA, rhs.ratioA);
		if (sortType == 1) {
			return result;
		} else {
			return -result;
		}
	}

	private void loadData() {
		QueryParams params = new QueryParams();
		params.setLimit(selectedType);
		params.setIds(finvTypes);
		// The callback drops responses that arrive after the fragment has left the resumed state.
		requestManager.requestType17(0, params, new QuoteCallback() {
			@Override
			public void onResponse(QuoteResponse response) {
				if (!isResumedState()) { return; }

				// Only a first-page response replaces the banner and list; a later page changes
				// the view only when nothing has loaded, to show the no-data message.
				if (response.isFirstPage()) {
					// Flipping is stopped before the banner items are swapped, and restarted only
					// with more than one pinned stock, since a single item has nothing to flip to.
					flipper.stopFlipping();
					List<StockQuote> pinnedStocks = response.getPinnedStocks();
					bannerAdapter.setItems(pinnedStocks);
					if (pinnedStocks != null && pinnedStocks.size() > 1) {
						flipper.startFlipping();
					}
					items.clear();
					List<StockQuote> stocks = response.getRisingStocks();
					if (stocks != null && !stocks.isEmpty()) {
						items.addAll(stocks);
					}
					// An empty first page is reported as no network when response.isMode() is
					// true, and otherwise as a load failure.
					if (items.isEmpty()) {
						if (response.isMode()) {
							showNoNetworkState();
						} else {
							showLoadFailedState();
						}
					} else {
						showContentState();
					}
					// Runs even for an empty result, so the adapter and action plot drop stale
					// rows.
					refreshItems();
				} else if (items.isEmpty()) {
					showNoDataState();
				}
			}
		});
	}

	/**
	 * Used only when the date-picker type changes; the list and empty view stay hidden until the
	 * load callback picks a state.
	 */
	private void showLoadingState() {
		recyclerView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Each empty state hides the share button, but showContentState leaves it as it is, so it
	 * becomes visible again only through updateShareButton.
	 */
	private void showNoDataState() {
		recyclerView.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		emptyView.showMessage(3, null);
		loadingView.setVisibility(View.GONE);
	}

	private void showLoadFailedState() {
		recyclerView.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		emptyView.showMessage(2, getString(StringRes.market_load_failed_tip));
		loadingView.setVisibility(View.GONE);
	}

	private void showContentState() {
		recyclerView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	private void showNoNetworkState() {
		recyclerView.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		emptyView.showMessage(4, getString(StringRes.market_no_network_tip));
		loadingView.setVisibility(View.GONE);
	}

	private void cancelLoad() {
		requestManager.cancelRequest(0);
	}

	private void shareLongImage(Activity activity) {
		String[] permissions = new String[]{
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		};
		// Without both storage permissions it only shows the permission dialog and returns, so the
		// user must tap share again after granting them.
		if (!PermissionUtils.hasPermissions(activity, permissions)) {
			PermissionUtils.showPermissionDialog(activity, getResources().getString(StringRes.permission_storage_title),
					getResources().getString(StringRes.permission_storage_message), permissions);
			return;
		}
		Bitmap bitmap = createShareBitmap();
		String imagePath = BitmapUtils.saveLongScreenshot(activity, bitmap);
		// The share screen starts only when a bitmap was made and saving returned a non-empty
		// path.
		if (bitmap != null && !TextUtils.isEmpty(imagePath)) {
			Intent intent = new Intent(activity, UPLongImageShareActivity.class);
			intent.putExtra("path", imagePath);
			activity.startActivity(intent);
		}
	}

	private Bitmap createShareBitmap() {
		// Returns null before layout, because Bitmap.createBitmap rejects zero width or height.
		if (recyclerView == null || recyclerView.getHeight() <= 0 || recyclerView.getWidth() <= 0) { return null; }

		int recyclerTotalHeight = recyclerView.getHeight();
		// RGB_565 has no alpha, so the card background is painted first to give transparent areas
		// a solid fill.
		Bitmap recyclerBg = Bitmap.createBitmap(recyclerView.getWidth(), recyclerTotalHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(recyclerBg);
		canvas.drawColor(getResources().getColor(ResourceIds.color_dark_bg_card));
		recyclerView.draw(canvas);

		// once the header has scrolled out of the list, draw it on top of the snapshot
		Bitmap headerBg = null;
		int firstVisible = layoutManager.findFirstVisibleItemPosition();
		if (firstVisible > 0) {
			if (headerView != null && headerView.getHeight() > 0 && headerView.getWidth() > 0) {
				headerBg = Bitmap.createBitmap(headerView.getWidth(), headerView.getHeight(), Bitmap.Config.RGB_565);
				Canvas hCanvas = new Canvas(headerBg);
				hCanvas.drawColor(getResources().getColor(ResourceIds.color_dark_bg_card));
				headerView.draw(hCanvas);
			}
		}

		if (headerBg != null) {
			// For example, a 1080x1600 list snapshot under a 1080x400 header gives a 1080x2000
			// image, with the list drawn from y=400.
			int h = recyclerBg.getHeight() + headerBg.getHeight();
			Bitmap bitmap = Bitmap.createBitmap(recyclerBg.getWidth(), h, Bitmap.Config.RGB_565);
			canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			canvas.save();
			canvas.drawBitmap(headerBg, 0, 0, paint);
			canvas.drawBitmap(recyclerBg, 0, headerBg.getHeight(), paint);
			canvas.restore();
			// Both source bitmaps are recycled once they are copied, so only the returned bitmap
			// stays usable.
			headerBg.recycle();
			recyclerBg.recycle();
			return bitmap;
		}
		return recyclerBg;
	}

	private void refreshItems() {
		// Sorts in place with this fragment as comparator, so the adapter and the action plot both
		// receive the same sorted list.
		if (!items.isEmpty()) {
			Collections.sort(items, this);
		}
		listAdapter.setItems(items);
		actionPlot.setData(items);
	}

	private void updateShareButton(Context context) {
		if (tipsView.isReady(context)) {
			shareButton.setVisibility(View.VISIBLE);
		} else {
			shareButton.setVisibility(View.GONE);
		}
	}
}
