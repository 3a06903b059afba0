/*
 * Reuses the cells it already has: extra children are removed from the end, existing ones are
 * reused by index, and missing ones are appended as centered TextViews of equal width. Each cell
 * then gets three lines, name, price and change, in one color chosen by the change value.
 */
package com.velrodor.market.grail;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.sdk.market.StockItem;

import java.util.List;

/** The grail's index row under the 大盘分析 title: one cell per index with its name, price and change. */
public class DpfxHolder {

    private final ViewGroup mContentView;

    public DpfxHolder(View contentView) {
        // The view must be a ViewGroup whose children are all TextViews, as bind casts them.
        mContentView = (ViewGroup) contentView;
    }

    public void bind(Context context, List<StockItem> dataList) {
        // A null list leaves the cells as they were, while an empty list removes all of them.
        if (dataList == null) {
            return;
        }
        while (mContentView.getChildCount() > dataList.size()) {
            mContentView.removeViewAt(mContentView.getChildCount() - 1);
        }
        for (int i = 0; i < dataList.size(); i++) {
            TextView cell;
            if (i < mContentView.getChildCount()) {
                cell = (TextView) mContentView.getChildAt(i);
            } else {
                cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                // Width 0 with weight 1 gives each cell an equal share of the row's width in a
                // horizontal LinearLayout.
                mContentView.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            StockItem item = dataList.get(i);
            cell.setText(item.name + "\n" + NumberFormatter.formatPrice(item.nowPrice, item.precise)
                    + "\n" + ChangeColors.formatChangeRatio(item.changeRatio, item.changeValue));
            cell.setTextColor(ColorUtils.getChangeColor(context, item.changeValue));
        }
    }
}
