/*
 * Lists constituent stocks below a header of filter tags and an empty placeholder, with row data
 * supplied by a ConstituentDataDelegate. Positions 0 and 1 are always the header and the empty
 * row, and every later position is a stock row. Each row is bound with its item plus the
 * delegate's extra data for that stock. Changing the header tags sends the checked ids into the
 * delegate and redraws the list. Tapping a stock row finds that stock's index in the delegate's
 * stock list before calling the listener, and tapping its reason text toggles the row between one
 * line and full text.
 */
package com.velrodor.market.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.common.utils.ColorUtils;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.MarketResources;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.view.MarketConstituentTagContainer;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.taf.protocol.DataCenter.StockInfo;

import java.util.ArrayList;
import java.util.List;

public class MarketConstituentAdapter extends RecyclerView.Adapter<MarketConstituentAdapter.MarketConstituentBaseHolder> {

    private Context mContext;
    private ConstituentDataDelegate mDataDelegate;

    /**
     * Package-visible so the normal holder can check and call it directly. While it is null, row
     * taps do nothing, though reason taps still expand.
     */
    MarketBaseRecyclerAdapter.OnItemClickListener mListener;

    public MarketConstituentAdapter(Context context) {
        mContext = context;
        mDataDelegate = new ConstituentDataDelegate();
    }

    public void setOnItemClickListener(MarketBaseRecyclerAdapter.OnItemClickListener l) {
        mListener = l;
    }

    /**
     * Always redraws, even for a null or empty list. How those are treated is up to the delegate.
     */
    public void setData(List<StockItem> list) {
        mDataDelegate.setData(list);
        notifyDataSetChanged();
    }

    /**
     * Null or empty theme lists are ignored, so the earlier theme data stays and nothing is
     * redrawn.
     */
    public void setThemeData(List<StockInfo> list) {
        if (list != null && !list.isEmpty()) {
            mDataDelegate.setThemeData(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Called by the header holder when the tag selection changes. The whole list is redrawn after
     * the delegate takes the new checked types.
     */
    void checkedChanged(List<Integer> list) {
        mDataDelegate.setCheckedTypes(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataDelegate.getItemCount();
    }

    public int getDataCount() {
        return mDataDelegate.getDataCount();
    }

    /**
     * The type depends only on position: 0 gives the header, 1 gives the empty row, and 2 or more
     * gives a stock row. The delegate's items must follow that layout so each holder gets an item
     * it can bind.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return MarketConstituentBaseHolder.TYPE_HEADER;
            case 1:
                return MarketConstituentBaseHolder.TYPE_EMPTY;
            default:
                return MarketConstituentBaseHolder.TYPE_NORMAL;
        }
    }

    @Override
    public MarketConstituentBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == MarketConstituentBaseHolder.TYPE_HEADER) {
            return MarketConstituentHeaderHolder.newInstance(LayoutInflater.from(mContext), parent, this);
        } else if (viewType == MarketConstituentBaseHolder.TYPE_EMPTY) {
            return MarketConstituentEmptyHolder.newInstance(LayoutInflater.from(mContext), parent, this);
        } else {
            return MarketConstituentNormalHolder.newInstance(LayoutInflater.from(mContext), parent, this);
        }
    }

    @Override
    public void onBindViewHolder(MarketConstituentBaseHolder holder, int position) {
        // If the delegate returns null, the holder keeps whatever it was last bound with.
        ConstituentDataDelegate.ConstituentItem item = getItem(position);
        if (item != null) {
            holder.bindData(item, mDataDelegate.getExtra(item.stock));
        }
    }

    ArrayList<StockItem> getStockList() {
        return mDataDelegate.getStockList();
    }

    ConstituentDataDelegate.ConstituentItem getItem(int position) {
        return mDataDelegate.getItem(position);
    }

    /**
     * Each holder keeps a reference to the adapter so its taps and tag changes can reach the
     * adapter's data.
     */
    abstract static class MarketConstituentBaseHolder extends RecyclerView.ViewHolder {

        /**
         * Codes returned by getItemViewType and matched in onCreateViewHolder.
         */
        static final int TYPE_HEADER = 1;
        static final int TYPE_EMPTY = 2;
        static final int TYPE_NORMAL = 3;

        protected Context context;

        protected MarketConstituentAdapter adapter;

        MarketConstituentBaseHolder(View itemView, MarketConstituentAdapter adapter) {
            super(itemView);

            context = itemView.getContext();
            this.adapter = adapter;
        }

        abstract void bindData(ConstituentDataDelegate.ConstituentItem item, ConstituentDataDelegate.ConstituentExtra extra);

        /**
         * Hides a row by setting it GONE and shrinking its layout params to 1 by 1 pixel, and
         * restores wrap-content height and full width when it is shown again. Comparing with the
         * current visibility skips the layout request when nothing changes, which matters because
         * bindData calls this on every bind.
         */
        protected void setVisible(boolean visible) {
            if (visible != (itemView.getVisibility() == View.VISIBLE)) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (visible) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    itemView.setVisibility(View.GONE);
                    layoutParams.height = 1;
                    layoutParams.width = 1;
                }
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    public static class MarketConstituentHeaderHolder extends MarketConstituentBaseHolder implements MarketConstituentTagContainer.OnCheckedChangeListener {

        private LinearLayout mTitleLayout;

        static MarketConstituentHeaderHolder newInstance(LayoutInflater inflater, ViewGroup parent, MarketConstituentAdapter adapter) {
            return new MarketConstituentHeaderHolder(inflater.inflate(MarketResources.layout.up_market_constituent_header_view, parent, false), adapter);
        }

        private MarketConstituentHeaderHolder(View view, MarketConstituentAdapter adapter) {
            super(view, adapter);

            MarketConstituentTagContainer tagContainer = view.findViewById(MarketResources.id.up_market_constituent_container);
            mTitleLayout = view.findViewById(MarketResources.id.up_market_constituent_title);

            // Tag ids 4 and 3 are what onCheckedChanged later passes to the adapter, so they must
            // match the type values the delegate expects in setCheckedTypes.
            List<Pair<Integer, String>> tags = new ArrayList<>();
            tags.add(new Pair<>(4, context.getString(MarketResources.string.up_market_constituent_market_leading)));
            tags.add(new Pair<>(3, context.getString(MarketResources.string.up_market_constituent_face_leading)));
            tagContainer.setTags(tags);
            tagContainer.setOnCheckedChangeListener(this);
        }

        @Override
        void bindData(ConstituentDataDelegate.ConstituentItem item, ConstituentDataDelegate.ConstituentExtra extra) {
            if (item != null) {
                // The header row's visibility and the title strip inside it are driven by two
                // separate flags on the item.
                setVisible(item.headerVisible);

                mTitleLayout.setVisibility(item.titleVisible ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onCheckedChanged(List<Integer> ids) {
            if (adapter != null) {
                adapter.checkedChanged(ids);
            }
        }
    }

    static class MarketConstituentEmptyHolder extends MarketConstituentBaseHolder {

        private UPEmptyView mEmptyView;

        static MarketConstituentEmptyHolder newInstance(LayoutInflater inflater, ViewGroup parent, MarketConstituentAdapter adapter) {
            return new MarketConstituentEmptyHolder(inflater.inflate(MarketResources.layout.up_market_constituent_empty_view, parent, false), adapter);
        }

        private MarketConstituentEmptyHolder(View view, MarketConstituentAdapter adapter) {
            super(view, adapter);

            mEmptyView = view.findViewById(MarketResources.id.up_market_empty_view);
        }

        @Override
        void bindData(ConstituentDataDelegate.ConstituentItem item, ConstituentDataDelegate.ConstituentExtra extra) {
            if (item != null) {
                // The whole row collapses and the empty view inside it hides together, so the
                // placeholder takes no space while emptyVisible is false.
                setVisible(item.emptyVisible);
                mEmptyView.setVisibility(item.emptyVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static class MarketConstituentNormalHolder extends MarketConstituentBaseHolder implements View.OnClickListener {

        private TextView mNameView;
        private TextView mCodeView;
        private TextView mPriceView;
        private TextView mChangeView;
        private TextView mLabelView;
        private TextView mReasonView;

        static MarketConstituentNormalHolder newInstance(LayoutInflater inflater, ViewGroup parent, MarketConstituentAdapter adapter) {
            return new MarketConstituentNormalHolder(inflater.inflate(MarketResources.layout.up_market_constituent_item_view, parent, false), adapter);
        }

        private MarketConstituentNormalHolder(View view, MarketConstituentAdapter adapter) {
            super(view, adapter);

            mNameView = view.findViewById(MarketResources.id.up_market_tv1);
            mCodeView = view.findViewById(MarketResources.id.up_market_tv2);
            mPriceView = view.findViewById(MarketResources.id.up_market_tv3);
            mChangeView = view.findViewById(MarketResources.id.up_market_tv4);
            mLabelView = view.findViewById(MarketResources.id.up_market_tv5);
            mReasonView = view.findViewById(MarketResources.id.up_market_tv6);

            // The reason text and the whole row share this holder as listener, and onClick tells
            // them apart by view id.
            mReasonView.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        void bindData(ConstituentDataDelegate.ConstituentItem item, ConstituentDataDelegate.ConstituentExtra extra) {
            // Rows whose item has no stock are left unchanged.
            if (item != null && item.stock != null) {
                StockItem stockItem = item.stock;
                mNameView.setText(stockItem.name);
                mCodeView.setText(stockItem.code);

                // One colour, taken from the stock's change, is used for both the price and the
                // change text.
                int color = ColorUtils.getChangeColor(context, stockItem.change);
                mPriceView.setText(ColorUtils.formatPrice(stockItem.price, stockItem.precision));
                mPriceView.setTextColor(color);

                // The label shows only when this stock's extra data has a non-empty label.
                // Otherwise it is hidden, so a recycled row doesn't keep another stock's label.
                if (extra != null && !TextUtils.isEmpty(extra.label)) {
                    mLabelView.setText(extra.label);
                    mLabelView.setVisibility(View.VISIBLE);
                } else {
                    mLabelView.setVisibility(View.GONE);
                }

                // When tradeStatus is 3, the change column shows the status text from ChangeColors
                // instead of a ratio, still in the change colour.
                if (stockItem.tradeStatus == 3) {
                    mChangeView.setText(ChangeColors.getStatusText(context, stockItem.tradeStatus));
                } else {
                    mChangeView.setText(ChangeColors.formatChangeRatio(stockItem.changeRatio, stockItem.change, stockItem.price));
                }
                mChangeView.setTextColor(color);

                // The reason is one line unless the item was expanded by a tap. The expanded flag
                // lives on the delegate's item, not the holder, so it survives recycling.
                if (extra != null && !TextUtils.isEmpty(extra.reason)) {
                    mReasonView.setSingleLine(!item.expanded);
                    mReasonView.setText(context.getString(MarketResources.string.up_market_constituent_reason, extra.reason));
                    mReasonView.setVisibility(View.VISIBLE);
                } else {
                    mReasonView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the position in the current data. It is used both to toggle
            // the item and to look up its stock.
            int position = getAdapterPosition();
            if (v.getId() == MarketResources.id.up_market_tv6) {
                if (adapter != null) {
                    ConstituentDataDelegate.ConstituentItem item = adapter.getItem(position);
                    if (item != null) {
                        // Flips the flag on the shared item and rebinds only this row, which
                        // switches the reason between one line and full text.
                        item.expanded = !item.expanded;
                        adapter.notifyItemChanged(position);
                    }
                }
            } else {
                // Row taps do nothing while no listener is set.
                if (adapter != null && adapter.mListener != null) {
                    gotoStockActivity(position);
                }
            }
        }

        /**
         * The adapter position counts the header and empty rows, so it isn't an index into the
         * stock list. The stock is found with indexOf, which compares by equals. For example, with
         * list X, Y, Z and item.stock equal to Y, actualPos is 1 and the listener gets the list
         * and 1.
         */
        private void gotoStockActivity(int position) {
            ConstituentDataDelegate.ConstituentItem item = adapter.getItem(position);
            if (item != null) {
                ArrayList<StockItem> list = adapter.getStockList();

                int actualPos = -1;
                if (!list.isEmpty()) {
                    actualPos = list.indexOf(item.stock);
                }
                // A stock that isn't in the list, or an empty list, leaves actualPos at -1 and the
                // tap is dropped.
                if (actualPos != -1) {
                    adapter.mListener.onItemClick(list, actualPos);
                }
            }
        }
    }
}
