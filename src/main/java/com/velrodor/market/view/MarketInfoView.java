/*
 * Card widget that shows up to three theme items as ViewPager pages with matching tabs, together
 * with quotes for the stocks each item references. start() sets the visible flag and loads the
 * items. On success the list is trimmed to three and the adapter and tabs are refreshed. The view
 * hides itself if the list is empty; otherwise loadQuotes fetches quotes into quoteCache and
 * rebinds the pages. stop() clears visible so late callbacks are dropped, and accept() supplies
 * the title and the "more" URL. CardPageTransformer draws the pages as stacked, scaled cards and
 * records each page's whole-number offset in pageOffsets, which destroyItem reads.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.callback.DataConsumer;
import app.callback.Presenter;
import app.common.AppRouter;
import app.common.AppUtils;
import app.config.AppConfig2.Section;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.ui2.StockPickerAdapter;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.ui3.SensitiveTextMasker;
import user.UserManager;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPNewTabLayout;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import theme2.ThemeApi;
import theme2.ThemeResult;
import theme2.ThemeSource;
import theme2.ThemeStock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 行情信息(大盘线索)控件
 */
public class MarketInfoView extends FrameLayout implements Presenter<BaseFragment>, DataConsumer<Section>,
        View.OnClickListener, UPNewTabLayout.OnTabClickListener, UPNewTabLayout.OnTabViewChangeListener {
    /**
     * Each page view gets the id baseId + position, so pageOffsets can be keyed by view id.
     */
    private int baseId = 10000;
    private TextView nameText;
    private UPNewTabLayout tabLayout;
    private ViewPager viewPager;
    private Section stockInfo;

    private PageAdapter pagerAdapter;
    private List<ThemeStock> pageItems = new ArrayList<>();
    /**
     * Quotes keyed by UPMarketDataCache.quoteKey(market, code); the same stock referenced by
     * several items shares one entry.
     */
    private SparseArray<StockData> quoteCache = new SparseArray<>();

    // 每个标签一对图标: 选中, 未选中
    private int[] tabIconIds = new int[]{
            DrawableIds.tabIconFirstSelected,
            DrawableIds.tabIconFirstNormal,
            DrawableIds.tabIconSecondSelected,
            DrawableIds.tabIconSecondNormal,
            DrawableIds.tabIconThirdSelected,
            DrawableIds.tabIconThirdNormal
    };

    /**
     * Set by start() and cleared by stop(); both network callbacks return early while it is false.
     */
    private boolean visible = false;
    /**
     * Maps a page view id to its position from the last transform, truncated to an int.
     */
    private HashMap<Integer, Integer> pageOffsets = new HashMap<>();

    public MarketInfoView(Context context) {
        this(context, null);
    }

    public MarketInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(LayoutRes.marketInfoView, this);

        nameText = findViewById(IdRes.marketInfoTitle);
        tabLayout = findViewById(IdRes.marketInfoTabLayout);
        viewPager = findViewById(IdRes.marketInfoViewPager);
        findViewById(IdRes.marketInfoMore).setOnClickListener(this);

        // Reverse drawing order draws the pages from last to first, so the current card is painted
        // over the smaller cards stacked to its right.
        viewPager.setPageTransformer(true, new CardPageTransformer(viewPager));
        // With at most three items, a limit of two keeps every page attached.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new PageAdapter();
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setSmoothScroll(false);
        tabLayout.setOnTabClickListener(this);
        tabLayout.setOnTabViewChangeClickListener(this);
        // Tabs take their count and titles from the adapter, so populateTabs must run after each
        // data change.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void loadData() {
        ThemeApi.getHxsData(getContext(), 0, null, 0, 0, 3, new ThemeSource() {
            @Override
            public void setListener(ThemeResult result) {
                // Results that arrive after stop() are dropped.
                if (!visible) {
                    return;
                }
                // A failed load keeps the current items and visibility.
                if (result.isSuccess()) {
                    pageItems.clear();
                    List<ThemeStock> list = result.getDataList();
                    if (list != null) {
                        list = list.size() > 3 ? list.subList(0, 3) : list;
                        pageItems.addAll(list);
                    }

                    pagerAdapter.notifyDataSetChanged();
                    tabLayout.populateTabs();
                    // The view collapses when there are no items and reappears when items come
                    // back.
                    if (pagerAdapter.getCount() == 0) {
                        setVisibility(GONE);
                    } else {
                        setVisibility(VISIBLE);
                        loadQuotes();
                    }
                }
            }
        });
    }

    @Override
    public void init(BaseFragment data) {
    }

    @Override
    public void start() {
        visible = true;
        loadData();
    }

    @Override
    public void stop() {
        visible = false;
    }

    @Override
    public void accept(Section section) {
        // A null section, or one with an empty name, shows "--".
        stockInfo = section;
        String title = stockInfo == null ? null : stockInfo.name;
        nameText.setText(TextUtils.isEmpty(title) ? "--" : title);
    }

    @Override
    public void onTabViewChanged(int position, boolean selected, TextView textView) {
        // tabIconIds holds three pairs, so only tabs 0 to 2 get an icon. For example, tab 1 uses
        // index 2 when selected and index 3 when not; the drawable is placed to the left of the
        // text.
        if (position <= 2) {
            Drawable drawableTop = getResources().getDrawable(selected ? tabIconIds[position * 2] : tabIconIds[position * 2 + 1]);
            textView.setCompoundDrawablePadding(10);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableTop, null, null, null);
        }
    }

    @Override
    public void onTabClick(int position) {
        TeachStatManager.trackPageView("sy082");
    }

    @Override
    public void release() {
        // Refreshes only while the widget is started.
        if (visible) {
            loadData();
        }
    }

    /**
     * Collects market/code fields from every item through buildQuotes and sends one quote request.
     * Nothing is sent if no field was added.
     */
    public void loadQuotes() {
        if (pageItems.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setTypeFlag(true);
        for (ThemeStock ts : pageItems) {
            if (ts != null) {

                List<StockData> list = buildQuotes(ts);
                for (StockData sb : list) {
                    if (sb != null) {
                        params.addField(sb.market, sb.code);
                    }
                }
            }
        }
        if (params.getFieldCount() == 0) {
            return;
        }
        MarketApi.requestStockHq(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!visible) {
                    return;
                }
                if (data.isSuccess()) {
                    List<StockData> list = data.getStocks();
                    if (list != null && !list.isEmpty()) {
                        for (StockData s : list) {
                            quoteCache.put(UPMarketDataCache.quoteKey(s.market, s.code), s);
                        }
                        // getItemPosition returns POSITION_NONE, so this rebuilds every page and
                        // bind reads the new quotes from quoteCache.
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Items of type 1 contribute at most their first two stocks, e.g. 5 listed stocks give 2.
     * Other types contribute one StockData built from the item's own market and code. A null item
     * gives an empty list.
     */
    private List<StockData> buildQuotes(ThemeStock ts) {
        List<StockData> list = new ArrayList<>();
        if (ts != null) {
            if (ts.type == 1) {
                List<StockData> quoteList = ts.stocks;
                if (quoteList != null && !quoteList.isEmpty()) {
                    if (quoteList.size() > 2) {
                        list.addAll(quoteList.subList(0, 2));
                    } else {
                        list.addAll(quoteList);
                    }
                }
            } else {
                list.add(new StockData(ts.market, ts.code));
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        final Context context = v.getContext();
        if (id == IdRes.marketInfoMore) {
            String url = stockInfo == null ? null : stockInfo.moreUrl;
            // An empty or missing "more" URL falls back to the default market-info page; the page
            // view is tracked either way.
            if (!TextUtils.isEmpty(url)) {
                SchemeUrlHandler.openUrl(context, url);
            } else {
                AppRouter.openMarketInfo(context);
            }
            TeachStatManager.trackPageView("sy084");
        }
    }

    private class PageAdapter extends PagerAdapter {
        /**
         * Holders are stored by position when their page is destroyed, so instantiateItem reuses
         * the view instead of inflating it again.
         */
        private SparseArray<PageItemHolder> holders = new SparseArray<>();

        @Override
        public int getCount() {
            return pageItems.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Treating every page as changed makes notifyDataSetChanged destroy and re-create all
            // pages, which is how new items and quotes reach them.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            ThemeStock ts = pageItems.get(position);
            final String text = AppUtils.replaceSensitiveWords(getContext(), ts.name);
            return !TextUtils.isEmpty(text) ? text : "--";
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            PageItemHolder holder = (PageItemHolder) object;
            return view == holder.itemView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PageItemHolder holder;
            if (holders.size() > 0 && holders.get(position) != null) {
                holder = holders.get(position);
            } else {
                View v = LayoutInflater.from(container.getContext()).inflate(LayoutRes.marketInfoPage, container, false);
                holder = new PageItemHolder(v);
            }
            // The id is reassigned each time, so a reused view keys pageOffsets by its current
            // position.
            holder.itemView.setId(baseId + position);
            container.addView(holder.itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Rebinding on every instantiation shows the current item and cached quotes, even for
            // a reused holder.
            holder.bind(pageItems.get(position));
            return holder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PageItemHolder holder = (PageItemHolder) object;
            // If the transformer recorded an offset for this view, its left edge is moved to
            // offset times its measured width, e.g. offset -1 and width 300 give left -300.
            if (pageOffsets.containsKey(holder.itemView.getId())) {
                holder.itemView.setLeft(pageOffsets.get(holder.itemView.getId()) * holder.itemView.getMeasuredWidth());
            }
            holders.put(position, holder);
            container.removeView(holder.itemView);
        }
    }

    private class PageItemHolder implements OnClickListener {
        private View itemView;
        private TextView nameView;
        private TextView titleView;
        private UPAdapterListView listView;
        private ThemeStock stock;
        private StockPickerAdapter adapter;

        PageItemHolder(View v) {
            itemView = v;
            nameView = v.findViewById(IdRes.marketInfoPageName);
            titleView = v.findViewById(IdRes.marketInfoPageSummary);
            listView = v.findViewById(IdRes.marketInfoPageList);

            adapter = new StockPickerAdapter(false);
            listView.setAdapter(adapter);
            itemView.setOnClickListener(this);
        }

        void bind(ThemeStock ts) {
            stock = ts;

            // A null item shows "--" in both text views and passes a null list to the adapter.
            final String name = AppUtils.replaceSensitiveWords(getContext(), stock == null ? null : stock.name);
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);

            String title = stock == null ? null : stock.title;
            title = SensitiveTextMasker.getInstance(getContext()).maskText(title);
            titleView.setText(TextUtils.isEmpty(title) ? "--" : title);

            adapter.setData(1, stock == null ? null : buildQuotes(stock), quoteCache);
            // The quote list is hidden when the adapter ends up with no rows.
            if (adapter.getItemCount() == 0) {
                listView.setVisibility(GONE);
            } else {
                listView.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            final Context context = v.getContext();
            if (v == itemView) {
                // A missing user opens login instead of the item details; the page view is tracked
                // in both cases.
                if (UserManager.getUser(context) == null) {
                    AppRouter.openLogin(context);
                } else {
                    if (stock != null) {
                        AppRouter.openClueInfo(context, stock.lastId, null, stock.type);
                    }
                }
                TeachStatManager.trackPageView("sy083");
            }
        }
    }

    private class CardPageTransformer implements ViewPager.PageTransformer {
        private final String tag = "transformPage";
        private ViewPager pager;
        //缩放比例
        final float scale = 0.9f;
        //最多显示的条目个数
        final float offsetLimit = 2f;

        public CardPageTransformer(ViewPager viewPager) {
            this.pager = viewPager;
        }

        /**
         * position 0 is the current page and positive values lie to its right. For example, with a
         * pager width of 1000, step is 100 and offset is about 66.7. At position 1 the translation
         * is -933.3, which pulls the page from its default +1000 to about 66.7 px right of the
         * current card, and the scale is 0.8. At position 2 the scale is 0.7, and pages past 2 are
         * hidden.
         */
        @Override
        public void transformPage(View page, float position) {
            // The cast truncates toward zero, so 1.6 is stored as 1 and -0.4 as 0.
            pageOffsets.put(page.getId(), (int) position);
            float pageWidth = pager.getWidth();
            float step = pageWidth - (pageWidth * scale);
            float offset = step / 1.5f;

            if (position > offsetLimit) {
                page.setVisibility(View.GONE);
            } else {
                page.setVisibility(View.VISIBLE);
            }

            if (position >= 0) {
                page.setTranslationX((offset - page.getWidth()) * position);
            } else if (position < 0) {
                // Pages on the left shift right by twice the offset per unit, e.g. about 133.3 at
                // -1, which only partly undoes their default leftward placement.
                page.setTranslationX(offset * -position * 2);
            }

            if (position == 0) {
                page.setScaleX(scale);
                page.setScaleY(scale);
            } else if (position > 0) {
                float ps = Math.min(scale - position * (1 - scale), scale);
                page.setScaleX(ps);
                page.setScaleY(ps);
            } else {
                // For position -1 this gives 0.8; the min keeps side cards no larger than the
                // current one.
                float ps = Math.min(position * (1 - scale) + scale, scale);
                page.setScaleX(ps);
                page.setScaleY(ps);
            }
        }
    }
}
