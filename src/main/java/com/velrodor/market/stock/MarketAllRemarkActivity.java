/*
 * Shows every remark the signed-in user has saved and keeps its list in step with the server. Each
 * time the screen resumes, and on each pull-down refresh, it fetches the remarks, drops those
 * flagged hidden, and then asks for quotes for all remaining stocks in one batch request. The
 * remarks list and the quotes map are shared by the activity and its adapter, so each fetch ends
 * with a notify that rebinds the rows. Each row opens that stock's remark page when tapped, and
 * offers a delete that is confirmed in a dialog. Every async callback first checks the destroyed
 * flag, so no views are touched after onDestroy.
 */
package com.velrodor.market.stock;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import com.velrodor.market.util.ChangeColors;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.List;

import user.ApiResponse;
import user.ResultCallback3;
import user.UserManager;

import entity.QuoteResult;
import entity.RemarkInfo;

import com.velrodor.common.widget.AlertDialogWrapper;
import app.toast.ToastUtil;

import com.velrodor.base.utils.NetworkUtil;

public class MarketAllRemarkActivity extends BaseActivity implements UPPullToRefreshBase.OnRefreshListener, View.OnClickListener {
    /**
     * Read by every network callback, which returns at once when it is true so that no views are
     * updated after destruction. It starts true, is cleared in onCreate and set again in
     * onDestroy.
     */
    private boolean destroyed5 = true;
    /**
     * Holds only the visible remarks, meaning those not flagged hidden, in server order. The
     * adapter reads its size and items directly, so any change to it must be followed by a notify.
     */
    private List<RemarkInfo> remarks = new ArrayList<>();
    /**
     * Quotes from the last batch request, keyed by the value UPMarketDataCache.quoteKey builds
     * from market and code. Rows look up their stock under that same key.
     */
    private SparseArray<StockData> quotes = new SparseArray<>();

    private UPPullToRefreshRecyclerView pullRefreshView;
    private RecyclerView recyclerView;
    private RemarkAdapter adapter;
    private LinearLayoutManager layoutManager;
    private UPEmptyView emptyView;
    private View placeholderView;

    /**
     * Builds the title bar, the pull-to-refresh list and the empty and placeholder views. Loading
     * is left to onResume, so the first fetch happens there and not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        destroyed5 = false;
        setContentView(LayoutRes.up_market_ac_all_remarks);

        findViewById(IdRes.up_title_left).setOnClickListener(this);
        pullRefreshView = (UPPullToRefreshRecyclerView) findViewById(IdRes.up_all_remark_list);
        pullRefreshView.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshView.setOnRefreshListener(this);
        recyclerView = pullRefreshView.getRefreshableView();
        // The layout manager and adapter are kept in fields as they are assigned.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new RemarkAdapter());
        emptyView = (UPEmptyView) findViewById(IdRes.up_load_view);
        placeholderView = findViewById(IdRes.up_more_view);
    }

    /**
     * Reloads on every resume, not only the first one. This means remarks added, edited or deleted
     * in another screen are shown on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadRemarks();
    }

    @Override
    protected void onDestroy() {
        destroyed5 = true;
        super.onDestroy();
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {

    }

    /**
     * With no network, the refresh spinner is stopped at once and a toast is shown. Otherwise the
     * spinner stays until the loadRemarks callback completes it.
     */
    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.makeText(this, StringRes.up_string_no_net_tip, Toast.LENGTH_SHORT).show();
            refreshView.onRefreshComplete();
        } else {
            loadRemarks();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.up_title_left) {
            finish();
        }
    }

    /**
     * Fetches the remarks and chooses which view to show. On success the list is rebuilt, showing
     * either the empty view or the list and a quote request. On failure the network error view
     * appears only when nothing is already listed, so an earlier list stays on screen. The refresh
     * spinner is completed in every non-destroyed case.
     */
    private void loadRemarks() {
        UserManager.getRemarks(this, 0, 1000, new ResultCallback3<QuoteResult>() {
            @Override
            public void onResult(ApiResponse<QuoteResult> response) {
                if (destroyed5) {
                    return;
                }
                if (response.isSuccess()) {
                    // Cleared before refilling, so a successful response replaces the old list
                    // instead of adding to it.
                    remarks.clear();
                    QuoteResult result = response.getData();
                    if (result != null && !result.remarks.isEmpty()) {
                        for (RemarkInfo info : result.remarks) {
                            if (!info.hidden) {
                                remarks.add(info);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (remarks.isEmpty()) {
                        showEmptyData();
                    } else {
                        showList();
                        // Quotes are requested only after the list is filled, because the request
                        // is built from the remarks.
                        loadQuotes();
                    }
                } else if (remarks.isEmpty()) {
                    showNetworkError();
                }
                pullRefreshView.onRefreshComplete();
            }
        });
    }

    /**
     * Sends one quote request that holds a market and code pair for each remark. On success it
     * refills the quotes map and rebinds the rows, so rows that showed "--" or a cached quote pick
     * up the fresh data.
     */
    private void loadQuotes() {
        if (remarks.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setTypeFlag(true);
        for (RemarkInfo remarkInfo : remarks) {
            params.addField(remarkInfo.market, remarkInfo.code);
        }
        MarketApi.requestStockHq(this, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (destroyed5) {
                    return;
                }
                if (data.isSuccess()) {
                    // Cleared before the empty check, so an empty successful response leaves no
                    // quotes in the map but triggers no rebind.
                    quotes.clear();
                    List<StockData> list = data.getStocks();
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    for (StockData stock : list) {
                        quotes.put(UPMarketDataCache.quoteKey(stock.market, stock.code), stock);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void showList() {
        pullRefreshView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.GONE);
    }

    /**
     * The dialog cannot be dismissed by the back key or an outside touch. Only the confirm button
     * goes on to deleteRemark, and cancel just closes it.
     */
    private void confirmDelete(final RemarkInfo remark) {
        AlertDialogWrapper builder = new AlertDialogWrapper(this);
        builder.setTitle(getString(StringRes.up_string_remark_delete_tip));
        builder.setNegativeButton(getString(StringRes.up_string_cancel), null);
        builder.setPositiveButton(getString(StringRes.up_string_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRemark(remark);
            }
        });
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    /**
     * Deletes on the server and then removes the same object from the list. The last deletion
     * switches the screen to the empty view, while a failed delete leaves the list as it is.
     */
    private void deleteRemark(final RemarkInfo remark) {
        if (remark == null) {
            return;
        }
        UserManager.deleteRemark(this, remark.id, new ResultCallback3<Void>() {
            @Override
            public void onResult(ApiResponse<Void> response) {
                if (destroyed5) {
                    return;
                }
                if (response.isSuccess()) {
                    ToastUtil.makeText(MarketAllRemarkActivity.this, StringRes.up_string_remark_delete_sucess, Toast.LENGTH_SHORT).show();
                    remarks.remove(remark);
                    adapter.notifyDataSetChanged();
                    if (remarks.isEmpty()) {
                        showEmptyData();
                    }
                }
            }
        });
    }

    /**
     * The empty view and the network error view differ only in the type passed to the empty view.
     * Both hide the list and the placeholder.
     */
    private void showEmptyData() {
        pullRefreshView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        placeholderView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        pullRefreshView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork);
        placeholderView.setVisibility(View.GONE);
    }

    /**
     * Reads the activity's remarks list directly, so the row count always equals remarks.size().
     */
    private class RemarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RemarkHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.up_market_item_all_remark, parent, false));
        }

        @Override
        public int getItemCount() {
            return remarks.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((RemarkHolder) holder).bind(remarks.get(position));
        }
    }

    /**
     * Keeps the bound remark and the quote it resolved, so a click can open the remark page with
     * the stock name or trigger a delete. The whole row and the delete button share this one
     * listener.
     */
    private class RemarkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private UPAutoSizeTextView nameView;
        private TextView codeView;
        private TextView priceView;
        private TextView changeView;
        private TextView contentView;
        private TextView timeView;
        private RemarkInfo remark;
        private StockData quote;

        RemarkHolder(View view) {
            super(view);

            nameView = (UPAutoSizeTextView) view.findViewById(IdRes.up_item_remark_name);
            codeView = (TextView) view.findViewById(IdRes.up_item_remark_code);
            priceView = (TextView) view.findViewById(IdRes.up_item_remark_price);
            changeView = (TextView) view.findViewById(IdRes.up_item_remark_change_value);
            contentView = (TextView) view.findViewById(IdRes.up_item_remark_des);
            timeView = (TextView) view.findViewById(IdRes.up_item_remark_time);
            view.findViewById(IdRes.up_item_remark_delete).setOnClickListener(this);
            view.setOnClickListener(this);
        }

        /**
         * Resolves a quote for the row and fills each view, putting "--" in place of any missing
         * name, code, price, change or content. A missing quote uses the flat colour. Otherwise
         * price and change share the colour chosen from the sign of stock.change.
         */
        public void bind(RemarkInfo remark) {
            this.remark = remark;

            Context context = itemView.getContext();
            StockData stock = remark == null ? null : quotes.get(UPMarketDataCache.quoteKey(remark.market, remark.code));
            // Fall back to locally cached quote data when the batch request has not filled it yet
            if (stock == null && remark != null) {
                stock = MarketApi.fetchStock(context, remark.market, remark.code);
            }
            this.quote = stock;
            String name = stock == null ? null : stock.name;
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
            String code = remark == null ? null : remark.code;
            codeView.setText(TextUtils.isEmpty(code) ? "--" : code);
            if (stock == null) {
                int flatColor = QuoteStyles.getFlatColor(context);
                priceView.setText("--");
                priceView.setTextColor(flatColor);
                changeView.setText("--");
                changeView.setTextColor(flatColor);
            } else {
                int valueColor = QuoteStyles.getColorByValue(context, stock.change);
                // The price here always shows two decimal places, whatever precision the stock
                // has.
                priceView.setText(QuoteStyles.formatValue(stock.price, 2));
                priceView.setTextColor(valueColor);
                changeView.setText(ChangeColors.formatChangeRatio(stock.changeRatio, stock.change, stock.price));
                changeView.setTextColor(valueColor);
            }
            String content = remark == null ? null : remark.content;
            contentView.setText(TextUtils.isEmpty(content) ? "--" : content);
            // A null remark formats time 0.
            long time = remark == null ? 0 : remark.time;
            timeView.setText(AppUtils.formatSmartDateDefault(time));
        }

        /**
         * A tap on the row opens the remark page, passing null as the name when no quote was
         * found. A tap on the delete button asks for confirmation. Both do nothing when no remark
         * is bound.
         */
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (v == itemView) {
                if (remark != null) {
                    AppRouter.openRemark(context, remark.market, remark.code, quote == null ? null : quote.name);
                }
            } else {
                int id = v.getId();
                if (id == IdRes.up_item_remark_delete) {
                    if (remark != null) {
                        confirmDelete(remark);
                    }
                }
            }
        }
    }
}
