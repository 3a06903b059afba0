/*
 * Shows a card of up to three stock-pool entries, whose look, data request, sort field and click
 * targets are all chosen by the numeric viewType set in applyViewType. Data loads only while
 * resumed: onResume sets the flag and calls loadData, onPause clears it and cancels requester
 * calls, and onShownChanged and refreshIfVisible reload only while resumed. loadData picks one of
 * four requests from viewType and from whether isTypeAvailable reports the package set installed.
 * Installed results are bound in delivered order by bindItems, and other results are sorted by
 * comparator and bound by bindSortedItems. Every callback drops its result once the view is
 * paused, and a data set that is not successful leaves the current state as it is.
 */
package com.velrodor.market.qinniu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.callback.VisibilityAware;
import app.callback.VisibilityListener;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.ui3.SchemeUrlHandler;
import app.ui3.UrlConstants;

import com.velrodor.common.widget.UPStateRelativeLayout;

import model2.Profile2;
import model2.StockData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import user.UserManager;

/**
 * 公仓页面卡片
 */
public class MarketQNGCCardView extends UPStateRelativeLayout implements LifecycleObserver, VisibilityAware, VisibilityListener, View.OnClickListener {
    /**
     * Read by the layout setup, the request ids, the comparator and the click handling; 0 to 3
     * have explicit branches, and any other value falls into each chain's final else.
     */
    private int viewType = 0;

    private TextView titleView, subtitleView;
    private ImageView iconView, moreView;

    private View contentView, emptyView;
    private ProgressBar loadingView;
    /**
     * Filled in the constructor in layout order item1, item2, item3; both bind methods index slots
     * 0 to 2 directly, so this list must hold exactly three views.
     */
    private List<MarketQNGCCardItemView> itemViews = new ArrayList<>();

    /**
     * Serves the non-type-3 requests and cancelRequest; type 3 requests go through static
     * MarketApi calls instead of this object.
     */
    private MarketRequester requester;

    /**
     * Owned copy of the last bound profiles; each bind clears and refills it, so the caller's list
     * is never sorted or kept.
     */
    private List<Profile2> items = new ArrayList<>();
    
    /**
     * Set only by the lifecycle callbacks; it gates reloads and makes late callbacks return
     * without touching the views.
     */
    private boolean resumed = false;

    public MarketQNGCCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketQNGCCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        requester = new MarketRequester(context, 60 * 1000);
        LayoutInflater.from(context).inflate(LayoutRes.market_qngc_card_view, this);
        
        // The header, the arrow and the whole card all route to this view's onClick, which tells
        // them apart by identity or id.
        findViewById(IdRes.header_layout).setOnClickListener(this);
        
        titleView = (TextView) findViewById(IdRes.title);
        subtitleView = (TextView) findViewById(IdRes.subtitle);
        iconView = (ImageView) findViewById(IdRes.icon);
        moreView = (ImageView) findViewById(IdRes.arrow);
        moreView.setOnClickListener(this);

        contentView = findViewById(IdRes.contentLayout);
        itemViews.add((MarketQNGCCardItemView) findViewById(IdRes.item1));
        itemViews.add((MarketQNGCCardItemView) findViewById(IdRes.item2));
        itemViews.add((MarketQNGCCardItemView) findViewById(IdRes.item3));

        emptyView = findViewById(IdRes.emptyLayout);
        loadingView = (ProgressBar) findViewById(IdRes.loadingLayout);
        
        setOnClickListener(this);
    }
    
    /**
     * Must run before the first load, because loadData, getRequestType, the comparator and onClick
     * all read viewType when they run. For example, vt 2 gives the strategy texts and icon,
     * trade_arrow and card_item3_bg; vt 5 gives the hb texts, the chart icon, btn_enter and
     * card_item1_bg.
     */
    public void applyViewType(Context context, int vt) {
        this.viewType = vt;

        if (viewType == 3) {
            titleView.setText(StringRes.mg_qp_hygg_title);
            subtitleView.setText(StringRes.mg_qp_hygg_summary);
        } else if (viewType == 0) {
            titleView.setText(StringRes.mg_inter_toa_title);
            subtitleView.setText(StringRes.mg_inter_toa_summary);
        } else if (viewType == 2) {
            titleView.setText(StringRes.mg_inter_str_title);
            subtitleView.setText(StringRes.mg_inter_str_summary);
        } else {
            titleView.setText(StringRes.mg_inter_hb_title);
            subtitleView.setText(StringRes.mg_inter_hb_summary);
        }

        if (viewType == 2) {
            iconView.setImageResource(DrawableIds.mb_strategy_icon);
        } else {
            iconView.setImageResource(DrawableIds.mb_chart_icon);
        }
        // The arrow starts hidden when the package set is installed and visible when it is not;
        // each later bind sets it again.
        moreView.setVisibility(isTypeAvailable(context) ? GONE : VISIBLE);

        if (viewType == 2) {
            moreView.setImageResource(DrawableIds.trade_arrow);
        } else {
            moreView.setImageResource(DrawableIds.btn_enter);
        }

        // Each slot receives viewType so it can format itself; types 1 and 2 share one background,
        // and types 0 and 3 each get their own.
        for (MarketQNGCCardItemView itemView : itemViews) {
            itemView.setViewType(viewType);
            if (viewType == 1 || viewType == 2) {
                itemView.setBackgroundResource(DrawableIds.card_item3_bg);
            } else if (viewType == 0) {
                itemView.setBackgroundResource(DrawableIds.card_item2_bg);
            } else {
                itemView.setBackgroundResource(DrawableIds.card_item1_bg);
            }
        }
    }

    private void cancelRequest() {
        requester.cancelAll();
    }

    /**
     * Used for the installed path. An empty or null list shows the retry view. Otherwise the first
     * min(size, 3) slots get data, and any remaining slots are bound to null and made INVISIBLE so
     * they keep their space. For example, two profiles fill slots 0 and 1 and blank slot 2, and a
     * fifth profile is never shown. The arrow is hidden in every case.
     */
    private void bindItems(List<Profile2> profiles) {
        items.clear();
        if (profiles != null) {
            items.addAll(profiles);
        }
        if (items.isEmpty()) {
            // 显示重试
            showEmpty();
        } else {
            showContent();

            Context context = getContext();
            // The fixed bound of 3 relies on itemViews holding three entries.
            for (int index = 0; index < 3; index++) {
                MarketQNGCCardItemView itemView = itemViews.get(index);
                if (index < items.size()) {
                    itemView.setVisibility(VISIBLE);
                    itemView.bind(context, items.get(index), true, false);
                }
                else {
                    itemView.setVisibility(INVISIBLE);
                    itemView.bind(context, null, true, false);
                }
            }
        }
        moreView.setVisibility(GONE);
    }

    /**
     * Used for the not-installed path. Profiles are sorted by comparator, but only slots 0 and 1
     * ever show data. Slot 2 and any unfilled slot are bound to null with the last flag true, and
     * all three stay VISIBLE. For example, five profiles put the top two in slots 0 and 1, and one
     * profile fills slot 0 and leaves slots 1 and 2 as null bindings. The arrow is shown only when
     * there is content.
     */
    private void bindSortedItems(List<Profile2> profiles) {
        items.clear();
        if (profiles != null) {
            items.addAll(profiles);
        }
        if (!items.isEmpty()) {
            // Sorting the owned copy leaves the caller's list in its delivered order.
            Collections.sort(items, comparator);
        }
        if (items.isEmpty()) {
            // 显示重试
            showEmpty();
            moreView.setVisibility(GONE);
        } else {
            // 显示内容
            showContent();
            Context context = getContext();
            for (int index = 0; index < 3; index++) {
                MarketQNGCCardItemView itemView = itemViews.get(index);
                itemView.setVisibility(VISIBLE);
                if (index < 2) {
                    if (index < items.size()) {
                        itemView.bind(context, items.get(index), false, false);
                    } else {
                        itemView.bind(context, null, false, true);
                    }
                } else {
                    itemView.bind(context, null, false, true);
                }

            }
            moreView.setVisibility(VISIBLE);
        }
    }

    /**
     * The desc ids go with requestRegIndex on the installed path, the others with requestIndexByDate.
     * Type 3 never reaches this method because loadData handles it separately.
     */
    private int getRequestType(boolean desc) {
        if (viewType == 0) {
            return desc ? 41 : 43;
        }
        if (viewType == 2) {
            return desc ? 65 : 66;
        }
        // Type 1 and any type without its own branch share this pair.
        return desc ? 46 : 48;
    }

    /**
     * Maps each type to a package flag for AppPackages.isAllInstalled; a type outside 0 to 3
     * returns false and so always takes the not-installed request path.
     */
    private boolean isTypeAvailable(Context context) {
        if (viewType == 3) {
            return AppPackages.isAllInstalled(context, 32);
        }
        if (viewType == 1) {
            return AppPackages.isAllInstalled(context, 8);
        }
        if (viewType == 0) {
            return AppPackages.isAllInstalled(context, 6);
        }
        if (viewType == 2) {
            return AppPackages.isAllInstalled(context, 34);
        }
        return false;
    }
    
    private void showContent() {
        contentView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }
    
    /**
     * The retry listener is set again on every call; a tap shows the spinner, cancels pending
     * requester calls and reloads. The reload does not check resumed itself, and its callback
     * discards the result if paused.
     */
    private void showEmpty() {
        contentView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                cancelRequest();
                loadData();
            }
        });
        loadingView.setVisibility(GONE);
    }
    
    private void showLoading() {
        contentView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    /**
     * Four request shapes arise from two questions: is viewType 3, and is the package set
     * installed. Only successful data sets rebind, so on failure the previous content, empty view
     * or spinner stays as it was.
     */
    private void loadData() {
        if (isTypeAvailable(getContext())) {
            // Requests rows 0 to 3 of three fields and converts each non-null StockData into a
            // Profile2: code becomes title, name becomes summary, count becomes extras.value and
            // price becomes extras.code. The order is kept as delivered.
            if (viewType == 3) {
                QueryParams params = new QueryParams();
                params.setSingleId(2);
                params.setLimit(0);
                params.setGroup(111200);
                params.setFlags(12);
                params.setMode(2);
                params.setStart(0);
                params.setEnd(3);
                params.setFieldIds(new int[]{2, 3, 12});
                MarketApi.requestStockExtDetail(getContext(), params, new DataCallback() {
                    @Override
                    public void onData(MarketDataSet dataSet) {
                        // Results that arrive after onPause are ignored, so a paused card never
                        // rebinds.
                        if (!resumed){
                            return;
                        }
                        if (dataSet.isSuccess()) {
                            List<Profile2> list = new ArrayList<>();
                            List<StockData> stocks = dataSet.getThemeStockRankExtList();
                            if (stocks != null) {
                                for (StockData stock : stocks) {
                                    if (stock != null) {
                                        Profile2 profile2 = new Profile2();
                                        profile2.market = stock.market;
                                        profile2.title = stock.code;
                                        profile2.summary = stock.name;
                                        profile2.extras = new Profile2.Frame();
                                        profile2.extras.value = stock.count;
                                        profile2.extras.code = stock.price;
                                        list.add(profile2);
                                    }
                                }
                            }
                            // An empty converted list still goes through bindItems, which switches
                            // to the empty view.
                            bindItems(list);
                        }
                    }
                });
            } else {
                QueryParams params = new QueryParams();
                // Uses the desc id from getRequestType with limit 0.
                params.setSingleId(getRequestType(true));
                params.setLimit(0);
                requester.requestRegIndex(0, params, new DataCallback() {
                    @Override
                    public void onData(MarketDataSet dataSet) {
                        if (!resumed){
                            return;
                        }
                        if (dataSet.isSuccess()) {
                            bindItems(dataSet.getProfile2List());
                        }
                    }
                });
            }
        } else {
            // Asks for the whole pool range (end -1) keyed by rangeRise; for type 3 the comparator
            // then orders the results by extras.value.
            if (viewType == 3) {
                QueryParams params = new QueryParams();
                params.setSingleId(87);
                params.setSortOrder(1);
                params.setStart(0);
                params.setEnd(-1);
                params.setKey("rangeRise");
                params.setMode(2);
                MarketApi.requestRegPoolByType(getContext(), params, new DataCallback() {
                    @Override
                    public void onData(MarketDataSet dataSet) {
                        if (!resumed){
                            return;
                        }
                        if (dataSet.isSuccess()) {
                            bindSortedItems(dataSet.getProfile2List());
                        }
                    }
                });
            } else {
                QueryParams params = new QueryParams();
                // Uses the non-desc id, sent through requestIndexByDate with a retry value.
                params.setSingleId(getRequestType(false));
                params.setRetry(90);
                requester.requestIndexByDate(0, params, new DataCallback() {
                    @Override
                    public void onData(MarketDataSet dataSet) {
                        if (!resumed){
                            return;
                        }
                        if (dataSet.isSuccess()) {
                            bindSortedItems(dataSet.getProfile2List());
                        }
                    }
                });
            }
        }
    }

    // 按当前类型对应的数值降序排列，缺少数值的排在后面
    private Comparator<Profile2> comparator = new Comparator<Profile2>() {
        // Chooses its field from viewType each time it runs: theme for 1, margin for 2,
        // extras.value for 3, style otherwise. If only one side has the field, the present side
        // counts as larger. For example, when o1.theme is null and o2.theme is set, result is -1,
        // the return is 1, and o1 sorts after o2. When both are missing, the result is 0 and
        // Collections.sort keeps their input order.
        @Override
        public int compare(Profile2 o1, Profile2 o2) {
            int result = 0;
            if (viewType == 1) {
                if (o1.theme != null && o2.theme != null) {
                    result = AppUtils.compareWithEpsilon(o1.theme.rangeRise, o2.theme.rangeRise);
                } else if (o1.theme != null || o2.theme != null) {
                    result = o1.theme != null ? 1 : -1;
                }
            } else if (viewType == 2) {
                if (o1.margin != null && o2.margin != null) {
                    result = AppUtils.compareWithEpsilon(o1.margin.rangeRise, o2.margin.rangeRise);
                } else if (o1.margin != null || o2.margin != null) {
                    result = o1.margin != null ? 1 : -1;
                }
            } else if (viewType == 3) {
                if (o1.extras != null && o2.extras != null) {
                    result = AppUtils.compareWithEpsilon(o1.extras.value, o2.extras.value);
                } else if (o1.extras != null || o2.extras != null) {
                    result = o1.extras != null ? 1 : -1;
                }
            } else {
                if (o1.style != null && o2.style != null) {
                    result = AppUtils.compareWithEpsilon(o1.style.rangeRise, o2.style.rangeRise);
                } else if (o1.style != null || o2.style != null) {
                    result = o1.style != null ? 1 : -1;
                }
            }
            // Negating turns the ascending comparison into descending order and pushes entries
            // without the field to the end.
            return -result;
        }
    };

    /**
     * Does nothing while paused; outstanding requester calls are cancelled before the new load
     * starts.
     */
    @Override
    public void refreshIfVisible() {
        // Unlike onShownChanged, this clears items before reloading.
        if (resumed){
            cancelRequest();
            items.clear();
            loadData();
        }
    }

    /**
     * Only a change to visible triggers a reload; becoming hidden cancels nothing.
     */
    @Override
    public void onShownChanged(boolean visible) {
        if (visible && resumed) {
            cancelRequest();
            loadData();
        }
    }

    /**
     * The card itself and the header share one branch that opens a page for each type. The arrow
     * branch records a page view first, then sends users who are not logged in to login. For a
     * logged-in user, type 3 opens the operate list directly, while types 0 to 2 set a positive
     * type and open the channel URL for that type, falling back to the default. For a type outside
     * 0 to 3, nothing is opened.
     */
    @Override
    public void onClick(View v) {
        Context context = getContext();
        if(v == this || v.getId() == IdRes.header_layout) {
            if(viewType == 1) {
                TeachStatManager.trackPageView("qngcjhy006");
                SchemeUrlHandler.openUrl(context, "https://pool-a.example/stock?1");
            } else if (viewType == 0) {
                TeachStatManager.trackPageView("qngcjhy004");
                SchemeUrlHandler.openUrl(context, "https://pool-b.example/fivestarpool?1");
            } else if (viewType == 2) {
                TeachStatManager.trackPageView("qngcjhy007");
                SchemeUrlHandler.openUrl(context, UrlConstants.stockPoolUrl);
            } else if (viewType == 3) {
                AppRouter.openOperateList(context);
            }
        }
        else if(v.getId() == IdRes.arrow) {
            TeachStatManager.trackPageView("qngcjhy001");
            if(UserManager.getCurrentUser(context) == null) {
                AppRouter.openLogin(getContext());
            }
            else {
                String url = "";
                int type = 0;
                if(viewType == 1) {
                    type = 8;
                    url = AppPackages.getChannelOrDefault(context, type, "https://pool-a.example/stock?1");
                } else if (viewType == 0) {
                    type = 6;
                    url = AppPackages.getChannelOrDefault(context, type, "https://pool-b.example/fivestarpool?1");
                } else if (viewType == 2) {
                    type = 34;
                    url = AppPackages.getChannelOrDefault(context, type, UrlConstants.stockPoolUrl);
                } else if (viewType == 3) {
                    AppRouter.openOperateList(context);
                }
                if(type > 0) {
                    SchemeUrlHandler.openUrl(context, AppPackages.getChannelOrDefault(context, type, url));
                }
            }
        }
    }

    /**
     * These annotated callbacks run only after the view is added as an observer to a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        resumed = false;
        cancelRequest();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Every resume reloads, even when items are already bound.
        resumed = true;
        loadData();
    }
}
