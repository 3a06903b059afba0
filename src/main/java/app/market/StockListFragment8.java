/*
 * Shows a ranked, sortable stock list in a fixed-column grid that loads only the rows near the
 * visible range. loadPage asks the requester for one window of the ranking and pads it with nulls
 * up to the reported total, so rows sit at their absolute positions. On success it chains
 * loadExtraData, whose callback chains loadQuotes, and each stage refreshes the grid. Ranking
 * rows, detail records and quotes live in separate structures keyed by UPMarketDataCache.quoteKey
 * and are joined again when a row is bound. Scrolling cancels the ranking request and holds back
 * every load until the list is idle, and each callback is ignored unless the fragment is resumed.
 */
package app.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.theme.StockListDialog;
import app.market.theme.ThemeRankDialog;
import app.market.theme.ThunderExplosionDialog;
import app.market.ui2.SortableColumnAdapter;
import app.quote2.RequestHeaders;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.ui3.BaseFragment;

import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPStateAutoTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.activity.MarketTitleEditActivity;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import market.ui.HostFragment;
import rules.ColorRules;
import app.compat.ResourceUtils;
import user.UserManager;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the grid's row click listener. The list type given at creation picks the column
 * group, initial sort column, page name and rank label.
 */
public class StockListFragment8 extends BaseFragment
		implements UPFixedColumnView.ItemClickListener<model2.StockData> {

	/**
	 * The grid; its inner RecyclerView is what the user scrolls, and setData/refreshData redraw
	 * it.
	 */
	private UPFixedColumnView<model2.StockData> columnView;
	private UPEmptyView emptyView;
	private View loadingView;
	private RecyclerView recyclerView;

	/**
	 * Created in initView; only request slot 0 is used, so cancelRequest stops the ranking request
	 * alone. The detail and quote requests go through MarketApi and are filtered by isResumedState
	 * in their callbacks instead.
	 */
	private MarketRequester dataLoader;

	/**
	 * pageOffset is the first absolute row requested and pageSize the value passed as the end;
	 * both are recomputed when scrolling stops. startIndex is the offset of the last page actually
	 * applied.
	 */
	private int pageOffset = 0;
	private int pageSize = 30;
	private int startIndex = 0;

	/**
	 * Rows of the current window only, without null padding; loadExtraData and loadQuotes build
	 * their requests from it.
	 */
	private List<model2.StockData> items = new ArrayList<>();
	/**
	 * Detail records from loadExtraData keyed by quoteKey; retainItems prunes it to the keys of
	 * the latest page.
	 */
	private SparseArray<model2.StockData> itemsByKey = new SparseArray<>();

	/**
	 * Quotes keyed by quoteKey, replaced as a whole on each successful quote response.
	 */
	private SparseArray<StockData> quotesByKey = new SparseArray<>();

	private StockColorDrawableCache colorPalette = new StockColorDrawableCache();

	private SortableColumnAdapter<model2.StockData> adapter;

	/**
	 * Defaults only; the factory and then onAttach overwrite them from the arguments.
	 */
	private int sortField = 62;
	private int listType = 1;
	private int displayMode = 0;
	private int sortOrder = 2;

	/**
	 * Result of toColumnGroup, -1 for an unknown list type; ColumnAdapter reads it to pick its
	 * fields and labels.
	 */
	private int columnGroup;

	/**
	 * needRefresh comes from a sort change and makes the next loadPage restart at row 0 and scroll
	 * to the top; pendingRefresh records a refresh() made while not resumed, applied by
	 * loadData(1).
	 */
	private boolean needRefresh = false;
	private boolean pendingRefresh = false;

	private LinearLayoutManager layoutManager;

	/**
	 * True while the list is not idle; loadPage, loadExtraData and loadQuotes do nothing while it
	 * is set.
	 */
	private boolean scrolling = false;

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			// When the list settles, the request window is the visible range plus 5 rows above and
			// about 5 below. Example: first 20 and last 32 give pageOffset 15 and pageSize 32 - 20
			// + 10 = 22. Any other state cancels the ranking request.
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				scrolling = false;
				int first = layoutManager.findFirstVisibleItemPosition();
				int last = layoutManager.findLastVisibleItemPosition();
				pageOffset = Math.max(0, first - 5);
				pageSize = last - first + 10;
				loadPage();
			} else {
				scrolling = true;
				cancelRequest();
			}
		}
	};

	/**
	 * Last non-empty theme list per key, put back into a record when a later detail response
	 * leaves it out; like the two caches below, retainItems does not prune it.
	 */
	private SparseArray<List<model2.DriveItem.TsNode>> subItemsByKey = new SparseArray<>();

	/**
	 * Last non-empty remark per key, reapplied the same way.
	 */
	private SparseArray<String> remarksByKey = new SparseArray<>();

	/**
	 * Last non-null latest drive list per key.
	 */
	private SparseArray<List<model2.DriveItem.TsNode>> extraItemsByKey = new SparseArray<>();

	/**
	 * Final stage of the load chain: asks for quotes of every non-null row on the page. When
	 * scrolling or with no rows it sends nothing.
	 */
	private void loadQuotes(Context context) {
		if (scrolling || items.isEmpty()) {
			return;
		}
		QueryParams params = new QueryParams();
		params.setFieldIds(new int[]{7, 41, 67, 9, 6, 123, 124, 125, 126, 149, 87, 4, 5, 86, 89, 90, 91, 23, 8, 31,
				32, 66, 115, 69, 70, 61, 60, 92});
		for (model2.StockData item : items) {
			if (item != null) {
				params.addField(item.market, item.code);
			}
		}

		MarketApi.requestStockHq(context, params, new DataCallback() {
			@Override
			public void onData(MarketDataSet dataSet) {
				// Late replies after a pause are ignored.
				if (!isResumedState()) {
					return;
				}
				if (dataSet.isSuccess()) {
					List<StockData> stockList = dataSet.getStocks();
					// Cleared before refilling, so a row whose key is absent from the response
					// loses its quote and renders as "--".
					quotesByKey.clear();
					if (stockList != null && !stockList.isEmpty()) {
						for (StockData data : stockList) {
							if (data != null) {
								quotesByKey.put(UPMarketDataCache.quoteKey(data.market, data.code), data);
							}
						}
					}
					// Redraws only on success; a failed response leaves the previous quotes in
					// place.
					StockListFragment8.this.columnView.refreshData();
				}
			}
		});
	}

	/**
	 * Keeps only the detail records whose securities are on the new page, so loadExtraData sends
	 * stored hashes only for those rows. A null or empty list leaves the map empty.
	 */
	private void retainItems(List<model2.StockData> newItems) {
		SparseArray<model2.StockData> retained = new SparseArray<>();
		if (newItems != null && !newItems.isEmpty()) {
			for (model2.StockData item : newItems) {
				if (item == null) continue;
				int key = UPMarketDataCache.quoteKey(item.market, item.code);
				model2.StockData existing = itemsByKey.get(key);
				if (existing != null) {
					retained.put(key, existing);
				}
			}
		}
		itemsByKey = retained;
	}

	/**
	 * Each of the four show methods makes exactly one of grid, empty view and loading view
	 * visible.
	 */
	private void showContent() {
		columnView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	private void showEmpty() {
		columnView.setVisibility(View.GONE);
		emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * The retry action shows loading, cancels any ranking request and loads the page again.
	 */
	private void showNetworkError() {
		columnView.setVisibility(View.GONE);
		emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork,
				getString(app.res.StringRes.m),
				null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StockListFragment8.this.showLoading();
						StockListFragment8.this.cancelRequest();
						StockListFragment8.this.loadPage();
					}
				});
		loadingView.setVisibility(View.GONE);
	}

	private void showLoading() {
		columnView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Requests one window of the ranking. The reply replaces items, pads the grid to the total,
	 * switches between empty and content states and starts loadExtraData.
	 */
	private void loadPage() {
		if (scrolling) {
			return;
		}
		// needRefresh is read before it is reset so the callback still knows it must scroll to the
		// top.
		final boolean refreshUi = needRefresh;
		if (refreshUi) {
			pageOffset = 0;
			needRefresh = false;
		}
		// The offset is captured so the callback can recognise a reply for a window the user has
		// already left.
		final int offset = pageOffset;
		QueryParams params = new QueryParams();
		params.setSingleId(7);
		params.setGroup(sortField);
		params.setLabel(getSubTitle(listType));
		// Sort value and order come from the adapter, which holds the user's current header
		// choice; a fresh adapter starts from displayMode and sortOrder.
		params.setFlags(adapter.getColumnSortValue());
		params.setMode(adapter.getSortOrder());
		params.setStart(offset);
		params.setEnd(pageSize);

		dataLoader.requestStockExtRank(0, params, new DataCallback() {
			@Override
			public void onData(MarketDataSet dataSet) {
				if (!isResumedState()) {
					return;
				}
				// Drops a reply for an older window: for example a scroll stop moved pageOffset
				// from 0 to 15 before the reply for 0 arrived.
				if (offset != pageOffset) {
					return;
				}
				if (dataSet.isSuccess()) {
					List<model2.StockData> newItems = dataSet.getStockList();
					int total = dataSet.getTotal();
					// Pruning runs before items is replaced.
					retainItems(newItems);
					items.clear();
					if (newItems != null) {
						items.addAll(newItems);
					}
					// Clamps the offset into range. Example: total 100, 30 rows and pageOffset 80
					// give 70; a total below the row count gives 0.
					pageOffset = Math.min(pageOffset, total - items.size());
					pageOffset = Math.max(pageOffset, 0);

					// Pad with nulls so the loaded page sits at its absolute position in the list
					List<model2.StockData> list = new ArrayList<>();
					// Example: offset 15, 22 rows and total 100 give 15 leading nulls, 22 rows and
					// 63 trailing nulls, 100 entries in all. If offset plus rows reaches the
					// total, no tail is added.
					for (int i = 0; i < offset; i++) {
						list.add(null);
					}
					if (!items.isEmpty()) {
						list.addAll(items);
					}
					int remaining = total - list.size();
					if (remaining > 0) {
						for (int i = 0; i < remaining; i++) {
							list.add(null);
						}
					}
					columnView.setData(list);
					// Only a sort change scrolls back to the top; scroll-driven loads keep the
					// position.
					if (refreshUi) {
						recyclerView.scrollToPosition(0);
					}
					// With no rows the empty view shows; otherwise the detail stage starts.
					if (columnView.getItemCount() == 0) {
						showEmpty();
					} else {
						showContent();
						loadExtraData();
					}
					// Updated only on success, so it always matches the page shown.
					startIndex = offset;
				} else if (columnView.getItemCount() == 0) {
					showNetworkError();
				}
				// finishRefresh runs after success and after failure.
				finishRefresh();
			}
		});
	}

	/**
	 * Only slot 0 is cancelled.
	 */
	private void cancelRequest() {
		dataLoader.cancel(0);
	}

	/**
	 * List types 1 to 10 map to type + 23, for example 4 gives 27; any other value gives -1.
	 */
	private int toColumnGroup(int type) {
		if (type == 1) {
			return 24;
		}
		else if (type == 2) {
			return 25;
		}
		else if (type == 3) {
			return 26;
		}
		else if (type == 4) {
			return 27;
		}
		else if (type == 5) {
			return 28;
		}
		else if (type == 6) {
			return 29;
		}
		else if (type == 7) {
			return 30;
		}
		else if (type == 8) {
			return 31;
		}
		else if (type == 9) {
			return 32;
		}
		else if (type == 10) {
			return 33;
		}
		return -1;
	}

	/**
	 * Initial sort column for the adapter. Types 1, 7, 8 and 9 all give 4, the others follow the
	 * table, and unknown types give 0.
	 */
	private int toDisplayMode(int type) {
		if (type == 1) {
			return 4;
		}
		else if (type == 2) {
			return 5;
		}
		else if (type == 3) {
			return 7;
		}
		else if (type == 4) {
			return 12;
		}
		else if (type == 5) {
			return 13;
		}
		else if (type == 6) {
			return 17;
		}
		else if (type == 7) {
			return 4;
		}
		else if (type == 8) {
			return 4;
		}
		else if (type == 9) {
			return 4;
		}
		else if (type == 10) {
			return 27;
		}
		return 0;
	}

	/**
	 * Only list types 7, 8 and 9 send a label with the request; all others send an empty string.
	 */
	private String getSubTitle(int type) {
		if (type == 7) {
			return RequestHeaders.getHeaderText(102);
		}
		else if (type == 8) {
			return RequestHeaders.getHeaderText(43);
		}
		else if (type == 9) {
			return RequestHeaders.getHeaderText(41);
		}
		return "";
	}

	/**
	 * Builds a new adapter each time, so the column list is read again from FieldRegistry and any
	 * sort the user picked is reset to displayMode and sortOrder.
	 */
	private void setupAdapter(Context context, boolean refresh) {
		adapter = new ColumnAdapter(context);
		adapter.setColumnWidth(ScreenUtils.getScreenColumnWidth(context));
		adapter.setSortColumn(displayMode);
		adapter.setSortOrder(sortOrder);
		adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
			@Override
			public void onSortChanged() {
				// A sort change restarts from the first row via needRefresh and cancels the
				// ranking request still in flight.
				needRefresh = true;
				cancelRequest();
				loadPage();
			}
		});
		columnView.setAdapter(adapter);
		columnView.setMaskEnable(true);
		columnView.setItemClickListener(this);
		columnView.rebuildLayout(refresh);
	}

	/**
	 * Uses sort order 2.
	 */
	public static StockListFragment8 newInstance(int sortField, int listType) {
		return newInstanceWithMode(sortField, listType, 2);
	}

	/**
	 * Fields are set as well as arguments so the instance is usable before attach; onAttach
	 * derives them again from the arguments.
	 */
	public static StockListFragment8 newInstanceWithMode(int sortField, int listType, int sortOrder) {
		StockListFragment8 fragment = new StockListFragment8();
		Bundle args = new Bundle();
		args.putInt("sort_field", sortField);
		args.putInt("list_type", listType);
		args.putInt("sort_order", sortOrder);
		fragment.setArguments(args);
		fragment.sortField = sortField;
		fragment.listType = listType;
		// displayMode and columnGroup are derived from listType when the instance is made and
		// again from the arguments on attach.
		fragment.displayMode = fragment.toDisplayMode(listType);
		fragment.sortOrder = sortOrder;
		fragment.columnGroup = fragment.toColumnGroup(listType);
		return fragment;
	}

	/**
	 * Second stage: asks for detail records of the page's rows. When resumed, its callback calls
	 * loadQuotes whether the response succeeded or not.
	 */
	private void loadExtraData() {
		if (scrolling || items.isEmpty()) {
			return;
		}
		QueryParams params = new QueryParams();
		params.setSingleId(7);
		params.setGroup(sortField);
		params.setLabel(getSubTitle(listType));
		params.setFieldIds(new int[]{2, 86, 63, 131, 18, 22, 23, 134, 34, 66, 67, 68, 150, 151});

		// For each row that already has a detail record, its three stored hashes are sent under
		// field ids 86, 18 and 131, keyed as "market|code".
		Map<String, Map<Integer, Long>> volumeMap = new HashMap<>();
		for (model2.StockData item : items) {
			if (item != null) {
				params.addField(item.market, item.code);
				model2.StockData existing = itemsByKey.get(
						UPMarketDataCache.quoteKey(item.market, item.code));
				if (existing != null) {
					Map<Integer, Long> fields = new HashMap<>();
					fields.put(86, existing.belongTSMd5);
					fields.put(18, existing.ztReasonMd5);
					fields.put(131, existing.latestDriveMd5);
					volumeMap.put(item.market + "|" + item.code, fields);
				}
			}
		}
		if (!volumeMap.isEmpty()) {
			params.setVolumeMap((Map) volumeMap);
		}

		// Returning here also skips loadQuotes for this round.
		if (params.getFieldCount() == 0) {
			return;
		}

		MarketApi.requestStockExt(getContext(), params, new DataCallback() {
			@Override
			public void onData(MarketDataSet dataSet) {
				if (!isResumedState()) {
					return;
				}
				if (dataSet.isSuccess()) {
					List<model2.StockData> newItems = dataSet.getStockDataList();
					if (newItems != null && !newItems.isEmpty()) {
						for (model2.StockData item : newItems) {
							if (item == null) continue;
							int key = UPMarketDataCache.quoteKey(item.market, item.code);
							// The new record replaces the old one; the fallbacks below fill
							// omitted values on this new object.
							itemsByKey.put(key, item);

							// Keep the last known values when a response leaves them out
							if (item.belongTSList != null && !item.belongTSList.isEmpty()) {
								subItemsByKey.put(key, item.belongTSList);
							} else {
								item.belongTSList = subItemsByKey.get(key);
							}

							if (!TextUtils.isEmpty(item.remark)) {
								remarksByKey.put(key, item.remark);
							} else {
								item.remark = remarksByKey.get(key);
							}

							// Unlike the themes and remark, an empty latest drive list is stored and
							// shown as is; only null falls back to the cached list.
							if (item.latestDriveList != null) {
								extraItemsByKey.put(key, item.latestDriveList);
							} else {
								item.latestDriveList = extraItemsByKey.get(key);
							}
						}
						// Redraws only when records arrived.
						columnView.refreshData();
					}
				}
				// Quotes are loaded after details, so quote data never arrives before the detail
				// stage has finished.
				loadQuotes(getContext());
			}
		});
	}

	@Override
	public void onLocalReceive(Context context, Intent intent) {
		// The list_type extra is only checked against -1, not compared with listType. refresh
		// rebuilds the adapter, which reads the column setup again.
		if ("ACTION_LIST_TITLE_UPDATE".equals(intent.getAction())) {
			int type = intent.getIntExtra("list_type", -1);
			if (type != -1) {
				refresh();
			}
		}
	}

	@Override
	public void onPauseHook() {
		// Pausing stops the ranking request; the other two callbacks already ignore non-resumed
		// states.
		cancelRequest();
	}

	@Override
	public void onItemClick(View view, List<model2.StockData> allItems, int index) {
		ArrayList<StockData> list = new ArrayList<>();
		for (model2.StockData item : allItems) {
			if (item != null) {
				list.add(new StockData(item.market, item.code));
			}
		}
		MarketIntents.startStockListAt(getContext(), list, index, startIndex);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Bundle args = getArguments();
		if (args != null) {
			// Arguments override the factory values; missing keys keep the current ones.
			sortField = args.getInt("sort_field", sortField);
			listType = args.getInt("list_type", listType);
			sortOrder = args.getInt("sort_order", sortOrder);
			displayMode = toDisplayMode(listType);
			columnGroup = toColumnGroup(listType);
		}
		// Paired with the unregister in onDetach.
		registerLocalReceiver("ACTION_LIST_TITLE_UPDATE");
	}

	@Override
	public void onDetach() {
		unregisterLocalReceiver();
		super.onDetach();
	}

	@Override
	public int getLayoutId() {
		return LayoutRes.k5;
	}

	/**
	 * Page name per list type; unknown types give an empty string.
	 */
	@Override
	public String getPageNameFor(Context context) {
		if (listType == 1) {
			return context.getString(app.res.StringRes.mb);
		}
		else if (listType == 2) {
			return context.getString(app.res.StringRes.nb);
		}
		else if (listType == 3) {
			return context.getString(app.res.StringRes.Tn);
		}
		else if (listType == 4) {
			return context.getString(app.res.StringRes.lb);
		}
		else if (listType == 5) {
			return context.getString(app.res.StringRes.hb);
		}
		else if (listType == 6) {
			return context.getString(app.res.StringRes.Ib);
		}
		else if (listType == 7) {
			return context.getString(app.res.StringRes.F2);
		}
		else if (listType == 8) {
			return context.getString(app.res.StringRes.if__2);
		}
		else if (listType == 9) {
			return context.getString(app.res.StringRes.s1);
		}
		else if (listType == 10) {
			return context.getString(app.res.StringRes.rc);
		}
		return "";
	}

	public int getListType() {
		return listType;
	}

	@Override
	public void initView(View view) {
		Context context = getContext();
		dataLoader = new MarketRequester(context, 10000);
		columnView = view.findViewById(IdRes.Bn);
		emptyView = view.findViewById(IdRes.An);
		loadingView = view.findViewById(IdRes.Cn);

		recyclerView = columnView.getListView();
		recyclerView.addOnScrollListener(scrollListener);
		// The cast assumes a LinearLayoutManager, which the scroll listener needs for the visible
		// range.
		layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

		// The adapter must exist before any load, because loadPage reads its sort value and order.
		setupAdapter(context, false);
	}

	@Override
	public void loadData(int source) {
		if (source == 1) {
			columnView.refreshData();
			if (pendingRefresh) {
				showLoading();
				setupAdapter(getContext(), true);
			}
			pendingRefresh = false;
			loadPage();
		}
		else if (source == 2) {
			cancelRequest();
			loadPage();
		}
	}

	/**
	 * Rebuilds the adapter and reloads the current window; pageOffset is kept because needRefresh
	 * is not set. A refresh while not resumed is deferred only once the adapter exists, that is
	 * after initView.
	 */
	public void refresh() {
		if (isResumedState()) {
			showLoading();
			setupAdapter(getContext(), true);
			cancelRequest();
			loadPage();
		} else if (adapter != null) {
			pendingRefresh = true;
		}
	}

	/**
	 * columns[0] is the fixed name column and columns[1..] are the scrolled cells. The header
	 * mask, row cell templates and binding loop all walk indices from 1 in the same order.
	 */
	private class ColumnAdapter extends SortableColumnAdapter<model2.StockData> implements View.OnClickListener {
		private int[] columns;

		/**
		 * Falls back to all available fields when no visible fields are configured.
		 */
		ColumnAdapter(Context context) {
			columns = FieldRegistry.getVisibleFields(context, columnGroup);
			if (columns == null || columns.length == 0) {
				columns = FieldRegistry.getAvailableFields(context, columnGroup);
			}
		}

		/**
		 * The tag is the row set by the column 48 binding; a row without a theme name has a null
		 * tag and the click does nothing. Without a user it opens login, without package 19 it
		 * opens a custom page, otherwise the theme rank dialog.
		 */
		private View.OnClickListener onAddClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				model2.StockData item = (model2.StockData) v.getTag();
				if (item != null) {
					Context context = v.getContext();
					if (UserManager.getUser(context) == null) {
						AppRouter.openLogin(context);
					} else if (!AppPackages.isAllInstalled(context, 19)) {
						AppRouter.openCustomPage(context, 19, AppRouter.buildSecondTqlqUrl("31"));
					} else {
						StockData stockData = new StockData();
						stockData.name = item.name;
						stockData.code = item.code;
						stockData.market = item.market;
						showChangeDialog(stockData);
					}
				}
			}
		};

		/**
		 * The tag is set by the column 47 binding only when the row has a block name.
		 */
		private View.OnClickListener onDetailClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StockData stockData = (StockData) v.getTag();
				if (stockData != null) {
					HostFragment fragment = new HostFragment();
					fragment.showWithParams(StockListFragment8.this.getChildFragmentManager(), stockData, "HSList");
				}
			}
		};

		/**
		 * The package check runs before the tag is read, so a masked cell still routes to the
		 * custom page; the tag is the list built by the column 66 binding.
		 */
		private View.OnClickListener onListClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				if (!AppPackages.isAllInstalled(context, 33)) {
					AppRouter.openCustomPage(context, 33, AppRouter.buildSecondTqlqUrl("38"));
				} else {
					List<StockData> subItems = (List<StockData>) v.getTag();
					if (subItems != null && !subItems.isEmpty()) {
						StockListDialog dialog = new StockListDialog();
						dialog.setItems(subItems);
						dialog.showDialog(StockListFragment8.this.getChildFragmentManager());
					}
				}
			}
		};

		/**
		 * The tag is the detail record set by the column 91 binding, or null when the row has no
		 * remark.
		 */
		private View.OnClickListener onNameClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				model2.StockData item = (model2.StockData) v.getTag();
				if (item != null) {
					showStockDialog(context, item.name, item.remark, item.code, item.market);
				}
			}
		};

		/**
		 * An empty title or remark shows "--"; the positive button opens the stock's single quote
		 * page.
		 */
		private void showStockDialog(Context context, String title, String remark, String code, int market) {
			MessageDialog dialog = new MessageDialog(context);
			String displayTitle = TextUtils.isEmpty(title) ? "--" : AppUtils.replaceSensitiveWords(context, title);
			dialog.setTitle(context.getString(app.res.StringRes.al, displayTitle));
			String displayDesc = TextUtils.isEmpty(remark) ? "--" : remark;
			dialog.setMessage(displayDesc);
			dialog.setNegativeTextRes(app.res.StringRes.e);
			dialog.setPositiveText(app.res.StringRes.Zb);
			dialog.setPositiveListener(v -> openQuote(context, market, code, v));
			dialog.showOnce(StockListFragment8.this.getChildFragmentManager());
		}

		private static void openQuote(Context context, int market, String code, android.view.View view) {
			StockData clickedStock = new StockData(market, code);
			MarketIntents.startSingleStock(context, clickedStock);
		}

		private void showChangeDialog(StockData stockData) {
			ThemeRankDialog dialog = new ThemeRankDialog();
			dialog.setStock(stockData);
			dialog.showDialog(StockListFragment8.this.getChildFragmentManager());
		}

		/**
		 * Keys are column ids and values are the sort ids the adapter works with. Columns 1, 47
		 * and 66 have no entry.
		 */
		@Override
		public void initSortMap(Map<Integer, Integer> map) {
			map.put(2, 69);
			map.put(4, 70);
			map.put(3, 106);
			map.put(5, 62);
			map.put(7, 59);
			map.put(8, 60);
			map.put(10, 73);
			map.put(11, 74);
			map.put(12, 71);
			map.put(13, 57);
			map.put(14, 58);
			map.put(16, 56);
			map.put(17, 61);
			map.put(18, 149);
			map.put(19, 64);
			map.put(20, 65);
			map.put(21, 52);
			map.put(22, 53);
			map.put(23, 54);
			map.put(24, 145);
			map.put(25, 146);
			map.put(26, 147);
			map.put(27, 148);
			map.put(48, 86);
			map.put(74, 75);
			map.put(91, 18);
			map.put(60, 22);
			map.put(61, 23);
			map.put(96, 134);
			map.put(59, 34);
			map.put(3001, 87);
			map.put(3003, 89);
			map.put(3011, 135);
			map.put(3004, 88);
			map.put(3008, 90);
			map.put(40, 66);
			map.put(97, 67);
			map.put(41, 68);
		}

		@Override
		public void onClick(View v) {
			Context context = v.getContext();
			if (v.getId() == IdRes.va) {
				Intent intent = new Intent(context, MarketTitleEditActivity.class);
				intent.putExtra("type", toColumnGroup(listType));
				startActivity(intent);
			}
		}

		/**
		 * Header titles for the scrolled columns. Columns 47 and 66 are not passed to bindHeader;
		 * header icons are updated once all titles exist.
		 */
		@Override
		public View createLeftMaskView(Context context) {
			LinearLayout view = new LinearLayout(context);
			view.setOrientation(LinearLayout.HORIZONTAL);
			view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			LayoutInflater inflater = LayoutInflater.from(context);
			for (int i = 1; i < columns.length; i++) {
				int columnId = columns[i];
				TextView titleView = (TextView) inflater.inflate(LayoutRes.K1, null);
				titleView.setText(FieldRegistry.getFieldLabel(context, StockListFragment8.this.columnGroup, columnId));
				view.addView(titleView, getColumnLayoutParams(columnId));
				if (columnId != 47 && columnId != 66) {
					bindHeader(titleView, columnId);
				}
			}
			updateHeaderIcons();
			return view;
		}

		@Override
		public View createRightMaskView(Context context) {
			LinearLayout view = new LinearLayout(context);
			view.setOrientation(LinearLayout.HORIZONTAL);
			view.setGravity(Gravity.CENTER_VERTICAL);
			LayoutInflater inflater = LayoutInflater.from(context);
			for (int i = 1; i < columns.length; i++) {
				int columnId = columns[i];
				View item;
				if (columnId == 48) {
					item = inflater.inflate(LayoutRes.x1, view, false);
					item.findViewById(IdRes.xn).setOnClickListener(onAddClick);
				} else if (columnId == 47) {
					item = inflater.inflate(LayoutRes.x1, view, false);
					item.findViewById(IdRes.xn).setOnClickListener(onDetailClick);
				} else if (columnId == 66) {
					item = inflater.inflate(LayoutRes.m1, view, false);
					item.findViewById(IdRes.L8).setOnClickListener(onListClick);
				} else if (columnId == 91) {
					item = inflater.inflate(LayoutRes.m1, view, false);
					item.findViewById(IdRes.L8).setOnClickListener(onNameClick);
				} else {
					item = inflater.inflate(LayoutRes.B1, view, false);
				}
				item.setTag(columnId);
				view.addView(item, getColumnLayoutParams(columnId));
			}
			return view;
		}

		@Override
		public View createItemLeftView(Context context, ViewGroup parent) {
			View v = LayoutInflater.from(context).inflate(LayoutRes.r2, parent, false);
			v.setLayoutParams(getColumnLayoutParams(columns[0]));
			return v;
		}

		@Override
		public View createItemView(Context context, ViewGroup parent) {
			View v = LayoutInflater.from(context).inflate(LayoutRes.y2, parent, false);
			v.setLayoutParams(getColumnLayoutParams(columns[0]));
			TextView labelView = v.findViewById(IdRes.wa);
			labelView.setText(FieldRegistry.getFieldLabel(context, StockListFragment8.this.columnGroup, columns[0]));
			v.findViewById(IdRes.va).setOnClickListener(this);
			return v;
		}

		@Override
		public float getColumnWeight(int columnId) {
			if (columnId == 1) {
				return 0.3F;
			}
			if (columnId != 48 && columnId != 47 && columnId != 66 && columnId != 91 && columnId != 60
					&& columnId != 61) {
				if (columnId != 7 && columnId != 8 && columnId != 21 && columnId != 24 && columnId != 26
						&& columnId != 27) {
					if (columnId != 25 && columnId != 13) {
						return 0.24F;
					}
					return 0.28F;
				}
				return 0.25F;
			}
			return 0.35F;
		}

		@Override
		public void onBindItemView(View view, model2.StockData data, int position) {
			Context context = view.getContext();
			UPAutoSizeTextView nameView = view.findViewById(IdRes.qh);
			TextView codeView = view.findViewById(IdRes.B7);
			ImageView warningView = view.findViewById(IdRes.ph);
			StockData quoteData = data == null ? null : quotesByKey.get(UPMarketDataCache.quoteKey(data.market, data.code));
			model2.StockData itemData = data == null ? null : itemsByKey.get(UPMarketDataCache.quoteKey(data.market, data.code));
			if (quoteData != null) {
				boolean hasAlarm = ColorRules.isFlagged(context, quoteData.market, quoteData.code);
				String name = AppUtils.maskSensitive(quoteData.name);
				nameView.setText(!TextUtils.isEmpty(name) ? name : "--");
				String code = quoteData.code;
				// An empty code becomes "-" before masking.
				if (TextUtils.isEmpty(code)) {
					code = "-";
				}
				codeView.setText(AppUtils.maskOrDefault(code, "******"));
				nameView.setTextColor(hasAlarm ? colorPalette.getSecondaryColor(context)
						: colorPalette.getPrimaryColor(context));
				codeView.setTextColor(hasAlarm ? colorPalette.getSecondaryTextColor(context)
						: colorPalette.getTranslucentTextColor(context));
				// The level icon uses the first icon id, or 0 when there is none.
				int levelId = 0;
				int[] icons = quoteData.icons;
				if (icons != null && icons.length > 0) {
					levelId = icons[0];
				}
				Drawable bottomDrawable = QuoteFormatter.getLevelIcon(context, levelId);
				codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, bottomDrawable, null);
				// The warning icon needs both a quote and detail data with a positive riskCount.
				warningView.setVisibility(itemData != null && itemData.riskCount > 0 ? View.VISIBLE : View.GONE);
			} else {
				nameView.setText("--");
				codeView.setText("--");
				nameView.setTextColor(QuoteStyles.getFlatColor(context));
				codeView.setTextColor(QuoteStyles.getFlatColor(context));
				codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				warningView.setVisibility(View.GONE);
			}
			// The listener is replaced on every bind; without a detail record it does nothing.
			final model2.StockData finalData = itemData;
			warningView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (finalData != null) {
						ThunderExplosionDialog dialog = new ThunderExplosionDialog(StockListFragment8.this.getContext(), false);
						dialog.setFlagText(finalData);
						dialog.showIfAbsent(StockListFragment8.this.getChildFragmentManager());
					}
				}
			});
		}

		@Override
		public void onBindItemExtra(View view, model2.StockData data, int position) {
			Context context = view.getContext();
			model2.StockData itemData = data == null ? null : itemsByKey.get(UPMarketDataCache.quoteKey(data.market, data.code));
			StockData quoteData = data == null ? null : quotesByKey.get(UPMarketDataCache.quoteKey(data.market, data.code));

			for (int i = 1; i < columns.length; i++) {
				int columnId = columns[i];
				View itemView = view.findViewWithTag(columnId);
				UPAutoSizeTextView textView = itemView.findViewById(IdRes.W3);
				int color = QuoteStyles.getFlatColor(context);
				String content = "-";
				if (columnId == 2) {
					if (quoteData != null) {
						content = QuoteStyles.formatValue(quoteData.nowPrice, quoteData.precise);
						color = QuoteStyles.getColorByValue(context, quoteData.change);
					}
				} else if (columnId == 4) {
					if (quoteData != null) {
						content = QuoteFormatter.formatChangeOrDash(quoteData.changeRatio, quoteData.change, quoteData.nowPrice);
						color = QuoteStyles.getColorByValue(context, quoteData.change);
					}
				} else if (columnId == 5) {
					if (quoteData != null) {
						content = NumberFormatter.formatPercent(quoteData.upSpeed);
						color = QuoteStyles.getColorByValue(context, quoteData.upSpeed);
					}
				} else if (columnId == 48) {
					UPStateAutoTextView stateText = itemView.findViewById(IdRes.xn);
					if (stateText != null) {
						// The masked text keeps the row as tag so a click still reaches
						// onAddClick.
						if (!AppPackages.isAllInstalled(context, 19)) {
							stateText.setTag(data);
							stateText.setText("****");
						} else {
							String firstName;
							if (itemData != null && itemData.belongTSList != null && !itemData.belongTSList.isEmpty()
									&& itemData.belongTSList.get(0) != null && !TextUtils.isEmpty(itemData.belongTSList.get(0).name)) {
								firstName = itemData.belongTSList.get(0).name;
							} else {
								firstName = null;
							}
							if (TextUtils.isEmpty(firstName)) {
								stateText.setTag(null);
								stateText.setText("--");
							} else {
								stateText.setTag(data);
								stateText.setText(firstName);
							}
						}
					}
				} else if (columnId == 47) {
					UPStateAutoTextView stateText = itemView.findViewById(IdRes.xn);
					if (stateText != null) {
						StockData tagStock = null;
						// With no block name the tag is null, so onDetailClick does nothing.
						if (itemData != null && !TextUtils.isEmpty(itemData.hyBlockName)) {
							tagStock = new StockData(itemData.market, itemData.code);
							content = itemData.hyBlockName;
							color = colorPalette.getSecondaryTextColor(context);
						}
						stateText.setTag(tagStock);
						if (TextUtils.isEmpty(content)) {
							content = "-";
						}
						stateText.setText(content);
						stateText.setTextColor(color);
					}
				} else if (columnId == 7) {
					if (quoteData != null && quoteData.prices != null) {
						content = NumberFormatter.formatAmount(quoteData.prices.mainNetInflow);
						color = QuoteStyles.getColorByValue(context, quoteData.prices.mainNetInflow);
					}
				} else if (columnId == 8) {
					if (quoteData != null && quoteData.prices != null) {
						content = NumberFormatter.formatPercent(quoteData.prices.mainNetRatio, true);
						color = QuoteStyles.getColorByValue(context, quoteData.prices.mainNetRatio);
					}
				} else if (columnId == 10) {
					if (quoteData != null) {
						content = NumberFormatter.formatAmount(quoteData.totalValue);
						color = colorPalette.getPrimaryTextColorValue(context);
					}
				} else if (columnId == 11) {
					if (quoteData != null) {
						content = NumberFormatter.formatAmount(quoteData.volume);
						color = colorPalette.getPrimaryTextColorValue(context);
					}
				} else if (columnId == 12) {
					if (quoteData != null) {
						content = NumberFormatter.formatPercent(quoteData.amplitude);
						color = colorPalette.getPrimaryTextColorValue(context);
					}
				} else if (columnId == 13) {
					if (quoteData != null) {
						content = NumberFormatter.formatAmount(quoteData.tradeVolume);
						color = colorPalette.getPrimaryTextColorValue(context);
					}
				} else if (columnId == 14) {
					if (quoteData != null) {
						content = NumberFormatter.formatAmount(quoteData.tradeValue);
						color = colorPalette.getPrimaryTextColorValue(context);
					}
				} else if (columnId == 16) {
					if (quoteData != null) {
						content = NumberFormatter.formatPrice(quoteData.openPrice);
						color = colorPalette.getPrimaryTextColorValue(context);
					}
				} else if (columnId == 17) {
					if (quoteData != null) {
						content = NumberFormatter.formatDigits(quoteData.volumeRatio, quoteData.precise);
						color = QuoteFormatter.getTrendColor(context, quoteData.volumeRatio);
					}
				} else if (columnId == 18) {
					if (quoteData != null) {
						// Missing stats show 0.0.
						content = NumberFormatter.formatPrice(quoteData.stats == null ? 0.0 : quoteData.stats.ma20);
						color = colorPalette.getPrimaryTextColorValue(context);
					}
				} else if (columnId == 19) {
					if (quoteData != null) {
						content = QuoteFormatter.formatSignedValue(context, quoteData.volume);
						color = colorPalette.getPrimaryTextColorValue(context);
					}
				} else if (columnId == 20) {
					if (quoteData != null) {
						content = QuoteFormatter.formatPercent(quoteData.percentValue);
						color = colorPalette.getPrimaryTextColorValue(context);
					}
				} else if (columnId == 21) {
					if (quoteData != null && quoteData.stats != null) {
						double value = quoteData.stats.upper;
						content = QuoteFormatter.formatChangeRate(value, value);
						color = QuoteStyles.getColorByValue(context, value);
					}
				} else if (columnId == 24) {
					if (quoteData != null && quoteData.stats != null) {
						double value = quoteData.stats.bias;
						content = QuoteFormatter.formatChangeRate(value, value);
						color = QuoteStyles.getColorByValue(context, value);
					}
				} else if (columnId == 25) {
					if (quoteData != null && quoteData.stats != null) {
						double value = quoteData.stats.obv;
						content = QuoteFormatter.formatChangeRate(value, value);
						color = QuoteStyles.getColorByValue(context, value);
					}
				} else if (columnId == 26) {
					if (quoteData != null && quoteData.stats != null) {
						double value = quoteData.stats.wr;
						content = QuoteFormatter.formatChangeRate(value, value);
						color = QuoteStyles.getColorByValue(context, value);
					}
				} else if (columnId == 27) {
					if (quoteData != null && quoteData.stats != null) {
						double value = quoteData.stats.cci;
						content = QuoteFormatter.formatChangeRate(value, value);
						color = QuoteStyles.getColorByValue(context, value);
					}
				} else if (columnId == 74) {
					if (quoteData != null && quoteData.extraTexts != null) {
						String text = quoteData.extraTexts.get(100);
						if (!TextUtils.isEmpty(text)) {
							content = text;
							color = colorPalette.getPrimaryTextColorValue(context);
						}
					}
				} else if (columnId == 60) {
					// Times appear only when positive; otherwise the cell stays "-".
					if (itemData != null && itemData.dealTime > 0) {
						content = AppUtils.formatHhmmss(itemData.dealTime);
						color = colorPalette.getPrimaryTextColorValue(context);
					}
				} else if (columnId == 61) {
					if (itemData != null && itemData.signalTime > 0) {
						content = AppUtils.formatHhmmss(itemData.signalTime);
						color = colorPalette.getPrimaryTextColorValue(context);
					}
				} else if (columnId == 91) {
					TextView remarkView = itemView.findViewById(IdRes.L8);
					if (remarkView != null) {
						if (itemData != null && itemData.remark != null) {
							remarkView.setText(itemData.remark);
							remarkView.setTag(itemData);
						} else {
							remarkView.setText("--");
							remarkView.setTag(null);
						}
					}
				} else if (columnId == 3) {
					if (quoteData != null) {
						content = NumberFormatter.formatRatio(quoteData.changeRatio, 2, true);
						color = QuoteStyles.getColorByValue(context, quoteData.changeRatio);
					}
				} else if (columnId == 59) {
					if (itemData != null) {
						content = NumberFormatter.formatAmount(itemData.amount);
						color = colorPalette.getPrimaryTextColorValue(context);
					}
				} else if (columnId == 96) {
					if (itemData != null) {
						content = NumberFormatter.formatAmount(itemData.serialCount);
						color = colorPalette.getPrimaryTextColorValue(context);
					}
				} else if (columnId == 66) {
					TextView listView = itemView.findViewById(IdRes.L8);
					if (listView != null) {
						List<StockData> subList = null;
						// Masked with a null tag, yet a click still goes through onListClick's
						// package check.
						if (!AppPackages.isAllInstalled(context, 33)) {
							listView.setText("***");
						} else if (itemData != null && itemData.latestDriveList != null && !itemData.latestDriveList.isEmpty()) {
							subList = new ArrayList<>();
							String names = "";
							// Names are joined with commas; nodes named A, B and C give "A,B,C".
							for (int index = 0; index < itemData.latestDriveList.size(); index++) {
								model2.DriveItem.TsNode node = itemData.latestDriveList.get(index);
								StockData stockData = new StockData();
								stockData.market = node.market;
								stockData.code = node.code;
								stockData.name = node.name;
								names += stockData.name + (index == itemData.latestDriveList.size() - 1 ? "" : ",");
								subList.add(stockData);
							}
							if (TextUtils.isEmpty(names)) {
								names = "--";
							}
							listView.setText(names);
						} else {
							listView.setText("--");
						}
						listView.setTag(subList);
					}
				} else if (columnId == 3001) {
					if (quoteData != null && quoteData.stats != null) {
						// The value is divided by 100 for display, but the colour comes from the
						// unscaled value, which has the same sign.
						content = NumberFormatter.formatPrice(quoteData.stats.bigBuy / 100d);
						color = QuoteStyles.getColorByValue(context, quoteData.stats.bigBuy);
					}
				} else if (columnId == 3003) {
					if (quoteData != null && quoteData.stats != null) {
						content = NumberFormatter.formatAmount(quoteData.stats.profitRatio);
						// The suffix is added only when formatting produced text.
						if (!TextUtils.isEmpty(content)) {
							content += "手";
						}
						color = colorPalette.getPrimaryTextColorValue(context);
					}
				} else if (columnId == 3011) {
					if (quoteData != null && quoteData.stats != null) {
						content = NumberFormatter.formatAmount(quoteData.stats.pbRatio);
						color = colorPalette.getPrimaryTextColorValue(context);
					}
				} else if (columnId == 3004) {
					if (quoteData != null && quoteData.stats != null) {
						double value = quoteData.stats.avgCost / 100d;
						// Infinite or NaN values leave the cell at "-".
						if (!Double.isInfinite(value) && !Double.isNaN(value)) {
							content = NumberFormatter.formatSigned(value, false);
							color = ResourceUtils.getColor(context, ColorRes.m);
						}
					}
				} else if (columnId == 3008) {
					if (quoteData != null && quoteData.stats != null) {
						content = NumberFormatter.formatPrice(quoteData.stats.peRatio / 100d);
						color = colorPalette.getPrimaryTextColorValue(context);
					}
				} else if (columnId == 22) {
					if (quoteData != null && quoteData.stats != null) {
						content = NumberFormatter.formatSigned(quoteData.stats.middle, true);
						color = QuoteStyles.getColorByValue(context, quoteData.stats.middle);
					}
				} else if (columnId == 40) {
					if (itemData != null) {
						content = NumberFormatter.formatAmount(itemData.floatValue);
						color = colorPalette.getPrimaryTextColorValue(context);
					}
				} else if (columnId == 97) {
					if (itemData != null) {
						content = NumberFormatter.formatAmount(itemData.totalValue);
						color = colorPalette.getPrimaryTextColorValue(context);
					}
				} else if (columnId == 41) {
					if (itemData != null) {
						content = NumberFormatter.formatDigits(itemData.turnoverRate, 2);
						color = colorPalette.getPrimaryTextColorValue(context);
					}
				}
				if (textView != null) {
					textView.setText(content);
					textView.setTextColor(color);
				}
			}
		}
	}
}
