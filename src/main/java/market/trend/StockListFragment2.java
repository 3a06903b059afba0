/*
 * Shows a ranked list of Profile2 entries for one numeric type in a fixed-column table. The table
 * has a pinned name column and two sortable data columns: one for highDays and streakDays, one for
 * changeRatio. The type comes from newInstance through the fragment arguments, and restoreType
 * reads it back before the title or the views are built. initView wires the column view,
 * pull-to-refresh and the adapter; loadData(int) then fetches rows through one of two MarketApi
 * requests. The request callbacks replace the shared items list, sort it with the adapter as the
 * comparator, and switch among the content, empty, error and loading states; each column value is
 * read from boardRank, hsRank, aShareRank or usRank depending on the type.
 */
package market.trend;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.market.ui2.SortableColumnAdapter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import model2.Profile2;
import res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import app.fields.MarketIntents;
import app.ui3.BaseFragment;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.compat.ResourceUtils;
import rules.ColorRules;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

public class StockListFragment2 extends BaseFragment implements UPFixedColumnView.ItemClickListener<Profile2> {

    private UPFixedColumnView<Profile2> columnView;
    private UPEmptyView emptyView;
    private View loadingView;
    private UPPullToRefreshRecyclerView refreshView2;
    private RecyclerView listView;
    private ColumnAdapter adapter;
    /**
     * Shared row list: the request callbacks clear and refill this same instance, updateList sorts
     * it in place, and the same instance is handed to columnView.setData.
     */
    private List<Profile2> items = new ArrayList<>();
    /**
     * Per-fragment cache supplying the primary, secondary and accent text colors used when binding
     * rows.
     */
    private StockColorDrawableCache colorPalette = new StockColorDrawableCache();
    /**
     * Defaults to 57 until restoreType copies the "type" argument. It selects both the request
     * used in loadData and which rank object of a Profile2 the adapter reads.
     */
    private int type = 57;
    /**
     * Starts false, so the first data load does not force a scroll to the top.
     */
    private boolean refreshing = false;

    /**
     * 初始化适配器
     */
    private void initAdapter(Context context) {
        // Must run after initView has found columnView. The adapter starts sorted on column 8001
        // with order 2, and compareByColumn negates its comparison for any order other than 1, so
        // the rows start in the reverse of what order 1 gives.
        adapter = new ColumnAdapter();
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        adapter.setSortColumn(8001);
        adapter.setSortOrder(2);
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // Marks a user sort change, so the next updateList calls
                // listView.scrollToPosition(0) once before setting the data.
                refreshing = true;
                updateList();
            }
        });
        columnView.setAdapter(adapter);
        columnView.setSupportExpand(false);
        columnView.rebuildLayout(false);
    }

    public static StockListFragment2 newInstance(int type) {
        // The type is written both to the field, for immediate use, and to the arguments Bundle.
        // Android keeps the arguments when it re-creates the fragment, and restoreType reads the
        // type back from there.
        StockListFragment2 fragment = new StockListFragment2();
        fragment.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPauseHook() {
    }

    @Override
    public void onItemClick(View itemView, List<Profile2> items, int position) {
        // The clicked list is converted to StockData built from each entry's market and title, and
        // null entries are skipped. Nothing opens when the list is empty or holds only nulls, and
        // the clicked position is passed on unchanged.
        if (items != null && !items.isEmpty()) {
            ArrayList<StockData> stocks = new ArrayList<>();
            for (Profile2 profile : items) {
                if (profile != null) {
                    stocks.add(new StockData(profile.market, profile.title));
                }
            }
            if (!stocks.isEmpty()) {
                MarketIntents.startStockList(getContext(), stocks, position);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragmentStockRank;
    }

    /**
     * 更新排序列表
     */
    private void updateList() {
        // Sort order 0 leaves rows in the order the response returned them, and an empty list is
        // not sorted. The adapter itself serves as the Comparator, ordering rows by the current
        // sort column through compareByColumn.
        if (!items.isEmpty() && adapter.getSortOrder() != 0) {
            Collections.sort(items, adapter);
        }
        if (refreshing) {
            listView.scrollToPosition(0);
            refreshing = false;
        }
        // setData runs after sorting, so the view receives the list already in its final order.
        columnView.setData(items);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Types 57 and 59 go through requestRegPoolByType with sort type 2. Every other type goes through
        // requestIndexByDate without a sort type.
        if (type == 57 || type == 59) {
            // The request carries the type as its single id, plus sort order 2.
            QueryParams paramsConceptOrArea = new QueryParams();
            paramsConceptOrArea.setSingleId(type);
            paramsConceptOrArea.setSortOrder(2);
            MarketApi.requestRegPoolByType(getContext(), paramsConceptOrArea, new DataCallback() {
                @Override
                public void onData(MarketDataSet dataSet) {
                    // Responses that arrive after the fragment has left the resumed state are
                    // dropped without touching items or the views.
                    if (!isResumedState()) {
                        return;
                    }

                    if (dataSet.isSuccessful()) {
                        // Clearing before refilling makes each load replace rows rather than
                        // append them. A successful response with no rows therefore empties the
                        // list and shows the empty view.
                        items.clear();
                        List<Profile2> datas = dataSet.getProfile2List();
                        if (datas != null && !datas.isEmpty()) {
                            items.addAll(datas);
                        }
                        updateList();

                        if (items.isEmpty()) {
                            showEmpty();
                        } else {
                            showContent();
                        }
                    } else {
                        // On failure, rows already on screen stay visible; the error view with its
                        // retry appears only when nothing has been loaded yet.
                        if (items.isEmpty()) {
                            showError();
                        }
                    }
                }
            });
        } else {
            QueryParams params2 = new QueryParams();
            params2.setSingleId(type);
            // The response is handled exactly as in the branch above; only the request method and
            // its parameters differ.
            MarketApi.requestIndexByDate(getContext(), params2, new DataCallback() {
                @Override
                public void onData(MarketDataSet dataSet) {
                    if (!isResumedState()) {
                        return;
                    }

                    if (dataSet.isSuccessful()) {
                        items.clear();
                        List<Profile2> datas = dataSet.getProfile2List();
                        if (datas != null && !datas.isEmpty()) {
                            items.addAll(datas);
                        }
                        updateList();

                        if (items.isEmpty()) {
                            showEmpty();
                        } else {
                            showContent();
                        }
                    } else {
                        if (items.isEmpty()) {
                            showError();
                        }
                    }
                }
            });
        }
    }

    /**
     * 显示内容
     */
    private void showContent() {
        columnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示空
     */
    private void showEmpty() {
        columnView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示出错
     */
    private void showError() {
        columnView.setVisibility(View.GONE);
        // Network error state with a retry click, which shows the loading view and runs loadData
        // again. A later failure with no rows brings this view back.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.networkError), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadData();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示加载中
     */
    private void showLoading() {
        columnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getPageNameFor(Context context) {
        // Reads the arguments first so the title follows the stored type even when initView has
        // not run yet. Types other than 57, 59, 44, 49 and 53 get an empty title.
        restoreType();
        if (type == 57) {
            return context.getString(StringRes.conceptTitle);
        } else if (type == 59) {
            return context.getString(StringRes.areaTitle);
        } else if (type == 44) {
            return context.getString(StringRes.hsTitle);
        } else if (type == 49) {
            return context.getString(StringRes.aShareTitle);
        } else if (type == 53) {
            return context.getString(StringRes.usTitle);
        }

        return "";
    }

    @Override
    public void initView(View rootView) {
        restoreType();
        Context context = getContext();
        columnView = (UPFixedColumnView<Profile2>) rootView.findViewById(IdRes.columnView);
        emptyView = (UPEmptyView) rootView.findViewById(IdRes.emptyView);
        loadingView = rootView.findViewById(IdRes.loadingView);
        // Kept so updateList can scroll back to the top after a sort change.
        listView = columnView.getListView();

        columnView.setMaskEnable(false);
        columnView.setItemClickListener(this);

        refreshView2 = columnView.getPullToRefreshView();
        // Only a pull from the start triggers a refresh, and the fragment itself is registered as
        // the refresh listener.
        refreshView2.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        refreshView2.setOnRefreshListener(this);

        // Runs last because initAdapter attaches the adapter to the columnView found above.
        initAdapter(context);
    }

    private void restoreType() {
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type", type);
        }
    }

    @Override
    public void loadData(int event) {
        // Event 1 resets the column view and then fetches. Event 2 fetches and ends the
        // pull-to-refresh indicator right away, before the response arrives. Any other event value
        // does nothing.
        if (event == 1) {
            columnView.refreshData();
            loadData();
        } else if (event == 2) {
            loadData();
            refreshView2.onRefreshComplete();
        }
    }

    /**
     * 名称列与可排序数据列的列表适配器
     */
    private class ColumnAdapter extends SortableColumnAdapter<Profile2> {

        /**
         * Index 0 is the name column, placed in the fixed left part. Indices 1 and 2 are the
         * scrolling data columns; their header and row cells are built in this order and found by
         * tag when binding. Headers map 1 to nameHeader, 8001 to highDaysHeader and 69 to
         * changeHeader.
         */
        private int[] columnIds = new int[]{1, 8001, 69};

        /**
         * An id other than 1, 8001 or 69 gets an empty header.
         */
        private String getHeaderText(Context context, int id) {
            String text = "";
            if (id == 1) {
                text = context.getString(StringRes.nameHeader);
            } else if (id == 8001) {
                text = context.getString(StringRes.highDaysHeader);
            } else if (id == 69) {
                text = context.getString(StringRes.changeHeader);
            }
            return text;
        }

        /**
         * A row without the rank object for the current type counts as 0. The same holds for every
         * row when the type is none of 57, 59, 44, 49 or 53. Column 1, and any id other than 8001
         * and 69, compares as equal with result 0.
         */
        @Override
        public int compareByColumn(Profile2 item1, Profile2 item2, int columnId) {
            int result = 0;
            int sortOrder = getSortOrder();

            if (columnId == 8001) {
                int value1 = 0;
                if (type == 57 || type == 59) {
                    value1 = (item1 != null && item1.boardRank != null) ? item1.boardRank.highDays : 0;
                } else if (type == 44) {
                    if (item1 != null && item1.hsRank != null) {
                        value1 = item1.hsRank.highDays;
                    }
                } else if (type == 49) {
                    if (item1 != null && item1.aShareRank != null) {
                        value1 = item1.aShareRank.highDays;
                    }
                } else if (type == 53) {
                    if (item1 != null && item1.usRank != null) {
                        value1 = item1.usRank.highDays;
                    }
                }

                int value2 = 0;
                if (type == 57 || type == 59) {
                    value2 = (item2 != null && item2.boardRank != null) ? item2.boardRank.highDays : 0;
                } else if (type == 44) {
                    if (item2 != null && item2.hsRank != null) {
                        value2 = item2.hsRank.highDays;
                    }
                } else if (type == 49) {
                    if (item2 != null && item2.aShareRank != null) {
                        value2 = item2.aShareRank.highDays;
                    }
                } else if (type == 53) {
                    if (item2 != null && item2.usRank != null) {
                        value2 = item2.usRank.highDays;
                    }
                }

                // highDays values are ints, widened to long for compareLong.
                result = AppUtils.compareLong(value1, value2);
            } else if (columnId == 69) {
                double value1 = 0.0;
                if (type == 57 || type == 59) {
                    value1 = (item1 != null && item1.boardRank != null) ? item1.boardRank.changeRatio : 0.0;
                } else if (type == 44) {
                    if (item1 != null && item1.hsRank != null) {
                        value1 = item1.hsRank.changeRatio;
                    }
                } else if (type == 49) {
                    if (item1 != null && item1.aShareRank != null) {
                        value1 = item1.aShareRank.changeRatio;
                    }
                } else if (type == 53) {
                    if (item1 != null && item1.usRank != null) {
                        value1 = item1.usRank.changeRatio;
                    }
                }

                double value2 = 0.0;
                if (type == 57 || type == 59) {
                    value2 = (item2 != null && item2.boardRank != null) ? item2.boardRank.changeRatio : 0.0;
                } else if (type == 44) {
                    if (item2 != null && item2.hsRank != null) {
                        value2 = item2.hsRank.changeRatio;
                    }
                } else if (type == 49) {
                    if (item2 != null && item2.aShareRank != null) {
                        value2 = item2.aShareRank.changeRatio;
                    }
                } else if (type == 53) {
                    if (item2 != null && item2.usRank != null) {
                        value2 = item2.usRank.changeRatio;
                    }
                }

                result = AppUtils.compareWithEpsilon(value1, value2);
            }

            // Order 1 keeps the comparison result and any other order negates it. For example,
            // with order 2 and highDays 3 and 5, the result of compareLong(3, 5) is negated, so
            // the two rows land in the reverse of their order-1 positions.
            return sortOrder == 1 ? result : -result;
        }

        @Override
        public void onBindItemView(View itemView, Profile2 item, int position) {
            Context context = StockListFragment2.this.getContext();
            UPAutoSizeTextView nameView = (UPAutoSizeTextView) itemView.findViewById(IdRes.nameText);
            TextView codeView = (TextView) itemView.findViewById(IdRes.codeText);

            // A null item or an empty summary shows "--"; a null item or an empty title shows "-"
            // in the code view.
            nameView.setText(TextUtils.isEmpty(item == null ? null : item.summary) ? "--" : item.summary);
            // Entries that ColorRules reports as suspended for their market and title are drawn in
            // the secondary color; all others use the primary color.
            boolean isStop = item != null && ColorRules.isSuspended(context, item.market, item.title);
            nameView.setTextColor(isStop ? colorPalette.getSecondaryColor(context) : colorPalette.getPrimaryColor(context));

            codeView.setText(TextUtils.isEmpty(item == null ? null : item.title) ? "-" : item.title);
        }

        @Override
        public void onBindItemExtra(View item, Profile2 profile, int position) {
            Context context = StockListFragment2.this.getContext();
            // Starts at index 1 because the name column is bound in onBindItemView. Each data cell
            // is found by the Integer tag that createRightMaskView set on it.
            for (int i = 1; i < columnIds.length; i++) {
                int colId = columnIds[i];

                View view = item.findViewWithTag(colId);
                UPAutoSizeTextView valueView = (UPAutoSizeTextView) view.findViewById(IdRes.valueText);

                // Defaults of "-" in the flat color, kept whenever a value is missing.
                String text = "-";
                int color = QuoteStyles.getFlatColor(context);
                if (colId == 8001) {
                    UPAutoSizeTextView highestView = (UPAutoSizeTextView) view.findViewById(IdRes.highDaysText);
                    if (highestView != null) {
                        // -1 marks a missing value here, for a null profile, a missing rank object
                        // or an unlisted type.
                        int highestDays = -1;
                        if (type == 57 || type == 59) {
                            highestDays = (profile != null && profile.boardRank != null) ? profile.boardRank.highDays : -1;
                        } else if (type == 44) {
                            if (profile != null && profile.hsRank != null) {
                                highestDays = profile.hsRank.highDays;
                            }
                        } else if (type == 49) {
                            if (profile != null && profile.aShareRank != null) {
                                highestDays = profile.aShareRank.highDays;
                            }
                        } else if (type == 53) {
                            if (profile != null && profile.usRank != null) {
                                highestDays = profile.usRank.highDays;
                            }
                        }

                        // The assignment to text runs only when highestDays is not -1, because &&
                        // stops early. For example, highDays 12 shows formatCount(12) in the
                        // accent color. A missing value, or an empty formatted string, falls back
                        // to "-" in the flat color.
                        if (highestDays != -1 && !TextUtils.isEmpty(text = NumberFormatter.formatCount(highestDays))) {
                            color = colorPalette.getAccentColor(context);
                        } else {
                            text = "-";
                        }
                        highestView.setText(text);
                        highestView.setTextColor(color);
                    }

                    // 未取到连续天数时沿用上面的文字与颜色
                    TextView comboView = (TextView) view.findViewById(IdRes.streakDaysText);
                    // For type 53 the streak view is hidden and no streak value is read.
                    if (comboView != null) {
                        if (type == 53) {
                            comboView.setVisibility(View.GONE);
                        } else {
                            int comboDays = -1;
                            if (type == 57 || type == 59) {
                                comboDays = (profile != null && profile.boardRank != null) ? profile.boardRank.streakDays : -1;
                            } else if (type == 44) {
                                if (profile != null && profile.hsRank != null) {
                                    comboDays = profile.hsRank.streakDays;
                                }
                            } else if (type == 49) {
                                if (profile != null && profile.aShareRank != null) {
                                    comboDays = profile.aShareRank.streakDays;
                                }
                            }

                            // For example, streakDays 4 shows "4天" in the ColorRes.streakDays
                            // color.
                            if (comboDays != -1) {
                                text = comboDays + "天";
                                color = ResourceUtils.getColor(context, ColorRes.streakDays);
                            }
                            comboView.setText(text);
                            comboView.setTextColor(color);
                            comboView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (colId == 69) {

                    // hasNet tracks whether the rank object is present, not the value itself. A
                    // real changeRatio of 0.0 is therefore still formatted as a percentage instead
                    // of showing "-".
                    double netValue = 0.0;
                    boolean hasNet = false;

                    if (type == 57 || type == 59) {
                        netValue = (profile != null && profile.boardRank != null) ? profile.boardRank.changeRatio : 0.0;
                        hasNet = profile != null && profile.boardRank != null;
                    } else if (type == 44) {
                        netValue = (profile != null && profile.hsRank != null) ? profile.hsRank.changeRatio : 0.0;
                        hasNet = profile != null && profile.hsRank != null;
                    } else if (type == 49) {
                        netValue = (profile != null && profile.aShareRank != null) ? profile.aShareRank.changeRatio : 0.0;
                        hasNet = profile != null && profile.aShareRank != null;
                    } else if (type == 53) {
                        netValue = (profile != null && profile.usRank != null) ? profile.usRank.changeRatio : 0.0;
                        hasNet = profile != null && profile.usRank != null;
                    }

                    if (hasNet) {
                        text = NumberFormatter.formatPercent(netValue, true);
                        color = QuoteStyles.getColorByValue(context, netValue);
                    }
                }

                // The final write applies only to cells that contain a valueText view. For column
                // 8001, the text and color settled above also go to that view when it exists.
                if (valueView != null) {
                    valueView.setText(text);
                    valueView.setTextColor(color);
                }
            }
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Builds only the header cell for index 0, the name column; the data-column headers
            // come from createLeftMaskView.
            int columnId = columnIds[0];
            TextView headerView = (TextView) inflater.inflate(LayoutRes.headerName, parent, false);
            headerView.setText(getHeaderText(context, columnId));
            headerView.setLayoutParams(getColumnLayoutParams(columnId));
            return headerView;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            // Row cell for the name column, filled later by onBindItemView through nameText and
            // codeText.
            View view = LayoutInflater.from(context).inflate(LayoutRes.itemName, parent, false);
            view.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return view;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout tableLayout = new LinearLayout(context);
            tableLayout.setOrientation(LinearLayout.HORIZONTAL);
            tableLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            // Builds one right-aligned header per data column and binds each one to its column id
            // through bindHeader. updateHeaderIcons runs once, after every header has been bound.
            for (int i = 1; i < columnIds.length; ++i) {
                int columnId = columnIds[i];
                TextView headerView = (TextView) inflater.inflate(LayoutRes.headerColumn, null);
                headerView.setText(getHeaderText(context, columnId));
                tableLayout.addView(headerView, getColumnLayoutParams(columnId));
                bindHeader(headerView, columnId);
            }
            updateHeaderIcons();
            return tableLayout;
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout tableLayout = new LinearLayout(context);
            tableLayout.setOrientation(LinearLayout.HORIZONTAL);
            tableLayout.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; ++i) {
                int columnId = columnIds[i];
                // Column 8001 uses the itemHighDays layout, which holds the highDays and streak
                // views; other columns use itemValue. The tag lets onBindItemExtra find each cell
                // with findViewWithTag.
                View rowView = columnId == 8001 ? inflater.inflate(LayoutRes.itemHighDays, tableLayout, false) : inflater.inflate(LayoutRes.itemValue, tableLayout, false);
                rowView.setTag(columnId);
                tableLayout.addView(rowView, getColumnLayoutParams(columnId));
            }
            return tableLayout;
        }

        @Override
        public float getColumnWeight(int columnId) {
            float weight;
            // Ids 1, 8001 and 69 get 0.3, 0.4 and 0.3, which sum to 1.0; any other id also gets
            // 0.3.
            if (columnId == 1) {
                weight = 0.3f;
            } else if (columnId == 8001) {
                weight = 0.4f;
            } else {
                weight = 0.3f;
            }
            return weight;
        }
    }
}
