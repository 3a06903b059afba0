/*
 * Shows a bottom sheet with a ranked table of direction rows loaded through MarketRequester, each
 * row with a check switch, and reports the checked rows to the caller when the sheet closes. show
 * seeds two selection lists with the caller's ids. The switch listener adds or removes
 * "1_market_code" keys in the working list, clear empties it, and onDismiss calls back only when
 * the working list differs from the seed. loadData starts the request, onPauseHook cancels it, and
 * the response fills rows, which refreshData sorts before handing them to the column view.
 * Sorting, value display and row clicks depend on the AppPackages.isAllInstalled check for 1411.
 */
package ai.direction.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.theme.ThemeAtlasDialog;
import app.market.ui2.SortableColumnAdapter;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.ui3.BottomDialogFragment;

import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPImageSwitchView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;

import app.compat.ResourceUtils;

import com.velrodor.base.utils.ScreenUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import model2.StockReport;

/**
 * Serves as the click target for the close, done and clear buttons and as the item click listener
 * of the column view.
 */
public class DirRankDialog extends BottomDialogFragment implements View.OnClickListener, UPFixedColumnView.ItemClickListener<StockReport.Dividend> {

    public interface DirPickCallback {
        /**
         * 用户确认选择结果
         *
         * @param selected 最终选择的选项列表
         */
        void onPicked(List<String> selected);
    }


    /**
     * Sent as the query limit in requestData.
     */
    private int limit;
    /**
     * Snapshot of the caller's ids taken in show and never changed afterward, so onDismiss can
     * tell whether anything was edited.
     */
    private ArrayList<String> initialSelection = new ArrayList<>();
    /**
     * Working set of keys in the form "1_market_code", edited by the switch listener and by the
     * clear button.
     */
    private ArrayList<String> currentSelection = new ArrayList<>();
    private DirPickCallback pickCallback;

    private View placeholderView;
    private UPFixedColumnView<StockReport.Dividend> columnView;
    private UPEmptyView emptyView;

    private DirColumnAdapter adapter;

    /**
     * Current table contents, replaced on each successful response and sorted in place by
     * refreshData.
     */
    private List<StockReport.Dividend> rows = new ArrayList<>();
    private MarketRequester requester;
    /**
     * Static, so the last chosen sort column and order carry over to later instances of the dialog
     * in the same process. They start as column 13005 with order 2.
     */
    private static int sortField = 13005;
    private static int sortOrder = 2;


    /**
     * 弹出选择弹窗
     *
     * @param fragmentManager 用于显示弹窗的 FragmentManager
     * @param limit           请求参数
     * @param currentSelection      当前已选中的条目 id 列表
     * @param pickCallback    选择结果回调
     * @param dismissListener 弹窗消失监听
     */
    public static void show(FragmentManager fragmentManager,
                            int limit,
                            List<String> currentSelection,
                            DirPickCallback pickCallback,
                            DismissListener dismissListener) {
        // Copies the caller's ids into both lists, so later edits affect neither the caller's list
        // nor the snapshot. A null or empty argument leaves both lists empty.
        DirRankDialog dlg = new DirRankDialog();
        dlg.limit = limit;
        if (currentSelection != null && !currentSelection.isEmpty()) {
            dlg.initialSelection.addAll(currentSelection);
        }
        if (!dlg.initialSelection.isEmpty()) {
            dlg.currentSelection.addAll(dlg.initialSelection);
        }
        dlg.pickCallback = pickCallback;
        dlg.setDismissListener(dismissListener);
        dlg.show(fragmentManager, "melveria_dir_dialog");
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.dir_rank_dialog;
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();

        // The requester must exist before loadData calls requestData and before onPauseHook
        // cancels.
        requester = new MarketRequester(context, 3000);

        rootView.findViewById(IdRes.btn_close).setOnClickListener(this);
        rootView.findViewById(IdRes.btn_done).setOnClickListener(this);
        rootView.findViewById(IdRes.btn_clear).setOnClickListener(this);

        columnView = (UPFixedColumnView<StockReport.Dividend>) rootView.findViewById(IdRes.column_view);
        emptyView = (UPEmptyView) rootView.findViewById(IdRes.empty_view);
        placeholderView = rootView.findViewById(IdRes.loading_view);

        // setupAdapter uses columnView, so the views are looked up first.
        setupAdapter(context);
    }

    private void setupAdapter(Context context) {
        adapter = new DirColumnAdapter();
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        // Saved sort state is restored only when the AppPackages check passes. Otherwise
        // refreshData orders rows by code instead of by the adapter.
        if (AppPackages.isAllInstalled(context, 1411)) {
            adapter.setSortColumn(sortField);
            adapter.setSortOrder(sortOrder);
        }
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // The new choice is stored in the static fields before re-sorting, so the next
                // dialog opens with it.
                sortField = adapter.getSortColumn();
                sortOrder = adapter.getSortOrder();
                refreshData();
            }
        });
        columnView.setAdapter(adapter);
        columnView.setMaskEnable(true);
        columnView.setItemClickListener(this);
        columnView.rebuildLayout(false);
    }

    @Override
    public void loadData() {
        requestData();
    }

    @Override
    public void onPauseHook() {
        // Cancels the pending request when the dialog pauses. onData also drops any answer that
        // arrives while the dialog is not resumed.
        cancelRequest();
    }

    @Override
    public void onItemClick(View itemView, List<StockReport.Dividend> list, int position) {
        Context context = getContext();
        // When the check fails, the click opens a page instead of toggling. When it passes, the
        // row's switch is flipped.
        if (!AppPackages.isAllInstalled(context, 1411)) {
            AppRouter.openCustomPage(context, 1411, "https://cdn.vendor.example/front/2025/12/project-2025-1204/prod/index.html#/");
        } else {
            UPImageSwitchView switchView = (UPImageSwitchView) itemView.findViewById(IdRes.check_switch);
            if (switchView != null) {
                boolean checked = !switchView.isChecked();
                switchView.setChecked(checked);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.btn_close || id == IdRes.btn_done) {
            dismiss();
        } else if (id == IdRes.btn_clear) {
            // The table is redrawn so each row can rebind its switch from the emptied list in
            // onBindFooterView.
            currentSelection.clear();
            columnView.refreshData();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Fires for any dismissal. The callback receives the live currentSelection list, not a
        // copy.
        if (!AppUtils.equalsByHash(initialSelection, currentSelection)) {
            if (pickCallback != null) {
                pickCallback.onPicked(currentSelection);
            }
        }
    }

    private void refreshData() {
        // When the check passes, rows are sorted by the adapter's current column unless the order
        // is 0, which keeps the current order. When it fails, rows are sorted by code with a
        // Chinese-locale collator. The rows are handed to the view in every case, even when empty.
        if (!rows.isEmpty()) {
            Context context = getContext();
            if (AppPackages.isAllInstalled(context, 1411)) {
                if (adapter.getSortOrder() != 0) {
                    // Collections.sort is stable, so rows that compare equal keep their relative
                    // order.
                    Collections.sort(rows, adapter);
                }
            } else {
                Collections.sort(rows, new Comparator<StockReport.Dividend>() {
                    @Override
                    public int compare(StockReport.Dividend o1, StockReport.Dividend o2) {
                        return Collator.getInstance(Locale.CHINA).compare(o1.code, o2.code);
                    }
                });
            }
        }
        columnView.setData(rows);
    }

    private void showData() {
        columnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.GONE);
    }

    private void showNoData() {
        columnView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        placeholderView.setVisibility(View.GONE);
    }

    private void showError() {
        columnView.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.network_error_tip), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading view, cancels any pending request and requests again.
                showLoading();
                cancelRequest();
                requestData();
            }
        });
        placeholderView.setVisibility(View.GONE);
    }

    private void showLoading() {
        columnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
    }

    private void requestData() {
        QueryParams params = new QueryParams();
        params.setLimit(limit);
        requester.requestDirectionScore(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                // Answers arriving while the dialog is not resumed are dropped, so views are not
                // touched.
                if (!isResumedState()) {
                    return;
                }

                // A successful answer replaces rows entirely. A null or empty list leads to the
                // empty view.
                if (data.isSuccessful()) {
                    rows.clear();
                    List<StockReport.Dividend> list = data.getDividends();
                    if (list != null && !list.isEmpty()) {
                        rows.addAll(list);
                    }
                    if (!rows.isEmpty()) {
                        showData();
                    } else {
                        showNoData();
                    }
                    // refreshData runs after the visibility switch, so the table is sorted and
                    // filled even on the no-data path, where it receives an empty list.
                    refreshData();
                } else if (rows.isEmpty()) {
                    showError();
                }
            }
        });
    }

    private void cancelRequest() {
        requester.cancel(0);
    }


    private class DirColumnAdapter extends SortableColumnAdapter<StockReport.Dividend> {

        /**
         * Indexes 0 and 1 (rank and name) are built by createItemView and createItemLeftView.
         * Indexes 2 to length - 2 (13005, 13004, 13003) are the value columns. The last index,
         * 13006, is the switch column. The loops below depend on this layout.
         */
        private int[] columnIds = new int[]{13001, 13002, 13005,
                13004, 13003, 13006};

        /**
         * Each switch carries its row data as its tag, set in onBindFooterView. A null tag leaves
         * the selection untouched.
         */
        private UPImageSwitchView.CheckedChangeListener checkChangeListener = new UPImageSwitchView.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(UPImageSwitchView switchView, boolean isChecked) {
                StockReport.Dividend item = (StockReport.Dividend) switchView.getTag();
                if (item != null) {
                    // The key must match the one built in onBindFooterView. For example, market 0 and
                    // code X give "1_0_X". The contains checks keep the list free of duplicates.
                    String key = "1_" + item.market + "_" + item.code;
                    if (isChecked) {
                        if (!currentSelection.contains(key)) {
                            currentSelection.add(key);
                        }
                    } else {
                        if (currentSelection.contains(key)) {
                            currentSelection.remove(key);
                        }
                    }
                }
            }
        };

        /**
         * onBindItemView stores the row data on the tag view, so one listener serves every row. It
         * opens ThemeAtlasDialog for that row's market and code.
         */
        private View.OnClickListener tagClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockReport.Dividend item = (StockReport.Dividend) v.getTag();
                if (item != null) {
                    ThemeAtlasDialog.showAtlasForTheme(getFragmentManager(), new StockData(item.market, item.code));
                }
            }
        };

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            LayoutInflater inflater = LayoutInflater.from(context);
            // With six ids the loop runs i from 2 to 4, covering 13005, 13004 and 13003. Headers
            // are bound for sorting only when the AppPackages check passes.
            for (int i = 2; i < columnIds.length - 1; i++) {
                int id = columnIds[i];
                TextView columnView = (TextView) inflater.inflate(LayoutRes.sort_title_item, layout, false);
                columnView.setText(columnTitle(context, id));
                layout.addView(columnView, getColumnLayoutParams(id));

                if (AppPackages.isAllInstalled(context, 1411)) {
                    bindHeader(columnView, id);
                }
            }
            updateHeaderIcons();
            return layout;
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 2; i < columnIds.length - 1; i++) {
                int id = columnIds[i];
                // Each value cell is tagged with its column id so onBindItemExtra can find it with
                // findViewWithTag. The boxed Integer tag matches by equals.
                View columnView = inflater.inflate(LayoutRes.value_item, layout, false);
                columnView.setTag(id);
                layout.addView(columnView, getColumnLayoutParams(id));
            }
            return layout;
        }

        @Override
        public View createHeaderView(Context context, ViewGroup parent) {
            // Inflates the switch layout for the last column and attaches the shared check
            // listener once. The row data is set on the switch tag later.
            View headerView = LayoutInflater.from(context).inflate(LayoutRes.switch_item, parent, false);
            UPImageSwitchView switchView = (UPImageSwitchView) headerView.findViewById(IdRes.check_switch);
            if (switchView != null) {
                switchView.setCheckedChangeListener(checkChangeListener);
            }
            headerView.setLayoutParams(getColumnLayoutParams(columnIds[columnIds.length - 1]));
            return headerView;
        }

        @Override
        public View createFooterView(Context context, ViewGroup parent) {
            // Shows the title of the last column, 13006.
            TextView footerView = (TextView) LayoutInflater.from(context).inflate(LayoutRes.title_text_item, parent, false);
            int id = columnIds[columnIds.length - 1];
            footerView.setLayoutParams(getColumnLayoutParams(id));
            footerView.setText(columnTitle(context, id));
            return footerView;
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            // Covers only the first two ids, rank and name, each with its own title layout.
            for (int i = 0; i <= 1; i++) {
                int id = columnIds[i];
                TextView columnView = null;
                if (id == 13001) { // 排名
                    columnView = (TextView) inflater.inflate(LayoutRes.title_text_item, layout, false);
                } else { // 方向
                    columnView = (TextView) inflater.inflate(LayoutRes.dir_title_item, layout, false);
                }

                columnView.setText(columnTitle(context, id));
                layout.addView(columnView, getColumnLayoutParams(id));
            }
            return layout;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);


            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 0; i <= 1; i++) {
                int id = columnIds[i];
                View columnView = null;
                // The tag on each cell lets onBindItemView find it by column id. The tag image
                // gets the shared click listener once here, and onBindItemView sets the row data
                // on it.
                if (id == 13001) { // 排名
                    columnView = inflater.inflate(LayoutRes.rank_item, layout, false);
                } else if (id == 13002) { // 方向
                    columnView = inflater.inflate(LayoutRes.dir_name_item, layout, false);
                    View tagView = columnView.findViewById(IdRes.item_image);
                    tagView.setOnClickListener(tagClickListener);
                }

                if (columnView != null) {
                    columnView.setTag(id);
                    layout.addView(columnView, getColumnLayoutParams(id));
                }
            }
            return layout;
        }

        @Override
        public void onBindFooterView(View itemView, StockReport.Dividend data, int position) {
            // Sets the row data as the switch tag before setChecked. The switch is checked when
            // the key built from market and code is in currentSelection, and a null row leaves it
            // unchecked.
            UPImageSwitchView switchView = (UPImageSwitchView) itemView.findViewById(IdRes.check_switch);
            if (switchView != null) {
                switchView.setTag(data);
                if (data != null) {
                    String key = "1_" + data.market + "_" + data.code;
                    switchView.setChecked(currentSelection.contains(key));
                } else {
                    switchView.setChecked(false);
                }
            }
        }


        @Override
        public void onBindItemView(View headView, StockReport.Dividend data, int position) {
            for (int i = 0; i <= 1; i++) {
                int id = columnIds[i];
                View columnView = headView.findViewWithTag(id);
                if (id == 13001) {
                    ImageView orderView = (ImageView) columnView.findViewById(IdRes.item_image);
                    TextView orderText = (TextView) columnView.findViewById(IdRes.item_text);
                    // Positions 0 to 2 show the first, second and third rank images. From position
                    // 3 on, the number is shown as text, so position 3 shows 4.
                    if (position == 0) {
                        orderView.setVisibility(View.VISIBLE);
                        orderText.setVisibility(View.GONE);
                        orderView.setImageResource(DrawableIds.rank_first);
                    } else if (position == 1) {
                        orderView.setVisibility(View.VISIBLE);
                        orderText.setVisibility(View.GONE);
                        orderView.setImageResource(DrawableIds.rank_second);
                    } else if (position == 2) {
                        orderView.setVisibility(View.VISIBLE);
                        orderText.setVisibility(View.GONE);
                        orderView.setImageResource(DrawableIds.rank_third);
                    } else {
                        orderView.setVisibility(View.GONE);
                        orderText.setVisibility(View.VISIBLE);
                        orderText.setText(String.valueOf(position + 1));
                    }
                } else if (id == 13002) { // 方向
                    TextView nameView = (TextView) columnView.findViewById(IdRes.item_text);
                    View tagView = (ImageView) columnView.findViewById(IdRes.item_image);
                    // A null row or an empty name shows "--".
                    String name = data == null ? null : data.name;
                    if (TextUtils.isEmpty(name)) {
                        name = "--";
                    }
                    nameView.setText(name);
                    tagView.setTag(data);
                }
            }
        }

        @Override
        public void onBindItemExtra(View view, StockReport.Dividend data, int position) {
            Context context = view.getContext();
            for (int i = 2; i < columnIds.length - 1; i++) {
                int id = columnIds[i];
                View columnView = view.findViewWithTag(id);
                TextView textView = (TextView) columnView.findViewById(IdRes.value_text);

                // Each cell starts as "--" in the default color with no icon. Real values replace
                // these only when the row exists and its status is 1.
                String text = "--";
                int color = ResourceUtils.getColor(context, ResourceIds.quote_text_color);
                int icon = 0;
                if (id == 13005) { // 近期评分
                    if (data != null && data.status == 1) {
                        text = QuoteStyles.formatValue(data.recentScore, 2);
                        color = ResourceUtils.getColor(context, ResourceIds.quote_text_color);
                    }
                } else if (id == 13004) { // 竞价评分变化
                    if (data != null && data.status == 1) {
                        text = QuoteStyles.formatValue(data.scoreChg, 2);
                        color = QuoteStyles.getColorByValue(context, data.scoreChg);
                        // A positive change gets the up arrow, a negative one gets the down arrow,
                        // and zero gets no icon.
                        if (data.scoreChg > 0) {
                            icon = DrawableIds.arrowUp;
                        } else if (data.scoreChg < 0) {
                            icon = DrawableIds.arrowDown;
                        }
                    }
                } else if (id == 13003) { // 竞价评分，最高显示 100
                    if (data != null && data.status == 1) {
                        // The score is capped at 100 before formatting, so a score of 120 is shown
                        // as 100.
                        text = QuoteStyles.formatValue(Math.min(data.score, 100.0), 2);
                        color = ResourceUtils.getColor(context, ResourceIds.quote_text_color);
                    }
                }

                if (textView != null) {
                    // When the check fails, the computed text is replaced by ****** in the default
                    // color and the icon is cleared.
                    if (AppPackages.isAllInstalled(context, 1411)) {
                        textView.setText(text);
                        textView.setTextColor(color);
                        if (icon > 0) {
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
                        } else {
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    } else {
                        textView.setText("******");
                        textView.setTextColor(ResourceUtils.getColor(context, ResourceIds.quote_text_color));
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            }
        }

        @Override
        public float getColumnWeight(int columnId) {
            // The weights are rank 0.1, name 0.29, score change 0.25 and switch column 0.1. Every
            // other id, including 13005 and 13003, gets 0.2.
            if (columnId == 13001) {
                return 0.1f;
            } else if (columnId == 13002) {
                return 0.29f;
            } else if (columnId == 13004) {
                return 0.25f;
            } else if (columnId == 13006) {
                return 0.1f;
            }
            return 0.2f;
        }

        private String columnTitle(Context context, int columnId) {
            if (columnId == 13001) {
                return "排名";
            } else if (columnId == 13002) {
                return "方向";
            } else if (columnId == 13005) {
                return "近期评分";
            } else if (columnId == 13004) {
                return "竞价评分变化";
            } else if (columnId == 13003) {
                return "竞价评分";
            } else if (columnId == 13006) {
                return "操作";
            }
            // Unknown ids get an empty title.
            return "";
        }


        @Override
        public int compareByColumn(StockReport.Dividend item1, StockReport.Dividend item2, int field) {
            // Compares by the score field of the chosen column. Any other column compares as equal
            // (0), so the stable sort leaves those rows in place. Order 1 keeps the comparison
            // result and any other order negates it, so the default order 2 reverses it.
            int mul = 0;
            int order = getSortOrder();
            if (field == 13005) { // 近期评分
                mul = AppUtils.compareWithEpsilon(item1.recentScore, item2.recentScore);
            } else if (field == 13004) {
                mul = AppUtils.compareWithEpsilon(item1.scoreChg, item2.scoreChg);
            } else if (field == 13003) {
                mul = AppUtils.compareWithEpsilon(item1.score, item2.score);
            }

            if (order == 1) {
                return mul;
            } else {
                return -mul;
            }
        }
    }
}
