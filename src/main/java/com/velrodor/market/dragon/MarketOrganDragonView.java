/*
 * Polls a quote request every ten seconds while the host reports itself active and shows the
 * result as a two-sided chart with list, empty and error states. Each result is sorted ascending
 * by its low value and handed to the inner PlotView. PlotView splits the entries into a left
 * column of negatives and a right column of non-negatives, builds the rows through PlotAdapter and
 * ItemViewHolder, and positions the rows itself. It then paints a central stack of three labelled
 * boxes, with arrows and connector lines from each column to its box. setLifeCycle must be called
 * before the refresh posted by onAttach runs, because every refresh reads it.
 */
package com.velrodor.market.dragon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.ActiveCheck;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.compat.ResourceUtils;
import com.velrodor.base.utils.NumberFormatter;
import app.quote.QuoteInfo;
import app.quote.QuoteRequests;
import app.quote.ResultCallback;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.SchemeUrlHandler;
import app.ui3.UrlConstants;

import com.velrodor.common.widget.AdapterViewGroup;

import geo.Snapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Page view that owns the polling loop and the three display states; the plot inside it gets each
 * new sorted list and reads the date back through getDate.
 */
public class MarketOrganDragonView extends FrameLayout implements MarketDragonListView.DragonPage {

    private View mListContainer;
    private View mEmptyContainer;
    private View mFooterView;
    private TextView mDateText;

    private PlotView mPlotView;

    private ImageView mEmptyImage;
    private TextView mEmptyText;

    /**
     * Date value taken from the last successful result's count; 0 until then, and it is appended
     * to the URL opened by a link row.
     */
    private int mDate;
    /**
     * Read on every refresh run and every callback, so it must be non-null before the first posted
     * run; it may also be the list view whose visibility loadData toggles.
     */
    private ActiveCheck mLifeCycle;
    /**
     * Generation counter bumped by each onAttach; a callback compares its captured copy with it,
     * so responses to requests started before a re-attach are ignored.
     */
    private int mAttachCount;

    /**
     * Latest sorted entries; kept after a failed load, so an error only replaces the view when
     * nothing had been shown.
     */
    private List<Snapshot> mItems = new ArrayList<>();

    /**
     * Each run issues one request, and that request's callback reposts this runnable, so polling
     * is a chain rather than a repeating timer.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLifeCycle.isActive()) {
                loadData();
            }
        }
    };

    /**
     * Ascending by low with an epsilon comparison, so the most negative values come first and the
     * largest positives last; PlotView.setData depends on this order.
     */
    private Comparator<Snapshot> mComparator = new Comparator<Snapshot>() {
        @Override
        public int compare(Snapshot lhs, Snapshot rhs) {
            return AppUtils.compareWithEpsilon(lhs.low, rhs.low);
        }
    };

    public MarketOrganDragonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketOrganDragonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(LayoutRes.market_organ_dragon_view, this);

        mListContainer = findViewById(IdRes.organ_dragon_content);
        mEmptyContainer = findViewById(IdRes.organ_dragon_empty);
        mFooterView = findViewById(IdRes.organ_dragon_footer);

        mDateText = (TextView) mListContainer.findViewById(IdRes.organ_dragon_date);
        mPlotView = (PlotView) mListContainer.findViewById(IdRes.organ_dragon_plot);
        // The adapter gives this page to each holder when the holder is created, so it is set here
        // before any data can arrive.
        mPlotView.setDateObtain(this);

        mEmptyImage = (ImageView) mEmptyContainer.findViewById(IdRes.empty_image);
        mEmptyText = (TextView) mEmptyContainer.findViewById(IdRes.empty_text);
    }

    /**
     * Removing first keeps at most one queued run, and the new generation makes older in-flight
     * callbacks drop their results.
     */
    @Override
    public void onAttach() {
        mAttachCount++;
        removeCallbacks(mRefreshRunnable);
        post(mRefreshRunnable);
    }

    /**
     * Only a queued run is removed; a request already in flight still reposts the runnable if the
     * host stays active and no newer attach happened.
     */
    @Override
    public void onDetach() {
        removeCallbacks(mRefreshRunnable);
    }

    /**
     * Returns 0 until a successful result has arrived.
     */
    @Override
    public int getDate() {
        return mDate;
    }

    @Override
    public void setLifeCycle(ActiveCheck lifeCycle) {
        mLifeCycle = lifeCycle;
    }

    /**
     * Issues one request; its result updates the date label, the sorted list, the plot and the
     * visible state, then queues the next run 10 seconds later.
     */
    private void loadData() {
        // Captured so the callback can tell whether an onAttach happened while this request was
        // pending.
        final int generation = mAttachCount;
        QuoteRequests.loadById(getContext(), 0, new ResultCallback() {
            @Override
            public void onResult(QuoteInfo quoteInfo) {
                // A result arriving after the page went inactive, or from before the latest
                // onAttach, is dropped, which also ends its polling chain.
                if (!mLifeCycle.isActive() || generation != mAttachCount) {
                    return;
                }

                // The success branch takes the result's count as the date and its asks as the
                // entries.
                if (quoteInfo.isNone()) {
                    mDate = quoteInfo.getCount();

                    // A zero date clears the label; any other value shows the formatted date
                    // followed by a fixed update-time suffix.
                    if (mDate == 0) {
                        mDateText.setText(null);
                    } else {
                        String dateStr = AppUtils.formatDateFull(mDate);
                        mDateText.setText(dateStr + "  18:00更新");
                    }

                    mItems.clear();
                    List<Snapshot> asks = quoteInfo.getAsks();
                    if (asks != null && !asks.isEmpty()) {
                        // Sorts the list held by the result in place before copying its elements.
                        Collections.sort(asks, mComparator);
                        mItems.addAll(asks);
                    }

                    // The plot receives the full sorted list and picks its own rows, while the
                    // empty check below uses the same list.
                    mPlotView.setData(mItems);

                    if (mItems.isEmpty()) {
                        showEmptyState();
                    } else {
                        showListState();
                    }

                    // A host that is a MarketDragonListView is hidden entirely while there is
                    // nothing to show.
                    if (mLifeCycle instanceof MarketDragonListView) {
                        ((MarketDragonListView) mLifeCycle).setVisibility(mItems.isEmpty() ? GONE : VISIBLE);
                    }
                } else if (mItems.isEmpty()) { // 加载出现异常，只有后续无数据时才显示空页面
                    showErrorState();
                }

                // Reached on both branches, so a failed load is retried after 10 seconds; only the
                // early return above ends the chain.
                postDelayed(mRefreshRunnable, 10_000L);
            }
        });
    }

    /**
     * The three states differ only in which container is visible and in the empty container's
     * text; the footer is hidden in all of them.
     */
    private void showListState() {
        mListContainer.setVisibility(VISIBLE);
        mEmptyContainer.setVisibility(GONE);
        mFooterView.setVisibility(GONE);
    }

    private void showEmptyState() {
        mListContainer.setVisibility(GONE);
        mEmptyContainer.setVisibility(VISIBLE);
        mEmptyImage.setImageResource(DrawableIds.empty_icon);
        mEmptyText.setText(StringRes.empty_data);
        mFooterView.setVisibility(GONE);
    }

    private void showErrorState() {
        mListContainer.setVisibility(GONE);
        mEmptyContainer.setVisibility(VISIBLE);
        mEmptyImage.setImageResource(DrawableIds.empty_icon);
        mEmptyText.setText(StringRes.load_error);
        mFooterView.setVisibility(GONE);
    }

    /**
     * Places adapter-built rows in two side columns around a fixed-width center strip and paints
     * the strip in dispatchDraw. Row positions are computed during onMeasure and stored in each
     * child's LayoutParams, so onLayout and drawing rely on a prior measure pass.
     */
    public static class PlotView extends AdapterViewGroup {

        /**
         * Center boxes from the last measure; the drawables get integer copies of these bounds,
         * and the labels, lines and arrows are placed from them.
         */
        private RectF mTitleRect = new RectF();
        private RectF mBuyRect = new RectF();
        private RectF mSellRect = new RectF();

        private Drawable mTitleDrawable;
        private Drawable mBuyDrawable;
        private Drawable mSellDrawable;

        private int mBoxWidth;
        private int mBoxHeight;

        private Paint mTextPaint;
        /**
         * Added to a box's vertical center to get the text baseline so the text sits centered;
         * e.g. top -30 and bottom 8 give 38/2 - 8 = 11.
         */
        private float mTextBaselineOffset;

        private Bitmap mTopBitmap;
        private Bitmap mBottomBitmap;

        private int mItemGap;

        private Paint mLinePaint;

        private Rect mBitmapSrcRect = new Rect();
        private Rect mBitmapDstRect = new Rect();

        private List<RowEntry> mEntries = new ArrayList<>();
        private int mLeftCount; // 左边条目数

        private PlotAdapter mAdapter;

        public PlotView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public PlotView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            Resources res = context.getResources();

            mTitleDrawable = ResourceUtils.getDrawable(context, DrawableIds.organ_dragon_title_bg);
            mBuyDrawable = ResourceUtils.getDrawable(context, DrawableIds.organ_dragon_buy_bg);
            mSellDrawable = ResourceUtils.getDrawable(context, DrawableIds.organ_dragon_sell_bg);

            mBoxWidth = res.getDimensionPixelSize(DimenRes.organ_dragon_box_width);
            mBoxHeight = res.getDimensionPixelSize(DimenRes.organ_dragon_box_height);

            mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTextPaint.setTextSize(res.getDimensionPixelSize(DimenRes.organ_dragon_text_size));
            mTextPaint.setTextAlign(Paint.Align.CENTER);

            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            mTextBaselineOffset = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

            mItemGap = res.getDimensionPixelSize(DimenRes.organ_dragon_item_gap);

            mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mLinePaint.setStrokeWidth(1);

            mTopBitmap = BitmapFactory.decodeResource(res, DrawableIds.organ_dragon_top_arrow);
            mBottomBitmap = BitmapFactory.decodeResource(res, DrawableIds.organ_dragon_bottom_arrow);

            mAdapter = new PlotAdapter();

            setAdapter(mAdapter);
        }

        /**
         * Rebuilds the rows from a list sorted ascending by low: negatives are taken from the
         * front for the left column, and non-negatives from the back for the right column. For
         * example, values -5, -3, -1, 2, 4 give a left column of -5, -3, -1 and a right column of
         * 4, 2, with mLeftCount 3.
         */
        public void setData(List<Snapshot> items) {
            mEntries.clear();

            List<RowEntry> leftEntries = new ArrayList<>();
            List<RowEntry> rightEntries = new ArrayList<>();

            if (items != null && !items.isEmpty()) {
                // Items arrive sorted ascending, so walking from the start visits the most negative
                // values first. The left column keeps the first four negative values met this way,
                // which are the largest net sells.
                for (int i = 0; i < items.size(); i++) {
                    Snapshot item = items.get(i);
                    if (item.low < 0) {
                        if (leftEntries.size() >= 4) {
                            break;
                        }
                        leftEntries.add(new RowEntry(item, false));
                    }
                }

                // The right column takes the last four items that are not negative.
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (rightEntries.size() >= 4) {
                        break;
                    }
                    Snapshot item = items.get(i);
                    if (item.low < 0) {
                        break;
                    }
                    rightEntries.add(new RowEntry(item, true));
                }

                // The total can only reach 8 when both columns hold four entries; each column then
                // gets one extra row with loading set, shown as dots, which opens the date link
                // when clicked.
                if (leftEntries.size() + rightEntries.size() >= 8) {
                    leftEntries.add(new RowEntry(true, false));
                    rightEntries.add(new RowEntry(true, true));
                }
            }

            // Left rows come first, so adapter positions 0 to mLeftCount-1 form the left column;
            // layout and drawing split the children at mLeftCount.
            mEntries.addAll(leftEntries);
            mEntries.addAll(rightEntries);
            mLeftCount = leftEntries.size();

            mAdapter.setItems(mEntries);
        }

        /**
         * Holders capture the listener when they are created, so holders built before this call
         * keep none.
         */
        public void setDateObtain(MarketDragonListView.DragonPage page) {
            mAdapter.setListener(page);
        }

        /**
         * Measures every child, sizes the plot to the taller column or the minimum center height,
         * places the three boxes and writes each child's edges into its LayoutParams. It returns
         * the height used, or 0 with no children, and leaves the box rects unchanged in that case.
         */
        private int layoutItems(int parentWidth) {
            final int childCount = getChildCount();
            if (childCount == 0) {
                return 0;
            }

            int leftHeight = 0;
            int rightHeight = 0;
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);

                // Unspecified specs let each row take its content size (or its fixed layout size),
                // independent of the plot's width.
                measureChild(view, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                int childHeight = view.getMeasuredHeight();

                if (i < mLeftCount) {
                    leftHeight += childHeight;
                    if (i != mLeftCount - 1) {
                        leftHeight += mItemGap;
                    }
                } else {
                    rightHeight += childHeight;
                    // The gap is skipped after the overall last entry, which is checked against
                    // the entry count rather than the child count.
                    if (i != mEntries.size() - 1) {
                        rightHeight += mItemGap;
                    }
                }
            }

            // Integer arithmetic; e.g. a box height of 30 gives 390 / 3 = 130.
            int minHeight = mBoxHeight * 13 / 3;
            int maxHeight = Math.max(leftHeight, rightHeight);
            maxHeight = Math.max(maxHeight, minHeight);

            // Example: width 400, box width 100, maxHeight 200 and minHeight 130 give x from 150
            // to 250. The buy box spans 35 to 65, the title 85 to 115 and the sell box 135 to 165.
            float centerLeft = (parentWidth - mBoxWidth) / 2.0f;
            float centerRight = (parentWidth + mBoxWidth) / 2.0f;
            float centerTop = (maxHeight - minHeight) / 2.0f;
            float centerBottom = (maxHeight + minHeight) / 2.0f;

            mTitleRect.set(centerLeft, (maxHeight - mBoxHeight) / 2.0f,
                    centerRight, (maxHeight + mBoxHeight) / 2.0f);
            mBuyRect.set(centerLeft, centerTop, centerRight, centerTop + mBoxHeight);
            mSellRect.set(centerLeft, centerBottom - mBoxHeight, centerRight, centerBottom);

            mTitleDrawable.setBounds((int) mTitleRect.left, (int) mTitleRect.top,
                    (int) mTitleRect.right, (int) mTitleRect.bottom);
            mBuyDrawable.setBounds((int) mBuyRect.left, (int) mBuyRect.top,
                    (int) mBuyRect.right, (int) mBuyRect.bottom);
            mSellDrawable.setBounds((int) mSellRect.left, (int) mSellRect.top,
                    (int) mSellRect.right, (int) mSellRect.bottom);

            // Each column is centered vertically in the final height; e.g. maxHeight 200 and a
            // left column 150 tall give leftTop 25.
            int leftTop = (maxHeight - leftHeight) / 2;
            int rightTop = (maxHeight - rightHeight) / 2;

            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                int childWidth = view.getMeasuredWidth();
                int childHeight = view.getMeasuredHeight();
                // The column, row, columnCount and rowCount fields hold the left, top, right and
                // bottom pixel edges here, and onLayout and dispatchDraw read them back that way.
                LayoutParams lp = (LayoutParams) view.getLayoutParams();

                if (i < mLeftCount) {
                    lp.column = 0;
                    lp.row = leftTop;
                    leftTop += childHeight + mItemGap;
                } else {
                    // Right-column rows are flush with the plot's right edge, so rows of different
                    // widths keep a common right edge.
                    lp.column = parentWidth - childWidth;
                    lp.row = rightTop;
                    rightTop += childHeight + mItemGap;
                }
                lp.columnCount = lp.column + childWidth;
                lp.rowCount = lp.row + childHeight;
            }

            return maxHeight;
        }

        /**
         * Width always takes the spec size, whatever its mode; height is the content height unless
         * the spec is exact, and positions are still computed against the content height.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            int height = layoutItems(widthSize);
            setMeasuredDimension(widthSize, heightMode == MeasureSpec.EXACTLY ? heightSize : height);
        }

        /**
         * Applies the edges stored during measure, relative to this view; children without params,
         * or whose params report out of bounds, are not laid out.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                LayoutParams lp = (LayoutParams) view.getLayoutParams();
                if (lp != null && !lp.isOutOfBounds()) {
                    view.layout(lp.column, lp.row, lp.columnCount, lp.rowCount);
                }
            }
        }

        /**
         * Children are drawn first, so the boxes, lines and arrows paint over them.
         */
        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);

            int childCount = getChildCount();
            // With no rows nothing is decorated, so an empty plot stays blank.
            if (childCount == 0) {
                return;
            }

            // One paint is recolored before each label: white for the title, red for the upper buy
            // box, green for the lower sell box.
            mTextPaint.setColor(0xFFFFFFFF);

            mTitleDrawable.draw(canvas);
            canvas.drawText("机构龙虎榜", mTitleRect.centerX(), mTitleRect.centerY() + mTextBaselineOffset, mTextPaint);

            mTextPaint.setColor(0xFFFF353E);

            mBuyDrawable.draw(canvas);
            canvas.drawText("机构净买", mBuyRect.centerX(), mBuyRect.centerY() + mTextBaselineOffset, mTextPaint);

            mTextPaint.setColor(0xFF03AA54);
            mSellDrawable.draw(canvas);
            canvas.drawText("机构净卖", mSellRect.centerX(), mSellRect.centerY() + mTextBaselineOffset, mTextPaint);

            // first item of the current group, shared by both columns
            LayoutParams groupFirst = null;

            // Each visible row gets a horizontal stub toward its box. The last row of each column
            // also draws a vertical trunk joining that column and a line into its box. Left rows
            // connect to the sell box and right rows to the buy box.
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();

                    if (i < mLeftCount) {
                        mLinePaint.setColor(0xFF03AA54);
                        // Only rows ending left of the sell box get lines; a stub ends midway,
                        // e.g. a right edge of 120 and a box left of 150 end it at 135.
                        if (lp.columnCount < mSellRect.left) {
                            float y = (lp.row + lp.rowCount) / 2.0f;
                            canvas.drawLine(lp.columnCount, y, (lp.columnCount + mSellRect.left) / 2, y, mLinePaint);

                            if (i == 0) {
                                groupFirst = lp;
                            }

                            // The trunk uses this last row's midpoint x. If row 0 was hidden or
                            // overlapped the box, groupFirst stays null and only the box link is
                            // drawn.
                            if (i == mLeftCount - 1) {
                                float x = (lp.columnCount + mSellRect.left) / 2;
                                if (groupFirst != null) {
                                    canvas.drawLine(x, (groupFirst.row + groupFirst.rowCount) / 2.0f, x, (lp.row + lp.rowCount) / 2.0f, mLinePaint);
                                }
                                // The box link is drawn at the sell box's center height; when that
                                // lies below the last row's center, the trunk is extended down to
                                // meet it.
                                canvas.drawLine(x, mSellRect.centerY(), mSellRect.left, mSellRect.centerY(), mLinePaint);

                                float y2 = (lp.row + lp.rowCount) / 2.0f;
                                if (mSellRect.centerY() > y2) {
                                    canvas.drawLine(x, mSellRect.centerY(), x, y2, mLinePaint);
                                }

                                // Cleared so the right column starts its own group.
                                groupFirst = null;
                            }
                        }
                    } else {
                        mLinePaint.setColor(0xFFFF4D19);
                        // Mirror of the left side: only rows starting right of the buy box get
                        // lines, with the stub beginning midway between the box and the row.
                        if (lp.column > mBuyRect.right) {
                            float y = (lp.row + lp.rowCount) / 2.0f;
                            canvas.drawLine((mBuyRect.right + lp.column) / 2, y, lp.column, y, mLinePaint);
                            // The first right-column row sits at index mLeftCount.
                            if (i == mLeftCount) {
                                groupFirst = lp;
                            }

                            if (i == childCount - 1) {
                                float x = (mBuyRect.right + lp.column) / 2;
                                if (groupFirst != null) {
                                    canvas.drawLine(x, (groupFirst.row + groupFirst.rowCount) / 2.0f, x, (lp.row + lp.rowCount) / 2.0f, mLinePaint);
                                }

                                // The link leaves the buy box at its center height and runs out to
                                // the trunk.
                                canvas.drawLine(mBuyRect.right, mBuyRect.centerY(), x, mBuyRect.centerY(), mLinePaint);

                                // When the buy box center is above the first right row's center,
                                // the trunk is extended up to it.
                                if (groupFirst != null) {
                                    float y2 = (groupFirst.row + groupFirst.rowCount) / 2.0f;
                                    if (mBuyRect.centerY() < y2) {
                                        canvas.drawLine(x, mBuyRect.centerY(), x, y2, mLinePaint);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The down arrow keeps its natural width, centered on the title, but is stretched to
            // fill the gap from the title's bottom to the sell box's top; e.g. 115 to 135 gives 20
            // px. The value named sellCenter is the arrow's left edge.
            mBitmapSrcRect.set(0, 0, mBottomBitmap.getWidth(), mBottomBitmap.getHeight());
            int sellCenter = (int) (mTitleRect.centerX() - mBitmapSrcRect.width() / 2);
            mBitmapDstRect.set(sellCenter, (int) mTitleRect.bottom,
                    sellCenter + mBitmapSrcRect.width(), (int) mSellRect.top);
            canvas.drawBitmap(mBottomBitmap, mBitmapSrcRect, mBitmapDstRect, null);

            // The up arrow fills the gap from the buy box's bottom to the title's top in the same
            // way, e.g. 65 to 85.
            mBitmapSrcRect.set(0, 0, mTopBitmap.getWidth(), mTopBitmap.getHeight());
            int buyCenter = (int) (mTitleRect.centerX() - mBitmapSrcRect.width() / 2);
            mBitmapDstRect.set(buyCenter, (int) mBuyRect.bottom,
                    buyCenter + mBitmapSrcRect.width(), (int) mTitleRect.top);
            canvas.drawBitmap(mTopBitmap, mBitmapSrcRect, mBitmapDstRect, null);
        }

        /**
         * Padding is passed as 0 and the child's own width and height are applied to the given
         * specs; with the unspecified specs from layoutItems, wrap_content rows take their content
         * size.
         */
        @Override
        protected void measureChild(View child, int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup.LayoutParams lp = child.getLayoutParams();

            int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
            int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    /**
     * One row: a snapshot, or an item-less link row when loading is true. selected is true for
     * right-column rows and only picks the row background.
     */
    private static class RowEntry {

        Snapshot item;
        boolean selected;
        boolean loading = false;

        RowEntry(boolean loading, boolean selected) {
            this.loading = loading;
            this.selected = selected;
        }

        RowEntry(Snapshot item, boolean selected) {
            this.item = item;
            this.selected = selected;
        }
    }

    /**
     * Keeps its own list of the rows, so the plot clearing its list on the next setData does not
     * affect positions already bound.
     */
    private static class PlotAdapter extends AdapterViewGroup.Adapter {

        private List<RowEntry> mItems = new ArrayList<>();
        private MarketDragonListView.DragonPage mListener;

        void setItems(List<RowEntry> items) {
            mItems.clear();
            if (items != null) {
                mItems.addAll(items);
            }
            notifyChanged();
        }

        void setListener(MarketDragonListView.DragonPage listener) {
            mListener = listener;
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Each holder gets the listener current at creation time.
         */
        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.market_organ_dragon_item, parent, false), mListener);
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            vh.bind(mItems.get(position));
        }
    }

    /**
     * Binds one row's name, value and background, and routes clicks by row kind.
     */
    private static class ItemViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView valueView;

        private RowEntry entry;

        private MarketDragonListView.DragonPage listener;

        ItemViewHolder(View itemView, MarketDragonListView.DragonPage listener) {
            super(itemView);
            this.listener = listener;
            nameView = (TextView) itemView.findViewById(IdRes.organ_dragon_item_name);
            valueView = (TextView) itemView.findViewById(IdRes.organ_dragon_item_value);

            itemView.setOnClickListener(this);
        }

        /**
         * A null entry shows dashes in the flat color, a link row shows dots with the value
         * hidden, and a data row shows its market name and formatted low value.
         */
        public void bind(RowEntry entry) {
            this.entry = entry;

            final Context context = itemView.getContext();
            if (entry == null) {
                nameView.setText("--");
                valueView.setText("--");
                valueView.setTextColor(QuoteStyles.getFlatColor(context));
                valueView.setVisibility(View.VISIBLE);
            } else if (entry.loading) {
                nameView.setText(".....");

                valueView.setVisibility(View.GONE);
            } else {
                Snapshot item = entry.item;

                String name = item == null ? null : item.market;
                nameView.setText(TextUtils.isEmpty(name) ? "--" : name);

                // A missing item shows 0; zero and negative values both use the down color, and
                // only positive values use the up color.
                double value = item == null ? 0 : item.low;
                valueView.setText(NumberFormatter.formatAmount(value));
                if (value > 0) {
                    valueView.setTextColor(QuoteStyles.getUpColor(context));
                } else {
                    valueView.setTextColor(QuoteStyles.getDownColor(context));
                }
                valueView.setVisibility(View.VISIBLE);
            }

            // Right-column rows use the buy background; left-column rows and unbound holders use
            // the sell background.
            if (entry != null && entry.selected) {
                itemView.setBackgroundResource(DrawableIds.organ_dragon_buy_bg);
            } else {
                itemView.setBackgroundResource(DrawableIds.organ_dragon_sell_bg);
            }
        }

        /**
         * Link rows open the date-keyed URL using the page's getDate, and item rows open the stock
         * by code and symbol. An unbound holder, a row without a listener and a row without an
         * item do nothing.
         */
        @Override
        public void onClick(View v) {
            if (v == itemView) {
                if (entry == null) {
                    return;
                }

                if (entry.loading) {
                    if (listener != null) {
                        String url = UrlConstants.lhbJgUrl + listener.getDate();
                        SchemeUrlHandler.openUrl(v.getContext(), url);
                    }
                } else {
                    if (entry.item != null) {
                        AppRouter.openStock(v.getContext(), entry.item.code, entry.item.symbol);
                    }
                }
            }
        }
    }
}
