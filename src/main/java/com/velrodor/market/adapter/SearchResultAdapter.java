/*
 * Copies the given search items and binds each to a row with its name, code and an add button
 * whose text and enabled state follow GroupManager's watchlist check. setData replaces the list
 * and redraws. getView tags the button with the row's item so onClick knows which stock to add,
 * and the redraw after adding asks GroupManager again for every row.
 */
package com.velrodor.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodor.market.R;
import com.velrodor.sdk.market.StockSearchItem;

import java.util.ArrayList;
import java.util.List;

import app.user.GroupManager;

/** The market search's rows: name and code of each found (or recently opened) stock, and whether it is in the watchlist, with a button to add it. */
public class SearchResultAdapter extends BaseAdapter implements View.OnClickListener {

    private final Context mContext;
    /**
     * Filled by copying in setData, so later changes to the caller's list don't reach the rows
     * until setData is called again.
     */
    private final List<StockSearchItem> mItems = new ArrayList<>();

    public SearchResultAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<StockSearchItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** null for a position outside the items (the list's footer). */
    public StockSearchItem getSearchItem(int position) {
        // The bounds check makes the footer position, or any other position past the last item,
        // give null instead of throwing.
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getSearchItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so the same id names a different stock after setData
        // changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.up_market_search_item, parent, false);
        // Reads mItems directly because the list asks only for positions below getCount.
        StockSearchItem item = mItems.get(position);
        ((TextView) view.findViewById(R.id.up_market_search_item_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.up_market_search_item_code)).setText(item.code);
        TextView addView = view.findViewById(R.id.up_market_search_item_add);
        // Asked on every bind rather than stored, so a stock added to the watchlist elsewhere
        // shows as added at the next redraw.
        boolean added = GroupManager.isOptional(mContext, item.setCode, item.code);
        addView.setText(added ? R.string.up_market_search_added : R.string.up_market_search_add);
        // A stock already in the watchlist gets a disabled button, so tapping it again can't add
        // it twice.
        addView.setEnabled(!added);
        // Recycled rows show different stocks over time, so the button carries its current item
        // for onClick to read back.
        addView.setTag(item);
        addView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        StockSearchItem item = (StockSearchItem) v.getTag();
        GroupManager.addOptional(mContext, item.setCode, item.code, item.name, null);
        // Rebinds all rows so each asks GroupManager for its watchlist state again.
        notifyDataSetChanged();
    }
}
