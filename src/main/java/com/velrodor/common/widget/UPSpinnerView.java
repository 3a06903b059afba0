/*
 * Button-like text view that shows the chosen label of a SpinnerDataSource and opens a dropdown
 * list of all labels when tapped. applySource, setSelectedValue or setAdapter must supply the
 * source first; with no source or zero items a tap does nothing. The view and its inner list
 * adapter and item holders share dataSource, selectedIndex and showPrefix. Picking a row updates
 * selectedIndex, redraws the list and the view's text, closes the popup, then tells the source.
 * The popup fills the screen with a transparent window and places its list container next to the
 * view using margins.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrodor.base.ui.widget.UPStateTextView;

import app.ui3.DimenRes;
import app.ui3.DrawableRes;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;
import app.ui3.ThemeIds;
import app.compat.ResourceUtils;
import ui.popup.SafePopupWindow;
import com.velrodor.base.utils.ScreenUtils;

/**
 * 按钮下拉框控件
 */
public class UPSpinnerView extends UPStateTextView implements View.OnClickListener {
    private SpinnerDataSource dataSource;
    private SpinnerPopup popup;
    private Drawable expandedArrow;
    private Drawable collapsedArrow;
    private SpinnerListAdapter adapter;

    /**
     * Horizontal placement of the dropdown: 1 aligns it to the view's left edge, 2 to its right
     * edge, and any other value centres it under the view when a container width is set.
     */
    private int align = 1;

    private boolean showPrefix = true;

    /**
     * Index into the data source, or -1 when nothing is selected; -1 makes the text show "--".
     */
    private int selectedIndex = -1;

    public UPSpinnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPSpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        expandedArrow = ResourceUtils.getDrawable(context, DrawableRes.spinnerArrowExpanded);
        collapsedArrow = ResourceUtils.getDrawable(context, DrawableRes.spinnerArrowCollapsed);
        adapter = new SpinnerListAdapter();
        popup = new SpinnerPopup(context, adapter);
        // Restores the collapsed arrow however the popup closes: a tap outside, a tap on the popup
        // background, or a row being picked.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setCompoundDrawablesWithIntrinsicBounds(null, null, collapsedArrow, null);
            }
        });
        setOnClickListener(this);
    }

    /**
     * Used both after the source changes and after a row is picked. For example, label "Price"
     * with the prefix on gives "按Price"; an empty label or no selection gives "--".
     */
    private void updateText() {
        String label = null;
        if(dataSource != null && selectedIndex != -1) {
            label = dataSource.getLabel(selectedIndex);
        }
        if(showPrefix) {
            setText(TextUtils.isEmpty(label) ? "--" : ("按" + label));
        } else {
            setText(TextUtils.isEmpty(label) ? "--" : label);
        }
    }

    /**
     * Replaces the source and selects by position. An index past the end falls back to 0: with 3
     * items, selIndex 5 selects 0 and selIndex 2 selects 2. The chosen index is also pushed to the
     * source through setSelection.
     */
    public void applySource(SpinnerDataSource source, int selIndex) {
        dataSource = source;
        if(dataSource != null) {
            popup.setContentWidth(dataSource.getDropdownWidth());
        }
        selectedIndex = -1;
        if(dataSource != null && dataSource.getCount() > 0) {
            int newIndex = (dataSource.getCount() > selIndex) ? selIndex : 0;
            selectedIndex = newIndex;
            dataSource.setSelection(newIndex);
        }
        updateText();
        adapter.notifyChanged();
    }

    /**
     * Selects by value rather than position, searching the array returned by getData. For example,
     * data {10, 20, 30} with value 20 selects index 1. A value with no match, a type that does not
     * match the array, or a source whose getData returns null leaves the index at -1. Unlike
     * applySource, it does not call setSelection on the source.
     */
    public void setSelectedValue(SpinnerDataSource source,Object selIndex) {
        dataSource = source;
        if(dataSource != null) {
            popup.setContentWidth(dataSource.getDropdownWidth());
        }

        selectedIndex = -1;

        if(dataSource!=null && dataSource.getData()!=null && selIndex!=null){
            if(dataSource.getData() instanceof int[] && selIndex instanceof Integer){
                int[] intArray = (int[]) dataSource.getData();
                for(int i=0;i<intArray.length;i++){
                    if(Integer.parseInt(String.valueOf(selIndex)) == intArray[i]){
                        selectedIndex = i;
                        break;
                    }
                }
            }else if(dataSource.getData() instanceof String[] && selIndex instanceof String){
                String[] StringArray = (String[]) dataSource.getData();
                for(int i=0;i<StringArray.length;i++){
                    if(String.valueOf(selIndex).equals(String.valueOf(StringArray[i]))){
                        selectedIndex = i;
                        break;
                    }
                }
            }

        }
        updateText();
        adapter.notifyChanged();
    }



    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // Acts as a toggle: tapping the view while the dropdown is open closes it.
        if (popup.isShowing()) {
            popup.dismiss();
        } else {
            if (dataSource != null && dataSource.getCount() > 0) {
                // Recomputes the container position on every open, because the view may have moved
                // since the last one.
                popup.updatePosition(context, align, this);
                popup.showAtLocation(this, Gravity.NO_GRAVITY, 0, 0);
                setCompoundDrawablesWithIntrinsicBounds(null, null, expandedArrow, null);
            }
        }
    }

    /**
     * Shorthand for applySource with the first item selected.
     */
    public void setAdapter(SpinnerDataSource adapter) {
        this.applySource(adapter,0);
    }

    public void setAlign(int align) {
        this.align = align;
    }

    /**
     * Controls the "按" prefix on both the view's text and the dropdown rows. It takes effect on
     * the next text or list refresh.
     */
    public void setShowAn(boolean showAn) {
        this.showPrefix = showAn;
    }


    /**
     * Full-screen, transparent, focusable popup. Only the inner container holding the list is
     * visible, and its margins place it on screen.
     */
    private static class SpinnerPopup extends SafePopupWindow implements View.OnClickListener {
        private View container;
        private boolean landscape;
        private int[] location = new int[2];

        SpinnerPopup(Context context, UPAdapterListView.ListAdapter adapter) {
            // Orientation is read once at construction. It decides whether the status bar height
            // is subtracted in updatePosition.
            landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            View contentView = LayoutInflater.from(context).inflate(LayoutRes.spinnerPopup, null);

            container = contentView.findViewById(ResourceIds.spinnerContainer);

            UPAdapterListView listView = (UPAdapterListView) contentView.findViewById(ResourceIds.spinnerList);
            listView.setAdapter(adapter);

            // A tap on the content view outside the list dismisses the popup. Row taps are handled
            // by their own holders.
            contentView.setOnClickListener(this);
            this.setContentView(contentView);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setFocusable(true);
            this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.setOutsideTouchable(true);
            this.setAnimationStyle(ThemeIds.popupAnimation);
        }

        @Override
        public void onClick(View v) {
            if (isShowing()) {
                dismiss();
            }
        }

        /**
         * The width comes from the source's getDropdownWidth and is applied whenever a source is
         * set. The centred alignment uses this width.
         */
        void setContentWidth(int width) {
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            lp.width = width;
            container.setLayoutParams(lp);
        }

        /**
         * Converts the anchor's position on screen into container margins inside the full-screen
         * popup. It updates the container's existing layout params in place.
         */
        void updatePosition(Context context, int align, View anchor) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
            Resources res = context.getResources();
            int marginX = res.getDimensionPixelSize(DimenRes.spinnerMarginHorizontal);
            int marginY = res.getDimensionPixelSize(DimenRes.spinnerMarginTop);

            anchor.getLocationOnScreen(location);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
            // For example, with the anchor at y=300, height 100, a 60px status bar in portrait and
            // marginY 10, the top margin is 300+100-60+10=350, just below the anchor.
            lp.topMargin = location[1] + anchor.getHeight() - (landscape ? 0 : statusBarHeight) + marginY;
            if (align == 1) {
                lp.gravity = Gravity.LEFT;
                lp.leftMargin = location[0] + marginX;
            } else if (align == 2) {
                lp.gravity = Gravity.RIGHT;
                // Distance from the anchor's right edge to the screen edge, plus the margin. With
                // screen width 1080, anchor x 800 and width 200, this is 80 plus marginX.
                lp.rightMargin = ScreenUtils.getScreenWidth(context) - (location[0] + anchor.getWidth()) + marginX;
            } else {
                if (lp.width != 0) {
                    // Centres the container under the anchor. For example, anchor width 200 and
                    // container width 300 give an offset of -50, so the container starts 50px left
                    // of the anchor.
                    int offset = (anchor.getWidth() - lp.width) / 2;
                    lp.leftMargin = location[0] + offset;
                }else {
                    lp.gravity = Gravity.RIGHT;
                    lp.rightMargin = ScreenUtils.getScreenWidth(context) - (location[0] + anchor.getWidth()) + marginX;
                }
            }

        }
    }

    private class SpinnerListAdapter extends UPAdapterListView.ListAdapter {
        @Override
        public int getItemCount() {
            // Reports no rows while no source is set, so the list stays empty.
            return dataSource == null ? 0 : dataSource.getCount();
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SpinnerItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.spinnerItem, parent, false));
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((SpinnerItemHolder) holder).bind(position);
        }
    }

    /**
     * Holders are reused for different rows, so the current position is saved on each bind. The
     * click handler reads it to know which row was tapped.
     */
    private class SpinnerItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView textView;
        private int position = -1;

        SpinnerItemHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            this.position = position;
            String label = dataSource.getLabel(position);

            if(showPrefix) {
                textView.setText(TextUtils.isEmpty(label) ? "--" : ("按" + label));
            } else {

                textView.setText(TextUtils.isEmpty(label) ? "--" : label);
            }

            // Marks the row that matches the current selection, so the open list highlights the
            // chosen item.
            textView.setSelected(position == selectedIndex);
        }

        @Override
        public void onClick(View v) {
            // A holder that has never been bound still has position -1, and a click on it is
            // ignored.
            if (position != -1) {
                selectedIndex = position;
                adapter.notifyChanged();
                updateText();
                popup.dismiss();
                // The source is told last, after the view's own state and text already show the
                // new selection.
                dataSource.setSelection(selectedIndex);
            }
        }
    }

    /**
     * Supplies the count, labels and dropdown width, and receives the selection. getData only
     * needs overriding when setSelectedValue is used. It must then return an int[] or a String[]
     * aligned with the positions.
     */
    public static abstract class SpinnerDataSource<T>{
        public abstract int getCount();

        public abstract String getLabel(int position);

        public abstract void setSelection(int position);

        public abstract int getDropdownWidth();

        public T getData(){
            return null;
        }
    }
}
