/*
 * Shows a full-screen, transparent popup holding a scrolling list of items from a
 * ScrollPopupModel. The model also supplies the list container's width and an optional maximum
 * height. Tapping the content view dismisses the popup. Tapping an item records its position,
 * refreshes the rows, dismisses the popup and then tells the model with must set to true. When a
 * positive maximum height has been applied, each showAtLocation scrolls the selected row into view
 * after layout.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.base.ui.widget.UPScrollView;
import ui.popup.SafePopupWindow;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;
import app.ui3.ThemeIds;

/**
 * 可滚动下拉框
 *
 */
public class ScrollPopup extends SafePopupWindow implements View.OnClickListener {

    private View container;
    private UPScrollView scrollView;
    private UPAdapterListView listView;
    /**
     * Set once a model gives a positive maximum height and never cleared here. Later models with
     * no limit therefore keep both the flag and the earlier scroll view limit.
     */
    private boolean hasMaxHeight = false;

    private ScrollItemAdapter adapter;
    private ScrollPopupModel model;
    private int selectedPosition = -1;

    public ScrollPopup(Context context) {
        super();
        View v = LayoutInflater.from(context).inflate(LayoutRes.scroll_popup_container, null);
        container = v.findViewById(ResourceIds.container);
        scrollView = v.findViewById(ResourceIds.scroll_view);
        listView = v.findViewById(ResourceIds.list_view);
        adapter = new ScrollItemAdapter();
        listView.setAdapter(adapter);
        v.setOnClickListener(this);

        setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setAnimationStyle(ThemeIds.popup_animation);
    }

    /**
     * Posted so it runs after the popup has been laid out. The index is checked against the list
     * view's children, so a selection with no matching child, such as 7 with 5 children, is
     * skipped.
     */
    private void scrollToSelection() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (selectedPosition >= 0 && selectedPosition < listView.getChildCount()) {
                    scrollView.scrollToChild(listView.getChildAt(selectedPosition), false);
                }
            }
        });
    }

    private void setContainerWidth(int width) {
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.width = width;
        container.setLayoutParams(lp);
    }

    public void setModel(ScrollPopupModel model) {
        // Selects row 0 whenever the model has items, unlike DropDownSelector, whose one-argument
        // form selects nothing.
        setModel(model, 0);
    }

    public void setModel(ScrollPopupModel model, int selectedPosition) {
        this.model = model;
        if (this.model != null) {
            setContainerWidth(this.model.getSelectedIndex());
            int maxHeight = this.model.getMaxHeight();
            if (maxHeight > 0) {
                scrollView.setMaxHeight(maxHeight);
                hasMaxHeight = true;
            }
        }
        // Any non-empty model gets a selection. A position at or past the count falls back to 0 (5
        // with 3 items becomes 0), and the model hears it with must set to false.
        this.selectedPosition = -1;
        if (model != null && model.getCount() > 0) {
            if (model.getCount() <= selectedPosition) {
                selectedPosition = 0;
            }
            this.selectedPosition = selectedPosition;
            model.setSelectedIndex(selectedPosition, false);
        }
        adapter.notifyChanged();
    }

    /**
     * Changes the container's margin params in place; given the cast, the container's layout
     * params must be MarginLayoutParams.
     */
    public void setMargins(int leftMargin, int topMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
    }

    @Override
    public void onClick(View v) {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (hasMaxHeight) {
            scrollToSelection();
        }
    }

    private class ScrollItemAdapter extends UPAdapterListView.ListAdapter {

        @Override
        public int getItemCount() {
            return model == null ? 0 : model.getCount();
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ScrollItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.selector_item, parent, false));
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((ScrollItemHolder) holder).bind(position);
        }
    }

    private class ScrollItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {

        private TextView textView;
        private int position = -1;

        ScrollItemHolder(View itemView) {
            super(itemView);
            itemView.setId(View.generateViewId());
            this.textView = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            String text = model.getText(position);
            textView.setText(TextUtils.isEmpty(text) ? "--" : text);
            textView.setSelected(position == selectedPosition);
        }

        @Override
        public void onClick(View v) {
            // A position of -1 means the holder has not been bound, so the click is ignored.
            // Unlike DropDownSelector, there is no equality check: clicking the selected row again
            // still notifies the model, after the popup is dismissed.
            if (position != -1) {
                selectedPosition = position;
                adapter.notifyChanged();
                ScrollPopup.this.dismiss();
                model.setSelectedIndex(selectedPosition, true);
            }
        }
    }

    /**
     * getSelectedIndex is applied as the container width, and getMaxHeight caps the scroll view
     * only when it is greater than 0.
     */
    public static abstract class ScrollPopupModel {

        /**
         * 返回选择器条目数量
         *
         * @return 条目数量
         */
        public abstract int getCount();

        /**
         * 返回选择器中某条目的文字
         *
         * @param position 条目索引
         * @return 条目文字
         */
        public abstract String getText(int position);

        /**
         * 返回下拉列表的宽度
         *
         * @return 列表宽度
         */
        public abstract int getSelectedIndex();

        /**
         * 设置当前选择的条目
         *
         * @param selectedIndex 条目索引
         * @param must          是否由点击条目触发
         */
        public abstract void setSelectedIndex(int selectedIndex, boolean must);

        /**
         * 返回下拉框的最大高度
         *
         * @return 最大高度，不大于 0 时不限制高度
         */
        public abstract int getMaxHeight();
    }
}
