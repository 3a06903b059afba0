/*
 * Shows a sortable fixed-column table of StockReport.Margin rows fetched through
 * MarketRequester.requestEnvScore, with a switch on each row whose type value joins or leaves a
 * selection of ids. The host calls setMarketType, setSelectedIds and setSelectionListener, then
 * initView builds the requester and table, loadData fetches rows, onPauseHook cancels the request,
 * and onDismiss reports the ids only when they differ from the starting set. The inner
 * ColumnAdapter draws rank and name in the left part, three score columns in the masked part and
 * the switch in the last column, and its switch listener edits selectedIds directly. Sorting and
 * readable scores depend on AppPackages.isAllInstalled(context, 1410); without it rows are sorted
 * by name and scores are masked.
 */
package app.belnono;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;

import app.compat.ResourceUtils;

import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;

import app.market.ui2.SortableColumnAdapter;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import app.ui3.BaseFragment;

import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPImageSwitchView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;

import model2.StockReport;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists StockReport.Margin rows loaded by requestEnvScore and lets the user toggle their ids. The
 * changed selection is reported in onDismiss.
 */
public class BelnoNoDialog extends BaseFragment implements UPFixedColumnView.ItemClickListener<StockReport.Margin> {

    /**
     * Created in initView, so loadData and cancelLoading must only run after it; every request and
     * cancel uses tag 0.
     */
    private MarketRequester dataClient;
    private UPFixedColumnView<StockReport.Margin> columnView;
    private UPEmptyView emptyView;
    private View loadingView;

    /**
     * Ids given through setSelectedIds, kept in ascending order; onDismiss compares the final
     * selection against this list to decide whether to notify.
     */
    private ArrayList<Integer> originalSelection = new ArrayList<Integer>();
    /**
     * Live selection, edited by the adapter's switch listener and by clearSelection, and rendered
     * into each row's switch when it is bound.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<Integer>();
    /**
     * Replaced on each successful response and kept on a failed one, so an earlier result stays on
     * screen when a reload fails.
     */
    private List<StockReport.Margin> dataRows = new ArrayList<StockReport.Margin>();
    private SortableColumnAdapter<StockReport.Margin> columnAdapter;

    /**
     * Static, so the value is shared by every instance in the process; the default is column 14003
     * with direction 2.
     */
    private static int sortColumn = 14003; // 记住用户最近一次排序列/方向（静态变量实现），再次进入时自动应用排序

    /**
     * Read by compareByColumn: 1 keeps the comparison result, any other value reverses it, and
     * refreshTable skips sorting on 0; so the default 2 sorts in reverse order.
     */
    private static int sortDirection = 2;

    /**
     * Sent as the query limit in loadData.
     */
    private int marketType;
    private SelectionListener selectionListener;

    /**
     * Each column gets the full screen width before the remembered sort is applied; the sort is
     * restored only when the 1410 check passes, so otherwise the adapter starts with its own
     * default.
     */
    private void setupTable(Context context) {
        columnAdapter = new ColumnAdapter();
        columnAdapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        // 应用上次记忆的排序
        if (AppPackages.isAllInstalled(context, 1410)) {
            columnAdapter.setSortColumn(sortColumn);
            columnAdapter.setSortOrder(sortDirection);
        }
        // 监听排序变化并刷新列表
        columnAdapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // Copying the adapter's state into the static fields is what makes the next dialog
                // open with the same sort.
                sortColumn = columnAdapter.getSortColumn();
                sortDirection = columnAdapter.getSortOrder();
                refreshTable();
            }
        });
        columnView.setAdapter(columnAdapter);
        columnView.setMaskEnable(true);
        columnView.setItemClickListener(this);
        // Called last, after the adapter, mask and click listener are set.
        columnView.rebuildLayout(false);
    }

    /**
     * Sorts dataRows in place and then hands the list to the table. When the 1410 check passes the
     * adapter itself is the Comparator, driven by its sort column and order, and order 0 leaves
     * rows as received; otherwise rows are always ordered by name.
     */
    private void refreshTable() {
        if (!dataRows.isEmpty()) {
            if (AppPackages.isAllInstalled(getContext(), 1410)) {
                if (columnAdapter.getSortOrder() != 0) {
                    Collections.sort(dataRows, columnAdapter);
                }
            } else {
                Collections.sort(dataRows, new Comparator<StockReport.Margin>() {
                    @Override
                    public int compare(StockReport.Margin lhs, StockReport.Margin rhs) {
                        // Names are compared with Chinese-locale collation rules, not by raw char
                        // values.
                        return Collator.getInstance(Locale.CHINA).compare(lhs.name, rhs.name);
                    }
                });
            }
        }
        // Runs even for an empty list, so stale rows are cleared from the table.
        columnView.setData(dataRows);
    }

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

    private void showError() {
        columnView.setVisibility(View.GONE);
        // The retry button shows the loading view, cancels any pending tag-0 request and starts a
        // new one.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.networkErrorTip), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                cancelLoading();
                loadData();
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
     * The result arrives in the callback, which switches between the content, empty and error
     * views.
     */
    private void loadData() {
        QueryParams params = new QueryParams();
        params.setLimit(marketType);

        dataClient.requestEnvScore(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // Responses that arrive while the fragment is not resumed are dropped; onPauseHook
                // also cancels the pending request.
                if (!isResumedState()) {
                    return;
                }
                // A success with a null or empty list still clears the old rows and shows the
                // empty view.
                if (dataSet.isSuccess()) {
                    dataRows.clear();
                    List<StockReport.Margin> rows = dataSet.getMargins();
                    if (rows != null && !rows.isEmpty()) {
                        dataRows.addAll(rows);
                    }
                    if (!dataRows.isEmpty()) {
                        showContent();
                    } else {
                        showEmpty();
                    }
                    refreshTable();
                } else {
                    // On failure the error view appears only when nothing has loaded yet;
                    // otherwise the earlier rows stay visible.
                    if(dataRows.isEmpty()) {
                        showError();
                    }
                }
            }
        });
    }

    private void cancelLoading() {
        dataClient.cancel(0);
    }

    @Override
    public void onPauseHook() {
        cancelLoading();
    }

    /**
     * Only the live selection is cleared; originalSelection is kept, so if it was not empty
     * onDismiss then reports an empty array.
     */
    public void clearSelection() {
        selectedIds.clear();
        columnView.refreshData();
    }

    /**
     * With the 1410 check passing, a row tap flips that row's switch as if it had been tapped
     * directly; otherwise the tap opens a custom page through AppRouter with id 1410.
     */
    @Override
    public void onItemClick(View view, List<StockReport.Margin> margins, int position) {
        Context context = getContext();
        if (AppPackages.isAllInstalled(context, 1410)) {
            UPImageSwitchView checkBox = view.findViewById(IdRes.selectSwitch);
            if (checkBox != null) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        } else {
            AppRouter.openCustomPage(context, 1410, "https://cdn.example/front/2025/12/project-2025-1204/prod/index.html#/");
        }
    }

    /**
     * Appends to originalSelection and selectedIds rather than replacing them; null or empty input
     * adds nothing, and duplicates are kept. Both lists end up in ascending order.
     */
    public void setSelectedIds(int[] ids) {
        if (ids != null && ids.length > 0) {
            for (int i = 0; i < ids.length; i++) {
                originalSelection.add(ids[i]);
            }
        }
        if (!originalSelection.isEmpty()) {
            Collections.sort(originalSelection, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return AppUtils.compareLong(o1, o2);
                }
            });
            selectedIds.addAll(originalSelection);
        }
    }

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Sorting first means an unchanged set reported in another order does not count as a change:
     * with original [3, 7], unchecking 3 and checking it again leaves [7, 3], which sorts back to
     * [3, 7] and sends nothing. Unchecking 7 and checking 5 gives [3, 5], which differs, so
     * onSelected receives [3, 5].
     */
    public void onDismiss() {
        if (!selectedIds.isEmpty()) {
            Collections.sort(selectedIds, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return AppUtils.compareLong(o1, o2);
                }
            });
        }

        if (!AppUtils.equalsByHash(originalSelection, selectedIds)) {
            if (selectionListener != null) {
                // The listener takes a primitive array, so the Integer list is unboxed into a new
                // one.
                int[] ids = new int[selectedIds.size()];
                for (int i = 0; i < selectedIds.size(); i++) {
                    ids[i] = selectedIds.get(i).intValue();
                }
                selectionListener.onSelected(ids);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.belnoNoLayout;
    }

    @Override
    public String getPageNameFor(Context context) {
        // Fixed page name, the same for any Context.
        return "牛牛环境选择";
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        // The requester must exist before the table is set up and before the first loadData(int).
        dataClient = new MarketRequester(context, 3000);

        columnView = view.findViewById(IdRes.columnView);
        emptyView = view.findViewById(IdRes.emptyView);
        loadingView = view.findViewById(IdRes.loadingView);

        setupTable(context);
    }

    /**
     * flags is ignored; every call performs the same full reload.
     */
    @Override
    public void loadData(int flags) {
        loadData();
    }

    /**
     * Receives the ids in ascending order, and only when the selection changed.
     */
    public interface SelectionListener {

        void onSelected(int[] ids);
    }

    /**
     * Column ids in columnIds fix the layout: the first two build the left part, the middle three
     * the masked value part, and the last one the switch column.
     */
    private class ColumnAdapter extends SortableColumnAdapter<StockReport.Margin> {

        /**
         * The switch's tag is the row's Margin, set when it is bound; a null tag or a type of 0 or
         * less is ignored. The contains checks keep ids unique, and remove takes an Integer, so it
         * removes by value, not by index.
         */
        private UPImageSwitchView.CheckedChangeListener switchListener = new UPImageSwitchView.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(UPImageSwitchView switchView, boolean checked) {
                StockReport.Margin item = (StockReport.Margin) switchView.getTag();
                if (item != null && item.type > 0) {
                    Integer blockId = item.type;
                    if (checked) {
                        if (!selectedIds.contains(blockId)) {
                            selectedIds.add(blockId);
                        }
                    } else {
                        if (selectedIds.contains(blockId)) {
                            selectedIds.remove(blockId);
                        }
                    }
                }
            }
        };

        // 排名、环境、竞价评分变化、竞价评分、近期评分、操作
        private int[] columnIds = new int[]{14001, 14002, 14004, 14003, 14005, 14006};

        /**
         * Unknown ids get an empty title.
         */
        private String getColumnTitle(Context context, int columnId) {
            if (columnId == 14001) {
                return "排名";
            } else if (columnId == 14002) {
                return "环境";
            } else if (columnId == 14005) {
                return "近期评分";
            } else if (columnId == 14004) {
                return "竞价评分变化";
            } else if (columnId == 14003) {
                return "竞价评分";
            } else if (columnId == 14006) {
                return "操作";
            }
            return "";
        }

        @Override
        public int compareByColumn(StockReport.Margin lhs, StockReport.Margin rhs, int column) {
            int orderDir = getSortOrder();
            int result = 0;
            if (column == 14005) {
                result = AppUtils.compareWithEpsilon(lhs.recentScore, rhs.recentScore);
            } else if (column == 14004) {
                result = AppUtils.compareWithEpsilon(lhs.scoreChg, rhs.scoreChg);
            } else if (column == 14003) {
                result = AppUtils.compareWithEpsilon(lhs.score, rhs.score);
            }
            if (orderDir == 1) {
                return result;
            }
            return -result;
        }

        @Override
        public void onBindFooterView(View view, StockReport.Margin margin, int position) {
            UPImageSwitchView checkBox = view.findViewById(IdRes.selectSwitch);
            if (checkBox != null) {
                checkBox.setTag(margin);
                checkBox.setChecked(margin != null && margin.type > 0 && selectedIds.contains(margin.type));
            }
        }

        @Override
        public void onBindItemView(View view, StockReport.Margin margin, int position) {
            // Only indexes 0 and 1 are bound here, matching the children that createItemLeftView
            // tagged with their column id.
            for (int index = 0; index <= 1; index++) {
                int columnId = columnIds[index];
                View child = view.findViewWithTag(columnId);
                if (columnId == 14001) {
                    ImageView ivOrder = child.findViewById(IdRes.rankImage);
                    TextView tvOrder = child.findViewById(IdRes.itemText);
                    // Positions 0 to 2 show the first, second and third rank images; later rows
                    // show a 1-based number, so position 3 shows "4".
                    if (position == 0) {
                        ivOrder.setVisibility(View.VISIBLE);
                        tvOrder.setVisibility(View.GONE);
                        ivOrder.setImageResource(DrawableIds.rankFirst);
                    } else if (position == 1) {
                        ivOrder.setVisibility(View.VISIBLE);
                        tvOrder.setVisibility(View.GONE);
                        ivOrder.setImageResource(DrawableIds.rankSecond);
                    } else if (position == 2) {
                        ivOrder.setVisibility(View.VISIBLE);
                        tvOrder.setVisibility(View.GONE);
                        ivOrder.setImageResource(DrawableIds.rankThird);
                    } else {
                        ivOrder.setVisibility(View.GONE);
                        tvOrder.setVisibility(View.VISIBLE);
                        tvOrder.setText(String.valueOf(position + 1));
                    }
                } else if (columnId == 14002) {
                    TextView tvName = child.findViewById(IdRes.itemText);
                    // A null row or an empty name shows "--".
                    String name = margin == null ? null : margin.name;
                    if (TextUtils.isEmpty(name)) {
                        name = "--";
                    }
                    tvName.setText(name);
                }
            }
        }

        @Override
        public void onBindItemExtra(View view, StockReport.Margin margin, int position) {
            Context context = view.getContext();
            for (int index = 2; index < columnIds.length - 1; index++) {
                int columnId = columnIds[index];
                View child = view.findViewWithTag(columnId);
                TextView tvText = child.findViewById(IdRes.valueText);

                String text = "--";
                int textColor = ResourceUtils.getColor(context, ResourceIds.defaultTextColor);
                int drawableRight = 0;

                if (columnId == 14005) {
                    if (margin != null && margin.dataStatus == 1) {
                        text = QuoteStyles.formatValue(margin.recentScore, 2);
                        textColor = ResourceUtils.getColor(context, ResourceIds.defaultTextColor);
                    }
                } else if (columnId == 14004) {
                    if (margin != null && margin.dataStatus == 1) {
                        text = QuoteStyles.formatValue(margin.scoreChg, 2);
                        // Color follows the sign of scoreChg; a positive change gets an up arrow,
                        // a negative one a down arrow, and zero gets none.
                        textColor = QuoteStyles.getColorByValue(context, margin.scoreChg);
                        if (margin.scoreChg > 0) {
                            drawableRight = DrawableIds.arrowUp;
                        } else if (margin.scoreChg < 0) {
                            drawableRight = DrawableIds.arrowDown;
                        }
                    }
                } else if (columnId == 14003) {
                    if (margin != null && margin.dataStatus == 1) {
                        double value = margin.score;
                        // Values above 100 are capped before formatting to two places, so 123.4 is
                        // shown as 100 and 87.456 is formatted as is.
                        value = Math.min(value, 100.0);
                        text = QuoteStyles.formatValue(value, 2);
                        textColor = ResourceUtils.getColor(context, ResourceIds.defaultTextColor);
                    }
                }
                if (tvText != null) {
                    // 满足 1410 条件时正常显示数值，否则以 ****** 遮挡
                    if (AppPackages.isAllInstalled(context, 1410)) {
                        tvText.setText(text);
                        tvText.setTextColor(textColor);
                        if (drawableRight > 0) {
                            // The drawable is set or cleared on every bind, so an arrow from an
                            // earlier bind of this view does not remain.
                            tvText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight, 0);
                        } else {
                            tvText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    } else {
                        tvText.setText("******");
                        tvText.setTextColor(ResourceUtils.getColor(context, ResourceIds.defaultTextColor));
                        tvText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            }
        }

        @Override
        public View createFooterView(Context context, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            TextView textView = (TextView) layoutInflater.inflate(LayoutRes.fixedHeaderText, parent, false);
            int columnId = columnIds[columnIds.length - 1];
            textView.setLayoutParams(getColumnLayoutParams(columnId));
            textView.setText(getColumnTitle(context, columnId));
            return textView;
        }

        @Override
        public View createHeaderView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.selectItem, parent, false);
            UPImageSwitchView checkBox = view.findViewById(IdRes.selectSwitch);
            if (checkBox != null) {
                checkBox.setCheckedChangeListener(switchListener);
            }
            view.setLayoutParams(getColumnLayoutParams(columnIds[columnIds.length - 1]));
            return view;
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            LinearLayout itemView = new LinearLayout(context);
            itemView.setOrientation(LinearLayout.HORIZONTAL);
            itemView.setGravity(Gravity.CENTER_VERTICAL);

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            for (int index = 0; index <= 1; index++) {
                int columnId = columnIds[index];
                TextView textView = null;
                if (columnId == 14001) {
                    textView = (TextView) layoutInflater.inflate(LayoutRes.fixedHeaderText, itemView, false);
                } else {
                    textView = (TextView) layoutInflater.inflate(LayoutRes.headerText, itemView, false);
                }

                textView.setText(getColumnTitle(context, columnId));
                itemView.addView(textView, getColumnLayoutParams(columnId));
            }
            return itemView;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            LinearLayout itemView = new LinearLayout(context);
            itemView.setOrientation(LinearLayout.HORIZONTAL);
            itemView.setGravity(Gravity.CENTER_VERTICAL);

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            for (int index = 0; index <= 1; index++) {
                int columnId = columnIds[index];
                View child = null;
                if (columnId == 14001) {
                    child = layoutInflater.inflate(LayoutRes.rankItem, itemView, false);
                } else if (columnId == 14002) {
                    child = layoutInflater.inflate(LayoutRes.nameItem, itemView, false);
                }
                if (child != null) {
                    child.setTag(columnId);
                    itemView.addView(child, getColumnLayoutParams(columnId));
                }
            }
            return itemView;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 2; i < columnIds.length - 1; i++) {
                int columnId = columnIds[i];
                TextView columnView = (TextView) inflater.inflate(LayoutRes.maskHeaderText, layout, false);
                columnView.setText(getColumnTitle(context, columnId));
                layout.addView(columnView, getColumnLayoutParams(columnId));

                if (AppPackages.isAllInstalled(context, 1410)) {
                    bindHeader(columnView, columnId);
                }
            }
            updateHeaderIcons();
            return layout;
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout itemView = new LinearLayout(context);
            itemView.setOrientation(LinearLayout.HORIZONTAL);
            itemView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int index = 2; index < columnIds.length - 1; index++) {
                int columnId = columnIds[index];
                View file = inflater.inflate(LayoutRes.valueItem, itemView, false);
                file.setTag(columnId);
                itemView.addView(file, getColumnLayoutParams(columnId));

            }
            return itemView;
        }

        @Override
        public float getColumnWeight(int columnId) {
            if (columnId == 14001) {
                return 0.1f;
            } else if (columnId == 14002) {
                return 0.27f;
            } else if (columnId == 14004) {
                return 0.25f;
            } else if (columnId == 14006) {
                return 0.1f;
            } else {
                return 0.2f;
            }
        }
    }
}
