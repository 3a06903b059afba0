/*
 * Shows a text field that opens a full-screen popup list of checkable items, lets the user tick
 * several of them, and reports the selection to an OnSelectionListener. setData marks and collects
 * preselected items into selectedItems and hands the list to SpinnerAdapter. ItemHolder clicks
 * flip SpinnerItem.selected, add or remove the item from selectedItems, then refresh the list and
 * the label. Clicking the view positions the SpinnerPopup next to it before showing it, and
 * dismissing it reports the selection when it differs from the appliedItems snapshot. The
 * SpinnerItem objects are shared: the caller's list, the adapter and selectedItems hold the same
 * instances.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.common.AppUtils;
import app.ui3.AppStyleables;
import app.ui3.DimenRes;
import app.ui3.DrawableRes;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;
import app.ui3.ThemeIds;
import com.velrodor.base.ui.widget.UPStateTextView;
import app.compat.ResourceUtils;
import ui.popup.SafePopupWindow;
import com.velrodor.base.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class UPMultipleSpinnerView extends UPStateTextView implements View.OnClickListener {

    /**
     * Alignment passed to SpinnerPopup.updatePosition: 1 aligns the list with the view's left
     * edge, 2 with its right edge, and any other value centres or right-aligns it.
     */
    private int align = 1;
    /**
     * Pixel sizes read from style attributes; textSizeFull is used only when exactly four items
     * are selected, textSizeDefault otherwise. Both stay 0 if the attribute is missing or not
     * positive.
     */
    private int textSizeDefault;
    private int textSizeFull;

    private SpinnerAdapter adapter;
    private SpinnerPopup popup;

    private Drawable arrowUp;
    private Drawable arrowDown;

    /**
     * Currently checked items, in the order they were checked. appliedItems is a copy of the
     * selection last reported from the dismiss listener, used to skip reports when nothing
     * changed.
     */
    private List<SpinnerItem> selectedItems = new ArrayList<>();
    private List<SpinnerItem> appliedItems = new ArrayList<>();

    public OnSelectionListener selectionListener;

    public UPMultipleSpinnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 读取主题配置属性
     *
     * @param a 主题配置属性
     */
    private void readStyleAttrs(TypedArray a) {
        // Only attributes present in the array are visited; a size that resolves to zero or less,
        // including the -1 fallback, leaves the field unchanged.
        final int attrCount = a.getIndexCount();
        for (int i = 0; i < attrCount; i++) {
            final int attr = a.getIndex(i);
            if (attr == AppStyleables.spinnerTextSizeDefault) {
                final int textSize = a.getDimensionPixelSize(attr, -1);
                if (textSize > 0) {
                    this.textSizeDefault = textSize;
                }
            } else if (attr == AppStyleables.spinnerTextSizeFull) {
                final int textSize = a.getDimensionPixelSize(attr, -1);
                if (textSize > 0) {
                    this.textSizeFull = textSize;
                }
            }
        }
    }

    /**
     * 显示文字
     */
    private void updateText() {
        String label = "";
        // Labels are joined only for a partial selection; selecting none or every item (size equal
        // to the adapter count) shows the fixed placeholder instead. For items A, B, C with A and
        // C checked the text becomes "A | C".
        if (!selectedItems.isEmpty() && selectedItems.size() < adapter.getItemCount()) {
            for (SpinnerItem item : selectedItems) {
                if (item == null) {
                    continue;
                }
                // The separator is added only once label already has text, so null entries are
                // skipped and no leading separator appears.
                label = label.concat(TextUtils.isEmpty(label) ? item.label : " | " + item.label);
            }
        } else {
            label = "请选择市场";
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedItems.size() == 4 ? textSizeFull : textSizeDefault);
        // If every selected label was empty, the text falls back to "--".
        setText(TextUtils.isEmpty(label) ? "--" : label);
    }

    /**
     * Returns the live list rather than a copy, so callers see later toggles and changes they make
     * affect the view.
     */
    public List<SpinnerItem> getSelectedData() {
        return selectedItems;
    }

    /**
     * Rebuilds the selection: rows is split at commas and its second part at "|" to get the codes
     * to check, so rows "x,A|C" marks the items with code A or C. len becomes the popup list's
     * layout width in pixels.
     */
    public void setData(List<SpinnerItem> itemList, int len, String rows) {
        selectedItems.clear();
        popup.setListWidth(len);
        String[] ch = null;
        try {
            if (!TextUtils.isEmpty(rows)) {
                String[] parts = rows.split(",");
                // When rows has no comma, parts[1] throws, the catch leaves ch null, and only
                // items already flagged selected are kept.
                if (parts[1] != null && !parts[1].isEmpty())
                    ch = parts[1].split("\\|");
            }
        } catch (Exception e) {
            // no selection part: nothing preselected
        }
        // Items whose selected flag was already true are collected too, so the caller's flags and
        // the codes in rows combine; the flags are written into the caller's own objects.
        for (int i = 0; i < itemList.size(); i++) {
            SpinnerItem item = itemList.get(i);
            if (ch != null && ch.length > 0) {
                for (String c : ch) {
                    if (TextUtils.equals(c, item.code)) {
                        item.selected = true;
                        break;
                    }
                }
            }
            if (item.selected) {
                selectedItems.add(item);
            }
        }
        // The adapter keeps a reference to itemList itself.
        adapter.setItems(itemList);
        updateText();
    }

    @Override
    public void onClick(View v) {
        final Context context = v.getContext();
        // Clicking while the popup shows dismisses it and reports the selection whether or not it
        // changed; the dismiss listener then runs its own change check.
        if (popup.isShowing()) {
            popup.dismiss();
            if (selectionListener != null) {
                selectionListener.onSelected(selectedItems);
            }
        } else {
            // The popup opens only when there are items. Its position is computed from the view's
            // current screen location on every open.
            if (adapter != null && adapter.getItemCount() > 0) {
                popup.updatePosition(context, align, this);
                popup.showAtLocation(this, Gravity.NO_GRAVITY, 0, 0);

                // arrowDown is shown while open; the dismiss listener restores arrowUp.
                setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
            }
        }
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setOnItemClickListener(OnSelectionListener listener) {
        this.selectionListener = listener;
    }

    public UPMultipleSpinnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The attributes are read before recycle because the TypedArray must not be used
        // afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.spinnerStyleable, defStyle, 0);
        readStyleAttrs(a);
        a.recycle();

        arrowDown = ResourceUtils.getDrawable(context, DrawableRes.arrowDown);
        arrowUp = ResourceUtils.getDrawable(context, DrawableRes.arrowUp);

        adapter = new SpinnerAdapter();

        // One popup and one adapter live for the whole view; setData only swaps the adapter's
        // items.
        popup = new SpinnerPopup(context, adapter);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
                // Compares against the last reported snapshot. appliedItems is refreshed only when
                // a listener exists, so a listener set later still receives the first change.
                if (!AppUtils.equalsByHash(selectedItems, appliedItems)) {
                    if (selectionListener != null) {
                        selectionListener.onSelected(selectedItems);
                        appliedItems.clear();
                        appliedItems.addAll(selectedItems);
                    }
                }
            }
        });
        setOnClickListener(this);
    }

    public static interface OnSelectionListener {
        void onSelected(List<SpinnerItem> text);
    }

    /**
     * Binds SpinnerItem rows to the popup list; items is replaced wholesale by setItems and read
     * by position when binding.
     */
    private class SpinnerAdapter extends UPAdapterListView.ListAdapter {

        public List<SpinnerItem> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((ItemHolder) holder).bind(items.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final Context context = parent.getContext();
            return new ItemHolder(LayoutInflater.from(context).inflate(LayoutRes.multipleSpinnerItem, parent, false));
        }

        public void setItems(List<SpinnerItem> items) {
            // A null or empty input yields a new empty list; otherwise the caller's list is kept
            // as is, not copied. notifyChanged then refreshes the popup list.
            this.items = new ArrayList<>();
            if (items != null && !items.isEmpty()) {
                this.items = items;
            }
            notifyChanged();
        }
    }

    /**
     * One row of the popup list; a click on either the check box or the whole row toggles the
     * bound item.
     */
    private class ItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {

        private UPImageSwitchView checkBox;
        private TextView labelView;

        private SpinnerItem item;

        ItemHolder(View itemView) {
            super(itemView);
            checkBox = (UPImageSwitchView) itemView.findViewById(ResourceIds.checkBoxId);
            labelView = (TextView) itemView.findViewById(ResourceIds.labelId);

            checkBox.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(SpinnerItem item) {
            this.item = item;
            // The row shows the item's code, while the spinner's own text uses label. A null item
            // shows "--" and stays unchecked.
            String label = item == null ? "" : item.code;
            labelView.setText(TextUtils.isEmpty(label) ? "--" : label);
            checkBox.setChecked(item != null && item.selected);
        }

        @Override
        public void onClick(View v) {
            if (item != null) {
                // The flag on the shared SpinnerItem is flipped and selectedItems follows it, so
                // the list order is the order of checking.
                item.selected = !item.selected;

                if (item.selected) {
                    selectedItems.add(item);
                } else {
                    selectedItems.remove(item);
                }

                // Rebinds all rows so the check boxes match the flags, and refreshes the spinner
                // text and its size while the popup is still open.
                adapter.notifyChanged();
                updateText();
            }
        }
    }

    /**
     * Full-screen transparent popup whose positioned child is listContainer; margins on it place
     * the list next to the anchor. A tap on the background content view dismisses the popup.
     */
    private static class SpinnerPopup extends SafePopupWindow implements View.OnClickListener {

        private View listContainer;
        private boolean landscape;

        private int[] location = new int[2];

        SpinnerPopup(Context context, UPAdapterListView.ListAdapter adapter) {
            super();
            // Orientation is captured once at construction; updatePosition uses it to decide
            // whether to subtract the status bar height.
            landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

            View contentView = LayoutInflater.from(context).inflate(LayoutRes.multipleSpinnerPopup, null);
            listContainer = contentView.findViewById(ResourceIds.popupListContainerId);

            final UPAdapterListView closeList = (UPAdapterListView) contentView.findViewById(ResourceIds.popupListId);
            closeList.setAdapter(adapter);
            contentView.setOnClickListener(this);

            setContentView(contentView);
            // MATCH_PARENT in both directions covers the screen, so the list is placed with
            // margins rather than with showAtLocation offsets.
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setOutsideTouchable(true);
            setAnimationStyle(ThemeIds.popupAnimation);
        }

        /**
         * Sets the list container's width in pixels; centred alignment in updatePosition depends
         * on this width being non-zero.
         */
        void setListWidth(int width) {
            ViewGroup.LayoutParams params = listContainer.getLayoutParams();
            params.width = width;
            listContainer.setLayoutParams(params);
        }

        void updatePosition(Context context, int alignType, View anchor) {
            final int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
            final Resources res = context.getResources();
            final int leftOff = res.getDimensionPixelSize(DimenRes.popupHorizontalMargin);
            final int topOff = res.getDimensionPixelSize(DimenRes.popupVerticalMargin);

            // location receives the anchor's top-left screen coordinates. In portrait every
            // vertical position below has the status bar height subtracted; in landscape it does
            // not.
            anchor.getLocationOnScreen(location);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) listContainer.getLayoutParams();
            // Example in portrait: an anchor at y 700 with height 100, a status bar of 50 and
            // topOff 10 give topPos 760. With a 300 px list on a 1000 px screen, 760 + 300 exceeds
            // 950, so topPos becomes 700 - 50 - 10 - 300 = 340, above the anchor.
            int topPos = location[1] + anchor.getHeight() - (landscape ? 0 : statusBarHeight) + topOff;
            // A list with no room below the anchor opens above it.
            listContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            if (topPos + listContainer.getMeasuredHeight() > ScreenUtils.getScreenHeight(context) - (landscape ? 0 : statusBarHeight)) {
                topPos = location[1] - (landscape ? 0 : statusBarHeight) - topOff - listContainer.getMeasuredHeight();
            }
            lp.topMargin = topPos;

            // Type 1 puts the list's left edge leftOff to the right of the anchor's left edge.
            // Type 2 puts its right edge leftOff to the left of the anchor's right edge, measured
            // as a right margin from the screen width.
            if (alignType == 1) {
                lp.gravity = Gravity.LEFT;
                lp.leftMargin = location[0] + leftOff;
            } else if (alignType == 2) {
                lp.gravity = Gravity.RIGHT;
                lp.rightMargin = ScreenUtils.getScreenWidth(context) - (location[0] + anchor.getWidth()) + leftOff;
            } else {
                // Centring needs a set width: with anchor x 100, anchor width 200 and list width
                // 400, leftMargin = (200 - 400) / 2 + 100 = 0. Without a width it falls back to
                // right alignment.
                if (lp.width != 0) {
                    lp.leftMargin = ((anchor.getWidth() - lp.width) / 2) + location[0];
                } else {
                    lp.gravity = Gravity.RIGHT;
                    lp.rightMargin = ScreenUtils.getScreenWidth(context) - (location[0] + anchor.getWidth()) + leftOff;
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    /**
     * Plain mutable record. selected is written by setData and by row clicks, so the same object
     * carries the check state across the view, the adapter and the caller.
     */
    public static class SpinnerItem {

        public String code;
        public String label;
        public int level;
        public String extra;
        public boolean selected;

        public SpinnerItem(String code, String label, boolean selected, int level, String extra) {
            this.code = code;
            this.label = label;
            this.selected = selected;
            this.level = level;
            this.extra = extra;
        }
    }
}
