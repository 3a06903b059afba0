/*
 * Shows a vertical stack of colored group rows, each listing stocks, with an optional header panel
 * pinned to the right. setData filters and orders the rows into groups. The inner GroupAdapter
 * turns each group into a row whose own StockItemAdapter lists its stocks, and relayoutHeader
 * moves the header to the end of the child list. onMeasure stacks the rows top to bottom in
 * layoutChildren and stores each child's box in its LayoutParams, which onLayout and dispatchDraw
 * then read. Expansion state lives on each EffectGroup: an arrow click flips it and notifies the
 * group adapter.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterListView;

import app.common.AppUtils;
import app.market.data.StockData;
import drawable.BadgeDrawable;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import model2.DriveItem;
import res.ColorRes;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.compat.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MarketEarningEffectView extends AdapterViewGroup {
    /**
     * Groups in display order; group, stock and arrow bindings all look groups up in this list by
     * position.
     */
    private List<EffectGroup> groups = new ArrayList<>();
    private GroupAdapter groupAdapter = new GroupAdapter();

    /**
     * Header width without its margin, recomputed by computeHeaderWidth on every measure pass and
     * reused by dispatchDraw to shorten the dividers.
     */
    private int headerWidth;
    private int headerMargin;
    private View headerView;
    private TextView headerText;
    private boolean headerVisible;

    /**
     * Bottom of the last group row laid out; it becomes the measured height when the height spec
     * is not exact, and it is also the header's bottom edge.
     */
    private int contentHeight;
    /**
     * Running top for the next group row.
     */
    private int rowTop;

    private Paint dividerPaint;

    /**
     * Row backgrounds: entries 0 to 2 serve the first three positions, and entry 3 serves every
     * later one.
     */
    private int[] groupColors;
    /**
     * Static so that the static StockLinkSpan can read linkColor; each constructor overwrites
     * them, so the most recently built instance's values are used everywhere.
     */
    private static Resources resources;
    private static int linkColor;
    private static int highlightColor;

    public MarketEarningEffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketEarningEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAdapter(groupAdapter);

        resources = getResources();
        headerMargin = (int) resources.getDimension(DimenRes.market_earning_effect_header_margin);
        groupColors = new int[]{
                resources.getColor(ColorRes.market_earning_effect_first),
                resources.getColor(ColorRes.market_earning_effect_second),
                resources.getColor(ColorRes.market_earning_effect_third),
                resources.getColor(ColorRes.market_earning_effect_other)
        };
        linkColor = resources.getColor(ColorRes.market_earning_effect_link);
        highlightColor = resources.getColor(ColorRes.market_earning_effect_highlight);

        // Inflated with this view as parent only for its layout params and not attached;
        // relayoutHeader adds it as a child, and it stays GONE until setHeader shows it.
        headerView = LayoutInflater.from(context).inflate(LayoutRes.market_earning_effect_header, this, false);
        headerText = (TextView) headerView.findViewById(IdRes.market_earning_effect_header_text);
        headerView.setVisibility(GONE);

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(ResourceUtils.getColor(context, ColorRes.market_earning_effect_divider));
        dividerPaint.setStrokeWidth(1);
    }

    /**
     * Only the header panel gets this listener; group and stock rows handle their own clicks.
     */
    public void setClick(OnClickListener listener) {
        headerView.setOnClickListener(listener);
    }

    /**
     * Passes the given specs to the child with no padding or used space. The exact width from
     * layoutChildren therefore stays exact for match_parent, becomes an upper bound for
     * wrap_content and is replaced by a fixed layout width, while the unspecified height lets
     * non-fixed heights grow freely.
     */
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, 0, lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, 0, lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * Positions are computed here rather than in onLayout: layoutChildren measures every child and
     * fills its LayoutParams. The width is always the spec size, whatever its mode. Example: rows
     * 80, 60 and 60 px high under an AT_MOST height give a measured height of 200; under EXACTLY
     * the spec height is kept regardless of the rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Reset so that each measure pass starts the rows at the top again instead of stacking
        // them below the previous pass.
        rowTop = 0;
        contentHeight = 0;
        layoutChildren(widthSize);

        setMeasuredDimension(widthSize, heightMode != MeasureSpec.EXACTLY ? contentHeight : heightSize);
    }

    /**
     * Applies the boxes stored by layoutChildren: column, row, columnCount and rowCount hold left,
     * top, right and bottom, not a column index or span. Children without params, or whose params
     * report out of bounds, are skipped.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp == null || lp.isOutOfBounds()) {
                continue;
            }

            child.layout(lp.column, lp.row, lp.columnCount, lp.rowCount);
        }
    }

    /**
     * After the children draw, a divider goes along the bottom edge (rowCount) of every child
     * except the last in child order; with the header last, that covers every group row. While the
     * header is visible, the line stops before the header area: with a 1000 px view, headerWidth
     * 475 and margin 20, it runs from x 0 to 505.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            if (i == childCount - 1) {
                break;
            }
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp == null || lp.isOutOfBounds()) {
                continue;
            }

            if (headerVisible) {
                canvas.drawLine(0, lp.rowCount, getWidth() - headerWidth - headerMargin, lp.rowCount, dividerPaint);
            } else {
                canvas.drawLine(0, lp.rowCount, getWidth(), lp.rowCount, dividerPaint);
            }
        }
    }

    /**
     * Measures each child at an exact width and unbounded height, then records its box. Group rows
     * take the full width and stack: rows 80 and 60 high get tops 0 and 80 and bottoms 80 and 140.
     * The header takes computeHeaderWidth and is right-aligned, and its bottom is set to the rows
     * placed before it, so it must come after them in child order.
     */
    private void layoutChildren(int containerWidth) {
        final int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child == null) {
                continue;
            }

            int childWidth = child == headerView ? computeHeaderWidth(containerWidth) : containerWidth;
            final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measureChild(child, childWidthMeasureSpec, childHeightMeasureSpec);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Reread after measuring, since a fixed or wrap_content layout width can differ from
            // the width requested.
            childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (child == headerView) {
                // the header sits at the right edge and spans the rows laid out so far
                lp.column = containerWidth - childWidth;
                lp.row = 0;
                lp.columnCount = containerWidth;
                lp.rowCount = contentHeight;
            } else {
                lp.column = 0;
                lp.row = rowTop;
                lp.columnCount = childWidth;
                lp.rowCount = rowTop + childHeight;

                rowTop += childHeight;
                contentHeight = lp.rowCount;
            }
        }
    }

    /**
     * Stores the header's share of the width in headerWidth and returns that share plus
     * headerMargin as the header's full width. Example: a width of 1000 gives headerWidth 475
     * (truncated from 475.36) and, with a margin of 20, returns 495.
     */
    private int computeHeaderWidth(int width) {
        headerWidth = (int) (width * 0.47536233F);
        return headerWidth + headerMargin;
    }

    /**
     * Both the header's visibility and the divider shortening follow visible; the text is set even
     * when the header is hidden.
     */
    public void setHeader(boolean visible, String text) {
        headerVisible = visible;
        headerText.setText(text);
        headerView.setVisibility(headerVisible ? VISIBLE : GONE);
    }

    /**
     * Rebuilds groups from the rows. Rows of type 0 become groups, the last type 22 row becomes
     * the trailing summary group, and rows of any other type are dropped. Every group starts
     * collapsed and keeps a reference to its row's stock list rather than a copy. A null list
     * throws on the loop.
     */
    public void setData(List<DriveItem.Row> data) {
        groups.clear();

        // type 22 is the summary row, which is always appended last; type 0 rows are sorted by value
        DriveItem.Row sumRow = null;
        for (DriveItem.Row r : data) {
            if (r.type == 22) {
                sumRow = r;
            } else if (r.type == 0) {
                groups.add(new EffectGroup(r.type, r.value, r.rank, r.stocks, false));
            }
        }
        if (!groups.isEmpty()) {
            Collections.sort(groups, new Comparator<EffectGroup>() {
                @Override
                public int compare(EffectGroup o1, EffectGroup o2) {
                    // o2 is passed before o1, which reverses the order that compareLong gives for
                    // the values.
                    return AppUtils.compareLong(o2.value, o1.value);
                }
            });
        }
        if (sumRow != null) {
            groups.add(new EffectGroup(sumRow.type, sumRow.value, sumRow.rank, sumRow.stocks, false));
        }

        // relayoutHeader runs after the notify, so the header is re-added after the children as
        // they then stand.
        groupAdapter.notifyChanged();
        relayoutHeader();
    }

    /**
     * Removes the header and re-adds it with index -1, which appends it as the last child with its
     * own LayoutParams. On the first call the header is not yet a child, so the removal does
     * nothing. The InLayout variants do not request a new layout themselves.
     */
    private void relayoutHeader() {
        removeViewInLayout(headerView);
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        addViewInLayout(headerView, -1, lp);
    }

    /**
     * Maps each entry of groups to one row inflated from the group layout. bindViewHolder passes
     * the list position, which later picks the color and corners and tells stock rows which group
     * they belong to.
     */
    private class GroupAdapter extends Adapter {
        @Override
        public int getItemCount() {
            return groups.size();
        }

        @Override
        public ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new GroupHolder(inflater.inflate(LayoutRes.market_earning_effect_group, parent, false));
        }

        @Override
        public void bindViewHolder(ViewHolder holder, int position) {
            ((GroupHolder)holder).bind(groups.get(position), position);
        }
    }

    /**
     * Holds one group row and its own StockItemAdapter, which is created once per holder and
     * refilled on every bind.
     */
    private class GroupHolder extends ViewHolder {
        private TextView titleText;
        private UPAdapterListView itemList;
        private StockItemAdapter itemAdapter;

        public GroupHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(IdRes.market_earning_effect_group_title);
            itemList = (UPAdapterListView) itemView.findViewById(IdRes.market_earning_effect_group_list);
            itemAdapter = new StockItemAdapter();
            itemList.setAdapter(itemAdapter);
        }

        /**
         * Type 0 titles format value into the board string, with a value of 1 replaced by a fixed
         * one-character label. Summary titles pass only the rank suffix as the format argument,
         * and other types show --. A nonzero rank adds a new line and the rank in parentheses:
         * rank 3 appends \n(3).
         */
        void bind(EffectGroup group, int position) {
            if (group == null) {
                return;
            }

            int rank = group.rank;
            if (group.type == 0) {
                String value = group.value == 1 ? "首" : String.valueOf(group.value);
                titleText.setText(String.format(resources.getString(StringRes.market_earning_effect_board_title), value) + (rank != 0 ? "\n(" + rank + ")" : ""));
            } else if (group.type == 22) {
                titleText.setText(String.format(resources.getString(StringRes.market_earning_effect_sum_title), rank != 0 ? "\n(" + rank + ")" : ""));
            } else {
                titleText.setText("--");
            }

            // A new drawable is made on each bind because the color and corners depend on
            // position. setCornerRadii takes x,y pairs for top-left, top-right, bottom-right and
            // bottom-left, so the first row rounds only its top-left corner and the last row only
            // its bottom-left, by 12 px. With a single group, the position 0 branch wins.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            // Example: positions 0, 1 and 2 get their own colors, while positions 3 and 4 both use
            // groupColors[3].
            drawable.setColor(groupColors[position > 2 ? 3 : position]);
            if (position == 0) {
                drawable.setCornerRadii(new float[]{12, 12, 0, 0, 0, 0, 0, 0});
            } else if (position == groups.size() - 1) {
                drawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 12, 12});
            } else {
                drawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
            }
            titleText.setBackground(drawable);

            // Passing position lets each stock holder find this group again in groups for the
            // arrow and expansion.
            itemAdapter.setItems(group.items, group.expanded, position);
        }
    }

    /**
     * Keeps its own list of the visible stocks plus the index of the group they come from.
     */
    private class StockItemAdapter extends UPAdapterListView.ListAdapter {
        private List<DriveItem.LimitStock> items = new ArrayList<>();
        private int groupIndex;

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StockItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_earning_effect_stock, parent, false));
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((StockItemHolder)holder).bind(items.get(position), position, groupIndex);
        }

        /**
         * A null list leaves the adapter empty, and expanded or single-stock groups show every
         * stock. addAll copies the elements, so the subList view is not kept. Example: a collapsed
         * group of 4 stocks shows 1, and shows 4 once expanded.
         */
        void setItems(List<DriveItem.LimitStock> data, boolean isExpand, int groupPos) {
            groupIndex = groupPos;

            items.clear();
            if (data != null) {
                // collapsed groups show only the first stock
                List<DriveItem.LimitStock> stocks = !isExpand && data.size() > 1 ? data.subList(0, 1) : data;
                items.addAll(stocks);
            }
            notifyChanged();
        }
    }

    /**
     * One stock row: the name opens the stock, the arrow toggles its group, and the link text
     * holds one clickable span per related item. The position field holds the group index, not the
     * row index.
     */
    private class StockItemHolder extends UPAdapterListView.ListViewHolder implements OnClickListener {
        private TextView nameText;
        private ImageView arrowIcon;
        private TextView valueText;

        private EffectGroup group;
        private int position;
        private DriveItem.LimitStock item;

        public StockItemHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(IdRes.market_earning_effect_stock_name);
            valueText = (TextView) itemView.findViewById(IdRes.market_earning_effect_stock_links);
            arrowIcon = (ImageView) itemView.findViewById(IdRes.market_earning_effect_stock_arrow);
            nameText.setOnClickListener(this);
            arrowIcon.setOnClickListener(this);
        }

        /**
         * poi is the row index within the group and groupPos the group index. The arrow is shown
         * only on row 0 of a group with more than one stock; INVISIBLE keeps its space on the
         * other rows.
         */
        public void bind(DriveItem.LimitStock stock, int poi, int groupPos) {
            if (stock == null) {
                return;
            }
            Context context = itemView.getContext();
            position = groupPos;
            item = stock;

            String name = AppUtils.maskSensitive(stock.name);
            nameText.setText(TextUtils.isEmpty(name) ? "--" : name);

            if (groups != null) {
                // The group is read back from groups by index; onClick toggles this same object.
                group = groups.get(position);
                if (group != null && group.items != null) {
                    arrowIcon.setVisibility(group.items.size() > 1 && poi == 0 ? VISIBLE : View.INVISIBLE);
                    arrowIcon.setImageDrawable(group.expanded ? resources.getDrawable(DrawableIds.market_earning_effect_collapse) : resources.getDrawable(DrawableIds.market_earning_effect_expand));
                }
            }

            // Only the first status type becomes a tag. Every branch sets the compound drawables,
            // so a reused holder never keeps the previous stock's tag.
            if (stock.statusTypes != null && stock.statusTypes.length > 0) {
                String statusStr = QuoteFormatter.getStatusText(context, stock.statusTypes[0]);
                if (!TextUtils.isEmpty(statusStr)) {
                    BadgeDrawable statusDrawable = null;
                    if (!TextUtils.isEmpty(statusStr)) {
                        int padding = resources.getDimensionPixelSize(DimenRes.market_earning_effect_tag_padding);
                        int drawablePadding = resources.getDimensionPixelSize(DimenRes.market_earning_effect_tag_spacing);
                        int height = resources.getDimensionPixelSize(DimenRes.market_earning_effect_tag_height);
                        int textSize = resources.getDimensionPixelSize(DimenRes.market_earning_effect_tag_text_size);
                        statusDrawable = AppUtils.buildTextDrawable(statusStr, padding, drawablePadding, height, ResourceUtils.getColor(context, ColorRes.market_earning_effect_tag), textSize);
                        nameText.setCompoundDrawablePadding(resources.getDimensionPixelSize(DimenRes.market_earning_effect_tag_spacing));
                    }
                    nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, statusDrawable, null);
                } else {
                    nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } else {
                nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // Each link name carries its trailing separator inside its own span, so tapping a
            // separator opens the link before it. Example: links A, B and C give three spans over
            // A plus separator, B plus separator, and C.
            if (stock.links != null && stock.links.length > 0) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.clearSpans();
                for (int i = 0; i < stock.links.length; i++) {
                    DriveItem.TsNode link = stock.links[i];

                    SpannableString s = new SpannableString(link.name + (i == stock.links.length - 1 ? "" : "、"));
                    s.setSpan(new StockLinkSpan(link), 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ssb.append(s);
                }
                // Ends the text with a zero-width character outside every span.
                ssb.append("\u200B");
                valueText.setText(ssb);
                valueText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                valueText.setText("--");
            }
        }

        /**
         * A name click opens the stock by setCode and code, passing item.name as stored rather
         * than the masked display text. An arrow click flips the group's expanded flag and
         * notifies the group adapter, and setItems then shows all stocks or one. Both do nothing
         * until bind has run.
         */
        @Override
        public void onClick(View view) {
            if (view.getId() == IdRes.market_earning_effect_stock_name) {
                if (item != null) {
                    StockData data = new StockData(item.setCode, item.code);
                    data.name = item.name;
                    MarketIntents.startSingleStock(view.getContext(), data);
                }
            } else if (view.getId() == IdRes.market_earning_effect_stock_arrow) {
                if (group != null) {
                    group.expanded = !group.expanded;
                    groupAdapter.notifyChanged();
                }
            }
        }
    }

    /**
     * Static, so it reads the shared static linkColor rather than any instance field.
     */
    private static class StockLinkSpan extends ClickableSpan {
        private DriveItem.TsNode link;

        public StockLinkSpan(DriveItem.TsNode link) {
            this.link = link;
        }

        /**
         * Opens the linked item by market and code; a null link or context does nothing.
         */
        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            if (context == null) {
                return;
            }
            if (link != null) {
                StockData data = new StockData(link.market, link.code);
                data.name = link.name;
                MarketIntents.startSingleStock(context, data);
            }
        }

        /**
         * Colors the link with linkColor and removes the default underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * One display group: setData builds type 0 for value groups and type 22 for the summary.
     * expanded is the only field changed after construction, by an arrow click.
     */
    private static class EffectGroup {
        int type;
        int value;
        int rank;
        List<DriveItem.LimitStock> items;
        boolean expanded;

        EffectGroup(int type, int value, int rank, List<DriveItem.LimitStock> items, boolean expanded) {
            this.type = type;
            this.value = value;
            this.rank = rank;
            this.items = items;
            this.expanded = expanded;
        }
    }
}
