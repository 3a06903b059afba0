/*
 * Base adapter for a fixed-column table whose header cells sort the data. Header TextViews
 * registered through addHeaderView carry their column id as a tag. A click either hands the sort
 * to a SortRequestListener (when the column has a sort key and the listener refuses local sorting)
 * or updates sortColumn and sortOrder, redraws the header icons and fires SortedCallback.
 * Subclasses supply the icon and sort-key maps, column weights and per-column comparisons, which
 * compare() applies to the current sort column. Sort order 2 means descending, 1 ascending, and
 * any other value shows no direction icon.
 */
package app.market.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.common.widget.fixedview.UPFixedHScrollView;

import app.res.DrawableIds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带排序功能的表格数据源，支持表头可排序的表格
 *
 * @param <T> 可排序对象的数据类型
 */
public abstract class SortableColumnAdapter2<T> extends UPFixedColumnView.FixedColumnAdapter<T> implements Comparator<T>, UPFixedColumnView.ScrollChangeListener {
    /**
     * 排序请求回调接口，当点击表头排序时，会调用此接口
     */
    public interface SortRequestListener {
        /**
         * 排序请求回调
         *
         * @param column 列Id
         * @param name   字段名称
         */
        void onSortRequest(int column, String name);

        /**
         * 是否可以使用本地排序规则排序
         *
         * @param column 排序列Id
         * @return true:在本地排序，false:通过onSortRequest请求排序
         */
        boolean canSort(int column);
    }

    /**
     * 排序完成回调
     */
    public interface SortedCallback {
        /**
         * 排序完成回调
         */
        void onSorted();
    }

    /**
     * Base width that createColumnParams scales by each column's weight; it is 0 until
     * setColumnWidth is called.
     */
    private int columnWidth;
    private List<TextView> headerViews = new ArrayList<>();
    private int sortColumn = 0;
    private int sortOrder = 0;
    private Map<Integer, Integer> iconResMap = new HashMap<>();
    private Map<Integer, String> sortKeyMap = new HashMap<>();
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer tag = (Integer) v.getTag();
            if (tag == null) {
                return;
            }
            // Delegation needs all three conditions: a sort key for the column, a requester, and
            // canSort returning false. The local sort state is then left unchanged, and no icons
            // or callback are updated.
            if (sortKeyMap.containsKey(tag) && sortRequester != null && !sortRequester.canSort(tag)) {
                sortRequester.onSortRequest(tag, sortKeyMap.get(tag));
                return;
            }
            // Clicking the current column flips between descending and ascending; clicking another
            // column starts at descending.
            if (tag == sortColumn) {
                // toggleSortOrder maps 2 to 1 and every other value to 2, so an order of 0 becomes
                // descending on the first click.
                sortOrder = toggleSortOrder(sortOrder);
            } else {
                sortColumn = tag;
                // 切换排序列时默认降序
                sortOrder = 2;
            }
            // This listener reorders no data itself; only the state, the header icons and the
            // callback change.
            refreshHeaderIcons();
            if (onSortedListener != null) {
                onSortedListener.onSorted();
            }
        }
    };

    // 排序监听者
    private SortedCallback onSortedListener;
    // 排序请求委托
    private SortRequestListener sortRequester;

    /**
     * initIconMap and initSortKeyMap run inside this constructor, before a subclass's own field
     * initializers and constructor body. Implementations therefore must not rely on the subclass's
     * instance fields.
     */
    public SortableColumnAdapter2() {
        initIconMap(iconResMap);
        initSortKeyMap(sortKeyMap);
    }

    /**
     * 获取当前表头icon
     *
     * @return icon的资源id
     */
    public int getCurrentIconRes() {
        // Linear scan for the current sort column's icon; returns 0 when that column has no entry.
        for (Map.Entry<Integer, Integer> en : iconResMap.entrySet()) {
            if (en.getKey() == sortColumn) {
                return en.getValue();
            }
        }
        return 0;
    }

    /**
     * 获取排序列
     *
     * @return 排序列id
     */
    public int getSortColumn() {
        return sortColumn;
    }

    /**
     * 获取排序顺序
     *
     * @return 排序顺序
     */
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * 排序顺序变化
     *
     * @param oldOrder 旧的排序顺序
     * @return 新的排序顺序
     */
    public int toggleSortOrder(int oldOrder) {
        // 2为降序，1为升序
        return oldOrder == 2 ? 1 : 2;
    }

    /**
     * 刷新表头上图标的方向
     */
    public void refreshHeaderIcons() {
        for (TextView headTextView : headerViews) {
            Integer tag = (Integer) headTextView.getTag();
            // Every header is reset to the neutral icon except the current sort column, so the
            // previous sort column loses its arrow.
            int resId = DrawableIds.sort_icon_none;
            if (tag != null && tag == sortColumn) {
                if (sortOrder == 2) {
                    resId = DrawableIds.sort_icon_descending;
                } else if (sortOrder == 1) {
                    resId = DrawableIds.sort_icon_ascending;
                }
            }
            // Only the right-hand compound drawable is set; any left, top or bottom drawable on
            // the header is cleared.
            headTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        }
    }

    /**
     * 设置排序点击监听回调
     *
     * @param listener 排序监听回调
     */
    public void setOnSortedListener(SortedCallback listener) {
        onSortedListener = listener;
    }

    /**
     * 设置排序列
     *
     * @param sortColumn 列索引
     */
    public void setSortColumn(int sortColumn) {
        // Does not redraw the headers; call refreshHeaderIcons afterwards to make the icons match.
        this.sortColumn = sortColumn;
    }

    /**
     * 设置排序请求委托
     *
     * @param requester 排序请求委托
     */
    public void setSortRequester(SortRequestListener requester) {
        sortRequester = requester;
    }

    /**
     * 初始化图标map，key表示列Id，value表示列Id排序时的图标
     *
     * @param iconMap icon的map结构
     */
    public abstract void initIconMap(Map<Integer, Integer> iconMap);

    /**
     * 给listener发送排序请求时，需要带上排序字段，此时需要把排序列id与对应的排序字段串联起来
     *
     * @param keyMap list排序列id与排序字段之间的映射关系，注意，此处不是icon的资源id
     */
    public abstract void initSortKeyMap(Map<Integer, String> keyMap);

    /**
     * 设置排序顺序
     *
     * @param sortOrder 排序顺序
     */
    public void setSortOrder(int sortOrder) {
        // Like setSortColumn, this changes only state; the icons update on refreshHeaderIcons.
        this.sortOrder = sortOrder;
    }

    /**
     * 设置单列宽度
     *
     * @param columnWidth 单列宽度
     */
    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    protected ViewGroup.LayoutParams createColumnParams(int column) {
        // Width is columnWidth times the weight, truncated to int, e.g. 200 × 1.5 gives 300 and
        // 200 × 0.33 gives 66; height wraps content.
        return new ViewGroup.LayoutParams((int) (columnWidth * getColumnWeight(column)), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 获取每列宽度占比
     *
     * @param columnIndex 列索引
     * @return 每列宽度占比
     */
    public abstract float getColumnWeight(int columnIndex);

    @Override
    public void onScrollChanged(UPFixedHScrollView view, int scrollX) {

    }

    /**
     * 默认比较器，按当前排序列进行排序<br>
     * 子类可重新实现此方法
     *
     * @param t1 表格中的数据1
     * @param t2 表格中数据2
     * @return 排序的结果
     */
    @Override
    public int compare(T t1, T t2) {
        // Only the column id is passed, not sortOrder, so any ascending or descending handling has
        // to happen in compareByColumn or in the caller.
        return compareByColumn(t1, t2, sortColumn);
    }

    /**
     * 给表格中的一列添加表头<br>
     * Tag设置成列Id, @see #setSortColumn需要列Id来设置排序列
     *
     * @param headTextView 表头标题
     * @param column       列Id
     */
    public void addHeaderView(TextView headTextView, int column) {
        // The column id is stored as a boxed Integer tag, which headerClickListener and
        // refreshHeaderIcons read back and compare with sortColumn.
        headTextView.setTag(column);
        headTextView.setOnClickListener(headerClickListener);
        headerViews.add(headTextView);
    }

    /**
     * 比较2个数据。<br>
     * 根据列Id来比较2个数据的大小，子类对应的每一列需要给出该列的字段的比较结果<br>
     * 在 {@link SortableColumnAdapter2#compare(Object, Object) }中调用
     *
     * @param t1     数据1
     * @param t2     数据2
     * @param column 排序列Id
     * @return 比较结果
     */
    public int compareByColumn(T t1, T t2, int column) {
        // By default every pair compares as equal, so a stable sort such as Collections.sort keeps
        // the existing order unless a subclass overrides this.
        return 0;
    }
}
