/*
 * Ties a clickable anchor and a text view to a full-screen popup list fed by a SelectorModel.
 * Clicking the anchor toggles the popup and places it just below the anchor each time it opens.
 * Clicking an item records its position, refreshes the anchor text and rows, tells the model with
 * must set to true, and closes the popup. The selected position, with -1 meaning none, is shared
 * by the anchor text, the row holders and the model.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ui.popup.SafePopupWindow;
import app.ui3.DimenRes;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;
import app.ui3.ThemeIds;
import com.velrodor.base.utils.ScreenUtils;

/**
 * 下拉选择框工具类
 *
 */
public class DropDownSelector implements View.OnClickListener {

    private View mAnchor;
    private TextView mTextView;

    private int mAlignment = SelectorPopup.ALIGNMENT_LEFT;
    private SelectorPopup mPopup;
    private SelectorItemAdapter mAdapter = new SelectorItemAdapter();
    private SelectorModel mModel;
    private int mSelectedPosition = -1;
    private SelectorVisibilityListener mDismissListener;
    private SelectorTextListener mTextListener;

    /**
     * 实例化下拉选择框
     *
     * @param context Context
     * @param anchor  点击view
     * @param textView    文本控件
     */
    public DropDownSelector(Context context, View anchor, TextView textView) {
        mPopup = new SelectorPopup(context, mAdapter);
        // Every call to dismiss, including those from row clicks and background taps, reaches
        // onDismiss here.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        });
        this.mAnchor = anchor;
        this.mTextView = textView;
        mAnchor.setOnClickListener(this);
    }

    /**
     * Text is null when there is no model or no selection. A text listener receives that null
     * unchanged, while the default path shows "--" for null or empty text.
     */
    private void updateText() {
        String text = mModel != null && mSelectedPosition != -1 ? mModel.getText(mSelectedPosition) : null;
        if (mTextListener != null) {
            mTextListener.onBindSelectedText(mTextView, text);
        } else {
            mTextView.setText(TextUtils.isEmpty(text) ? "--" : text);
        }
    }

    public void setModel(SelectorModel selectorModel) {
        setModel(selectorModel, -1);
    }

    /**
     * Selection resets to -1 first, so a null or empty model, or a position of -1, selects
     * nothing. A position at or past the count falls back to 0 (5 with 3 items becomes 0), and the
     * model hears it with must set to false.
     */
    public void setModel(SelectorModel selectorModel, int selectedPosition) {
        this.mModel = selectorModel;
        if (mModel != null) {
            // The model's getSelectedIndex value becomes the list container's layout width.
            mPopup.setContainerWidth(mModel.getSelectedIndex());
        }
        this.mSelectedPosition = -1;
        if (mModel != null && selectedPosition != -1 && mModel.getCount() > 0) {
            if (mModel.getCount() <= selectedPosition) {
                selectedPosition = 0;
            }
            mSelectedPosition = selectedPosition;
            mModel.setSelectedIndex(selectedPosition, false);
        }
        updateText();
        mAdapter.notifyChanged();
    }

    public void setAlignment(int alignment) {
        this.mAlignment = alignment;
    }

    /**
     * An unchanged position does nothing, so the model is not told twice. Otherwise the anchor
     * text and rows refresh before the model is notified with the caller's must flag.
     */
    public void setSelectedPosition(int position, boolean must) {
        if (mSelectedPosition != position) {
            mSelectedPosition = position;
            updateText();
            mAdapter.notifyChanged();
            mModel.setSelectedIndex(mSelectedPosition, must);
        }
    }

    public void setDismissListener(SelectorVisibilityListener dismissListener) {
        this.mDismissListener = dismissListener;
    }

    public void setTextListener(SelectorTextListener textListener) {
        this.mTextListener = textListener;
    }

    /**
     * The position is recomputed from the anchor's current screen location before every show, and
     * onOpen fires only after the popup is shown.
     */
    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (mPopup.isShowing()) {
            mPopup.dismiss();
        } else {
            mPopup.positionNear(context, mAlignment, mAnchor);
            mPopup.showAtLocation(mAnchor, Gravity.NO_GRAVITY, 0, 0);
            if (mDismissListener != null) {
                mDismissListener.onOpen();
            }
        }
    }

    /**
     * When set, replaces the default "--" fallback binding: onBindSelectedText gets the anchor
     * text, which may be null when nothing is selected, and onBindItemText gets each row.
     */
    public interface SelectorTextListener {
        void onBindSelectedText(TextView textView, String text);
        void onBindItemText(TextView textView, String text);
    }

    public interface SelectorVisibilityListener {
        void onOpen();
        void onDismiss();
    }

    private class SelectorItemAdapter extends UPAdapterListView.ListAdapter {

        @Override
        public int getItemCount() {
            return mModel == null ? 0 : mModel.getCount();
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectorItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.selector_item, parent, false));
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((SelectorItemHolder) holder).bind(position);
        }
    }

    /**
     * The row view must be a TextView, given the cast. mPosition stays -1 until bind runs, and
     * clicks before that are ignored.
     */
    private class SelectorItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {

        private TextView mTextView;
        private int mPosition = -1;

        SelectorItemHolder(View itemView) {
            super(itemView);
            this.mTextView = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            this.mPosition = position;
            String text = mModel.getText(position);
            if (mTextListener != null) {
                mTextListener.onBindItemText(mTextView, text);
            } else {
                mTextView.setText(TextUtils.isEmpty(text) ? "--" : text);
            }
            mTextView.setSelected(position == mSelectedPosition);
        }

        @Override
        public void onClick(View v) {
            if (mPosition != -1) {
                // Clicking the already selected row neither refreshes nor notifies the model, but
                // it still closes the popup.
                setSelectedPosition(mPosition, true);
                mPopup.dismiss();
            }
        }
    }

    /**
     * Fills the screen with a transparent background, and clicking its content view dismisses it.
     * The list sits in a container positioned by margins.
     */
    private static class SelectorPopup extends SafePopupWindow implements View.OnClickListener {

        private View mContainer;
        private int[] mAnchorLocation = new int[2];
        /**
         * Read once at construction; positionNear uses it to decide whether to subtract the status
         * bar height.
         */
        private boolean mLandscape;

        static final int ALIGNMENT_LEFT = 1;

        SelectorPopup(Context context, UPAdapterListView.ListAdapter adapter) {
            super();
            mLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

            View v = LayoutInflater.from(context).inflate(LayoutRes.selector_container, null);
            this.mContainer = v.findViewById(ResourceIds.scroll_view);
            ((UPAdapterListView) v.findViewById(ResourceIds.list_view)).setAdapter(adapter);
            v.setOnClickListener(this);

            setContentView(v);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setOutsideTouchable(true);
            setAnimationStyle(ThemeIds.popup_animation);
        }

        void setContainerWidth(int width) {
            ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
            lp.width = width;
            mContainer.setLayoutParams(lp);
        }

        void positionNear(Context context, int alignment, View anchor) {
            int height = ScreenUtils.getStatusBarHeight(context);

            Resources res = context.getResources();
            int leftPadding = res.getDimensionPixelSize(DimenRes.selector_margin_horizontal);
            int topOffset = res.getDimensionPixelSize(DimenRes.selector_margin_top);
            anchor.getLocationOnScreen(mAnchorLocation);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
            // The top margin is the anchor's top plus its height, minus the status bar height in
            // portrait, plus a fixed offset. For example, anchor y 200, height 40, status bar 24
            // and offset 8 give 224 in portrait and 248 in landscape.
            lp.topMargin = mAnchorLocation[1] + anchor.getHeight() - (mLandscape ? 0 : height) + topOffset;
            if (alignment == ALIGNMENT_LEFT) {
                lp.gravity = Gravity.LEFT;
                lp.leftMargin = mAnchorLocation[0] + leftPadding;
            } else {
                lp.gravity = Gravity.RIGHT;
                // Aligns the container's right edge with the anchor's right edge plus padding:
                // screen width 1080, anchor x 800, width 200 and padding 16 give 1080 - 1000 + 16
                // = 96.
                lp.rightMargin = ScreenUtils.getScreenWidth(context) - (mAnchorLocation[0] + anchor.getWidth()) + leftPadding;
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
     * getSelectedIndex is used as the container width, not as an index. setSelectedIndex gets must
     * as false from setModel, true from row clicks, and the caller's flag from
     * setSelectedPosition.
     */
    public static abstract class SelectorModel {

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
    }
}
