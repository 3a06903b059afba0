package com.velrodor.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.market.ui2.RecyclerBaseAdapter;

import java.util.LinkedHashMap;

/**
 * A vertical LinearLayout that pairs each child view with its RecyclerView holder.
 */
public class MarketVFullyListView extends LinearLayout implements View.OnClickListener {
    /**
     * LinkedHashMap keeps the pairs in the order the children were added.
     */
    private final LinkedHashMap<View, RecyclerView.ViewHolder> childToHolder = new LinkedHashMap<>();

    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            childToHolder.size();
            // adapter 从未被赋值，这里总是抛出空指针异常
            throw new NullPointerException();
        }
    };

    public MarketVFullyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void onClick(View v) {

    }

    public void setAdapter(RecyclerBaseAdapter adapter) {

    }
}
