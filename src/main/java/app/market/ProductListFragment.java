/*
 * Shows details for one pageStock in a single RecyclerView through a ConcatAdapter: a fixed header
 * row, rows from AlternatingRowAdapter, then one ProductAdapter row. loadData starts three
 * separate requests (products, rankings and market info), and each one returns at once when
 * pageStock is null. Each callback drops its result unless the fragment is resumed. Only the
 * products callback reveals the list and completes the pull-to-refresh.
 */
package app.market;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.market.view.MarketMainProductsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.ui2.AlternatingRowAdapter;
import app.quote.QuoteInfo;
import app.quote.QuoteRequests;
import app.quote.ResultCallback;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui3.CallbackBaseActivity;
import app.ui3.SchemeUrlHandler;
import theme2.ThemeApi;
import theme2.ThemeResult;
import theme2.ThemeSource;
import theme2.ThemeStock;

public class ProductListFragment extends CallbackBaseActivity {
    private UPPullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    private View emptyView;

    /**
     * Holds the per-product rows, which are filled from theme persona data.
     */
    private AlternatingRowAdapter productAdapter;
    /**
     * Holds the ProductAdapter instance whose single row receives both the ranking themes and the
     * market info.
     */
    private ProductAdapter placeholderAdapter;
    /**
     * The same list is reused across loads. It is cleared on each successful products response and
     * then refilled.
     */
    private List<model2.StockData> products = new ArrayList<>();

    /**
     * Stores the stock that all three loaders build their requests from. With a null stock,
     * nothing is ever requested.
     */
    public static ProductListFragment newInstance(StockData pageStock) {
        ProductListFragment fragment = new ProductListFragment();
        fragment.setPageStock(pageStock);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.product_list_fragment;
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        refreshLayout = (UPPullToRefreshRecyclerView) rootView.findViewById(IdRes.product_list_refresh_view);
        // Only a pull from the top triggers a refresh, and this fragment receives the refresh
        // event.
        refreshLayout.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = refreshLayout.getRefreshableView();
        emptyView = rootView.findViewById(IdRes.product_list_empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The adapter order fixes the screen layout: the header row, then the product rows, then
        // the single footer row.
        recyclerView.setAdapter(new ConcatAdapter(new PlaceholderAdapter(), productAdapter = new AlternatingRowAdapter(pageStock), placeholderAdapter = new ProductAdapter()));

        productAdapter.setFragmentManager(getChildFragmentManager());
    }

    /**
     * Nothing is cancelled on pause; late results are discarded by the isResumedState checks in
     * each callback instead.
     */
    @Override
    public void onPauseHook() {
    }

    @Override
    public void loadData(int type) {
        // Type 1 loads only while the product rows are empty, so a screen that already has rows is
        // not fetched again. Type 2 reloads everything, but only while resumed. Any other type is
        // ignored.
        if (type == 1) {
            if (productAdapter.getItemCount() == 0) {
                loadProducts();
                loadRankings();
                loadMarketInfo();
            }
        } else if (type == 2) {
            if (isResumedState()) {
                loadProducts();
                loadRankings();
                loadMarketInfo();
            }
        }
    }

    private void loadProducts() {
        if (pageStock == null) {
            return;
        }
        QueryParams params = new QueryParams(pageStock.market, pageStock.code);
        MarketApi.requestStock2TsInfo(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet output) {
                if (!isResumedState()) {
                    return;
                }

                // On failure the earlier rows stay in place, but the content is still shown and
                // the refresh still completes.
                if (output.isSuccess()) {
                    products.clear();
                    List<model2.StockData> list = output.getThemePersonaData();
                    if (list != null && !list.isEmpty()) {
                        for (model2.StockData item : list) {
                            // Items with null or empty orders are skipped entirely. For each order
                            // with at least two nodes, the first node whose code equals the item's
                            // own code is removed, and the rest are reversed in place. For
                            // example, item code A with nodes [X, A, Y] becomes [X, Y] and then
                            // [Y, X]. Orders with one node or none are left as they are.
                            if (item != null && item.orders != null && !item.orders.isEmpty()) {
                                for (model2.StockData.Order order : item.orders) {
                                    if (order != null && order.nodes != null && order.nodes.size() > 1) {
                                        Iterator<model2.StockData.Node> iterator = order.nodes.iterator();
                                        while (iterator.hasNext()) {
                                            if (TextUtils.equals(item.code, iterator.next().code)) {
                                                iterator.remove();
                                                break;
                                            }
                                        }
                                        Collections.reverse(order.nodes);
                                    }
                                }
                                products.add(item);
                            }
                        }
                    }
                    productAdapter.setItems(products);
                }

                // This runs on both success and failure, as long as the fragment is still resumed.
                showContent();
                refreshLayout.onRefreshComplete();
            }
        });
    }

    private void loadMarketInfo() {
        if (this.pageStock == null) {
            return;
        }
        // 请求该板块的行情信息
        Context context = getContext();
        QuoteRequests.loadByIdAndKey(context, this.pageStock.market, this.pageStock.code, new ResultCallback() {
            @Override
            public void onResult(QuoteInfo output) {
                if (!isResumedState()) {
                    return;
                }

                // The quote is passed to the footer row only when output.isNone() returns true.
                if (output.isNone()) {
                    placeholderAdapter.setMarketInfo(output);
                }
            }
        });
    }

    private void loadRankings() {
        if (this.pageStock == null) {
            return;
        }
        // The page stock is wrapped in a one-element list because getTsData takes a list of
        // stocks.
        List<StockData> stocks = new ArrayList<>();
        stocks.add(new StockData(this.pageStock.market, this.pageStock.code));
        ThemeApi.getTsData(getContext(), null, stocks, new int[]{7}, new ThemeSource() {
            @Override
            public void setListener(ThemeResult result) {
                if (!isResumedState()) {
                    return;
                }

                // On success the themes replace the footer row's items. On failure the earlier
                // ones stay.
                if (result.isSuccess()) {
                    placeholderAdapter.setData(result.getThemes());
                }
            }
        });
    }

    /**
     * Nothing in this class shows emptyView again, so once content is revealed it stays visible.
     */
    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Always exactly one header row, with nothing to bind.
     */
    private static class PlaceholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.product_list_header, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

    /**
     * Always exactly one row, even with no items and no market info. Each setter calls
     * notifyDataSetChanged, which rebinds that row.
     */
    private static class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ThemeStock> items = new ArrayList<>();
        private QuoteInfo marketInfo = null;

        public void setMarketInfo(QuoteInfo marketInfo) {
            this.marketInfo = marketInfo;
            notifyDataSetChanged();
        }

        public void setData(List<ThemeStock> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }

            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.product_list_products, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ProductViewHolder) holder).bind(this.items, this.marketInfo);
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

    private static class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View moreView;
        private TextView titleView;
        private MarketMainProductsView productsView;
        private String zyldUrl;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            moreView = itemView.findViewById(IdRes.product_list_more);
            titleView = itemView.findViewById(IdRes.product_list_title);
            productsView = itemView.findViewById(IdRes.product_list_products_view);
            moreView.setOnClickListener(this);
        }

        /**
         * zyldUrl is reset first so a reused holder never keeps an earlier link. Only the first
         * item supplies the link and the subtitle. Missing market info passes a count of 0 and
         * null deals to the products view.
         */
        public void bind(List<ThemeStock> items, QuoteInfo marketInfo) {
            zyldUrl = null;
            String describe = null;
            if (!items.isEmpty()) {
                ThemeStock data = items.get(0);
                if (data != null) {
                    zyldUrl = data.zyldUrl;
                    if (!TextUtils.isEmpty(data.subtitle)) {
                        describe = data.subtitle;
                    }
                }
            }

            if (TextUtils.isEmpty(this.zyldUrl)) {
                this.moreView.setVisibility(View.GONE);
            } else {
                this.moreView.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(describe)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(describe);
                titleView.setVisibility(View.VISIBLE);
            }

            if (marketInfo == null) {
                productsView.setData(0, null);
            } else {
                productsView.setData(marketInfo.getCount(), marketInfo.getDeals());
            }
        }

        @Override
        public void onClick(View view) {
            // The link is checked again on click, so a click made while the link is empty does
            // nothing.
            if (view.getId() == IdRes.product_list_more) {
                if (!TextUtils.isEmpty(this.zyldUrl)) {
                    SchemeUrlHandler.openUrl(this.itemView.getContext(), this.zyldUrl);
                }
            }
        }
    }
}
