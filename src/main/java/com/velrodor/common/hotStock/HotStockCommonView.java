/*
 * Shows up to five ranked stocks for one of three list types in a grid, and swaps between the
 * grid, the empty view and the view found by the hot_stock_loading id. The parent calls setType
 * before start. start checks whether the packages for that type are installed, then picks one of
 * two request calls and a per-type query id. The reply is sorted descending by the type's rise
 * field, cut to the first five and handed to a StockAdapter. stop cancels request 0, and replies
 * that arrive while the view is detached are dropped.
 */
package com.velrodor.common.hotStock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.common.AppPackages;
import app.common.AppUtils;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.toast.ToastUtil;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;
import app.ui3.ResourceIds2;
import com.velrodor.base.utils.NetworkUtil;

import com.velrodor.common.widget.UPAdapterGridView;

import model2.Profile2;

import news.DataLoader;
import news.LoaderCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HotStockCommonView extends FrameLayout implements View.OnClickListener, DataLoader {

    /**
     * Issues the market queries; every request in this class uses id 0, so cancel(0) in
     * stopRequest aborts whichever request is in flight.
     */
    private MarketRequester presenter;

    private UPAdapterGridView gridView;
    private View emptyView;
    private View loginView;

    private StockAdapter adapter;
    /**
     * Selects which field the comparator reads and which permission check and query ids apply; it
     * is 0 until setType runs, and then no field is compared and no query id is set.
     */
    private int stockType;

    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; both request callbacks check
     * it so a reply never updates a page that has left the window.
     */
    private boolean attached;

    /**
     * Last successful result, at most five entries; requestData and the failure branch use its
     * emptiness to decide whether something is already on screen.
     */
    private List<Profile2> stocks = new ArrayList<>();
    // Sorts descending by the value of the current type; items without that value go last.
    private Comparator<Profile2> comparator = new Comparator<Profile2>() {
        @Override
        public int compare(Profile2 o1, Profile2 o2) {
            // For a type other than 1, 2 or 3, result stays 0 for every pair, so the stable
            // Collections.sort keeps the server order.
            int result = 0;
            if (stockType == 1) {
                Profile2.Quad q1 = o1.style;
                Profile2.Quad q2 = o2.style;
                if (q1 != null && q2 != null) {
                    result = AppUtils.compareWithEpsilon(q1.rangeRise, q2.rangeRise);
                } else if (q1 == null && q2 == null) {
                    result = 0;
                } else if (q1 == null) {
                    result = -1;
                } else {
                    result = 1;
                }
            } else if (stockType == 2) {
                Profile2.Tagged p1 = o1.panel;
                Profile2.Tagged p2 = o2.panel;
                if (p1 != null && p2 != null) {
                    result = AppUtils.compareWithEpsilon(p1.maxRise5Days, p2.maxRise5Days);
                } else if (p1 == null && p2 == null) {
                    result = 0;
                } else if (p1 == null) {
                    result = -1;
                } else {
                    result = 1;
                }
            } else if (stockType == 3) {
                Profile2.Bits t1 = o1.theme;
                Profile2.Bits t2 = o2.theme;
                if (t1 != null && t2 != null) {
                    result = AppUtils.compareWithEpsilon(t1.rangeRise, t2.rangeRise);
                } else if (t1 == null && t2 == null) {
                    result = 0;
                } else if (t1 == null) {
                    result = -1;
                } else {
                    result = 1;
                }
            }
            // Negating turns the ascending comparison into a descending one; for example, a null
            // block on o1 gives -1, which is returned as 1, so o1 sorts after o2.
            return -result;
        }
    };

    public HotStockCommonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotStockCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the shared hot_stock_list layout into this frame, so the findViewById calls
        // below resolve inside it.
        LayoutInflater.from(context).inflate(LayoutRes.hot_stock_list, this);
        presenter = new MarketRequester(context);
        gridView = findViewById(ResourceIds.hot_stock_grid);
        emptyView = findViewById(ResourceIds.hot_stock_empty);
        // Tapping the empty view is the retry path, handled in onClick.
        emptyView.setOnClickListener(this);
        loginView = findViewById(ResourceIds.hot_stock_loading);

        // 3 is the lock index: for users without the type's packages, the adapter draws rows from
        // position 3 on as locked.
        adapter = new StockAdapter(3);
        gridView.setAdapter(adapter);
    }

    /**
     * Returns whether all packages in the group for the current type are installed; types other
     * than 1, 2 and 3 count as permitted. StockAdapter.isVip repeats the same mapping, so the two
     * must change together.
     */
    private boolean hasPermission(Context context) {
        if (stockType == 3) {
            return AppPackages.isAllInstalled(context, 8);
        } else if (stockType == 1) {
            return AppPackages.isAllInstalled(context, 6);
        } else if (stockType == 2) {
            return AppPackages.isAllInstalled(context, 2);
        }
        return true;
    }

    /**
     * Must run before start, because requestData, the comparator and the adapter all read the
     * type.
     */
    public void setType(int type) {
        this.stockType = type;
        adapter.setType(type);
    }

    @Override
    public void setCallback(LoaderCallback callback) {

    }

    private void handleResponse(MarketDataSet responseSet) {
        // On success the old list is replaced: eight profiles are sorted and the first five kept,
        // three profiles are kept whole, and a null list leaves stocks empty and shows the empty
        // view.
        if (responseSet.isSuccessful()) {
            stocks.clear();
            List<Profile2> profiles = responseSet.getProfile2List();
            if (profiles != null) {
                Collections.sort(profiles, comparator);
                List<Profile2> sublist = (profiles.size() > 5) ? profiles.subList(0, 5) : profiles;
                stocks.addAll(sublist);
            }
            adapter.setItems(stocks);
            if (stocks.isEmpty()) {
                showEmpty();
            } else {
                showList();
            }
        } else {
            // On failure, any list already shown stays visible; only a page with nothing to show
            // switches to the empty view.
            if (stocks.isEmpty()) {
                showEmpty();
            }
        }
    }

    private void showList() {
        gridView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        loginView.setVisibility(GONE);
    }

    private void showEmpty() {
        gridView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        loginView.setVisibility(GONE);
    }

    private void showLogin() {
        gridView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        loginView.setVisibility(VISIBLE);
    }
    /**
     * Shows the loading view only when there is no earlier result, so a refresh keeps the old rows
     * on screen until the reply arrives.
     */
    private void requestData() {
        Context context = getContext();
        boolean vip = hasPermission(context);
        if (stocks.isEmpty()) {
            showLogin();
        }
        // Users with the packages get requestRegIndex with one id per type and limit 0; others get
        // requestIndexByDate with a different id per type and setRetry(90). Both paths route the
        // reply through handleResponse.
        if (vip) {
            QueryParams params = new QueryParams();
            if (stockType == 1) {
                params.setSingleId(41);
            } else if (stockType == 2) {
                params.setSingleId(51);
            } else if (stockType == 3) {
                params.setSingleId(46);
            }
            params.setLimit(0);
            presenter.requestRegIndex(0, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet responseSet) {
                    // Drops a reply that arrives after the view has left the window.
                    if (!attached) {
                        return;
                    }
                    handleResponse(responseSet);
                }
            });
        } else {
            QueryParams params = new QueryParams();
            if (stockType == 1) {
                params.setSingleId(43);
            } else if (stockType == 2) {
                params.setSingleId(52);
            } else if (stockType == 3) {
                params.setSingleId(48);
            }
            params.setRetry(90);
            presenter.requestIndexByDate(0, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet responseSet) {
                    if (!attached) {
                        return;
                    }
                    handleResponse(responseSet);
                }
            });
        }
    }

    private void stopRequest() {
        presenter.cancel(0);
    }


    /**
     * Called by the host when this page becomes the selected tab.
     */
    @Override
    public void start() {
        requestData();
    }

    @Override
    public void stop() {
        stopRequest();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    /**
     * Retry from the empty view: with a network, any pending request is cancelled and a fresh one
     * is issued; without a network, only a toast is shown.
     */
    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        if (id == ResourceIds.hot_stock_empty) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                stopRequest();
                requestData();
            } else {
                ToastUtil.makeText(context, ResourceIds2.network_unavailable, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
