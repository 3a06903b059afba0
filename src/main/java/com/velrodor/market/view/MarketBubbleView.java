/*
 * Lays out up to twenty quote bubbles in fixed slots and keeps them bobbing and coloured by their
 * values. setData replaces the item list and notifies the adapter; BubbleAdapter then builds and
 * binds one BubbleViewHolder per item. onMeasure calls layoutBubbles, which turns each slot's
 * fractions into pixel bounds stored in the child's LayoutParams, and onLayout places children at
 * those bounds. setHqData fills a cache of quotes keyed by market and code, and updateValue reads
 * that cache to refresh text and background without rebinding. sortMode is shared by every holder
 * and selects which field is shown, so set it through setData before binding.
 */
package com.velrodor.market.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.QuoteStyles;
import app.market.data.StockData;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

import com.velrodor.common.showhow.UPShowHowAnchorView;
import com.velrodor.common.showhow.UPShowHowView;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

public class MarketBubbleView extends AdapterViewGroup {
    public interface OnBubbleClickListener {
        void onItemClick(View v, StockData data, int pos);
    }

    // Fixed bubble slots: radius, left and top as fractions of the content area.
    private static float[] bubbleSizes = {0.10666667f, 0.10666667f, 0.10666667f, 0.10666667f, 0.10666667f,
            0.12f, 0.10666667f, 0.10666667f, 0.10666667f, 0.10666667f,
            0.10666667f, 0.12f, 0.10666667f, 0.10666667f, 0.10666667f,
            0.10666667f, 0.10666667f, 0.10666667f, 0.12f, 0.10666667f};
    /**
     * Left edges as fractions of the content width; slot i here pairs with slot i of the other two
     * tables.
     */
    private static float[] xRatios = {0.04f, 0.29333332f, 0.528f, 0.7546667f, 0.08f,
            0.50133336f, 0.74666667f, 0.032f, 0.288f, 0.5466667f,
            0.053333335f, 0.296f, 0.74666667f, 0.04f, 0.28533334f,
            0.52f, 0.74666667f, 0.105333336f, 0.39466667f, 0.688f};
    /**
     * Top edges as fractions of the content height, which differs from the width used for size and
     * left, so slots keep their horizontal spacing but stretch vertically with the view.
     */
    private static float[] yRatios = {0.0071301246f, 0.06238859f, 0.0071301246f, 0.08912656f, 0.171123f,
            0.19786096f, 0.2691622f, 0.33511585f, 0.2869875f, 0.4064171f,
            0.51693404f, 0.46524063f, 0.50445634f, 0.6862745f, 0.6666667f,
            0.6105169f, 0.6898396f, 0.84670234f, 0.8270945f, 0.84670234f};
    /**
     * Slot positions that float with a negative offset; slots 4, 17 and 19 are in neither this
     * table nor riseIndices and get no animation.
     */
    private static int[] sinkIndices = {0, 2, 5, 8, 11, 13, 15, 18};
    private static int[] riseIndices = {1, 3, 6, 7, 9, 10, 12, 14, 16};
    /**
     * Backing list for the adapter; positions index into it and into the slot tables.
     */
    private List<StockData> items = new ArrayList<>();
    /**
     * Latest quotes from setHqData keyed by UPMarketDataCache.quoteKey; entries are overwritten by
     * key and never removed.
     */
    private SparseArray<StockData> itemsByKey = new SparseArray<>();
    private OnBubbleClickListener itemClickListener;
    private UPShowHowView showHowView;
    /**
     * Selects the value shown per bubble; -1 and any mode other than 38, 39 or 68 show the change
     * field.
     */
    private int sortMode = -1;
    /**
     * Pixel amplitude of the floating motion, read once from a dimension resource.
     */
    private int bubbleSpacing;
    private BubbleAdapter adapter;

    public MarketBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketBubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.bubbleSpacing = getResources().getDimensionPixelSize(DimenRes.bubbleFloatOffset);
        adapter = new BubbleAdapter();
        setAdapter(adapter);
    }

    /**
     * Computes each child's pixel bounds from the slot tables and measures it at that square size.
     * With a 1080 px content width, slot 0 gets size 0.10666667 * 1080 * 2 = 230 px and left 0.04
     * * 1080 = 43 px, so its bounds run from 43 to 273; slot 5 with 0.12 gets 259 px.
     */
    private void layoutBubbles(int width, int height) {
        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        int leftPadding = getPaddingLeft();
        int topPadding = getPaddingTop();
        int layoutWidth = width - leftPadding - getPaddingRight();
        int layoutHeight = height - topPadding - getPaddingBottom();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            // Children past the last slot are hidden so onLayout skips them.
            if (i >= bubbleSizes.length) {
                child.setVisibility(GONE);
                continue;
            }
            child.setVisibility(VISIBLE);
            int size = (int) (bubbleSizes[i] * layoutWidth * 2f);
            // The fields are used as pixel edges: column and columnCount hold left and right, row
            // and rowCount hold top and bottom.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.column = (int) (xRatios[i] * layoutWidth) + leftPadding;
            lp.columnCount = lp.column + size;
            lp.row = (int) (yRatios[i] * layoutHeight) + topPadding;
            lp.rowCount = lp.row + size;
            // Called with exact specs, but the overridden measureChild passes them through
            // getChildMeasureSpec with the child's own layout width and height.
            measureChild(child, MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Builds an endlessly reversing vertical bob of distance dt. isUp true moves toward +dt, which
     * is downward in view coordinates, and false toward -dt. The random start delay of 0 to 999 ms
     * keeps bubbles created together out of step.
     */
    private AnimatorSet createFloatAnimator(View view, boolean isUp, float dt) {
        ObjectAnimator first;
        ObjectAnimator second;
        if (isUp) {
            first = ObjectAnimator.ofFloat(view, "translationY", 0, dt);
            second = ObjectAnimator.ofFloat(view, "translationY", dt, 0);
        } else {
            first = ObjectAnimator.ofFloat(view, "translationY", 0, -dt);
            second = ObjectAnimator.ofFloat(view, "translationY", -dt, 0);
        }
        first.setRepeatCount(-1);
        first.setRepeatMode(ValueAnimator.REVERSE);
        second.setRepeatCount(-1);
        second.setRepeatMode(ValueAnimator.REVERSE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(first, second);
        animatorSet.setDuration(1500);
        animatorSet.setStartDelay(new Random().nextInt(1000));
        return animatorSet;
    }

    private boolean isRiseIndex(int index) {
        for (int i = 0; i < riseIndices.length; i++) {
            if (index == riseIndices[i]) {
                return true;
            }
        }
        return false;
    }

    private boolean isSinkIndex(int index) {
        for (int i = 0; i < sinkIndices.length; i++) {
            if (index == sinkIndices[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the items with a copy of the given list, or with nothing when it is null, then lets
     * the adapter rebuild; sortMode is stored first so the rebind already uses it.
     */
    public void setData(int sortMode, List<StockData> items) {
        this.sortMode = sortMode;
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        adapter.notifyChanged();
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                0, lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                0, lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp == null || lp.isOutOfBounds()) {
                continue;
            }
            child.layout(lp.column, lp.row, lp.columnCount, lp.rowCount);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        layoutBubbles(widthSize, heightSize);
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Merges quotes into the keyed cache and invalidates the adapter so shown values can be
     * refreshed; a null list changes nothing.
     */
    public void setHqData(List<StockData> data) {
        if (data != null) {
            for (StockData d : data) {
                itemsByKey.put(UPMarketDataCache.quoteKey(d.market, d.code), d);
            }
            adapter.notifyInvalidated();
        }
    }

    public void setItemClickListener(OnBubbleClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setShowHowView(UPShowHowView showHowView) {
        this.showHowView = showHowView;
    }

    /**
     * Bridges the item list to bubble holders and ties animation to attach and detach.
     */
    private class BubbleAdapter extends Adapter {

        @Override
        public void bindViewHolder(ViewHolder holder, int position) {
            StockData data = items.get(position);
            BubbleViewHolder bubbleViewHolder = (BubbleViewHolder) holder;
            bubbleViewHolder.bind(data, position);
        }

        @Override
        public ViewHolder createViewHolder(ViewGroup viewGroup, int i) {
            return new BubbleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.marketBubbleItem, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onViewAttached(ViewHolder holder) {
            ((BubbleViewHolder) holder).startAnimation();
        }

        @Override
        public void onViewDetached(ViewHolder holder) {
            ((BubbleViewHolder) holder).stopAnimation();
        }

        @Override
        public void onHolderPositionUpdated(ViewHolder holder, int position) {
            ((BubbleViewHolder) holder).updateValue(items.get(position));
        }
    }

    /**
     * Holds one bubble's views, its bound item and position, and its floating animator.
     */
    private class BubbleViewHolder extends ViewHolder implements View.OnClickListener {
        private UPShowHowAnchorView anchorView;
        private TextView nameView;
        private TextView valueView;
        private StockData item;
        private int position;

        private AnimatorSet animator;
        private boolean animating = false;

        BubbleViewHolder(View itemView) {
            super(itemView);
            // The inflated root must be a UPShowHowAnchorView or this cast throws.
            anchorView = ((UPShowHowAnchorView) itemView);
            nameView = itemView.findViewById(IdRes.bubbleName);
            valueView = itemView.findViewById(IdRes.bubbleValue);
            itemView.setOnClickListener(this);
        }

        /**
         * Rebinds the holder to a slot: replaces the animator by slot, registers the first bubble
         * as the guide anchor, and fills name, value and background. A null item shows "--" twice
         * with a flat background.
         */
        void bind(StockData data, int pos) {
            this.item = data;
            this.position = pos;

            // The old animator is cancelled so a reused holder never runs two animations on the
            // same view.
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            if (isSinkIndex(pos)) {
                animator = createFloatAnimator(itemView, false, bubbleSpacing);
            } else if (isRiseIndex(pos)) {
                animator = createFloatAnimator(itemView, true, bubbleSpacing);
            } else {
                animator = null;
            }
            // A new animator starts only if the view is already attached; otherwise startAnimation
            // starts it later.
            if (animating && animator != null) {
                animator.start();
            }

            final Context context = itemView.getContext();

            // Only position 0 carries the "bubble" node id, and other positions clear it so a
            // recycled holder does not keep it.
            if (pos == 0) {
                anchorView.setNodeId("bubble");
                if (showHowView != null) {
                    showHowView.attachAnchors(new UPShowHowAnchorView[]{anchorView});
                }
            } else {
                anchorView.setNodeId(null);
            }

            String name = data != null ? data.name : null;
            name = AppUtils.replaceSensitiveWords(context, name);
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);


            if (data == null) {
                valueView.setText("--");
                valueView.setTextColor(QuoteStyles.getFlatColor(context));
                itemView.setBackgroundResource(DrawableIds.bubbleFlat);
            } else {
                double value = data.change;
                // Modes 38 and 39 show a stats field and fall back to "--" with value 0 when stats
                // is missing, which also gives the flat background.
                if (sortMode == 38) {
                    if (data.stats != null) {
                        value = data.stats.middle;
                        setValueText(context, true, value);
                    } else {
                        value = 0;
                        setValueText(context, false, value);
                    }
                } else if (sortMode == 39) {
                    if (data.stats != null) {
                        value = data.stats.lower;
                        setValueText(context, true, value);
                    } else {
                        value = 0;
                        setValueText(context, false, value);
                    }
                } else if (sortMode == 68) {
                    value = data.change;
                    // Mode 68 shows the page index as a count while colouring and background still
                    // follow change.
                    setCountText(context, data.pageIndex, value);
                } else {
                    value = data.change;
                    setValueText(context, true, value);
                }
                setBackgroundByChange(value);
            }
        }

        void startAnimation() {
            animating = true;
            if (animator != null && !animator.isRunning()) {
                animator.start();
            }
        }

        void stopAnimation() {
            animating = false;
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }

        /**
         * Looks up the newest quote by market and code; if the cache has no entry nothing is
         * changed and the earlier text remains.
         */
        void updateValue(StockData data) {
            final Context context = itemView.getContext();

            if (data != null) {
                data = itemsByKey.get(UPMarketDataCache.quoteKey(data.market, data.code));
            }
            if (data != null) {
                double value = data.change;
                if (sortMode == 38) {
                    if (data.stats != null) {
                        value = data.stats.middle;
                        setValueText(context, true, value);
                    } else {
                        value = 0;
                        setValueText(context, false, value);
                    }
                } else if (sortMode == 39) {
                    if (data.stats != null) {
                        value = data.stats.lower;
                        setValueText(context, true, value);
                    } else {
                        value = 0;
                        setValueText(context, false, value);
                    }
                } else if (sortMode == 68) {
                    value = data.change;
                    setCountText(context, data.pageIndex, value);
                } else {
                    value = data.change;
                    setValueText(context, true, value);
                }
                setBackgroundByChange(value);
            }
        }

        /**
         * isExist false shows "--" in the flat colour; otherwise the formatted value is coloured
         * by its value.
         */
        private void setValueText(Context context, boolean isExist, double value) {
            if (!isExist) {
                valueView.setText("--");
                valueView.setTextColor(QuoteStyles.getFlatColor(context));
            } else {
                valueView.setText(NumberFormatter.format(value, true));
                valueView.setTextColor(QuoteStyles.getColorByValue(context, value));
            }
        }

        /**
         * A count of 0 or less shows the empty-count string; the colour comes from value either
         * way.
         */
        private void setCountText(Context context, int count, double value) {
            if (count <= 0) {
                valueView.setText(StringRes.bubbleCountEmpty);
            } else {
                valueView.setText(context.getString(StringRes.bubbleCountFormat, count));
            }
            valueView.setTextColor(QuoteStyles.getColorByValue(context, value));
        }

        /**
         * The sign from comparing value with 0.0 picks the rise, fall or flat drawable; 0 and
         * missing values fall to flat.
         */
        private void setBackgroundByChange(double value) {
            int pn = MathUtils.compare(value, 0.0);
            if (pn > 0) {
                itemView.setBackgroundResource(DrawableIds.bubbleRise);
            } else if (pn < 0) {
                itemView.setBackgroundResource(DrawableIds.bubbleFall);
            } else {
                itemView.setBackgroundResource(DrawableIds.bubbleFlat);
            }
        }

        @Override
        public void onClick(View v) {
            if (item != null && itemClickListener != null) {
                itemClickListener.onItemClick(v, item, position);
            }
        }
    }
}
