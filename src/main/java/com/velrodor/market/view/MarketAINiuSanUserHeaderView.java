/*
 * Draws three sortable column headers and tracks which column is sorted and in which direction. A
 * tap goes through toggleSort, which updates the state, redraws every column's arrow and reports
 * the new column and order to the callback. setSort sets the state and the arrows without calling
 * the callback.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;

public class MarketAINiuSanUserHeaderView extends FrameLayout implements View.OnClickListener {

    /**
     * 0 means no column is selected. Columns are numbered 1 to 3 and match the tags set in the
     * constructor.
     */
    private int selectedColumn = 0;
    /**
     * 0 shows no arrow, 1 an up arrow and 2 a down arrow.
     */
    private int sortOrder = 0;
    private List<TextView> columnViews = new ArrayList<>();

    public interface SortCallback {
        void onSortChanged(int column, int sortOrder);
    }

    public SortCallback callback;

    public MarketAINiuSanUserHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketAINiuSanUserHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LayoutRes.niusanUserHeader, this);

        columnViews.add((TextView) findViewById(IdRes.niusanUserSortFirst));
        columnViews.add((TextView) findViewById(IdRes.niusanUserSortSecond));
        columnViews.add((TextView) findViewById(IdRes.niusanUserSortThird));
        for (TextView view : columnViews) {
            if (view.getId() == IdRes.niusanUserSortFirst) {
                view.setTag(1);
            } else if (view.getId() == IdRes.niusanUserSortSecond) {
                view.setTag(2);
            } else if (view.getId() == IdRes.niusanUserSortThird) {
                view.setTag(3);
            }
            view.setOnClickListener(this);
        }
    }

    /**
     * Example: with column 1 sorted at 2, tapping column 3 gives column 3 at 2, a second tap gives
     * 1, and a third gives 2 again. An order other than 1 or 2 on the same column is left
     * unchanged.
     */
    private void toggleSort(int column) {
        // 同一列再次点击时在 1 和 2 之间切换，换列时从 2 开始
        if (selectedColumn == column) {
            if (sortOrder == 2) {
                sortOrder = 1;
            } else if (sortOrder == 1) {
                sortOrder = 2;
            }
        } else {
            selectedColumn = column;
            sortOrder = 2;
        }
        refreshIndicators();
        if (callback != null) {
            callback.onSortChanged(selectedColumn, sortOrder);
        }
    }

    private void refreshIndicators() {
        for (TextView view : columnViews) {
            int icon = DrawableIds.sortArrowNone;
            // Reads the Integer tag set in the constructor, which is the column number compared
            // against selectedColumn.
            int column = (Integer) view.getTag();
            if (column == selectedColumn) {
                if (sortOrder == 2) {
                    icon = DrawableIds.sortArrowDown;
                } else if (sortOrder == 1) {
                    icon = DrawableIds.sortArrowUp;
                }
            }
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.niusanUserSortFirst) {
            toggleSort(1);
        } else if (v.getId() == IdRes.niusanUserSortSecond) {
            toggleSort(2);
        } else if (v.getId() == IdRes.niusanUserSortThird) {
            toggleSort(3);
        }
    }

    public void setSort(int column, int order) {
        this.selectedColumn = column;
        this.sortOrder = order;
        refreshIndicators();
    }

    public void setAINiuSanUserSortCallback(SortCallback callback) {
        this.callback = callback;
    }
}
