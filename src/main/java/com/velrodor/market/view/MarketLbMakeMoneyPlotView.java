/*
 * Draws a stacked list of stock rows grouped by an integer market key, with a coloured label block
 * for each group on the left and the rows to its right. setData stores the sections, and
 * rebuildEntries flattens them into PlotEntry items that PlotAdapter binds through ItemHolder
 * views. onMeasure calls layoutChildren, which stacks the children vertically and records each
 * child's pixel edges in its LayoutParams; onLayout and dispatchDraw then read those edges back.
 * Tapping an expand icon flips that group's flag in mExpandMap and rebuilds the entries, so a
 * collapsed group shows only its first row.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.common.widget.AdapterViewGroup;
import app.common.AppRouter;
import app.common.AppUtils;
import app.compat.ResourceUtils;
import app.fields.QuoteFormatter;
import model2.StockData.Node;
import model2.StockData.Shape;
import res.ColorIds;
import res.DimenIds;
import app.res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;
import app.ui3.AppConfig2;
import com.velrodor.base.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketLbMakeMoneyPlotView extends AdapterViewGroup {
    /**
     * Sections keyed by market; SparseArray keeps keys in ascending order, and rebuildEntries
     * walks them from last to first.
     */
    private SparseArray<List<Shape>> mSections = new SparseArray<>();
    /**
     * Flattened rows, one per adapter item; dispatchDraw reads this list by child position, so
     * entry i must describe child i.
     */
    private List<PlotEntry> mPlotEntries = new ArrayList<>();
    /**
     * Expansion flag per market key; a missing key reads as false, so every group starts
     * collapsed.
     */
    private SparseBooleanArray mExpandMap = new SparseBooleanArray();
    private Rect mRect = new Rect();
    private Paint mLinePaint;
    private Paint mPaint;
    private Path mPath = new Path();
    private int mTextOffset;
    /**
     * Baseline shift that centres the font box on a given y: half the box height minus the
     * descent.
     */
    private float mTextOffsetY;
    private int[] mBgColors;
    private PlotAdapter mAdapter = new PlotAdapter();
    /**
     * Running total of stacked child heights; onMeasure resets it and layoutChildren advances it.
     */
    private int mHeight;

    public MarketLbMakeMoneyPlotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketLbMakeMoneyPlotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources res = context.getResources();
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(AppConfig2.isNightMode(context) ? -12633285 : -1250068);
        mLinePaint.setStrokeWidth(1.0f);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setTextSize(res.getDimensionPixelSize(DimenIds.hb_ui_text_11));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mTextOffset = res.getDimensionPixelSize(DimenIds.dip_4);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Example: top -12 and bottom 3 give 15 / 2 - 3 = 4.5, so a baseline at y + 4.5 puts the
        // box from y - 7.5 to y + 7.5.
        mTextOffsetY = (metrics.bottom - metrics.top) / 2.0f - metrics.bottom;

        // Group block backgrounds, used in turn by dispatchDraw modulo 3.
        mBgColors = new int[] {res.getColor(ColorIds.ma_gem_board), res.getColor(ColorIds.ma_sci_board), res.getColor(ColorIds.ma_board)};

        setAdapter(mAdapter);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Builds each child spec from the child's own width and height with zero padding, ignoring
        // margins.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        child.measure(ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec, 0, lp.width),
                ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, 0, lp.height));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Reset here because layoutChildren adds to mHeight; without the reset, heights would pile
        // up across measure passes.
        mHeight = 0;
        layoutChildren(widthSize);
        // Uses the exact spec height when one is given, otherwise the summed child height, even if
        // that exceeds an AT_MOST limit.
        setMeasuredDimension(widthSize, heightMode == MeasureSpec.EXACTLY ? heightSize : mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp == null || lp.isOutOfBounds()) {
                continue;
            }

            // The four LayoutParams fields hold the left, top, right and bottom pixels stored by
            // layoutChildren, not grid indices.
            child.layout(lp.column, lp.row, lp.columnCount, lp.rowCount);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Rebuilds the rounded outline whenever the size changes; dispatchDraw clips to it, so
        // dividers and blocks get 6dp corners.
        mPath.reset();
        int radius = ScreenUtils.dp2px(6.0f);
        mPath.addRoundRect(new RectF(0, 0, w, h), new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the dividers and label blocks paint over them.
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (count == 0) {
            return;
        }

        int saveCount = canvas.save();
        canvas.clipPath(mPath);
        // Blocks fill the left strip, the same offset layoutChildren leaves before every child.
        int width = computeLeftWidth(2, getWidth());
        int top = 0;
        int colorIndex = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Draws a divider along each child's bottom edge, except under the last child.
            if (!lp.isOutOfBounds() && i != count - 1) {
                canvas.drawLine(lp.column, lp.rowCount, lp.columnCount, lp.rowCount, mLinePaint);
            }

            PlotEntry e = mPlotEntries.get(i);
            // A group ends at the last child or where the next entry is a header, and only then is
            // its block drawn, from the previous block's bottom to this child's bottom. Example:
            // header A, a row, then header B yields one block over children 0–1 and another over
            // child 2.
            PlotEntry e1 = i + 1 < count ? mPlotEntries.get(i + 1) : null;
            if (e1 != null && !e1.mIsHeader) {
                continue;
            }

            int bottom = lp.rowCount;
            mRect.set(0, top, width, bottom);
            // colorIndex counts drawn groups, so a fourth group reuses the first colour.
            mPaint.setColor(mBgColors[colorIndex++ % 3]);
            canvas.drawRect(mRect, mPaint);

            mPaint.setColor(Color.WHITE);
            // Two lines centred in the block, mTextOffset above and below its middle: the key with
            // a suffix, then the group's total shape count.
            canvas.drawText(e.mMarketKey + "板", mRect.centerX(), mRect.centerY() - mTextOffset + mTextOffsetY, mPaint);
            canvas.drawText("(" + e.mTotal + ")", mRect.centerX(), mRect.centerY() + mTextOffset + mTextOffsetY, mPaint);
            top = bottom;
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * 设置数据。
     *
     * @param sections 分组数据
     */
    public void setData(SparseArray<List<Shape>> sections) {
        // Keeps the caller's array by reference and rebuilds the rows at once.
        mSections = sections;
        rebuildEntries();
    }

    /**
     * 重新构建List数据
     */
    private void rebuildEntries() {
        mPlotEntries.clear();

        if (mSections != null && mSections.size() > 0) {
            // Walks from the highest key down, so larger keys are listed first.
            for (int i = mSections.size() - 1; i >= 0; i--) {
                int key = mSections.keyAt(i);
                List<Shape> shapes = mSections.valueAt(i);
                if (shapes == null || shapes.isEmpty()) {
                    continue;
                }

                int size = shapes.size();
                for (int j = 0; j < size; j++) {
                    Shape info = shapes.get(j);
                    if (j == 0) {
                        if (info != null) {
                            // The header carries the group's shape count and whether it has more
                            // than one shape, which decides the expand icon. A null first shape
                            // adds no header.
                            mPlotEntries.add(new PlotEntry(true, size > 1, key, size, info));
                        }
                        // A collapsed group stops after its first shape; an expanded group adds
                        // the remaining non-null shapes as plain rows with the same key and total.
                        if (!mExpandMap.get(key)) {
                            break;
                        }
                    } else if (info != null) {
                        mPlotEntries.add(new PlotEntry(key, size, info));
                    }
                }
            }
        }
        // Makes the adapter rebuild its children from the new list.
        mAdapter.notifyChanged();
    }

    /**
     * 列表适配器。
     */
    private class PlotAdapter extends Adapter {

        @Override
        public int getItemCount() {
            return mPlotEntries.size();
        }

        @Override
        public void bindViewHolder(ViewHolder holder, int position) {
            ((ItemHolder) holder).bind(mPlotEntries.get(position));
        }

        @Override
        public ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.hb_ui_view_market_lb_plot_item, parent, false);
            return new ItemHolder(convertView);
        }
    }

    /**
     * 信息项的Holder
     */
    private class ItemHolder extends ViewHolder implements View.OnClickListener {
        private View nameArea;
        private TextView nameText;
        private ImageView expandIcon;
        private TextView tagText;

        private PlotEntry item;

        ItemHolder(View itemView) {
            super(itemView);

            nameArea = itemView.findViewById(ViewIds.ll_name_area);
            nameText = nameArea.findViewById(ViewIds.tv_name);
            nameArea.setOnClickListener(this);
            expandIcon = itemView.findViewById(ViewIds.iv_expand);
            tagText = itemView.findViewById(ViewIds.tv_tag);
            expandIcon.setOnClickListener(this);
        }

        /**
         * 绑定数据
         */
        public void bind(PlotEntry item) {
            this.item = item;

            Shape info = item == null ? null : item.mStockInfo;
            Context context = itemView.getContext();
            // A missing item, shape or name falls back to "--".
            String name = AppUtils.maskSensitive(info == null ? null : info.name);
            nameText.setText(TextUtils.isEmpty(name) ? "--" : name);
            int[] hType = info == null ? null : info.ztYz;
            // Only the first ztYz value picks the status label. With no label, the drawable is
            // cleared so a recycled view drops the previous one.
            String status = hType != null && hType.length > 0 ? QuoteFormatter.getStatusText(context, hType[0]) : null;
            if (!TextUtils.isEmpty(status)) {
                Drawable tagDrawable = AppUtils.getLabelDrawable(context, status);
                nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, tagDrawable, null);
            } else {
                nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // The icon appears only on headers of groups with more than one shape, and it shows
            // the group's current expand state.
            if (item != null && item.mIsHeader && item.mHasMore) {
                if (mExpandMap.get(item.mMarketKey)) {
                    expandIcon.setImageResource(DrawableIds.ic_collapse);
                } else {
                    expandIcon.setImageResource(DrawableIds.ic_expand);
                }
                expandIcon.setVisibility(View.VISIBLE);
            } else {
                expandIcon.setVisibility(View.GONE);
            }

            // Related nodes become links joined by a full-width comma, and each opens its own
            // stock. Nodes with null or empty names are skipped; a missing or empty array shows
            // "--".
            Node[] cl = info == null ? null : info.nodes;
            if (cl == null || cl.length == 0) {
                tagText.setText("--");
            } else {
                int linkColor = ResourceUtils.getColor(context, ColorIds.ui_text_link);
                SpannableStringBuilder text = new SpannableStringBuilder();
                for (int i = 0; i < cl.length; i++) {
                    Node ext = cl[i];
                    if (ext == null || TextUtils.isEmpty(ext.name)) {
                        continue;
                    }
                    if (text.length() > 0) {
                        text.append("，");
                    }
                    text.append(ext.name, new LinkSpan(linkColor, ext.market, ext.code), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                tagText.setText(text);
                // Without LinkMovementMethod, the spans would not receive taps.
                tagText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        @Override
        public void onClick(View v) {
            if (v == nameArea) {
                if (item != null && item.mStockInfo != null) {
                    Shape info = item.mStockInfo;
                    AppRouter.openStock(v.getContext(), info.market, info.code);
                }
            } else if (v == expandIcon){
                if (item != null) {
                    // Flips the flag for the whole market key; the rebuild changes how many
                    // entries there are, so the group grows or shrinks.
                    mExpandMap.put(item.mMarketKey, !mExpandMap.get(item.mMarketKey));
                    rebuildEntries();
                }
            }
        }
    }

    /**
     * Link span that opens a stock by market and code.
     */
    private static class LinkSpan extends ClickableSpan {
        private int color;
        private int market;
        private String code;

        LinkSpan(int color, int market, String code) {
            this.color = color;
            this.market = market;
            this.code = code;
        }

        @Override
        public void onClick(View widget) {
            Context context = widget.getContext();
            // Does nothing when the code is null or empty.
            if (!TextUtils.isEmpty(code)) {
                AppRouter.openStock(context, market, code);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Uses the stored colour and removes the default underline.
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    /**
     * One displayed row: a group header or a following shape, each with its group key and size.
     */
    private static class PlotEntry {
        boolean mIsHeader;
        boolean mHasMore;
        int mMarketKey;
        int mTotal;
        Shape mStockInfo;

        PlotEntry(int key, int total, Shape info) {
            this(false, false, key, total, info);
        }

        PlotEntry(boolean header, boolean hasMore, int key, int total, Shape info) {
            mIsHeader = header;
            mHasMore = hasMore;
            mMarketKey = key;
            mTotal = total;
            mStockInfo = info;
        }
    }

    /**
     * Width of the left label strip as a fixed fraction of the total width, or zero when item is
     * 1. For item 2 and 1000 px it yields 176.
     */
    private int computeLeftWidth(int item, int totalWidth) {
        return (int) (totalWidth * (item == 1 ? 0.0f : 0.17681159f));
    }

    /**
     * Width of the right column; for item 2 and 1000 px it yields 823, so after truncation the two
     * parts sum to 999.
     */
    private int computeRightWidth(int item, int totalWidth) {
        return (int) (totalWidth * (item == 1 ? 0.17681159f : 0.8231884f));
    }

    private void layoutChildren(int totalWidth) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Each child gets exactly the right-column width and an unspecified height, so its
            // content decides its height.
            int childMeasureWidth = computeRightWidth(2, totalWidth);
            measureChild(child,  MeasureSpec.makeMeasureSpec(childMeasureWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // The child starts at the left strip's edge and at the current mHeight, and its bottom
            // becomes the next child's top.
            lp.column = computeLeftWidth(2, totalWidth);
            lp.row = mHeight;
            lp.columnCount = lp.column + width;
            lp.rowCount = mHeight = lp.row + height;
        }
    }
}
