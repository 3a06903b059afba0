/*
 * A row of checkable text tags built from (value, label) pairs, which keeps the list of checked
 * values and passes it to a listener after every tap. setTags makes one MarketConstituentTagView
 * per pair and sets its outer margins. Each tag sends its clicks to the container, whose toggleTag
 * flips the tag, updates mCheckedTags and calls the listener. The nested view swaps its left icon
 * between two drawables to show the checked state.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrodor.market.MarketResources;

import java.util.ArrayList;
import java.util.List;

public class MarketConstituentTagContainer extends RelativeLayout implements View.OnClickListener {

    /**
     * 已选中的标签值
     */
    private List<Integer> mCheckedTags = new ArrayList<>();

    /**
     * Found in the inflated layout; every tag view is added to it.
     */
    private LinearLayout mTagContainer;
    private int mHorizontalMargin;
    private int mItemMargin;

    private OnCheckedChangeListener mListener;

    public MarketConstituentTagContainer(Context context) {
        this(context, null);
    }

    public MarketConstituentTagContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketConstituentTagContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context mContext) {
        inflate(mContext, MarketResources.layout.up_market_constituent_container_layout, this);

        mTagContainer = (LinearLayout) findViewById(MarketResources.id.up_market_tag_container);

        mHorizontalMargin = getResources().getDimensionPixelSize(MarketResources.dimen.up_market_constituent_horizontal_margin);
        mItemMargin = getResources().getDimensionPixelSize(MarketResources.dimen.up_market_constituent_horizontal_item_margin);
    }

    /**
     * Appends to the views already present, without clearing them or mCheckedTags. Each pair's
     * first is the value reported on check and its second is the shown label.
     */
    public void setTags(List<Pair<Integer, String>> tags) {
        for (int i = 0; i < tags.size(); i++) {
            Pair<Integer, String> tag = tags.get(i);
            // Example with three tags: the first gets left mHorizontalMargin, the middle gets left
            // mItemMargin, and the last gets left mItemMargin and right mHorizontalMargin. A
            // single tag gets mHorizontalMargin on both sides.
            boolean isFirst = i == 0;
            boolean isLast = i == tags.size() - 1;
            mTagContainer.addView(createTagView(isFirst, isLast, tag.first, tag.second));
        }
    }

    private View createTagView(boolean isFirstItem, boolean isLastItem, int tag, String tagName) {
        MarketConstituentTagView tagView = new MarketConstituentTagView(getContext());
        tagView.initTagData(tag, tagName);
        int leftMargin = isFirstItem ? mHorizontalMargin : mItemMargin;
        int rightMargin = isLastItem ? mHorizontalMargin : 0;
        setViewMargins(tagView, leftMargin, rightMargin);
        tagView.setOnClickListener(this);
        return tagView;
    }

    private void setViewMargins(View view, int marginLeft, int marginRight) {
        // New params are built each time, so any params a tag had are replaced; width and height
        // wrap content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = marginLeft;
        params.rightMargin = marginRight;
        view.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Only tag views register this listener, so the cast holds for clicks delivered here.
        toggleTag((MarketConstituentTagView) v);
    }

    private void toggleTag(MarketConstituentTagView tagView) {
        if (tagView != null) {
            // The state is flipped first and then read back, so the branch below sees the new
            // state.
            tagView.setChecked(!tagView.isChecked());
            // 查看当前选中标签
            if (tagView.isChecked()) {
                mCheckedTags.add(tagView.getIntTag());
            } else {
                // Boxing to Integer selects remove(Object), which removes by value; remove(int)
                // would remove by index instead.
                mCheckedTags.remove(Integer.valueOf(tagView.getIntTag()));
            }
            if (mListener != null) {
                // The listener receives mCheckedTags itself, so it sees later changes, and any
                // change it makes alters the container's state.
                mListener.onCheckedChanged(mCheckedTags);
            }
        }
    }

    /**
     * 添加OnCheckedChangeListener
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    /**
     * Tag点击监听
     */
    public interface OnCheckedChangeListener {
        /**
         * @param checkedTags 已选中的标签值
         */
        void onCheckedChanged(List<Integer> checkedTags);
    }

    /**
     * TagView
     */
    private static class MarketConstituentTagView extends AppCompatTextView {

        private boolean mIsChecked = false;
        private int mIntTag;
        private String mTagName;

        private Drawable mDefaultDrawable;
        private Drawable mSelectedDrawable;

        public MarketConstituentTagView(Context context) {
            this(context, null);
        }

        public MarketConstituentTagView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public MarketConstituentTagView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initView(context);
        }

        private void initView(Context context) {
            int drawableSize = getResources().getDimensionPixelSize(MarketResources.dimen.up_market_constituent_view_drawable_size);
            int drawablePadding = getResources().getDimensionPixelSize(MarketResources.dimen.up_market_constituent_view_drawable_padding);
            int padding = getResources().getDimensionPixelSize(MarketResources.dimen.up_market_constituent_view_padding);

            mDefaultDrawable = getDrawable(context, MarketResources.drawable.up_market_constituent_default);
            mSelectedDrawable = getDrawable(context, MarketResources.drawable.up_market_constituent_selected);
            // setCompoundDrawables uses each drawable's current bounds, so both are sized here
            // before either one is set.
            mDefaultDrawable.setBounds(0, 0, drawableSize, drawableSize);
            mSelectedDrawable.setBounds(0, 0, drawableSize, drawableSize);

            setTextColor(0x99111111);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            setCompoundDrawablePadding(drawablePadding);
            // Tags start unchecked, matching mIsChecked's initial false.
            setCompoundDrawables(mDefaultDrawable, null, null, null);
            setPadding(0, padding, 0, padding);
        }

        @SuppressWarnings("deprecation")
        private Drawable getDrawable(Context context, int drawableResId) {
            // Resources.getDrawable with a Theme argument exists from Lollipop on; older versions
            // use the one-argument form.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return context.getResources().getDrawable(drawableResId);
            } else {
                return context.getResources().getDrawable(drawableResId, context.getTheme());
            }
        }

        public void initTagData(int intTag, String tagName) {
            mIntTag = intTag;
            mTagName = tagName;
            setText(mTagName);
        }

        public int getIntTag() {
            return mIntTag;
        }

        public String getTagName() {
            return mTagName;
        }

        public boolean isChecked() {
            return mIsChecked;
        }

        public void setChecked(boolean checked) {
            // Setting the same state again does nothing, so the drawable is swapped only on a real
            // change.
            if (checked != mIsChecked) {
                mIsChecked = checked;
                invalidateLeftDrawable();
            }
        }

        private void invalidateLeftDrawable() {
            setCompoundDrawables(mIsChecked ? mSelectedDrawable : mDefaultDrawable, null, null, null);
        }
    }
}
