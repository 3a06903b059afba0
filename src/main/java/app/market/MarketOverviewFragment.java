/*
 * Drives a scrolling market overview page with pull-to-refresh. The page holds custom block views,
 * a grid of top stock sections, a date picker and a four-tab host of stock list fragments.
 * initView looks up and wires the views, registers presenters in lifecycleItems and builds the
 * tabs. loadData(1) starts the presenters and blocks and requests data. loadData(2) releases the
 * presenters, reloads the blocks and the selected tab, then ends the refresh. onPauseHook stops
 * and cancels what loadData(1) started. A date change is forwarded to all tab fragments, and the
 * share button renders the scroll content into a long saved image.
 */
package app.market;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.callback.Presenter;
import app.common.AppRouter;
import app.common.BitmapUtils;
import app.common.PermissionUtils;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.ui2.DateGroupAdapter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.theme.ThemeTreeCache;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.ui3.SecretConfig;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.base.ui.widget.UPNestedScrollLayout;
import com.velrodor.common.ad.UPADMaterial;
import com.velrodor.common.share.UPLongImageShareActivity;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.market.view.MarketDatePickView;
import com.velrodor.market.view.MarketFunctionDescriptionView;
import com.velrodor.market.view.MarketSpecBlockCircleTSTCKView;
import com.velrodor.market.view.MarketSpecBlockTCYDView;

import model2.StockData;

import java.util.ArrayList;
import java.util.List;

public class MarketOverviewFragment extends BaseFragment implements View.OnClickListener, UPFragmentTabHost.OnTabChangedListener, MarketDatePickView.DateChangeListener {
    private MarketRequester dataLoader;
    private MarketFunctionDescriptionView functionDescriptionView;
    private TextView titleView;
    private MarketSpecBlockCircleTSTCKView circleTstckView;
    private MarketSpecBlockTCYDView tcydView;
    private MarketDatePickView datePickView;
    private UPNestedScrollLayout scrollLayout;
    private LinearLayout contentLayout;
    private ConstraintLayout topStocksLayout;
    private ImageView bannerImage;
    private UPAdapterGridView gridView;
    private DateGroupAdapter listAdapter;
    private UPFragmentTabHost tabHost;
    /**
     * The same array is handed to the tab adapter, so onDateChanged reaches exactly the fragments
     * the host shows.
     */
    private BaseFragment[] tabFragments;
    /**
     * The tab selected at setup; the shown code never changes it from 0.
     */
    private int defaultTabIndex = 0;

    /**
     * Presenters driven by this fragment's lifecycle: init in initView, start on loadData(1),
     * release on loadData(2) and stop on pause.
     */
    private List<Presenter<BaseFragment>> lifecycleItems = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return LayoutRes.market_tstc_fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initView(View rootView) {
        final Context context = getContext();
        dataLoader = new MarketRequester(context);
        functionDescriptionView = (MarketFunctionDescriptionView) rootView.findViewById(IdRes.market_function_description);
        lifecycleItems.add(functionDescriptionView);
        // The view found here is cast unchecked to a presenter, hence the SuppressWarnings on the
        // method. Every presenter gets init with this fragment before any start call can reach it.
        lifecycleItems.add((Presenter<BaseFragment>) rootView.findViewById(IdRes.market_tstc_presenter_view));
        for (Presenter<BaseFragment> presenter : lifecycleItems) {
            presenter.init(this);
        }

        functionDescriptionView.setUsePosition(1);

        UPPullToRefreshNestedScrollLayout refreshLayout = (UPPullToRefreshNestedScrollLayout) rootView.findViewById(IdRes.market_pull_to_refresh);
        // The pull works only from the top. loadData(2) ends with finishRefresh to close this
        // registered refresh view.
        refreshLayout.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        setRefreshView(refreshLayout);

        // The inner scroll layout is kept because createScreenshotBitmap measures and draws its
        // children.
        scrollLayout = (UPNestedScrollLayout) refreshLayout.getRefreshableView();

        rootView.findViewById(IdRes.market_tstc_tcyd_more).setOnClickListener(this);
        rootView.findViewById(IdRes.market_tstc_tck_more).setOnClickListener(this);
        rootView.findViewById(IdRes.market_tstc_help).setOnClickListener(this);

        // This view's tag carries an ad material, which onClick reads to open its URL.
        titleView = (TextView) rootView.findViewById(IdRes.market_tstc_ad);
        titleView.setOnClickListener(this);

        circleTstckView = (MarketSpecBlockCircleTSTCKView) rootView.findViewById(IdRes.market_tstc_circle_tstck);
        // Giving the circle view the child fragment manager keeps any fragments it adds nested
        // under this fragment.
        circleTstckView.setFragmentManager(getChildFragmentManager());
        contentLayout = (LinearLayout) rootView.findViewById(IdRes.market_tstc_content);
        tcydView = (MarketSpecBlockTCYDView) rootView.findViewById(IdRes.market_tstc_tcyd);
        rootView.findViewById(IdRes.market_tstc_share).setOnClickListener(this);
        tcydView.setSpecBlockFragment(this);

        topStocksLayout = (ConstraintLayout) rootView.findViewById(IdRes.market_tstc_top_stocks);
        bannerImage = (ImageView) rootView.findViewById(IdRes.market_tstc_theme_entry);
        gridView = (UPAdapterGridView) rootView.findViewById(IdRes.market_tstc_top_stocks_grid);

        bannerImage.setOnClickListener(this);

        listAdapter = new DateGroupAdapter();
        gridView.setAdapter(listAdapter);

        datePickView = (MarketDatePickView) rootView.findViewById(IdRes.market_date_pick);
        datePickView.setCallback(this);

        tabHost = (UPFragmentTabHost) rootView.findViewById(IdRes.market_tstc_tab_host);
        tabHost.setup(getChildFragmentManager(), IdRes.market_tstc_tab_content);
        tabHost.setOnTabChangedListener(this);
        OverviewTabAdapter tabAdapter = new OverviewTabAdapter();
        tabHost.setTabAdapter(tabAdapter);
        // There is one list fragment per tab, with list indexes 0 to 3. onTabChanged and
        // onDateChanged cast these entries to StockListFragment6, so any tab added here must be of
        // that class.
        tabFragments = new BaseFragment[]{
                StockListFragment6.createInstance(0, true),
                StockListFragment6.createInstance(1, true),
                StockListFragment6.createInstance(2, true),
                StockListFragment6.createInstance(3, true),
        };
        // The fragments reach the adapter before the default index is selected, so the selection
        // points at a populated tab list.
        tabAdapter.setFragments(tabFragments);
        tabHost.setSelectTabIndex(defaultTabIndex);
    }

    /**
     * The height is the sum of the scroll layout's children, so the bitmap covers content scrolled
     * out of view, not just the visible window. The top strip, as tall as the function description
     * view, is then cropped off. For example, children of 200 and 1300 px give a 1500 px canvas.
     * With a 200 px description, the result is 1300 px tall, starting at y = 200. Returns null
     * before initView has set scrollLayout.
     */
    private Bitmap createScreenshotBitmap() {
        if (scrollLayout != null) {
            int height = 0;
            for (int i = 0; i < scrollLayout.getChildCount(); i++) {
                height += scrollLayout.getChildAt(i).getHeight();
            }
            // A new RGB_565 bitmap has no alpha and starts black, so the share background colour
            // is filled first to give areas the views leave unpainted a defined colour.
            Bitmap longImageBitmap = Bitmap.createBitmap(scrollLayout.getWidth(), height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(longImageBitmap);
            canvas.drawColor(getResources().getColor(ResourceIds.market_share_background));
            scrollLayout.draw(canvas);
            return Bitmap.createBitmap(longImageBitmap, 0, functionDescriptionView.getHeight(), scrollLayout.getWidth(),
                    height - functionDescriptionView.getHeight());
        }
        return null;
    }

    private void shareLongImage(final Activity activity) {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without storage read and write permission, the method only shows the permission dialog
        // and returns. Sharing then needs another tap once permission is granted.
        if (!PermissionUtils.hasPermissions(activity, permissions)) {
            PermissionUtils.showPermissionDialog(activity, getResources().getString(StringRes.market_permission_storage_title),
                    getResources().getString(StringRes.market_permission_storage_message), permissions);

            return;
        }

        final Bitmap longImageBitmap = createScreenshotBitmap();
        String filePath = BitmapUtils.saveLongScreenshot(activity, longImageBitmap);
        // The share screen opens only when a bitmap was produced and the save returned a non-empty
        // path, which the screen receives as the "path" extra.
        if (null != longImageBitmap && !TextUtils.isEmpty(filePath)) {
            Intent intent = new Intent(activity, UPLongImageShareActivity.class);
            intent.putExtra("path", filePath);
            activity.startActivity(intent);
        }
    }

    private void loadTopStocks() {
        // Cancelling request id 1 first lets a reload replace any in-flight top-stocks request, so
        // only the newest callback fills the grid.
        stopLoading();
        QueryParams params = new QueryParams(1, "9999900001");
        params.setFlags(4);
        params.setMode(2);
        params.setLimit(0);
        params.setRetry(-4);
        params.setEnd(3);
        dataLoader.requestTsCycle(1, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // Late results after pause are ignored. A failed or empty result hides the whole
                // top-stocks block instead of showing an empty grid.
                if (!isResumedState()) {
                    return;
                }
                if(dataSet.isSuccessful()) {
                    List<StockData.Section> items = dataSet.getSections();
                    if (items != null && !items.isEmpty()) {
                        // The grid always gets exactly four sections. For example, six sections
                        // become the first four, and one section gets three placeholders appended.
                        if (items.size() > 4) {
                            items = items.subList(0, 4);
                        } else {
                            // pad with empty placeholder sections up to four items
                            int size = 4 - items.size();
                            if (size > 0) {
                                for (int i = 0; i < size; i++) {
                                    StockData.Section data = new StockData.Section();
                                    List<StockData.Comment2> list1 = new ArrayList<>();
                                    list1.add(null);
                                    list1.add(null);
                                    list1.add(null);
                                    data.comments = list1;
                                    // Placeholders are appended into the list that getSections
                                    // returned, so that list must accept additions.
                                    items.add(data);
                                }
                            }
                        }
                        topStocksLayout.setVisibility(View.VISIBLE);
                        listAdapter.setItems(items);
                    } else {
                        topStocksLayout.setVisibility(View.GONE);
                    }
                } else {
                    topStocksLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void stopLoading() {
        dataLoader.cancel(1);
    }

    @Override
    public void loadData(int type) {
        // Type 1 starts everything on the page: presenters, the theme cache refresh with false,
        // the circle and TCYD blocks, top stocks and the date picker request.
        if (type == 1) {
            for (Presenter<BaseFragment> presenter : lifecycleItems) {
                presenter.start();
            }
            ThemeTreeCache.refresh(getContext(), false);
            circleTstckView.start();
            tcydView.loadNow();
            loadTopStocks();
            datePickView.requestData();
            TeachStatManager.trackEnd("tcsy");
            TeachStatManager.trackEnd("tzxszj");
        } else if (type == 2) {
            for (Presenter<BaseFragment> presenter : lifecycleItems) {
                presenter.release();
            }
            Fragment fragment = tabHost.getSelectFragment();
            // The instanceof check skips the reload when the host has no selected fragment or one
            // of another type.
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).loadData(2);
            }
            ThemeTreeCache.refresh(getContext(), true);
            circleTstckView.refresh();
            tcydView.reload();
            loadTopStocks();
            finishRefresh();
        }
    }

    @Override
    public void onPauseHook() {
        // Stops the presenters and cancels the top-stock, circle, TCYD and date requests that
        // loadData(1) started, so no callback updates the paused page.
        for (Presenter<BaseFragment> presenter : lifecycleItems) {
            presenter.stop();
        }
        stopLoading();
        circleTstckView.stop();
        tcydView.stop();
        datePickView.cancelRequest();
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.market_tstc_page_name);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        // Dispatches on the clicked view's id. Each of these ids got this listener in initView.
        final int id = v.getId();
        if (id == IdRes.market_tstc_help) {
            SchemeUrlHandler.openUrl(context, "https://cdn.helpcenter.example/project/help/cnt_md/tstc.html?search=1");
        } else if (id == IdRes.market_tstc_tck_more) {
            AppRouter.openBlockTck(getContext(), tabHost.getSelectTabIndex());
        } else if (id == IdRes.market_tstc_ad) {
            UPADMaterial material = (UPADMaterial) v.getTag();
            // A view whose tag holds no ad material does nothing when tapped.
            if (material != null) {
                SchemeUrlHandler.openUrl(context, material.url);
            }
        } else if (id == IdRes.market_tstc_tcyd_more) {
            AppRouter.openBlockTcyd(getContext());
        } else if (id == IdRes.market_tstc_share) {
            // In live mode the share button opens the home page instead of building a screenshot.
            // Sharing also needs an Activity context for the permission dialog and for
            // startActivity.
            if (SecretConfig.liveMode) {
                AppRouter.openHomePage(context);
            } else if (context instanceof Activity) {
                shareLongImage((Activity) context);
            }
        } else if (id == IdRes.market_tstc_theme_entry) {
            AppRouter.openThemeWheel(context);
        }
    }

    @Override
    public void onTabChanged(int oldIndex, boolean changed) {
        // Only real tab changes count. The selected fragment's list type picks the page-view stat,
        // and type 1 also refreshes the circle block. Type 0 records nothing.
        if (changed) {
            StockListFragment6 fragment = (StockListFragment6) tabHost.getSelectFragment();
            int type = fragment.getListType();
            if (type == 1) {
                circleTstckView.refresh();
                TeachStatManager.trackPageView("tstc01");
            } else if (type == 2) {
                TeachStatManager.trackPageView("tstc02");
            } else if (type == 3) {
                TeachStatManager.trackPageView("tstc03");
            }
        }
    }

    @Override
    public void onDateChanged(int index) {
        // The picker's index goes to all four tab fragments, not just the visible one, so tabs
        // opened later already match the picked index.
        for (BaseFragment fragment : tabFragments) {
            ((StockListFragment6) fragment).resetWithMarket(index);
        }
    }

    public void setContentVisible(boolean isVisible) {
        contentLayout.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Supplies the tab host with the fragment array and one inflated tab view per fragment,
     * labelled with that fragment's page name.
     */
    private static class OverviewTabAdapter extends UPFragmentTabHost.TabAdapter {
        private BaseFragment[] fragments;

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup container) {
            return LayoutInflater.from(container.getContext()).inflate(LayoutRes.market_tstc_tab_item, container, false);
        }

        @Override
        public void bindView(View view, int position, int currentIndex) {
            TextView tabTextView = (TextView) view.findViewById(IdRes.market_tstc_tab_text);

            String name = fragments[position].getPageNameFor(view.getContext());
            // An empty or null page name shows "--". setSelected marks only the tab at
            // currentIndex, so its selected styling applies.
            tabTextView.setText(TextUtils.isEmpty(name) ? "--" : name);
            tabTextView.setSelected(position == currentIndex);
        }

        void setFragments(BaseFragment[] fragments) {
            // The array is stored before updateTabs runs, because bindView reads it for each tab.
            this.fragments = fragments;
            updateTabs();
        }
    }
}
