/*
 * Horizontal strip of selectable notice columns, with a dialog that shows the same columns as a
 * grid. Both adapters read the shared columns list and selectedIndex. A click in either calls
 * setSelectedIndex, which rebinds the strip and reports the index and item to the listener; a grid
 * click also closes the dialog. setColumnData replaces the list and refreshes the strip, and the
 * dialog too if it is showing. The dialog is built on the first tap of the more button and reused
 * afterwards.
 */
package com.velrodor.market.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrodor.base.ui.widget.UPHorizontalScrollView;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.common.widget.UPAdapterListView;

import news.model.ExtraItem;
import app.res.IdRes;
import app.res.LayoutRes;
import res.StyleRes;
import com.velrodor.base.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketStockNoticeHeaderView extends FrameLayout implements View.OnClickListener {
    private ColumnDialog columnDialog;
    private OnColumnSelectedListener listener;
    private ListAdapter listAdapter;
    private UPHorizontalScrollView scrollView;
    private List<ExtraItem> columns = new ArrayList<>();
    /**
     * Starts at 0, so the first column counts as selected before any click, and tapping it reports
     * nothing. setColumnData leaves it unchanged, so it can point past a shorter list;
     * getSelectedItem checks bounds for that case.
     */
    private int selectedIndex = 0;

    public MarketStockNoticeHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketStockNoticeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_stock_notice_header, this);
        UPAdapterListView listView = findViewById(IdRes.notice_column_list);
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        findViewById(IdRes.notice_column_more).setOnClickListener(this);
        scrollView = findViewById(IdRes.notice_column_scroll);
        View scrollHint = findViewById(IdRes.notice_column_scroll_hint);
        // The hint is visible while the strip can still scroll toward its end and hidden once it
        // reaches it; it is updated only on scroll events.
        scrollView.setOnScrollChangeListener(new UPHorizontalScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (!scrollView.canScrollHorizontally(1)) {
                    scrollHint.setVisibility(View.GONE);
                } else {
                    scrollHint.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Only a change of index rebinds the strip and notifies. columns.get needs the index to lie
     * within the current list. The grid is not rebound here; show rebinds it the next time the
     * dialog opens.
     */
    private void setSelectedIndex(int index) {
        if (selectedIndex != index) {
            selectedIndex = index;
            listAdapter.notifyChanged();
            if (listener != null) {
                listener.onSelected(index, columns.get(index));
            }
        }
    }

    public int getDataCount() {
        return columns.size();
    }

    /**
     * Returns null when the stored index is outside the list, including when the list is empty.
     */
    public ExtraItem getSelectedItem() {
        ExtraItem item = null;
        if (selectedIndex >= 0 && selectedIndex < columns.size()) {
            item = columns.get(selectedIndex);
        }
        return item;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.notice_column_more) {
            // Created lazily and reused, so its grid adapter survives between openings.
            if (columnDialog == null) {
                columnDialog = new ColumnDialog(view.getContext());
            }
            columnDialog.show();
        }
    }

    /**
     * Copies the given list; null means no columns.
     */
    public void setColumnData(List<ExtraItem> columnData) {
        columns.clear();
        if (columnData != null) {
            columns.addAll(columnData);
        }
        listAdapter.notifyChanged();
        if (columnDialog != null) {
            columnDialog.refresh();
        }
    }

    public void setOnTabSelectedListener(OnColumnSelectedListener listener) {
        this.listener = listener;
    }

    private class ListAdapter extends UPAdapterListView.ListAdapter {
        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ListItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.notice_column_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ListItemHolder listItemHolder = (ListItemHolder) holder;
            listItemHolder.bind(columns.get(position), position);
        }

        @Override
        public int getItemCount() {
            return columns.size();
        }
    }

    private class ListItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView textView;
        private int position = -1;

        public ListItemHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
            itemView.setId(ViewUtils.generateViewId());
            itemView.setOnClickListener(this);
        }

        /**
         * Binding the selected item also scrolls the strip to it, so after a data change or a
         * selection the selected column is brought into view.
         */
        void bind(ExtraItem item, int pos) {
            position = pos;
            String title = item == null ? null : item.text;
            textView.setText(TextUtils.isEmpty(title) ? "--" : title);
            textView.setSelected(pos == selectedIndex);
            if (pos == selectedIndex) {
                scrollView.scrollToChild(itemView, true);
            }
        }

        @Override
        public void onClick(View v) {
            // position stays -1 until the holder is bound, so a click before binding is ignored.
            if (position != -1) {
                setSelectedIndex(position);
            }
        }
    }

    private class GridAdapter extends AdapterViewGroup.Adapter {
        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new GridItemHolder(LayoutInflater.from(getContext()).inflate(LayoutRes.notice_column_grid_item, parent, false));
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            GridItemHolder girdItemHolder = (GridItemHolder) holder;
            girdItemHolder.bind(columns.get(position), position);
        }

        @Override
        public int getItemCount() {
            return columns.size();
        }
    }

    private class GridItemHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
        private TextView textView;
        private int position = -1;

        GridItemHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        void bind(ExtraItem item, int pos) {
            position = pos;
            String title = item == null ? null : item.text;
            textView.setText(TextUtils.isEmpty(title) ? "--" : title);
            textView.setSelected(pos == selectedIndex);
        }

        @Override
        public void onClick(View v) {
            // Selects first, then closes the dialog; the strip already shows the new selection.
            if (position != -1) {
                setSelectedIndex(position);
                if (columnDialog != null) {
                    columnDialog.dismiss();
                }
            }
        }
    }

    private class ColumnDialog extends Dialog {
        private GridAdapter gridAdapter;

        ColumnDialog(Context context) {
            super(context, StyleRes.notice_column_dialog_theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(LayoutRes.notice_column_dialog);
            UPAdapterGridView gridView = findViewById(IdRes.notice_column_grid);
            gridAdapter = new GridAdapter();
            gridView.setAdapter(gridAdapter);
        }

        /**
         * super.show runs onCreate on first display, and onCreate creates gridAdapter, so the
         * notify that follows finds the adapter and rebinds the grid with the current selection.
         */
        @Override
        public void show() {
            super.show();
            gridAdapter.notifyChanged();
        }

        /**
         * Rebinds only while showing; a hidden dialog is rebound by show. The dialog exists only
         * after show has run once, so gridAdapter is set by the time this is called.
         */
        void refresh() {
            if (isShowing()) {
                gridAdapter.notifyChanged();
            }
        }
    }

    public interface OnColumnSelectedListener {
        void onSelected(int index, ExtraItem item);
    }
}
