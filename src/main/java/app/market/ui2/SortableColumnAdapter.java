/*
 * Base for fixed-column table adapters that sort when a header is clicked. Each header registered
 * through bindHeader is tagged with its column index and shares one click listener. A click
 * updates sortColumn and sortOrder, redraws every registered header's icon and notifies the
 * OnSortChangedListener. compare delegates to compareByColumn with the current column, so this
 * object can serve as the Comparator for that sort. Column weights, comparisons and the
 * column-to-value map come from subclasses.
 */
package app.market.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.DrawableIds;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.common.widget.fixedview.UPFixedHScrollView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SortableColumnAdapter<T> extends UPFixedColumnView.FixedColumnAdapter<T>
        implements Comparator<T>, UPFixedColumnView.ScrollChangeListener {
    private List<TextView> headerViews = new ArrayList<>();
    private int sortColumn = 0;
    /**
     * 0 means no order has been chosen yet. Header clicks only ever set 1 or 2, which
     * updateHeaderIcons shows as sort_asc and sort_desc.
     */
    private int sortOrder = 0;
    /**
     * Stays 0 until setColumnWidth is called, and until then every width from loadData is 0.
     */
    private int columnWidth;
    private OnSortChangedListener listener;
    private Map<Integer, Integer> sortMap = new HashMap<>();

    public SortableColumnAdapter() {
        // Field initializers have already run here, so sortMap is an empty, non-null map. An
        // override runs before the subclass's own fields are set, so it should only fill the map
        // it is given.
        initSortMap(sortMap);
    }

    /**
     * 填充列号到排序值的映射，供 getColumnSortValue 使用
     */
    public void initSortMap(Map<Integer, Integer> sortMap) {
    }

    public int getSortColumn() {
        return sortColumn;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    @Override
    public void onScrollChanged(UPFixedHScrollView scrollView, int x) {
    }

    @Override
    public int compare(T firstStock, T secondStock) {
        return compareByColumn(firstStock, secondStock, sortColumn);
    }

    public int compareByColumn(T firstStock, T secondStock, int column) {
        // Returning 0 makes every pair equal, so a stable sort keeps the original order until a
        // subclass overrides this.
        return 0;
    }

    protected ViewGroup.LayoutParams loadData(int column) {
        // The width is columnWidth times the weight, truncated to an int: 350 with weight 0.25
        // gives 87.5, which becomes 87.
        return new ViewGroup.LayoutParams((int) (columnWidth * getColumnWeight(column)), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int getColumnSortValue() {
        // Scans the map linearly, comparing each key with sortColumn. An unmapped column yields 0,
        // the same result as a column mapped to 0.
        for (Map.Entry<Integer, Integer> entry : sortMap.entrySet()) {
            if (entry.getKey() == sortColumn) {
                return entry.getValue();
            }
        }
        return 0;
    }

    public int nextSortOrder(int i) {
        // 2 goes to 1 and anything else, including the initial 0, goes to 2, so repeated clicks
        // alternate 2, 1, 2.
        return i == 2 ? 1 : 2;
    }

    public void updateHeaderIcons() {
        for (TextView tv : headerViews) {
            Integer tag = (Integer) tv.getTag();
            int iconId = DrawableIds.sort_none;

            // Only the header whose tag matches sortColumn shows a direction. All other headers,
            // and untagged views, get sort_none.
            if (tag != null && tag == sortColumn) {
                if (sortOrder == 2) {
                    iconId = DrawableIds.sort_desc;
                } else if (sortOrder == 1) {
                    iconId = DrawableIds.sort_asc;
                }
            }
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);
        }
    }

    public abstract float getColumnWeight(int column);

    public void setOnSortChangedListener(OnSortChangedListener listener) {
        this.listener = listener;
    }

    public void setSortColumn(int sortColumn) {
        this.sortColumn = sortColumn;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public void bindHeader(TextView headerView, int columnIndex) {
        headerView.setTag(columnIndex);
        headerView.setOnClickListener(headerClickListener);
        // Registering the same view twice adds it twice, and its icon is then simply set twice on
        // each update.
        headerViews.add(headerView);
    }

    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer tag = (Integer) v.getTag();
            if (tag == null) return;
            // A click on the current column flips the direction. A click on another column
            // switches to it and starts at 2.
            if (tag == sortColumn) {
                sortOrder = nextSortOrder(sortOrder);
            } else {
                sortColumn = tag;
                sortOrder = 2;
            }
            updateHeaderIcons();

            if (listener != null)
                listener.onSortChanged();
        }
    };

    // The callers' names for loadData and bindHeader.
    protected ViewGroup.LayoutParams getColumnLayoutParams(int column) {
        return loadData(column);
    }

    public void registerSortHeader(TextView headerView, int columnIndex) {
        bindHeader(headerView, columnIndex);
    }

    public interface OnSortChangedListener {
        void onSortChanged();
    }
}
