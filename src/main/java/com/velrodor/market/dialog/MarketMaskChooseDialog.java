/*
 * A dialog for picking one stock item from two tabbed lists shown in a three-column grid. Tab 0
 * holds a preset index list built in the constructor, and tab 1 holds a list supplied later
 * through setSubjectList. updateTabs brings the tab highlights, the empty view and the adapter in
 * line with currentTab; it runs on create, on show, on tab clicks, and when subject data arrives
 * while tab 1 is showing. Tapping a grid cell stores it in selectedItem, reports it to the
 * listener and dismisses the dialog, while the search row only forwards to the listener.
 * selectedItem is shared with the adapter, which highlights the matching cell when binding.
 */
package com.velrodor.market.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.velrodor.base.utils.ViewUtils;
import com.velrodor.market.R;
import com.velrodor.market.util.IndexListBuilder;
import com.velrodor.sdk.market.StockItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 大盘切换股票的选择对话框。
 *
 */
public class MarketMaskChooseDialog extends Dialog implements View.OnClickListener {
    /**
     * Index 0 is the index tab and index 1 the subject tab; these slots are filled in onCreate, so
     * updateTabs can only run after the dialog is created.
     */
    private TextView[] tabTitleViews = new TextView[2];
    private View[] tabLineViews = new View[2];
    private View emptyView;
    private ChooseAdapter adapter;

    /**
     * Keyed by tab index. Key 1 stays absent until setSubjectList runs, so get(1) returns null and
     * the subject tab shows the empty view.
     */
    private SparseArray<List<StockItem>> dataLists = new SparseArray<>(2);

    private int currentTab = 0;
    /**
     * Set by any call to setSubjectList, even one passing null or an empty list, so
     * isSubjectUnloaded turns false after the first call.
     */
    private boolean subjectLoaded;
    private MaskChooseListener listener;
    private StockItem selectedItem;

    /**
     * The preset list is built up front from three resource arrays, so tab 0 already has data the
     * first time the dialog is shown.
     */
    public MarketMaskChooseDialog(Context context, MaskChooseListener listener) {
        super(context, R.style.UPMarketAlertDialog);

        // 添加预设的指数数据
        dataLists.put(0, IndexListBuilder.buildList(context.getResources().getIntArray(R.array.up_market_mask_index_setCodes),
                context.getResources().getStringArray(R.array.up_market_mask_index_codes), context.getResources().getStringArray(R.array.up_market_mask_index_names), 5));

        this.listener = listener;
    }

    /**
     * 设置专题数据
     *
     * @param list 结果
     */
    public void setSubjectList(List<StockItem> list) {
        // The list is always stored, null included. It is redrawn at once only when the dialog is
        // visible on tab 1 and the list is non-empty; in other cases the next show or tab click
        // picks it up.
        subjectLoaded = true;
        dataLists.put(1, list);

        if (isShowing() && currentTab == 1 && list != null && !list.isEmpty()) {
            updateTabs();
        }
    }

    public void setSelectedItem(StockItem item) {
        // Only stores the item; the highlight appears at the next rebind, which show performs.
        selectedItem = item;
    }

    /**
     * 返回是否未加载到专题
     *
     * @return 结果
     */
    public boolean isSubjectUnloaded() {
        return !subjectLoaded;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.up_market_stock_choose_mask_dialog);

        emptyView = findViewById(R.id.up_market_choose_mask_dialog_empty_view);

        tabTitleViews[0] = (TextView) findViewById(R.id.up_market_stock_choose_mask_index_tv);
        tabLineViews[0] = findViewById(R.id.up_market_stock_choose_mask_index_line);

        tabTitleViews[1] = (TextView) findViewById(R.id.up_market_stock_choose_mask_subject_tv);
        tabLineViews[1] = findViewById(R.id.up_market_stock_choose_mask_subject_line);

        // The adapter must exist before updateTabs runs, since updateTabs hands the adapter the
        // current list.
        adapter = new ChooseAdapter(getContext());
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.up_market_choose_mask_dialog_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
        // Cell spacing depends on the grid's measured width, which is zero before the first layout
        // pass. The decoration is therefore added from the first global layout callback, and the
        // listener removes itself so the decoration is added only once.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewUtils.removeOnGlobalLayoutListener(recyclerView, this);
                adapter.addItemDecoration(recyclerView);
            }
        });
        findViewById(R.id.up_market_stock_choose_mask_index).setOnClickListener(this);
        findViewById(R.id.up_market_stock_choose_mask_subject).setOnClickListener(this);
        findViewById(R.id.up_market_stock_choose_mask_search).setOnClickListener(this);

        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabTitleViews.length; i++) {
            tabTitleViews[i].setSelected(i == currentTab);
            tabLineViews[i].setVisibility(i == currentTab ? View.VISIBLE : View.GONE);
        }
        List<StockItem> list = dataLists.get(currentTab);
        // Only the subject tab can show the empty view; an empty index list just leaves the grid
        // blank.
        if (currentTab == 1 && (list == null || list.isEmpty())) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The list may be null here; setDataList treats null as an empty list.
        adapter.setDataList(list);
    }

    @Override
    public void show() {
        super.show();
        // Rebinding after showing highlights a selection, and shows a list, that was set while the dialog was hidden.
        updateTabs();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.up_market_stock_choose_mask_index) {
            currentTab = 0;
            updateTabs();
        } else if (v.getId() == R.id.up_market_stock_choose_mask_subject) {
            currentTab = 1;
            updateTabs();
        } else if (v.getId() == R.id.up_market_stock_choose_mask_search) {
            if (listener != null) {
                listener.onSearchClicked();
            }
        }
    }

    private class ChooseHolder extends RecyclerView.ViewHolder {

        ChooseHolder(View itemView) {
            super(itemView);
        }
    }

    private class ChooseAdapter extends RecyclerView.Adapter<ChooseHolder> implements View.OnClickListener {
        /**
         * A private copy: setDataList copies the elements, so later changes to the caller's list
         * do not reach the grid until the next setDataList call.
         */
        private List<StockItem> dataList = new ArrayList<>();
        private int mLargeTextSize;
        private int mSmallTextSize;
        int itemWidth;

        ChooseAdapter(Context context) {
            mLargeTextSize = context.getResources().getDimensionPixelSize(R.dimen.up_market_stock_choose_mask_item_text_large_size);
            mSmallTextSize = context.getResources().getDimensionPixelSize(R.dimen.up_market_stock_choose_mask_item_text_small_size);
            // The fixed width of one cell, used in addItemDecoration to share out the leftover row
            // width.
            itemWidth = context.getResources().getDimensionPixelSize(R.dimen.up_market_stock_choose_mask_item_width);
        }

        void setDataList(List<StockItem> list) {
            dataList.clear();
            if (list != null) {
                dataList.addAll(list);
            }

            notifyDataSetChanged();
        }

        void addItemDecoration(RecyclerView recyclerView) {
            // 三列之间及两侧的剩余空间平均分配
            final int itemMargin = (recyclerView.getWidth() - itemWidth * 3)/4;
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int column = parent.getChildAdapterPosition(view)%3;
                    outRect.left = itemMargin-itemMargin*column/3;
                    outRect.right = itemMargin * (column + 1)/3;
                }
            });
        }

        @Override
        public ChooseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = getLayoutInflater().inflate(R.layout.up_market_stock_choose_mask_item, parent, false);
            itemView.setOnClickListener(this);
            return new ChooseHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ChooseHolder holder, int position) {
            StockItem item = dataList.get(position);

            TextView tv = (TextView) holder.itemView;
            // The tag carries the bound item so that the single shared click handler can tell
            // which cell was tapped.
            tv.setTag(item);
            tv.setText(item.name);
            // Items match by setCode and code rather than by identity, so an equal item passed to
            // setSelectedItem still highlights its cell.
            tv.setSelected(selectedItem != null && selectedItem.setCode == item.setCode && selectedItem.code.equals(item.code));
            // Names longer than five characters switch to the smaller size; for example, a
            // six-character name is drawn with mSmallTextSize.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.name.length() > 5 ? mSmallTextSize : mLargeTextSize);
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        @Override
        public void onClick(View v) {
            // A view gets its tag only in onBindViewHolder, so a click on an untagged view does
            // nothing.
            if (v.getTag() != null) {
                selectedItem = (StockItem) v.getTag();
                // The listener receives the item before dismiss closes the dialog.
                listener.onItemSelected(selectedItem);
                dismiss();
            }
        }
    }

    public interface MaskChooseListener {
        void onItemSelected(StockItem item);

        void onSearchClicked();
    }
}
