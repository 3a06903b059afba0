/*
 * Lays out a theme tree by hand instead of in rows: each node's view is placed horizontally by its
 * level, leaves and collapsed nodes are stacked down the page, and each expanded parent is centred
 * vertically beside its children, with connector lines drawn between them. setTreeData flattens
 * the tree through rebuildList into TreeAdapter, whose NodeHolder.bind records each node's item
 * view in nodeViews. onMeasure, onLayout and dispatchDraw all walk the tree from rootNode and look
 * up those views, so a node with no bound view is skipped. Quote values and constituent stocks are
 * held in SparseArrays keyed by UPMarketDataCache.quoteKey(market, code) and read back when
 * holders bind or refresh. Clicks on a node's expand icon either toggle expansion and rebuild the
 * list, or select a leaf and report it to OnExpandListener.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.compat.ResourceUtils;
import app.fields.QuoteFormatter;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StockColorDrawableCache;
import app.res.StyleableRes;
import app.stat.TeachStatManager;
import app.ui3.SecretConfig;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import app.quote2.ExtendData;
import model2.TreeModel;
import theme2.ThemeStock;

import com.velrodor.common.showhow.UPShowHowAnchorView;
import com.velrodor.common.showhow.UPShowHowView;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 题材树View
 */
public class MarketThemeTreeView extends AdapterViewGroup {

    /**
     * Guide overlay; level-1 item views are attached to it as anchors during bind, and only when
     * it has been set.
     */
    private UPShowHowView showHowView;
    private OnItemClickListener itemListener;
    private OnExpandListener expandListener;
    private OnNeedScrollListener needScrollListener;
    /**
     * Stock whose market and code mark tree nodes as focused: name colour, focus background and
     * focusView.
     */
    private app.market.data.StockData selectedStock;
    private TreeModel.TreeNode rootNode;
    /**
     * Leaf chosen through its expand icon. It gets the selected background and is the only node
     * whose constituent stocks are shown.
     */
    private TreeModel.TreeNode selectedNode;
    /**
     * Item view of the last bound node that matches selectedStock. It is reset to null whenever
     * the node list is replaced.
     */
    private View focusView;
    private TreeAdapter treeAdapter;
    /**
     * Extended quote data per node, keyed by quoteKey(market, code); read by
     * NodeHolder.updateValue.
     */
    private SparseArray<ExtendData> extDataMap = new SparseArray<>();
    /**
     * Constituent stocks per theme node, same key as extDataMap. A null entry and an empty list
     * lead to different states in refreshChildren.
     */
    private SparseArray<List<ThemeStock>> subStockMap = new SparseArray<>();
    /**
     * Maps each bound node to its item view. Measuring, layout and line drawing find a node's
     * LayoutParams only through this map.
     */
    private Map<TreeModel.TreeNode, View> nodeViews = new HashMap<>();
    /**
     * prefix and column together choose which figure updateValue shows; see the branch there.
     */
    private int prefix = 0;
    private int column = 4;
    private StockColorDrawableCache colorHelper = new StockColorDrawableCache();
    private OnNodeChangeListener nodeChangeListener;
    /**
     * Running top edge for the next stacked row during measureNode. onMeasure resets it to
     * verticalPadding before each pass.
     */
    private int offsetY;
    private int rowSpacing;
    private int verticalPadding;

    private Paint linePaint;
    private int normalTextColor;
    private int selectedTextColor;

    public MarketThemeTreeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketThemeTreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The row spacing can come from a style attribute; it falls back to 15dp when the
        // attribute is missing.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.themeTreeView, defStyleAttr, 0);
        rowSpacing = a.getDimensionPixelSize(StyleableRes.themeTreeViewRowSpacing, ScreenUtils.dp2px(15.0F));
        a.recycle();

        verticalPadding = getResources().getDimensionPixelSize(DimenRes.themeTreeVerticalPadding);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ResourceUtils.getColor(context, ResourceIds.treeLineColor));
        linePaint.setStrokeWidth(1);

        normalTextColor = ResourceUtils.getColor(context, ResourceIds.treeNameNormalColor);
        selectedTextColor = ResourceUtils.getColor(context, ResourceIds.treeNameSelectedColor);

        treeAdapter = new TreeAdapter();
        setAdapter(treeAdapter);
    }

    /**
     * Replaces all extended data. Null entries are skipped, and for entries with the same market
     * and code the later one wins because put overwrites.
     */
    public void setExtData(List<ExtendData> datas) {
        extDataMap.clear();
        if (datas != null && !datas.isEmpty()) {
            for (ExtendData data : datas) {
                if (data != null) {
                    extDataMap.put(UPMarketDataCache.quoteKey(data.market, data.code), data);
                }
            }
        }
        treeAdapter.notifyInvalidated();
    }

    /**
     * Does not refresh on its own. The new mode shows only when holders next bind or refresh.
     */
    public void setPrefix(int prefix) {
        this.prefix = prefix;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * 设置树数据
     * @param selectedStock 选中股票
     * @param rootNode 树根节点
     */
    public void setTreeData(app.market.data.StockData selectedStock, TreeModel.TreeNode rootNode) {
        // Setting a null root empties the adapter, and onMeasure, onLayout and dispatchDraw then
        // do no tree work.
        this.selectedStock = selectedStock;
        this.rootNode = rootNode;
        rebuildList();
    }

    /**
     * 设置题材树的成份股数据
     * @param node 题材节点
     * @param stocks 成份股列表
     */
    public void setSubStocks(TreeModel.TreeNode node, List<ThemeStock> stocks) {
        // Stores the list under the node's quote key. An empty list makes the selected leaf show
        // its loading view; a non-empty one shows up to two stocks.
        subStockMap.put(UPMarketDataCache.quoteKey(node.market, node.code), stocks);
        treeAdapter.notifyInvalidated();
    }

    /**
     * 设置节点点击监听器
     */
    public void setItemListener(OnItemClickListener listener) {
        itemListener = listener;
    }

    /**
     * 设置树点击监听器
     */
    public void setExpandListener(OnExpandListener listener) {
        expandListener = listener;
    }

    /**
     * 设置树需要滚动区域监听器
     * @param listener 监听器
     */
    public void setNeedScrollListener(OnNeedScrollListener listener) {
        needScrollListener = listener;
    }

    public void setNodeChangeListener(OnNodeChangeListener nodeChangeListener) {
        this.nodeChangeListener = nodeChangeListener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (rootNode != null) {
            drawTreeLines(canvas, rootNode);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * 获取TreeView的数据列表
     */
    public List<TreeModel.TreeNode> getDataList() {
        return treeAdapter.getVisibleNodes();
    }

    public View getFocusView() {
        return focusView;
    }

    public void setShowHowView(UPShowHowView showHowView) {
        this.showHowView = showHowView;
    }

    /**
     * Maps a node level to a left edge as a fraction of the width. With a width of 750, level 1
     * starts at 20, level 2 at 234, and any other level at 490.
     */
    private int calcIndent(int type, int width) {
        return (int) (width * (type == 1 ? 0.026666667f : type == 2 ? 0.312f : 0.6533333f));
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Measures with zero padding and the child's own layout width and height, so wrap_content
        // items report their natural size.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        final int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec, 0,
                lp.width);
        final int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, 0,
                lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (rootNode != null) {
            layoutNode(rootNode);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The cursor must be reset before measureNode, otherwise every new pass would keep
        // stacking rows below the previous one.
        offsetY = verticalPadding;
        if (rootNode != null) {
            measureNode(widthSize, rootNode);
        }

        // The height is the span from the smallest top to the largest bottom of any child, with
        // verticalPadding added above and below. For example, tops from 20 and bottoms up to 500
        // with a padding of 20 give 20 + 480 + 20 = 520.
        if (heightMode != MeasureSpec.EXACTLY) {
            int totalHeight = verticalPadding;
            int minRow = 0;
            int maxRow = 0;
            for (int i = 0, count = getChildCount(); i < count; i++) {
                AdapterViewGroup.LayoutParams param = (AdapterViewGroup.LayoutParams) getChildAt(i).getLayoutParams();
                if (i == 0) {
                    minRow = param.row;
                    maxRow = param.rowCount;
                } else {
                    if (minRow > param.row) {
                        minRow = param.row;
                    }
                    if (maxRow < param.rowCount) {
                        maxRow = param.rowCount;
                    }
                }
            }
            heightSize = totalHeight + (maxRow - minRow) + verticalPadding;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Returns null for a node that has no bound item view, for example one inside a collapsed
     * branch.
     */
    private LayoutParams getNodeParams(TreeModel.TreeNode node) {
        View view = nodeViews.get(node);
        if (view != null) {
            return (LayoutParams) view.getLayoutParams();
        }
        return null;
    }

    /**
     * Flattens the tree into adapter order and resets the adapter, so every expand toggle or
     * reorder goes through here.
     */
    private void rebuildList() {
        ArrayList<TreeModel.TreeNode> dataList = new ArrayList<>();
        if (rootNode != null) {
            rootNode.collectNodes(dataList, true);
        }
        treeAdapter.setNodes(dataList);
    }

    /**
     * Only direct children of the root are considered, matched by code alone. A node with an empty
     * code is ignored.
     */
    private void moveToFront(TreeModel.TreeNode node) {
        if (TextUtils.isEmpty(node.code)) {
            return;
        }
        if (rootNode == null || rootNode.children.isEmpty()) {
            return;
        }
        TreeModel.TreeNode targetNode = null;
        for (TreeModel.TreeNode child : rootNode.children) {
            if (TextUtils.equals(node.code, child.code)) {
                // Removing inside the for-each is followed at once by break, so the iterator is
                // never advanced over the changed list.
                rootNode.children.remove(child);
                targetNode = child;
                break;
            }
        }
        if (targetNode != null) {
            rootNode.children.add(0, targetNode);
        }
    }

    /**
     * For each expanded node with children, the x value is the parent's right edge. A vertical
     * line joins the vertical centres of the first and last child, and a horizontal line runs from
     * that x to each child's left edge at the child's centre.
     */
    private void drawTreeLines(Canvas canvas, TreeModel.TreeNode node) {
        if (node == null) {
            return;
        }
        if (!node.children.isEmpty() && node.expanded) {
            LayoutParams nodeParams = getNodeParams(node);
            TreeModel.TreeNode firstChild = node.children.get(0);
            TreeModel.TreeNode lastChild = node.children.get(node.children.size() - 1);
            LayoutParams firstChildParams = getNodeParams(firstChild);
            LayoutParams lastChildParams = getNodeParams(lastChild);
            if (nodeParams != null && firstChildParams != null && lastChildParams != null) {
                // LayoutParams fields hold pixel edges here: column is left, row is top,
                // columnCount is right and rowCount is bottom.
                float nodeX = nodeParams.columnCount;
                // With a single child no vertical trunk is drawn; only its horizontal branch is.
                if (firstChild != lastChild) {
                    canvas.drawLine(nodeX, (firstChildParams.row + firstChildParams.rowCount) / 2f, nodeX,
                            (lastChildParams.row + lastChildParams.rowCount) / 2f, linePaint);
                }
                for (TreeModel.TreeNode child : node.children) {
                    LayoutParams childParams = getNodeParams(child);
                    if (childParams != null) {
                        float childY = (childParams.row + childParams.rowCount) / 2f;
                        canvas.drawLine(nodeX, childY, childParams.column, childY, linePaint);
                    }
                }
            }
        }
        if (node.expanded) {
            for (TreeModel.TreeNode child : node.children) {
                drawTreeLines(canvas, child);
            }
        }
    }

    /**
     * Children are placed before their parent, following the same order as measureNode. Views
     * whose params report out of bounds are left where they are.
     */
    private void layoutNode(TreeModel.TreeNode node) {
        if (node == null) {
            return;
        }
        if (node.expanded) {
            for (TreeModel.TreeNode child : node.children) {
                layoutNode(child);
            }
        }
        View view = nodeViews.get(node);
        if (view != null) {
            LayoutParams param = (LayoutParams) view.getLayoutParams();
            if (param != null && !param.isOutOfBounds()) {
                view.layout(param.column, param.row, param.columnCount, param.rowCount);
            }
        }
    }

    /**
     * Post-order walk. Children are measured first so that an expanded parent can read their final
     * rows. A leaf or collapsed node takes the next slot at offsetY, then the cursor moves down by
     * its height plus rowSpacing.
     */
    private void measureNode(int parentWidth, TreeModel.TreeNode node) {
        if (node == null) {
            return;
        }
        if (node.expanded) {
            for (TreeModel.TreeNode child : node.children) {
                measureNode(parentWidth, child);
            }
        }
        View view = nodeViews.get(node);
        if (view != null) {
            // Both specs are UNSPECIFIED with size 0, so the item's width and height come from its
            // own content.
            measureChild(view, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childWidth = view.getMeasuredWidth();
            int childHeight = view.getMeasuredHeight();
            LayoutParams nodeParams = (LayoutParams) view.getLayoutParams();
            if (!node.children.isEmpty() && node.expanded) {
                // 如果有孩子节点, 并且是被展开的, 则布局在两个子节点范围内
                TreeModel.TreeNode firstChild = node.children.get(0);
                TreeModel.TreeNode lastChild = node.children.get(node.children.size() - 1);
                LayoutParams firstChildParams = getNodeParams(firstChild);
                LayoutParams lastChildParams = getNodeParams(lastChild);
                if (firstChildParams != null && lastChildParams != null) {
                    nodeParams.column = calcIndent(node.level, parentWidth);
                    // Centres the parent between the first child's top and the last child's
                    // bottom. For example, a top of 20, a bottom of 200 and a height of 40 give
                    // row (20 + 200) / 2 − 20 = 90 and a bottom of 130.
                    nodeParams.row = (firstChildParams.row + lastChildParams.rowCount) / 2 - childHeight / 2;
                    nodeParams.columnCount = nodeParams.column + childWidth;
                    nodeParams.rowCount = nodeParams.row + childHeight;
                } else {
                    // A parent whose first or last child has no bound view gets an empty rectangle
                    // at the origin.
                    nodeParams.column = 0;
                    nodeParams.row = 0;
                    nodeParams.columnCount = 0;
                    nodeParams.rowCount = 0;
                }
            } else {
                // 否则顺次布局
                nodeParams.column = calcIndent(node.level, parentWidth);
                nodeParams.row = offsetY;
                nodeParams.columnCount = nodeParams.column + childWidth;
                nodeParams.rowCount = nodeParams.row + childHeight;
                // The cursor advances only for stacked rows; an expanded parent takes no row of
                // its own.
                offsetY = nodeParams.row + childHeight + rowSpacing;
            }
        }
    }

    /**
     * Supplies one holder per flattened node, using the node level as the view type.
     */
    private class TreeAdapter extends AdapterViewGroup.Adapter {

        private List<TreeModel.TreeNode> nodes = new ArrayList<>();

        @Override
        public int getItemCount() {
            return nodes.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The level chooses the layout in createViewHolder: 1 uses the sector layout, 2 the
            // concept layout, and any other level the leaf layout.
            return nodes.get(position).level;
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((NodeHolder) holder).bind(nodes.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 1) {
                return new NodeHolder(inflater.inflate(LayoutRes.themeTreeSectorItem, parent, false), viewType);
            } else if (viewType == 2) {
                return new NodeHolder(inflater.inflate(LayoutRes.themeTreeConceptItem, parent, false), viewType);
            } else {
                return new NodeHolder(inflater.inflate(LayoutRes.themeTreeLeafItem, parent, false), viewType);
            }
        }

        @Override
        public void onHolderPositionUpdated(AdapterViewGroup.ViewHolder viewHolder, int position) {
            ((NodeHolder) viewHolder).refreshChildren(nodes.get(position));
        }

        /**
         * Drops null nodes and nodes flagged isNew, so the list returned to callers can be shorter
         * than the adapter's node count.
         */
        List<TreeModel.TreeNode> getVisibleNodes() {
            List<TreeModel.TreeNode> visibleNodes = new ArrayList<>();
            for (TreeModel.TreeNode node : nodes) {
                if (node != null && !node.isNew) {
                    visibleNodes.add(node);
                }
            }
            return visibleNodes;
        }

        void setNodes(List<TreeModel.TreeNode> datas) {
            // focusView and nodeViews are cleared together with the nodes, so no view from the old
            // tree is used until bind fills the map again.
            nodes.clear();
            focusView = null;
            if (datas != null) {
                nodes.addAll(datas);
            }
            nodeViews.clear();
            notifyChanged();
        }
    }

    /**
     * Binds one tree node: its name, value, backgrounds and expand icon, plus the constituent
     * stock list of the selected leaf. It also routes item, expand-icon and pin clicks.
     */
    private class NodeHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {

        private TreeModel.TreeNode node;
        private TextView nameView;
        private TextView valueView;
        private View placeholderView;
        private View nameBackground;
        private ImageView expandIcon;
        private ImageView pinIcon;
        private UPShowHowAnchorView expandAnchor;
        private UPAdapterListView childList;
        private View loadingView;
        private View emptyView;

        private int level;
        private StockListAdapter childAdapter;

        NodeHolder(View itemView, int level) {
            super(itemView);

            this.level = level;

            // A level-1 item view is itself the guide anchor, so this cast requires the sector
            // layout's root to be a UPShowHowAnchorView.
            if (this.level == 1) {
                expandAnchor = (UPShowHowAnchorView) itemView;
            }

            nameBackground = itemView.findViewById(IdRes.nameBackground);
            nameView = itemView.findViewById(IdRes.nameText);
            valueView = itemView.findViewById(IdRes.valueText);
            placeholderView = itemView.findViewById(IdRes.placeholder);

            childList = itemView.findViewById(IdRes.stockList);
            loadingView = itemView.findViewById(IdRes.loadingView);
            emptyView = itemView.findViewById(IdRes.emptyView);
            expandIcon = itemView.findViewById(IdRes.expandIcon);
            pinIcon = itemView.findViewById(IdRes.pinIcon);

            // The pin is clickable only in live mode and only on level-2 items; otherwise it stays
            // hidden.
            if (SecretConfig.liveMode && level == 2) {
                pinIcon.setVisibility(VISIBLE);
                pinIcon.setOnClickListener(this);
            } else {
                pinIcon.setVisibility(GONE);
            }

            childAdapter = new StockListAdapter();
            childList.setAdapter(childAdapter);

            // Each item view gets a unique id.
            itemView.setId(View.generateViewId());
            itemView.setOnClickListener(this);
            expandIcon.setOnClickListener(this);
        }

        /**
         * A node flagged isNew shows a fixed tag with the up colour. Otherwise the figure is taken
         * from extDataMap; without data, or for an unhandled prefix and column pair, it shows "--"
         * in the flat colour.
         */
        private void updateValue(Context context) {
            if (node == null) {
                return;
            }
            if (node.isNew) {
                valueView.setText("新挖掘");
                valueView.setTextColor(QuoteStyles.getUpColor(context));
                valueView.setBackgroundResource(DrawableIds.newTagBackground);
            } else {
                ExtendData data = extDataMap.get(UPMarketDataCache.quoteKey(node.market, node.code));
                int valueColor = QuoteStyles.getFlatColor(context);
                String valueStr = "--";
                if (data != null) {
                    // prefix 0 selects between the day change (column 4) and ztCount (column 42).
                    // Prefix 51, 52 or 53 shows the 3-, 5- or 10-day change, coloured by its sign.
                    if (prefix == 0) {
                        if (column == 4) {
                            valueStr = NumberFormatter.formatPercent(data.chg, true);
                            valueColor = QuoteStyles.getColorByValue(context, data.chg);
                        } else if (column == 42) {
                            int value = data.ztCount;
                            valueStr = String.valueOf(value);
                            valueColor = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (prefix == 51) {
                        valueStr = NumberFormatter.formatPercent(data.d3DayChg, true);
                        valueColor = QuoteStyles.getColorByValue(context, data.d3DayChg);
                    } else if (prefix == 52) {
                        valueStr = NumberFormatter.formatPercent(data.d5DayChg, true);
                        valueColor = QuoteStyles.getColorByValue(context, data.d5DayChg);
                    } else if (prefix == 53) {
                        valueStr = NumberFormatter.formatPercent(data.d10DayChg, true);
                        valueColor = QuoteStyles.getColorByValue(context, data.d10DayChg);
                    }
                }
                valueView.setText(valueStr);
                valueView.setTextColor(valueColor);
                // Clears any tag background left over from an isNew node bound earlier to this
                // reused view.
                valueView.setBackground(null);
            }
        }

        void bind(TreeModel.TreeNode node) {
            this.node = node;

            final Context context = itemView.getContext();
            if (expandAnchor != null) {
                expandAnchor.setNodeId("tctu");
                if (showHowView != null) {
                    showHowView.attachAnchors(new UPShowHowAnchorView[]{expandAnchor});
                }
            }

            // A node is focused when both market and code match the selected stock.
            boolean selected = selectedStock != null && selectedStock.market == node.market
                    && TextUtils.equals(selectedStock.code, node.code);
            if (selected) {
                focusView = itemView;
            }
            // selectedNode takes priority. After it, level-1 items use sector backgrounds and all
            // other levels use node backgrounds, in a focus or normal version.
            if (node == selectedNode) {
                nameBackground.setBackgroundResource(DrawableIds.nodeSelectedBackground);
            } else if (this.level == 1) {
                if (selected) {
                    nameBackground.setBackgroundResource(DrawableIds.sectorFocusBackground);
                } else {
                    nameBackground.setBackgroundResource(DrawableIds.sectorNormalBackground);
                }
            } else {
                if (selected) {
                    nameBackground.setBackgroundResource(DrawableIds.nodeFocusBackground);
                } else {
                    nameBackground.setBackgroundResource(DrawableIds.nodeNormalBackground);
                }
            }
            String name = AppUtils.replaceSensitiveWords(context, node.name);
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
            nameView.setTextColor(selected ? selectedTextColor : normalTextColor);

            updateValue(context);

            // A node with children shows an expanded or collapsed icon. The selected leaf swaps
            // the icon for a placeholder. Other leaves show the collapsed icon, and tapping it
            // selects them.
            if (!node.children.isEmpty()) {
                if (node.expanded) {
                    expandIcon.setImageResource(DrawableIds.expandedIcon);
                } else {
                    expandIcon.setImageResource(DrawableIds.collapsedIcon);
                }
                expandIcon.setVisibility(VISIBLE);
                placeholderView.setVisibility(GONE);
            } else {
                if (node == selectedNode) {
                    expandIcon.setVisibility(GONE);
                    placeholderView.setVisibility(VISIBLE);
                } else {
                    expandIcon.setImageResource(DrawableIds.collapsedIcon);
                    expandIcon.setVisibility(VISIBLE);
                    placeholderView.setVisibility(GONE);
                }
            }

            // Registers the view so that measuring, layout and line drawing can find this node's
            // params.
            nodeViews.put(node, itemView);
        }

        /**
         * Runs when the holder's position is updated. It refreshes the value, and for the selected
         * leaf only, it also sets the stock list state.
         */
        void refreshChildren(TreeModel.TreeNode node) {
            this.node = node;

            updateValue(itemView.getContext());

            // A missing or null entry shows the empty view, an empty list shows loading, and
            // anything else fills the list with up to two stocks.
            if (node.children.isEmpty() && node == selectedNode) {
                List<ThemeStock> stocks = subStockMap.get(UPMarketDataCache.quoteKey(node.market, node.code));
                if (stocks == null) {
                    showEmpty();
                } else if (stocks.isEmpty()) {
                    showLoading();
                } else {
                    childAdapter.setStocks(stocks);
                    showList();
                }
            }
        }

        private void showList() {
            childList.setVisibility(VISIBLE);
            loadingView.setVisibility(GONE);
            emptyView.setVisibility(GONE);
        }

        private void showLoading() {
            childList.setVisibility(GONE);
            loadingView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
        }

        private void showEmpty() {
            childList.setVisibility(GONE);
            loadingView.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // A tap on the item reports to itemListener. A tap on the expand icon toggles a node
            // with children, or selects a leaf. A tap on the pin moves the node to the front among
            // the root's children.
            if (v == itemView) {
                if (itemListener != null) {
                    itemListener.onItemClick(v, node);
                }
            } else if (v == expandIcon) {
                if (node != null) {
                    if (!node.children.isEmpty()) {
                        node.expanded = !node.expanded;
                        // Expansion state lives on the node, so the list is rebuilt to add or drop
                        // the descendants of this node.
                        rebuildList();
                        if (node.expanded && needScrollListener != null) {
                            needScrollListener.onNeedScroll(itemView);
                        }
                        if (nodeChangeListener != null) {
                            nodeChangeListener.onNodeChanged();
                        }
                    } else {
                        // Leaf selection proceeds only when AppPackages.isAllInstalled passes.
                        // Otherwise a custom page is opened and selectedNode is left unchanged.
                        if (!AppPackages.isAllInstalled(context, 26)) {
                            AppRouter.openCustomPage(context, 26, AppRouter.buildSecondTqlqUrl("31"));
                        } else {
                            selectedNode = node;
                            if (expandListener != null) {
                                expandListener.onLeafSelected(node);
                            }
                            // Rebinds every holder so that the previous selected leaf loses its
                            // background and placeholder.
                            treeAdapter.notifyChanged();
                        }
                    }
                }
                // Tracked on every expand-icon click, whichever branch ran.
                TeachStatManager.trackPageView("tcpu01");
            } else if (v == pinIcon) {
                if (node != null) {
                    moveToFront(node);
                    // Rebuilding is needed because moveToFront changes the root's child order,
                    // which sets the flattened order and the stacked rows.
                    rebuildList();
                }
            }
        }

    }

    /**
     * Adapter for the small stock list shown under the selected leaf.
     */
    private class StockListAdapter extends UPAdapterListView.ListAdapter {

        private List<ThemeStock> stocks = new ArrayList<>();

        @Override
        public int getItemCount() {
            return stocks.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder viewHolder, int position) {
            ((StockHolder) viewHolder).bind(stocks.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new StockHolder(inflater.inflate(LayoutRes.themeTreeStockItem, parent, false));
        }

        void setStocks(List<ThemeStock> datas) {
            stocks.clear();
            if (datas != null) {
                // 只显示两只股票
                List<ThemeStock> themeStocks = datas.size() > 2 ? datas.subList(0, 2) : datas;
                stocks.addAll(themeStocks);
            }
            notifyChanged();
        }

    }

    /**
     * Shows one constituent stock: a rank icon, its name, its change rate and an industry tag, and
     * forwards clicks to expandListener.
     */
    private class StockHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {

        private ThemeStock stock;
        private ImageView trendIcon;
        private UPAutoSizeTextView priceView;
        private UPAutoSizeTextView changeView;
        private View tagView;

        StockHolder(View itemView) {
            super(itemView);

            trendIcon = itemView.findViewById(IdRes.rankIcon);
            priceView = itemView.findViewById(IdRes.nameText);
            changeView = itemView.findViewById(IdRes.valueText);
            tagView = itemView.findViewById(IdRes.tagView);

            View iconView = itemView.findViewById(IdRes.stockClickArea);
            iconView.setOnClickListener(this);
            tagView.setOnClickListener(this);
        }

        void bind(ThemeStock stock) {
            this.stock = stock;

            Context context = itemView.getContext();

            // A null stock counts as order 0. Orders other than 1 and 2 make the icon INVISIBLE
            // rather than GONE, so the row keeps its spacing.
            int order = stock == null ? 0 : stock.order;
            if (order == 1) {
                trendIcon.setImageResource(DrawableIds.stockRankFirst);
                trendIcon.setVisibility(View.VISIBLE);
            } else if (order == 2) {
                trendIcon.setImageResource(DrawableIds.stockRankSecond);
                trendIcon.setVisibility(View.VISIBLE);
            } else {
                trendIcon.setVisibility(View.INVISIBLE);
            }

            // priceView is bound to the name text id and shows the masked stock name, or "--" when
            // the name is empty.
            final String name = AppUtils.maskSensitive(stock == null ? null : stock.name);
            priceView.setText(TextUtils.isEmpty(name) ? "--" : name);

            if (stock == null) {
                changeView.setText("--");
                changeView.setTextColor(QuoteStyles.getFlatColor(context));
            } else {
                double percent = stock.changePercent;
                // The change rate is coloured by the sign of the same percent value.
                changeView.setText(QuoteFormatter.formatChangeRate(percent, percent));
                changeView.setTextColor(QuoteStyles.getColorByValue(context, percent));
            }

            String industry = stock == null ? null : stock.industry;
            // The tag, which is also the select target, appears only when the stock has an
            // industry.
            tagView.setVisibility(TextUtils.isEmpty(industry) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // The click area is matched by view id and the tag by reference. Nothing is reported
            // for a null stock or when no listener is set.
            if (v.getId() == IdRes.stockClickArea) {
                if (stock != null && expandListener != null) {
                    expandListener.onStockClick(v, stock);
                }
            } else if (v == tagView) {
                if (stock != null && expandListener != null) {
                    expandListener.onStockSelect(v, stock);
                }
            }
        }
    }

    /**
     * Receives leaf selection and the two kinds of stock clicks from the selected leaf's list.
     */
    public interface OnExpandListener {
        void onLeafSelected(TreeModel.TreeNode item);

        void onStockClick(View view, ThemeStock item);

        void onStockSelect(View view, ThemeStock item);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, TreeModel.TreeNode item);
    }

    /**
     * Called with an item view right after its node is expanded.
     */
    public interface OnNeedScrollListener {
        void onNeedScroll(View view);
    }

    /**
     * Called after any expand or collapse toggle, once the list has been rebuilt.
     */
    public interface OnNodeChangeListener {
        void onNodeChanged();
    }
}
