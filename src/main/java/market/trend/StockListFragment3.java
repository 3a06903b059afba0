/*
 * Shows a sortable table of stocks for one integer list type and keeps it filled from market
 * requests. newInstance stores the type and title. initView wires up the fixed-column view and
 * builds RankAdapter, whose column set, default sort column and stat source all depend on the
 * type. loadData calls requestData, which picks one of three MarketApi calls; each callback
 * refills dataList, and updateList sorts it with the adapter as comparator before handing it to
 * the view. A header tap re-sorts the same rows locally without a new request, and the show
 * methods switch between the table, the empty or error view, and the loading view.
 */
package market.trend;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui3.BaseFragment;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.MarketIntents;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.ui2.SortableColumnAdapter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.Strings;

import model2.Profile2;

import rules.ColorRules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ranked stock list for one list type. The type picks the request, the columns, the default sort
 * column and which Profile2 stat object supplies each value. Rows are kept in dataList and sorted
 * locally.
 */
public class StockListFragment3 extends BaseFragment implements UPFixedColumnView.ItemClickListener<Profile2> {
    /**
     * Keeps the name column fixed and scrolls the value columns. It is assigned in initView, and
     * initAdapter, updateList and every show method dereference it, so none of them may run before
     * initView.
     */
    private UPFixedColumnView<Profile2> fixedColumnView;
    private UPEmptyView emptyView;
    private View loadingView;
    /**
     * Taken from fixedColumnView in initView rather than looked up in the layout; loadData uses it
     * to end the pull gesture.
     */
    private UPPullToRefreshRecyclerView pullToRefreshView;
    /**
     * The list inside fixedColumnView; loadData and updateList scroll it back to row 0.
     */
    private RecyclerView recyclerView;
    /**
     * Serves both as the row binder and as the Comparator that updateList passes to
     * Collections.sort, so its sort column and sort order decide the row order.
     */
    private RankAdapter adapter;
    private String title;
    /**
     * The one row list handed to the view. Callbacks clear and refill it, and updateList sorts it,
     * always in place, so the view receives this same instance every time.
     */
    private List<Profile2> dataList = new ArrayList<>();
    /**
     * Supplies the name, secondary and primary text colors used when rows are bound.
     */
    private StockColorDrawableCache themeColors = new StockColorDrawableCache();
    /**
     * Selects the request, the columns, the default sort column, the stat source and the page
     * name. It stays 58 unless newInstance sets it, and RankAdapter reads it in its constructor,
     * so it must be set before initView runs.
     */
    private int type = 58;
    // set when the sort changes, so the next refresh scrolls back to the first row
    private boolean scrollToTop = false;

    /**
     * Picks the default sort column by type. Example: 58 is in neither exclusion list and is not
     * 1146, so it sorts on 8002; 50006 gets 8001; 1196 gets 8004; 1146 gets 76. Checked case by
     * case, each default is one of the columns that RankAdapter builds for the same type.
     */
    private void initAdapter(Context context) {
        adapter = new RankAdapter();
        // Columns are sized against the full screen width.
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        int type = this.type;
        if (type != 43 && type != 48 && type != 52 && type != 50008 && type != 50005 && type != 1196) {
            if (type != 50006 && type != 50007 && type != 1159) {
                if (type == 1146) {
                    adapter.setSortColumn(76);
                } else {
                    adapter.setSortColumn(8002);
                }
            } else {
                adapter.setSortColumn(8001);
            }
        } else {
            adapter.setSortColumn(8004);
        }
        // compareByColumn returns its raw comparison only for order 1 and negates it for any other
        // order, so this starting order 2 negates it; updateList skips sorting when the order is
        // 0.
        adapter.setSortOrder(2);
        // A header tap changes the sort column or order, then re-sorts the rows already loaded
        // and, through scrollToTop, jumps back to the first row. No new request is sent.
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                StockListFragment3.this.scrollToTop = true;
                StockListFragment3.this.updateList();
            }
        });
        fixedColumnView.setAdapter(adapter);
        fixedColumnView.setSupportExpand(false);
        fixedColumnView.rebuildLayout(false);
    }

    /**
     * Passes an empty title, so getPageNameFor falls back to "--" for any type outside its fixed
     * list.
     */
    public static StockListFragment3 newInstance(int type) {
        return newInstance(type, "");
    }

    /**
     * Only stores its arguments; the views and the adapter are built later in initView.
     */
    public static StockListFragment3 newInstance(int type, String title) {
        StockListFragment3 fragment = new StockListFragment3();
        fragment.type = type;
        fragment.title = title;
        return fragment;
    }

    // list types whose values come from Profile2.rankStat
    private boolean isRankStatType() {
        int type = this.type;
        // Nine types read rankStat. Of these, 1146, 50006, 50007 and 1159 also read
        // rankStat.extraRatio for column 76.
        return type == 58 || type == 60 || type == 1146 || type == 50008 || type == 50005 || type == 50006 || type == 50007 || type == 1159
                || type == 1196;
    }

    /**
     * Sorts only when rows exist and the sort order is nonzero; with order 0 the rows keep the
     * order they arrived in. Because the sort runs in place before setData, the view always
     * receives rows that are already sorted.
     */
    private void updateList() {
        if (!dataList.isEmpty() && adapter.getSortOrder() != 0) {
            Collections.sort(dataList, adapter);
        }
        // The flag is consumed here, so a later data refresh that is not caused by a sort change
        // keeps the current scroll position.
        if (scrollToTop) {
            recyclerView.scrollToPosition(0);
            scrollToTop = false;
        }
        fixedColumnView.setData(dataList);
    }

    /**
     * Chooses one of three requests by type; all three callbacks handle the result in the same
     * way.
     */
    private void requestData() {
        int type = this.type;
        // The seven types 1146, 50008, 50005, 50006, 50007, 1159 and 1196 use
        // requestRegPoolByType. Type 87 alone uses requestRegPool. Every other type, including the
        // default 58, uses requestIndexByDate.
        if (type != 1146 && type != 50008 && type != 50005 && type != 50006 && type != 50007 && type != 1159 && type != 1196) {
            if (type == 87) {
                QueryParams request = new QueryParams();
                request.setSingleId(this.type);
                request.setMode(1);
                MarketApi.requestRegPool(getContext(), request, new DataCallback() {
                    @Override
                    public void onData(MarketDataSet response) {
                        // A response that arrives while the fragment is not resumed is dropped, so
                        // dataList keeps its old rows until the next loadData.
                        if (!StockListFragment3.this.isResumedState()) {
                            return;
                        }
                        // A successful response replaces the rows even when it holds none, which
                        // leads to the empty view. A failed one shows the error view only if no
                        // rows are loaded yet; otherwise the earlier rows stay on screen.
                        if (response.isSuccessful()) {
                            StockListFragment3.this.dataList.clear();
                            List<Profile2> list = response.getProfile2List();
                            if (list != null && !list.isEmpty()) {
                                StockListFragment3.this.dataList.addAll(list);
                            }
                            StockListFragment3.this.updateList();
                            // The empty check comes after updateList, so an empty result still
                            // clears the table's data before the empty view covers it.
                            if (StockListFragment3.this.dataList.isEmpty()) {
                                StockListFragment3.this.showEmpty();
                            } else {
                                StockListFragment3.this.showContent();
                            }
                        } else if (StockListFragment3.this.dataList.isEmpty()) {
                            StockListFragment3.this.showError();
                        }
                    }
                });
            } else {
                QueryParams request = new QueryParams();
                request.setSingleId(this.type);
                int currentType = this.type;
                // Only types 43, 48 and 52 set an end of 90 on this request.
                if (currentType == 43 || currentType == 48 || currentType == 52) {
                    request.setEnd(90);
                }
                MarketApi.requestIndexByDate(getContext(), request, new DataCallback() {
                    @Override
                    public void onData(MarketDataSet response) {
                        if (!StockListFragment3.this.isResumedState()) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            StockListFragment3.this.dataList.clear();
                            List<Profile2> list = response.getProfile2List();
                            if (list != null && !list.isEmpty()) {
                                StockListFragment3.this.dataList.addAll(list);
                            }
                            StockListFragment3.this.updateList();
                            if (StockListFragment3.this.dataList.isEmpty()) {
                                StockListFragment3.this.showEmpty();
                            } else {
                                StockListFragment3.this.showContent();
                            }
                        } else if (StockListFragment3.this.dataList.isEmpty()) {
                            StockListFragment3.this.showError();
                        }
                    }
                });
            }
        } else {
            QueryParams request = new QueryParams();
            request.setSingleId(this.type);
            // Whatever order the server applies here, updateList re-sorts locally whenever the
            // adapter's sort order is nonzero.
            request.setSortOrder(-1);
            request.setMode(1);
            MarketApi.requestRegPoolByType(getContext(), request, new DataCallback() {
                @Override
                public void onData(MarketDataSet response) {
                    if (!StockListFragment3.this.isResumedState()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        StockListFragment3.this.dataList.clear();
                        List<Profile2> list = response.getProfile2List();
                        if (list != null && !list.isEmpty()) {
                            StockListFragment3.this.dataList.addAll(list);
                        }
                        StockListFragment3.this.updateList();
                        if (StockListFragment3.this.dataList.isEmpty()) {
                            StockListFragment3.this.showEmpty();
                        } else {
                            StockListFragment3.this.showContent();
                        }
                    } else if (StockListFragment3.this.dataList.isEmpty()) {
                        StockListFragment3.this.showError();
                    }
                }
            });
        }
    }

    /**
     * Exactly one of list, empty view and loading view is visible.
     */
    private void showContent() {
        // Each of the four show methods sets all three views, so calling them in any order leaves
        // one state on screen.
        fixedColumnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        fixedColumnView.setVisibility(View.GONE);
        // The empty view is shown through its own show call with the data type, not through
        // setVisibility.
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The retry handler switches to the loading view and repeats the same request for the current
     * type. The result comes back through the normal callback, which then shows the table, the
     * empty view or this error view again.
     */
    private void showError() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(Strings.network_error), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StockListFragment3.this.showLoading();
                StockListFragment3.this.requestData();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing is cancelled on pause; callbacks that arrive after it are discarded by their
     * isResumedState check.
     */
    @Override
    public void onPauseHook() {}

    /**
     * Turns the visible rows into market and title pairs, skipping null rows, and opens the stock
     * list with the tapped position passed through as given. If the list is null or empty, or if
     * every row is null, nothing opens.
     */
    @Override
    public void onItemClick(View view, List<Profile2> list, int position) {
        if (list != null && !list.isEmpty()) {
            ArrayList<StockData> entries = new ArrayList<>();
            for (Profile2 stock : list) {
                if (stock != null) {
                    entries.add(new StockData(stock.market, stock.title));
                }
            }
            if (!entries.isEmpty()) {
                MarketIntents.startStockList(getContext(), entries, position);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_rank_list;
    }

    /**
     * Types 58, 60, 43, 48, 52 and 87 have a fixed string resource. Every other type uses the
     * title given to newInstance, or "--" when that title is empty.
     */
    @Override
    public String getPageNameFor(Context context) {
        int type = this.type;
        if (type == 58) {
            return context.getString(Strings.rank_title_58);
        }
        if (type == 60) {
            return context.getString(Strings.rank_title_60);
        }
        if (type == 43) {
            return context.getString(Strings.rank_title_43);
        }
        if (type == 48) {
            return context.getString(Strings.rank_title_48);
        }
        if (type == 52) {
            return context.getString(Strings.rank_title_52);
        }
        if (type == 87) {
            return context.getString(Strings.rank_title_87);
        }
        return TextUtils.isEmpty(title) ? "--" : title;
    }

    /**
     * The order matters here: fixedColumnView has to be found first, because the list view, the
     * pull view, the click listener and initAdapter all come from it or act on it.
     */
    @Override
    public void initView(View view) {
        Context context = getContext();
        fixedColumnView = (UPFixedColumnView) view.findViewById(IdRes.rank_fixed_column_view);
        emptyView = (UPEmptyView) view.findViewById(IdRes.rank_empty_view);
        loadingView = view.findViewById(IdRes.rank_loading_view);
        recyclerView = fixedColumnView.getListView();
        fixedColumnView.setMaskEnable(false);
        fixedColumnView.setItemClickListener(this);
        (pullToRefreshView = fixedColumnView.getPullToRefreshView()).setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshView.setOnRefreshListener(this);
        // initAdapter runs last because it sets the adapter on fixedColumnView and rebuilds its
        // layout.
        initAdapter(context);
    }

    /**
     * refreshType 1 scrolls back to the first row and then requests data. refreshType 2 requests
     * data and ends the pull indicator at once, without waiting for the response. Any other value
     * does nothing.
     */
    @Override
    public void loadData(int refreshType) {
        if (refreshType == 1) {
            recyclerView.scrollToPosition(0);
            requestData();
        } else if (refreshType == 2) {
            requestData();
            pullToRefreshView.onRefreshComplete();
        }
    }

    /**
     * Binds rows and headers and compares rows for sorting. columns[0] is always 1, the name
     * column, which lives in the fixed left part; the columns from index 1 onward scroll. All
     * value lookups read the outer type, so each method picks the same stat object for the same
     * type.
     */
    private class RankAdapter extends SortableColumnAdapter<Profile2> {
        /**
         * Set once in the constructor; the header row, the row cells and binding all walk it from
         * index 1 in the same order, so headers and values line up.
         */
        private int[] columns;

        /**
         * Example: types 1146, 50006, 50007 and 1159 get {1, 8001, 76}; 1196 gets {1, 8001, 8004};
         * every other type, such as 58 or 87, gets {1, 8001, 8002, 8004}.
         */
        RankAdapter() {
            if (StockListFragment3.this.type != 50006 && StockListFragment3.this.type != 50007 && StockListFragment3.this.type != 1159 && StockListFragment3.this.type != 1146) {
                if (StockListFragment3.this.type == 1196) {
                    columns = new int[]{1, 8001, 8004};
                } else {
                    columns = new int[]{1, 8001, 8002, 8004};
                }
            } else {
                columns = new int[]{1, 8001, 76};
            }
        }

        /**
         * Returns an empty title for any column id not in this list.
         */
        private String getColumnTitle(Context context, int column) {
            if (column == 1) {
                return context.getString(Strings.column_stock_name);
            }
            if (column == 8001) {
                return context.getString(Strings.column_primary_count);
            }
            if (column == 8002) {
                return context.getString(Strings.column_secondary_count);
            }
            if (column == 8004) {
                return context.getString(Strings.column_change_ratio);
            }
            if (column == 76) {
                return context.getString(Strings.column_extra_ratio);
            }
            return "";
        }

        /**
         * For both rows it reads the same stat field, counting a missing row or stat as 0, and
         * then compares the two values. The stat object comes from rankStat for the rank types,
         * periodStat for 43, tradeStat for 48, moveStat for 52 and blockStat for 87; any other
         * type reads 0 on both sides. Example: type 43 on column 8001, with left
         * periodStat.primaryCount 5 and right periodStat null, calls compareLong(5, 0), and that
         * result is negated unless the order is 1.
         */
        @Override
        public int compareByColumn(Profile2 left, Profile2 right, int column) {
            int sortOrder = getSortOrder();
            // Holds the right-hand value first and is then overwritten by the comparison result.
            int result = 0;
            if (column == 8001) {
                int leftValue;
                if (StockListFragment3.this.isRankStatType()) {
                    Profile2.Stat rankStat;
                    if (left != null && (rankStat = left.rankStat) != null) {
                        leftValue = rankStat.primaryCount;
                    } else {
                        leftValue = 0;
                    }
                } else if (StockListFragment3.this.type == 43) {
                    Profile2.Stat periodStat;
                    if (left != null && (periodStat = left.periodStat) != null) {
                        leftValue = periodStat.primaryCount;
                    } else {
                        leftValue = 0;
                    }
                } else if (StockListFragment3.this.type == 48) {
                    Profile2.Stat tradeStat;
                    if (left != null && (tradeStat = left.tradeStat) != null) {
                        leftValue = tradeStat.primaryCount;
                    } else {
                        leftValue = 0;
                    }
                } else if (StockListFragment3.this.type == 52) {
                    Profile2.Stat moveStat;
                    if (left != null && (moveStat = left.moveStat) != null) {
                        leftValue = moveStat.primaryCount;
                    } else {
                        leftValue = 0;
                    }
                } else {
                    Profile2.Stat blockStat;
                    if (StockListFragment3.this.type == 87 && left != null && (blockStat = left.blockStat) != null) {
                        leftValue = blockStat.primaryCount;
                    } else {
                        leftValue = 0;
                    }
                }
                if (StockListFragment3.this.isRankStatType()) {
                    if (right != null) {
                        Profile2.Stat rankStat = right.rankStat;
                        if (rankStat != null) {
                            result = rankStat.primaryCount;
                        }
                    }
                } else if (StockListFragment3.this.type == 43) {
                    if (right != null) {
                        Profile2.Stat periodStat = right.periodStat;
                        if (periodStat != null) {
                            result = periodStat.primaryCount;
                        }
                    }
                } else if (StockListFragment3.this.type == 48) {
                    if (right != null) {
                        Profile2.Stat tradeStat = right.tradeStat;
                        if (tradeStat != null) {
                            result = tradeStat.primaryCount;
                        }
                    }
                } else if (StockListFragment3.this.type == 52) {
                    if (right != null) {
                        Profile2.Stat moveStat = right.moveStat;
                        if (moveStat != null) {
                            result = moveStat.primaryCount;
                        }
                    }
                } else if (StockListFragment3.this.type == 87 && right != null) {
                    Profile2.Stat blockStat = right.blockStat;
                    if (blockStat != null) {
                        result = blockStat.primaryCount;
                    }
                }
                result = AppUtils.compareLong(leftValue, result);
            } else if (column == 8002) {
                int leftValue;
                if (StockListFragment3.this.isRankStatType()) {
                    Profile2.Stat rankStat;
                    if (left != null && (rankStat = left.rankStat) != null) {
                        leftValue = rankStat.secondaryCount;
                    } else {
                        leftValue = 0;
                    }
                } else if (StockListFragment3.this.type == 43) {
                    Profile2.Stat periodStat;
                    if (left != null && (periodStat = left.periodStat) != null) {
                        leftValue = periodStat.secondaryCount;
                    } else {
                        leftValue = 0;
                    }
                } else if (StockListFragment3.this.type == 48) {
                    Profile2.Stat tradeStat;
                    if (left != null && (tradeStat = left.tradeStat) != null) {
                        leftValue = tradeStat.secondaryCount;
                    } else {
                        leftValue = 0;
                    }
                } else {
                    Profile2.Stat blockStat;
                    if (StockListFragment3.this.type == 87 && left != null && (blockStat = left.blockStat) != null) {
                        leftValue = blockStat.secondaryCount;
                    } else {
                        leftValue = 0;
                    }
                }
                if (StockListFragment3.this.isRankStatType()) {
                    if (right != null) {
                        Profile2.Stat rankStat = right.rankStat;
                        if (rankStat != null) {
                            result = rankStat.secondaryCount;
                        }
                    }
                } else if (StockListFragment3.this.type == 43) {
                    if (right != null) {
                        Profile2.Stat periodStat = right.periodStat;
                        if (periodStat != null) {
                            result = periodStat.secondaryCount;
                        }
                    }
                } else if (StockListFragment3.this.type == 48) {
                    if (right != null) {
                        Profile2.Stat tradeStat = right.tradeStat;
                        if (tradeStat != null) {
                            result = tradeStat.secondaryCount;
                        }
                    }
                } else if (StockListFragment3.this.type == 87 && right != null) {
                    Profile2.Stat blockStat = right.blockStat;
                    if (blockStat != null) {
                        result = blockStat.secondaryCount;
                    }
                }
                result = AppUtils.compareLong(leftValue, result);
            } else {
                // Shared by columns 8004 and 76; any other column id leaves result at 0, so the
                // rows compare equal.
                double rightValue = 0.0;
                if (column == 8004) {
                    double leftValue;
                    if (StockListFragment3.this.isRankStatType()) {
                        Profile2.Stat rankStat;
                        if (left != null && (rankStat = left.rankStat) != null) {
                            leftValue = rankStat.changeRatio;
                        } else {
                            leftValue = 0.0;
                        }
                    } else if (StockListFragment3.this.type == 43) {
                        Profile2.Stat periodStat;
                        if (left != null && (periodStat = left.periodStat) != null) {
                            leftValue = periodStat.changeRatio;
                        } else {
                            leftValue = 0.0;
                        }
                    } else if (StockListFragment3.this.type == 48) {
                        Profile2.Stat tradeStat;
                        if (left != null && (tradeStat = left.tradeStat) != null) {
                            leftValue = tradeStat.changeRatio;
                        } else {
                            leftValue = 0.0;
                        }
                    } else if (StockListFragment3.this.type == 52) {
                        Profile2.Stat moveStat;
                        if (left != null && (moveStat = left.moveStat) != null) {
                            leftValue = moveStat.changeRatio;
                        } else {
                            leftValue = 0.0;
                        }
                    } else {
                        Profile2.Stat blockStat;
                        if (StockListFragment3.this.type == 87 && left != null && (blockStat = left.blockStat) != null) {
                            leftValue = blockStat.changeRatio;
                        } else {
                            leftValue = 0.0;
                        }
                    }
                    if (StockListFragment3.this.isRankStatType()) {
                        if (right != null) {
                            Profile2.Stat rankStat = right.rankStat;
                            if (rankStat != null) {
                                rightValue = rankStat.changeRatio;
                            }
                        }
                    } else if (StockListFragment3.this.type == 43) {
                        if (right != null) {
                            Profile2.Stat periodStat = right.periodStat;
                            if (periodStat != null) {
                                rightValue = periodStat.changeRatio;
                            }
                        }
                    } else if (StockListFragment3.this.type == 48) {
                        if (right != null) {
                            Profile2.Stat tradeStat = right.tradeStat;
                            if (tradeStat != null) {
                                rightValue = tradeStat.changeRatio;
                            }
                        }
                    } else if (StockListFragment3.this.type == 52) {
                        if (right != null) {
                            Profile2.Stat moveStat = right.moveStat;
                            if (moveStat != null) {
                                rightValue = moveStat.changeRatio;
                            }
                        }
                    } else if (StockListFragment3.this.type == 87 && right != null) {
                        Profile2.Stat blockStat = right.blockStat;
                        if (blockStat != null) {
                            rightValue = blockStat.changeRatio;
                        }
                    }
                    // Ratios are doubles, so they are compared with AppUtils.compareWithEpsilon
                    // rather than by exact equality.
                    result = AppUtils.compareWithEpsilon(leftValue, rightValue);
                } else if (column == 76) {
                    // Column 76 exists only for 50006, 50007, 1159 and 1146, and only those types
                    // read extraRatio; for any other type both sides read 0.
                    Profile2.Stat rankStat;
                    double leftValue;
                    if ((StockListFragment3.this.type == 50006 || StockListFragment3.this.type == 50007 || StockListFragment3.this.type == 1159 || StockListFragment3.this.type == 1146)
                            && left != null && (rankStat = left.rankStat) != null) {
                        leftValue = rankStat.extraRatio;
                    } else {
                        leftValue = 0.0;
                    }
                    if ((StockListFragment3.this.type == 50006 || StockListFragment3.this.type == 50007 || StockListFragment3.this.type == 1159 || StockListFragment3.this.type == 1146)
                            && right != null) {
                        Profile2.Stat rightStat = right.rankStat;
                        if (rightStat != null) {
                            rightValue = rightStat.extraRatio;
                        }
                    }
                    result = AppUtils.compareWithEpsilon(leftValue, rightValue);
                }
            }
            // Only an explicit order 1 keeps the raw comparison; every other order, including the
            // default 2, flips it.
            if (sortOrder == 1) {
                return result;
            }
            return -result;
        }

        /**
         * The name comes from summary through AppUtils.maskSensitive, with "--" shown when the
         * result is empty. Stocks for which ColorRules.isOptional is true get the secondary color,
         * and all others get the primary color.
         */
        @Override
        public void onBindItemView(View view, Profile2 data, int position) {
            Context context = StockListFragment3.this.getContext();
            UPAutoSizeTextView nameView = (UPAutoSizeTextView) view.findViewById(IdRes.nameText);
            TextView codeView = (TextView) view.findViewById(IdRes.codeText);
            String code = null;
            String name = AppUtils.maskSensitive(data == null ? null : data.summary);
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
            nameView.setTextColor((data != null && ColorRules.isOptional(context, data.market, data.title) ? 1 : 0) != 0 ? StockListFragment3.this.themeColors.getSecondaryColor(context)
                    : StockListFragment3.this.themeColors.getPrimaryColor(context));
            if (data != null) {
                code = data.title;
            }
            // A missing or empty title becomes "-" before it goes through AppUtils.maskOrDefault
            // together with the "******" argument.
            codeView.setText(AppUtils.maskOrDefault(TextUtils.isEmpty(code) ? "-" : code, "******"));
        }

        /**
         * Fills the scrolling cells from index 1, skipping the fixed name column. Each cell is
         * found by the Integer column tag set in createRightMaskView. Every cell starts as "-" in
         * the flat color and is replaced only when the row's stat is present.
         */
        @Override
        public void onBindItemExtra(View view, Profile2 data, int position) {
            Context context = StockListFragment3.this.getContext();
            int index = 1;
            while (true) {
                int[] columns = this.columns;
                if (index >= columns.length) {
                    return;
                }
                int column = columns[index];
                UPAutoSizeTextView valueView = (UPAutoSizeTextView) view.findViewWithTag(column).findViewById(IdRes.valueText);
                int color = QuoteStyles.getFlatColor(context);
                String text = "-";
                String formatted;
                if (column == 8001) {
                    // -1 marks a missing row or stat, so the cell keeps "-" and the flat color.
                    int count;
                    if (StockListFragment3.this.isRankStatType()) {
                        Profile2.Stat rankStat;
                        if (data != null && (rankStat = data.rankStat) != null) {
                            count = rankStat.primaryCount;
                        } else {
                            count = -1;
                        }
                    } else if (StockListFragment3.this.type == 43) {
                        Profile2.Stat periodStat;
                        if (data != null && (periodStat = data.periodStat) != null) {
                            count = periodStat.primaryCount;
                        } else {
                            count = -1;
                        }
                    } else if (StockListFragment3.this.type == 48) {
                        Profile2.Stat tradeStat;
                        if (data != null && (tradeStat = data.tradeStat) != null) {
                            count = tradeStat.primaryCount;
                        } else {
                            count = -1;
                        }
                    } else if (StockListFragment3.this.type == 52) {
                        Profile2.Stat moveStat;
                        if (data != null && (moveStat = data.moveStat) != null) {
                            count = moveStat.primaryCount;
                        } else {
                            count = -1;
                        }
                    } else {
                        Profile2.Stat blockStat;
                        if (StockListFragment3.this.type == 87 && data != null && (blockStat = data.blockStat) != null) {
                            count = blockStat.primaryCount;
                        } else {
                            count = -1;
                        }
                    }
                    if (count != -1) {
                        // A present count goes through formatCount; if formatting yields empty
                        // text, the cell still shows "-".
                        formatted = NumberFormatter.formatCount(count);
                        if (!TextUtils.isEmpty(formatted)) {
                            color = StockListFragment3.this.themeColors.getPrimaryTextColorValue(context);
                            text = formatted;
                        }
                    }
                } else if (column == 8002) {
                    int count;
                    if (StockListFragment3.this.isRankStatType()) {
                        Profile2.Stat rankStat;
                        if (data != null && (rankStat = data.rankStat) != null) {
                            count = rankStat.secondaryCount;
                        } else {
                            count = -1;
                        }
                    } else if (StockListFragment3.this.type == 43) {
                        Profile2.Stat periodStat;
                        if (data != null && (periodStat = data.periodStat) != null) {
                            count = periodStat.secondaryCount;
                        } else {
                            count = -1;
                        }
                    } else if (StockListFragment3.this.type == 48) {
                        Profile2.Stat tradeStat;
                        if (data != null && (tradeStat = data.tradeStat) != null) {
                            count = tradeStat.secondaryCount;
                        } else {
                            count = -1;
                        }
                    } else {
                        Profile2.Stat blockStat;
                        // For type 52 this check always fails, so the count stays -1 and the
                        // secondary-count cell shows "-".
                        if (StockListFragment3.this.type != 52 && StockListFragment3.this.type == 87 && data != null && (blockStat = data.blockStat) != null) {
                            count = blockStat.secondaryCount;
                        } else {
                            count = -1;
                        }
                    }
                    if (count != -1) {
                        // Unlike column 8001, the secondary count is shown unformatted; for
                        // example 12345 is shown as "12345".
                        formatted = String.valueOf(count);
                        color = StockListFragment3.this.themeColors.getPrimaryTextColorValue(context);
                        text = formatted;
                    }
                } else {
                    // A separate flag marks a present stat because 0.0 is a valid ratio. A stat
                    // whose ratio is 0 still gets a formatted value, while a missing stat keeps
                    // "-".
                    int hasValue = 0;
                    if (column != 8004) {
                        if (column == 76) {
                            Profile2.Stat rankStat;
                            double ratio;
                            if ((StockListFragment3.this.type == 50006 || StockListFragment3.this.type == 50007 || StockListFragment3.this.type == 1159 || StockListFragment3.this.type == 1146)
                                    && data != null && (rankStat = data.rankStat) != null) {
                                // extraRatio is divided by 100 before formatting and coloring, for
                                // example 12.5 becomes 0.125, whereas changeRatio in column 8004
                                // is passed on unscaled.
                                ratio = rankStat.extraRatio / 100.0;
                                hasValue = 1;
                            } else {
                                ratio = 0.0;
                            }
                            if (hasValue != 0) {
                                text = NumberFormatter.formatPercent(ratio, true);
                                // Both the text and the up, down or flat color follow the sign of
                                // the scaled ratio.
                                color = QuoteStyles.getColorByValue(context, ratio);
                            }
                        }
                    } else {
                        double ratio;
                        if (StockListFragment3.this.isRankStatType()) {
                            if (data == null) {
                                ratio = 0.0;
                            } else {
                                Profile2.Stat rankStat = data.rankStat;
                                if (rankStat == null) {
                                    ratio = 0.0;
                                } else {
                                    ratio = rankStat.changeRatio;
                                    hasValue = 1;
                                }
                            }
                        } else if (StockListFragment3.this.type == 43) {
                            if (data == null) {
                                ratio = 0.0;
                            } else {
                                Profile2.Stat periodStat = data.periodStat;
                                if (periodStat == null) {
                                    ratio = 0.0;
                                } else {
                                    ratio = periodStat.changeRatio;
                                    hasValue = 1;
                                }
                            }
                        } else if (StockListFragment3.this.type == 48) {
                            if (data != null) {
                                Profile2.Stat tradeStat = data.tradeStat;
                                if (tradeStat != null) {
                                    ratio = tradeStat.changeRatio;
                                    hasValue = 1;
                                } else {
                                    ratio = 0.0;
                                }
                            } else {
                                ratio = 0.0;
                            }
                        } else if (StockListFragment3.this.type == 52) {
                            if (data != null) {
                                Profile2.Stat moveStat = data.moveStat;
                                if (moveStat != null) {
                                    ratio = moveStat.changeRatio;
                                    hasValue = 1;
                                } else {
                                    ratio = 0.0;
                                }
                            } else {
                                ratio = 0.0;
                            }
                        } else if (StockListFragment3.this.type == 87 && data != null) {
                            Profile2.Stat blockStat = data.blockStat;
                            if (blockStat != null) {
                                ratio = blockStat.changeRatio;
                                hasValue = 1;
                            } else {
                                ratio = 0.0;
                            }
                        } else {
                            ratio = 0.0;
                        }
                        if (hasValue != 0) {
                            formatted = NumberFormatter.formatPercent(ratio, true);
                            color = QuoteStyles.getColorByValue(context, ratio);
                            text = formatted;
                        }
                    }
                }
                // A cell without a valueText child is skipped, but the loop still moves on to the
                // next column.
                if (valueView != null) {
                    valueView.setText(text);
                    valueView.setTextColor(color);
                }
                index++;
            }
        }

        /**
         * Header cell for the fixed name column, titled and sized from columns[0].
         */
        @Override
        public View createItemView(Context context, ViewGroup group) {
            TextView view = (TextView) LayoutInflater.from(context).inflate(LayoutRes.headerName, group, false);
            view.setText(getColumnTitle(context, columns[0]));
            view.setLayoutParams(getColumnLayoutParams(columns[0]));
            return view;
        }

        /**
         * Fixed name cell of each row; its children nameText and codeText are filled by
         * onBindItemView.
         */
        @Override
        public View createItemLeftView(Context context, ViewGroup group) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.itemName, group, false);
            view.setLayoutParams(getColumnLayoutParams(columns[0]));
            return view;
        }

        /**
         * The scroll headers line up right-aligned in one row.
         */
        @Override
        public View createLeftMaskView(Context context) {
            // Builds the header row for the scrolling columns. bindHeader makes a header tappable
            // for sorting, and updateHeaderIcons runs once after every header is bound, so the
            // sort indicators match the current sort column and order.
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            int index = 1;
            while (true) {
                int[] columns = this.columns;
                if (index >= columns.length) {
                    break;
                }
                int column = columns[index];
                // Inflated without a parent; its size comes from the layout params given to
                // addView.
                TextView view = (TextView) inflater.inflate(LayoutRes.headerColumn, null);
                view.setText(getColumnTitle(context, column));
                layout.addView(view, getColumnLayoutParams(column));
                // the secondary count column of type 52 is not sortable
                if (StockListFragment3.this.type != 52 || column != 8002) {
                    // Headers that are not bound stay plain text and cannot change the sort.
                    bindHeader(view, column);
                }
                index++;
            }
            updateHeaderIcons();
            return layout;
        }

        /**
         * Builds one row's scrolling cells in the same column order as the header row. Each cell
         * is tagged with its column id as an Integer, which is the tag onBindItemExtra looks up
         * with findViewWithTag.
         */
        @Override
        public View createRightMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            int index = 1;
            while (true) {
                int[] columns = this.columns;
                if (index >= columns.length) {
                    return layout;
                }
                int column = columns[index];
                View view = inflater.inflate(LayoutRes.itemValue, layout, false);
                view.setTag(Integer.valueOf(column));
                layout.addView(view, getColumnLayoutParams(column));
                index++;
            }
        }

        /**
         * Weights are fractions of the width passed to setColumnWidth. For the four-column layout,
         * 0.2535211 + 0.29577464 + 0.1971831 + 0.2535211 is about 1.0. For the three-column
         * layouts, column 8004 for type 1196 and column 76 both take 0.443662, so 0.2535211 +
         * 0.29577464 + 0.443662 is about 0.993.
         */
        @Override
        public float getColumnWeight(int column) {
            float defaultWeight = 0.2535211F;
            if (column == 1) {
                return 0.2535211F;
            }
            if (column == 8001) {
                return 0.29577464F;
            }
            if (column == 8002) {
                return 0.1971831F;
            }
            if (column == 8004) {
                // Column 8004 widens only for type 1196, where it takes the place of the missing
                // 8002 column.
                return StockListFragment3.this.type == 1196 ? 0.443662F : defaultWeight;
            }
            if (column == 76) {
                return 0.443662F;
            }
            return 0.2535211F;
        }
    }
}
