package market.trend;

import android.content.Context;
import android.text.TextUtils;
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
import common.UISettings;

import data.RankCallback;
import data.RankRequest;
import data.RankResponse;
import data.RankService;
import data.StockEntry;

import optional.OptionalManager;

import res.Ids;
import res.Layouts;
import res.Strings;
import res.ThemeColors;

import route.Navigator;

import stock.StockInfo;

import utils.ColorUtils;
import utils.DataUtils;

import com.velrodor.common.widget.fixedview.FixedColumnAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ranked stock list for one list type. The type picks the request, the columns, the default sort
 * column and which StockInfo stat object supplies each value. Rows are kept in dataList and sorted
 * locally.
 */
public class StockListFragment3 extends BaseFragment implements UPFixedColumnView.OnItemClickListener<StockInfo> {
    private UPFixedColumnView<StockInfo> fixedColumnView;
    private UPEmptyView emptyView;
    private View loadingView;
    private UPPullToRefreshRecyclerView pullToRefreshView;
    private RecyclerView recyclerView;
    private RankAdapter adapter;
    private String title;
    private List<StockInfo> dataList = new ArrayList<>();
    private ThemeColors themeColors = new ThemeColors();
    /**
     * Stays 58 when the fragment is built without newInstance.
     */
    private int type = 58;
    // set when the sort changes, so the next refresh scrolls back to the first row
    private boolean scrollToTop = false;

    /**
     * Must run after fixedColumnView is looked up, since it installs the adapter there.
     * RankAdapter's constructor reads this.type, so the type has to be set first.
     */
    private void initAdapter(Context context) {
        (adapter = new RankAdapter()).setTextSizeMode(UISettings.getTextSizeMode(context));
        int type = this.type;
        // The default sort column has to be one of the adapter's columns. Types 43, 48, 52, 50008,
        // 50005 and 1196 sort on 8004. Types 50006, 50007 and 1159 sort on 8001. Type 1146 sorts
        // on 76. Every other type sorts on 8002, which only the four-column layout has.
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
        // Any order other than 1 makes compareColumn negate its result, so 2 gives a descending
        // first view.
        adapter.setSortOrder(2);
        // A header tap only re-sorts the rows already held; no new request is sent.
        adapter.setOnSortChangeListener(new FixedColumnAdapter.OnSortChangeListener() {
            @Override
            public void onSortChanged() {
                StockListFragment3.this.scrollToTop = true;
                StockListFragment3.this.updateList();
            }
        });
        fixedColumnView.setAdapter(adapter);
        fixedColumnView.setSupportExpand(false);
        fixedColumnView.setLoadMoreEnable(false);
    }

    /**
     * An empty title makes getFragmentTitle show "--" for types that have no fixed title string.
     */
    public static StockListFragment3 newInstance(int type) {
        return newInstance(type, "");
    }

    public static StockListFragment3 newInstance(int type, String title) {
        StockListFragment3 fragment = new StockListFragment3();
        fragment.type = type;
        fragment.title = title;
        return fragment;
    }

    // list types whose values come from StockInfo.rankStat
    private boolean isRankStatType() {
        // Types 58 and 60 appear here but not in the typed-request set, so they still read
        // rankStat while using the plain or group request. Types 43, 48, 52 and 87 are left out on
        // purpose, because compareColumn and bindScrollItemView check isRankStatType() before
        // their own branches.
        int type = this.type;
        return type == 58 || type == 60 || type == 1146 || type == 50008 || type == 50005 || type == 50006 || type == 50007 || type == 1159
                || type == 1196;
    }

    /**
     * dataList is sorted in place and then handed to the view, so the displayed order is always
     * the list's own order. An order of 0 leaves the rows in server order.
     */
    private void updateList() {
        if (!dataList.isEmpty() && adapter.getSortOrder() != 0) {
            Collections.sort(dataList, adapter);
        }
        // The flag is reset here, so only the first refresh after a sort change acts on it.
        if (scrollToTop) {
            recyclerView.scrollToPosition(0);
            scrollToTop = false;
        }
        fixedColumnView.setData(dataList);
    }

    /**
     * There are three request paths. Types 1146, 50008, 50005, 50006, 50007, 1159 and 1196 use the
     * typed list, type 87 uses the group list, and every other type uses the plain list. All three
     * callbacks handle the response the same way.
     */
    private void requestData() {
        int type = this.type;
        if (type != 1146 && type != 50008 && type != 50005 && type != 50006 && type != 50007 && type != 1159 && type != 1196) {
            if (type == 87) {
                RankRequest request = new RankRequest();
                request.setType(this.type);
                request.setMode(1);
                RankService.requestGroupRankList(getContext(), request, new RankCallback() {
                    @Override
                    public void onResponse(RankResponse response) {
                        // A response can arrive after the fragment's views are gone, so nothing is
                        // touched unless isSafe() holds.
                        if (!StockListFragment3.this.isSafe()) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            // Old rows are cleared before new ones are added. A successful
                            // response with a null or empty list therefore ends in the empty
                            // state, not in stale rows.
                            StockListFragment3.this.dataList.clear();
                            List<StockInfo> list = response.getDataList();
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
            } else {
                RankRequest request = new RankRequest();
                request.setType(this.type);
                int currentType = this.type;
                // Only types 43, 48 and 52 ask for an explicit count of 90. Other types take the
                // service's default.
                if (currentType == 43 || currentType == 48 || currentType == 52) {
                    request.setCount(90);
                }
                RankService.requestRankList(getContext(), request, new RankCallback() {
                    @Override
                    public void onResponse(RankResponse response) {
                        if (!StockListFragment3.this.isSafe()) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            StockListFragment3.this.dataList.clear();
                            List<StockInfo> list = response.getDataList();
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
            RankRequest request = new RankRequest();
            request.setType(this.type);
            // The server is asked for its own order. Rows are still re-sorted locally by
            // updateList whenever the adapter's sort order is non-zero.
            request.setSortOrder(-1);
            request.setMode(1);
            RankService.requestTypedRankList(getContext(), request, new RankCallback() {
                @Override
                public void onResponse(RankResponse response) {
                    if (!StockListFragment3.this.isSafe()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        StockListFragment3.this.dataList.clear();
                        List<StockInfo> list = response.getDataList();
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
     * Exactly one of list, empty view and loading view is visible. The values 0 and 8 are
     * View.VISIBLE and View.GONE.
     */
    private void showContent() {
        fixedColumnView.setVisibility(0);
        emptyView.setVisibility(8);
        loadingView.setVisibility(8);
    }

    private void showEmpty() {
        fixedColumnView.setVisibility(8);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(8);
    }

    private void showError() {
        fixedColumnView.setVisibility(8);
        // Retry shows the loading view before requesting again. The next response then replaces it
        // with content, empty or error.
        emptyView.showEmptyWithAction(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(Strings.network_error), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StockListFragment3.this.showLoading();
                StockListFragment3.this.requestData();
            }
        });
        loadingView.setVisibility(8);
    }

    private void showLoading() {
        fixedColumnView.setVisibility(8);
        emptyView.setVisibility(8);
        loadingView.setVisibility(0);
    }

    /**
     * Nothing is cancelled here. Late responses are still filtered by the isSafe() check in each
     * callback.
     */
    @Override
    public void stopRefreshData() {}

    /**
     * A null or empty list opens nothing. Null rows are left out of the entries handed to the
     * detail screen, and the position is passed through unchanged.
     */
    @Override
    public void onItemClick(View view, List<StockInfo> list, int position) {
        if (list != null && !list.isEmpty()) {
            ArrayList<StockEntry> entries = new ArrayList<>();
            for (StockInfo stock : list) {
                if (stock != null) {
                    entries.add(new StockEntry(stock.setCode, stock.code));
                }
            }
            if (!entries.isEmpty()) {
                Navigator.gotoStockDetail(getContext(), entries, position);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_rank_list;
    }

    /**
     * Types 58, 60, 43, 48, 52 and 87 have fixed titles. Every other type shows the title given to
     * newInstance, or "--" when that is empty.
     */
    @Override
    public String getFragmentTitle(Context context) {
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

    @Override
    public void initView(View view) {
        Context context = getContext();
        fixedColumnView = (UPFixedColumnView) view.findViewById(Ids.fixed_column_view);
        emptyView = (UPEmptyView) view.findViewById(Ids.empty_view);
        loadingView = view.findViewById(Ids.loading_view);
        // recyclerView is taken from fixedColumnView before initAdapter runs, so updateList can
        // use it once data arrives.
        recyclerView = fixedColumnView.getListView();
        fixedColumnView.setMaskEnable(false);
        fixedColumnView.setItemClickListener(this);
        (pullToRefreshView = fixedColumnView.getPullToRefreshView()).setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshView.setOnRefreshListener(this);
        initAdapter(context);
    }

    /**
     * Type 1 resets the scroll position and then requests. Type 2 is a pull and closes the pull
     * indicator right away, without waiting for the response. Any other value does nothing.
     */
    @Override
    public void startRefreshData(int refreshType) {
        if (refreshType == 1) {
            fixedColumnView.resetScroll();
            requestData();
        } else if (refreshType == 2) {
            requestData();
            pullToRefreshView.onRefreshComplete();
        }
    }

    /**
     * columns[0] is always the fixed name/code column, and the remaining entries are the
     * horizontally scrolling ones. The scroll views are created, tagged and bound in the same
     * order.
     */
    private class RankAdapter extends FixedColumnAdapter<StockInfo> {
        private int[] columns;

        RankAdapter() {
            // Types 50006, 50007, 1159 and 1146 get {1, 8001, 76}. Type 1196 gets {1, 8001, 8004}.
            // Every other type gets {1, 8001, 8002, 8004}.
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
         * Any column id not listed here gets an empty header.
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
         * A missing row or missing stat counts as 0 here, while bindScrollItemView shows "-" for
         * it. Such rows therefore sort as if their value were 0.
         */
        @Override
        public int compareColumn(StockInfo left, StockInfo right, int column) {
            // The sort order is read once per comparison, so a change only takes effect on the
            // next Collections.sort.
            int sortOrder = getSortOrder();
            int result = 0;
            if (column == 8001) {
                int leftValue;
                if (StockListFragment3.this.isRankStatType()) {
                    StockInfo.RankStat rankStat;
                    if (left != null && (rankStat = left.rankStat) != null) {
                        leftValue = rankStat.primaryCount;
                    } else {
                        leftValue = 0;
                    }
                } else if (StockListFragment3.this.type == 43) {
                    StockInfo.PeriodStat periodStat;
                    if (left != null && (periodStat = left.periodStat) != null) {
                        leftValue = periodStat.primaryCount;
                    } else {
                        leftValue = 0;
                    }
                } else if (StockListFragment3.this.type == 48) {
                    StockInfo.TradeStat tradeStat;
                    if (left != null && (tradeStat = left.tradeStat) != null) {
                        leftValue = tradeStat.primaryCount;
                    } else {
                        leftValue = 0;
                    }
                } else if (StockListFragment3.this.type == 52) {
                    StockInfo.MoveStat moveStat;
                    if (left != null && (moveStat = left.moveStat) != null) {
                        leftValue = moveStat.primaryCount;
                    } else {
                        leftValue = 0;
                    }
                } else {
                    StockInfo.BlockStat blockStat;
                    if (StockListFragment3.this.type == 87 && left != null && (blockStat = left.blockStat) != null) {
                        leftValue = blockStat.primaryCount;
                    } else {
                        leftValue = 0;
                    }
                }
                // In the 8001 and 8002 branches, result first holds the right-hand value and is
                // then replaced by the comparison.
                if (StockListFragment3.this.isRankStatType()) {
                    if (right != null) {
                        StockInfo.RankStat rankStat = right.rankStat;
                        if (rankStat != null) {
                            result = rankStat.primaryCount;
                        }
                    }
                } else if (StockListFragment3.this.type == 43) {
                    if (right != null) {
                        StockInfo.PeriodStat periodStat = right.periodStat;
                        if (periodStat != null) {
                            result = periodStat.primaryCount;
                        }
                    }
                } else if (StockListFragment3.this.type == 48) {
                    if (right != null) {
                        StockInfo.TradeStat tradeStat = right.tradeStat;
                        if (tradeStat != null) {
                            result = tradeStat.primaryCount;
                        }
                    }
                } else if (StockListFragment3.this.type == 52) {
                    if (right != null) {
                        StockInfo.MoveStat moveStat = right.moveStat;
                        if (moveStat != null) {
                            result = moveStat.primaryCount;
                        }
                    }
                } else if (StockListFragment3.this.type == 87 && right != null) {
                    StockInfo.BlockStat blockStat = right.blockStat;
                    if (blockStat != null) {
                        result = blockStat.primaryCount;
                    }
                }
                result = DataUtils.compareInt(leftValue, result);
            } else if (column == 8002) {
                int leftValue;
                if (StockListFragment3.this.isRankStatType()) {
                    StockInfo.RankStat rankStat;
                    if (left != null && (rankStat = left.rankStat) != null) {
                        leftValue = rankStat.secondaryCount;
                    } else {
                        leftValue = 0;
                    }
                } else if (StockListFragment3.this.type == 43) {
                    StockInfo.PeriodStat periodStat;
                    if (left != null && (periodStat = left.periodStat) != null) {
                        leftValue = periodStat.secondaryCount;
                    } else {
                        leftValue = 0;
                    }
                } else if (StockListFragment3.this.type == 48) {
                    StockInfo.TradeStat tradeStat;
                    if (left != null && (tradeStat = left.tradeStat) != null) {
                        leftValue = tradeStat.secondaryCount;
                    } else {
                        leftValue = 0;
                    }
                } else {
                    StockInfo.BlockStat blockStat;
                    if (StockListFragment3.this.type == 87 && left != null && (blockStat = left.blockStat) != null) {
                        leftValue = blockStat.secondaryCount;
                    } else {
                        leftValue = 0;
                    }
                }
                if (StockListFragment3.this.isRankStatType()) {
                    if (right != null) {
                        StockInfo.RankStat rankStat = right.rankStat;
                        if (rankStat != null) {
                            result = rankStat.secondaryCount;
                        }
                    }
                } else if (StockListFragment3.this.type == 43) {
                    if (right != null) {
                        StockInfo.PeriodStat periodStat = right.periodStat;
                        if (periodStat != null) {
                            result = periodStat.secondaryCount;
                        }
                    }
                } else if (StockListFragment3.this.type == 48) {
                    if (right != null) {
                        StockInfo.TradeStat tradeStat = right.tradeStat;
                        if (tradeStat != null) {
                            result = tradeStat.secondaryCount;
                        }
                    }
                } else if (StockListFragment3.this.type == 87 && right != null) {
                    StockInfo.BlockStat blockStat = right.blockStat;
                    if (blockStat != null) {
                        result = blockStat.secondaryCount;
                    }
                }
                result = DataUtils.compareInt(leftValue, result);
            } else {
                // rightValue is shared by the 8004 and 76 branches. Any other column id leaves
                // result at 0, so the rows keep their relative order (Collections.sort is stable).
                double rightValue = 0.0;
                if (column == 8004) {
                    double leftValue;
                    if (StockListFragment3.this.isRankStatType()) {
                        StockInfo.RankStat rankStat;
                        if (left != null && (rankStat = left.rankStat) != null) {
                            leftValue = rankStat.changeRatio;
                        } else {
                            leftValue = 0.0;
                        }
                    } else if (StockListFragment3.this.type == 43) {
                        StockInfo.PeriodStat periodStat;
                        if (left != null && (periodStat = left.periodStat) != null) {
                            leftValue = periodStat.changeRatio;
                        } else {
                            leftValue = 0.0;
                        }
                    } else if (StockListFragment3.this.type == 48) {
                        StockInfo.TradeStat tradeStat;
                        if (left != null && (tradeStat = left.tradeStat) != null) {
                            leftValue = tradeStat.changeRatio;
                        } else {
                            leftValue = 0.0;
                        }
                    } else if (StockListFragment3.this.type == 52) {
                        StockInfo.MoveStat moveStat;
                        if (left != null && (moveStat = left.moveStat) != null) {
                            leftValue = moveStat.changeRatio;
                        } else {
                            leftValue = 0.0;
                        }
                    } else {
                        StockInfo.BlockStat blockStat;
                        if (StockListFragment3.this.type == 87 && left != null && (blockStat = left.blockStat) != null) {
                            leftValue = blockStat.changeRatio;
                        } else {
                            leftValue = 0.0;
                        }
                    }
                    if (StockListFragment3.this.isRankStatType()) {
                        if (right != null) {
                            StockInfo.RankStat rankStat = right.rankStat;
                            if (rankStat != null) {
                                rightValue = rankStat.changeRatio;
                            }
                        }
                    } else if (StockListFragment3.this.type == 43) {
                        if (right != null) {
                            StockInfo.PeriodStat periodStat = right.periodStat;
                            if (periodStat != null) {
                                rightValue = periodStat.changeRatio;
                            }
                        }
                    } else if (StockListFragment3.this.type == 48) {
                        if (right != null) {
                            StockInfo.TradeStat tradeStat = right.tradeStat;
                            if (tradeStat != null) {
                                rightValue = tradeStat.changeRatio;
                            }
                        }
                    } else if (StockListFragment3.this.type == 52) {
                        if (right != null) {
                            StockInfo.MoveStat moveStat = right.moveStat;
                            if (moveStat != null) {
                                rightValue = moveStat.changeRatio;
                            }
                        }
                    } else if (StockListFragment3.this.type == 87 && right != null) {
                        StockInfo.BlockStat blockStat = right.blockStat;
                        if (blockStat != null) {
                            rightValue = blockStat.changeRatio;
                        }
                    }
                    result = DataUtils.compareDouble(leftValue, rightValue);
                } else if (column == 76) {
                    StockInfo.RankStat rankStat;
                    double leftValue;
                    if ((StockListFragment3.this.type == 50006 || StockListFragment3.this.type == 50007 || StockListFragment3.this.type == 1159 || StockListFragment3.this.type == 1146)
                            && left != null && (rankStat = left.rankStat) != null) {
                        leftValue = rankStat.extraRatio;
                    } else {
                        leftValue = 0.0;
                    }
                    if ((StockListFragment3.this.type == 50006 || StockListFragment3.this.type == 50007 || StockListFragment3.this.type == 1159 || StockListFragment3.this.type == 1146)
                            && right != null) {
                        StockInfo.RankStat rightStat = right.rankStat;
                        if (rightStat != null) {
                            rightValue = rightStat.extraRatio;
                        }
                    }
                    result = DataUtils.compareDouble(leftValue, rightValue);
                }
            }
            // Order 1 is ascending. Every other value, including the default 2, reverses the
            // comparison.
            if (sortOrder == 1) {
                return result;
            }
            return -result;
        }

        /**
         * The name falls back to "--" and the code to "-" before the code is formatted. A stock in
         * OptionalManager's list gets the optional colour for its name.
         */
        @Override
        public void bindFixedItemView(View view, StockInfo data, int position) {
            Context context = StockListFragment3.this.getContext();
            UPAutoSizeTextView nameView = (UPAutoSizeTextView) view.findViewById(Ids.stock_name);
            TextView codeView = (TextView) view.findViewById(Ids.stock_code);
            String code = null;
            String name = DataUtils.formatName(data == null ? null : data.name);
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
            nameView.setTextColor((data != null && OptionalManager.isOptional(context, data.setCode, data.code) ? 1 : 0) != 0 ? StockListFragment3.this.themeColors.getOptionalColor(context)
                    : StockListFragment3.this.themeColors.getNormalColor(context));
            if (data != null) {
                code = data.code;
            }
            codeView.setText(DataUtils.formatCode(TextUtils.isEmpty(code) ? "-" : code, "******"));
        }

        /**
         * Binding starts at index 1 because index 0 is bound by bindFixedItemView. Each value is
         * written to the view tagged with its column id in createScrollItemView.
         */
        @Override
        public void bindScrollItemView(View view, StockInfo data, int position) {
            Context context = StockListFragment3.this.getContext();
            int index = 1;
            while (true) {
                int[] columns = this.columns;
                if (index >= columns.length) {
                    return;
                }
                int column = columns[index];
                // The lookup works because createScrollItemView tags each cell with an Integer
                // equal to this column id.
                UPAutoSizeTextView valueView = (UPAutoSizeTextView) view.findViewWithTag(column).findViewById(Ids.column_value);
                // Each cell starts as "-" in the default colour and keeps that when no value is
                // found.
                int color = ColorUtils.getDefaultColor(context);
                String text = "-";
                String formatted;
                if (column == 8001) {
                    int count;
                    if (StockListFragment3.this.isRankStatType()) {
                        StockInfo.RankStat rankStat;
                        if (data != null && (rankStat = data.rankStat) != null) {
                            count = rankStat.primaryCount;
                        } else {
                            // -1 marks a missing stat, so a count that really is -1 is also shown
                            // as "-".
                            count = -1;
                        }
                    } else if (StockListFragment3.this.type == 43) {
                        StockInfo.PeriodStat periodStat;
                        if (data != null && (periodStat = data.periodStat) != null) {
                            count = periodStat.primaryCount;
                        } else {
                            count = -1;
                        }
                    } else if (StockListFragment3.this.type == 48) {
                        StockInfo.TradeStat tradeStat;
                        if (data != null && (tradeStat = data.tradeStat) != null) {
                            count = tradeStat.primaryCount;
                        } else {
                            count = -1;
                        }
                    } else if (StockListFragment3.this.type == 52) {
                        StockInfo.MoveStat moveStat;
                        if (data != null && (moveStat = data.moveStat) != null) {
                            count = moveStat.primaryCount;
                        } else {
                            count = -1;
                        }
                    } else {
                        StockInfo.BlockStat blockStat;
                        if (StockListFragment3.this.type == 87 && data != null && (blockStat = data.blockStat) != null) {
                            count = blockStat.primaryCount;
                        } else {
                            count = -1;
                        }
                    }
                    if (count != -1) {
                        formatted = DataUtils.formatCount(count);
                        // An empty result from formatCount also leaves the "-" placeholder. The
                        // secondary count below is printed with String.valueOf, so it is never
                        // empty.
                        if (!TextUtils.isEmpty(formatted)) {
                            color = StockListFragment3.this.themeColors.getValueColor(context);
                            text = formatted;
                        }
                    }
                } else if (column == 8002) {
                    int count;
                    if (StockListFragment3.this.isRankStatType()) {
                        StockInfo.RankStat rankStat;
                        if (data != null && (rankStat = data.rankStat) != null) {
                            count = rankStat.secondaryCount;
                        } else {
                            count = -1;
                        }
                    } else if (StockListFragment3.this.type == 43) {
                        StockInfo.PeriodStat periodStat;
                        if (data != null && (periodStat = data.periodStat) != null) {
                            count = periodStat.secondaryCount;
                        } else {
                            count = -1;
                        }
                    } else if (StockListFragment3.this.type == 48) {
                        StockInfo.TradeStat tradeStat;
                        if (data != null && (tradeStat = data.tradeStat) != null) {
                            count = tradeStat.secondaryCount;
                        } else {
                            count = -1;
                        }
                    } else {
                        StockInfo.BlockStat blockStat;
                        if (StockListFragment3.this.type != 52 && StockListFragment3.this.type == 87 && data != null && (blockStat = data.blockStat) != null) {
                            count = blockStat.secondaryCount;
                        } else {
                            count = -1;
                        }
                    }
                    if (count != -1) {
                        formatted = String.valueOf(count);
                        color = StockListFragment3.this.themeColors.getValueColor(context);
                        text = formatted;
                    }
                } else {
                    int hasValue = 0;
                    if (column != 8004) {
                        if (column == 76) {
                            StockInfo.RankStat rankStat;
                            double ratio;
                            if ((StockListFragment3.this.type == 50006 || StockListFragment3.this.type == 50007 || StockListFragment3.this.type == 1159 || StockListFragment3.this.type == 1146)
                                    && data != null && (rankStat = data.rankStat) != null) {
                                // extraRatio is divided by 100 before formatting, while
                                // changeRatio below is passed as is. For example, extraRatio 12.5
                                // becomes 0.125 here.
                                ratio = rankStat.extraRatio / 100.0;
                                hasValue = 1;
                            } else {
                                ratio = 0.0;
                            }
                            if (hasValue != 0) {
                                text = NumberFormatter.formatPercent(ratio, true);
                                color = ColorUtils.getChangeColor(context, ratio);
                            }
                        }
                    } else {
                        // hasValue separates a real 0.0 ratio from a missing stat. A stat whose
                        // changeRatio is 0.0 is still formatted and coloured, and only a missing
                        // one shows "-".
                        double ratio;
                        if (StockListFragment3.this.isRankStatType()) {
                            if (data == null) {
                                ratio = 0.0;
                            } else {
                                StockInfo.RankStat rankStat = data.rankStat;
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
                                StockInfo.PeriodStat periodStat = data.periodStat;
                                if (periodStat == null) {
                                    ratio = 0.0;
                                } else {
                                    ratio = periodStat.changeRatio;
                                    hasValue = 1;
                                }
                            }
                        } else if (StockListFragment3.this.type == 48) {
                            if (data != null) {
                                StockInfo.TradeStat tradeStat = data.tradeStat;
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
                                StockInfo.MoveStat moveStat = data.moveStat;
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
                            StockInfo.BlockStat blockStat = data.blockStat;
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
                            color = ColorUtils.getChangeColor(context, ratio);
                            text = formatted;
                        }
                    }
                }
                // A cell with no matching view is skipped; the loop still moves on to the next
                // column.
                if (valueView != null) {
                    valueView.setText(text);
                    valueView.setTextColor(color);
                }
                index++;
            }
        }

        /**
         * The header and item views of the fixed column both use the layout weight of columns[0],
         * so the two stay aligned.
         */
        @Override
        public View createFixedHeaderView(Context context, ViewGroup group) {
            TextView view = (TextView) LayoutInflater.from(context).inflate(Layouts.fixed_header_view, group, false);
            view.setText(getColumnTitle(context, columns[0]));
            view.setLayoutParams(getColumnLayoutParams(columns[0]));
            return view;
        }

        @Override
        public View createFixedItemView(Context context, ViewGroup group) {
            View view = LayoutInflater.from(context).inflate(Layouts.fixed_item_view, group, false);
            view.setLayoutParams(getColumnLayoutParams(columns[0]));
            return view;
        }

        /**
         * Gravity 21 is right plus vertical centre and orientation 0 is horizontal, so the scroll
         * headers line up right-aligned in one row.
         */
        @Override
        public View createScrollHeaderView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(0);
            layout.setGravity(21);
            LayoutInflater inflater = LayoutInflater.from(context);
            int index = 1;
            while (true) {
                int[] columns = this.columns;
                if (index >= columns.length) {
                    break;
                }
                int column = columns[index];
                TextView view = (TextView) inflater.inflate(Layouts.scroll_header_view, null);
                view.setText(getColumnTitle(context, column));
                layout.addView(view, getColumnLayoutParams(column));
                // the secondary count column of type 52 is not sortable
                if (StockListFragment3.this.type != 52 || column != 8002) {
                    setSortableHeader(view, column);
                }
                index++;
            }
            // This runs once, after all sortable headers are registered, so the state it sets
            // covers every column.
            updateSortState();
            return layout;
        }

        /**
         * Each cell is sized with the same weight as its header, so headers and values stay in
         * line while scrolling.
         */
        @Override
        public View createScrollItemView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(0);
            layout.setGravity(16);
            LayoutInflater inflater = LayoutInflater.from(context);
            int index = 1;
            while (true) {
                int[] columns = this.columns;
                if (index >= columns.length) {
                    return layout;
                }
                int column = columns[index];
                View view = inflater.inflate(Layouts.scroll_item_view, layout, false);
                // Boxed as Integer so that findViewWithTag(column) in bindScrollItemView finds it
                // by equals.
                view.setTag(Integer.valueOf(column));
                layout.addView(view, getColumnLayoutParams(column));
                index++;
            }
        }

        /**
         * In the four-column layout the weights sum to about 1.0: 0.2535211 + 0.29577464 +
         * 0.1971831 + 0.2535211 ≈ 0.99999994. The three-column layouts use 0.443662 for their last
         * column. For 8004 that applies only under type 1196.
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
                return StockListFragment3.this.type == 1196 ? 0.443662F : defaultWeight;
            }
            if (column == 76) {
                return 0.443662F;
            }
            return 0.2535211F;
        }
    }
}
