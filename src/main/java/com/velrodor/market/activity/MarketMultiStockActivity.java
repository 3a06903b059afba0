/*
 * Reads the launch extras, closes the screen when the chosen type lacks what it needs, then fills
 * a tab host with one MoreTabFragment per list. Each fragment gets an inner data-source class that
 * fetches its stocks. Data arrives through requestData, which either reads the stored watch-list
 * groups synchronously or calls MarketApi and turns each returned row into a StockData of market,
 * code and name. The tab adapter holds the fragment array that loadFragments builds and that
 * onTabClick reads back, so the host gets its adapter before loadFragments runs. A header star
 * toggles the shared ConfigCache.statusLive flag.
 */
package com.velrodor.market.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPFragmentTabHost;

import app.optional.model.AccountInfo;
import app.optional.model.OptionalGroup;
import app.user.GroupManager;
import app.market.MoreTabFragment;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import model2.StockReport;
import app.res.ConfigCache;
import res.R;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts one tab per business list, chosen by the "type" extra. "optional" builds a tab per
 * watch-list group. "jcdp", "gjdp" and "trend" build a tab per entry of "id_list". "themestock",
 * "mainoperate" and "melveria" build a single tab. The "business" extra picks which tab starts
 * selected.
 */
public class MarketMultiStockActivity extends BaseActivity implements View.OnClickListener, UPFragmentTabHost.OnTabClickListener {
    private UPFragmentTabHost tabHost;
    private ImageView favoriteIcon;
    /**
     * Launch type from the "type" extra; every later branch keys off it, and a missing or empty
     * value closes the screen in onCreate.
     */
    private String pageType;
    /**
     * Tab id to preselect, -1 when the extra is absent; a value that no tab carries leaves tab 0
     * selected.
     */
    private int businessType = -1;
    /**
     * Raw tab ids from "id_list", left null for "optional" and "themestock"; for "jcdp" an entry
     * may carry the 10000 offset, which loadFragments decodes per tab.
     */
    private int[] idList;
    /**
     * Theme given as the "data" extra for "themestock"; its name titles the only tab and its code
     * becomes the query label.
     */
    private StockData themeInfo;
    /**
     * Owns the fragment array: loadFragments writes it through setFragments and onTabClick reads
     * it back.
     */
    private TabAdapter tabAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab pages keep their titles and data sources in fields that no saved state holds,
        // so saved pages are not restored: loadFragments builds them anew from the intent.
        super.onCreate(null);

        Intent intent = getIntent();
        if (intent != null) {
            pageType = intent.getStringExtra("type");
            // -1 when the extra is missing, which matches no tab unless one carries that id.
            businessType = intent.getIntExtra("business", -1);
            if (!"optional".equals(pageType)) {
                if ("themestock".equals(pageType)) {
                    // Only "themestock" reads a parcelable here; "optional" reads its parcelable
                    // list later in loadFragments, which is why the intent is passed on.
                    themeInfo = intent.getParcelableExtra("data");
                } else {
                    idList = intent.getIntArrayExtra("id_list");
                }
            }
        }
        if (TextUtils.isEmpty(pageType)) {
            finish();
            return;
        }
        // These checks run before setContentView, so a bad launch closes without inflating the
        // layout. "melveria" needs no ids. The list types and "mainoperate" index idList
        // directly, with "mainoperate" reading idList[0], so an empty list would throw.
        if (!"optional".equals(pageType) && !"melveria".equals(pageType)) {
            if ("themestock".equals(pageType)) {
                if (themeInfo == null) {
                    finish();
                    return;
                }
            } else {
                if (idList == null || idList.length == 0) {
                    finish();
                    return;
                }
            }
        }

        setContentView(R.layout.market_activity_multi_stock);

        findViewById(R.id.market_multi_stock_back).setOnClickListener(this);
        favoriteIcon = findViewById(R.id.market_multi_stock_favorite);
        favoriteIcon.setOnClickListener(this);
        // A null flag counts as off, so the star starts unselected until the flag has been set to
        // true.
        updateFavoriteIcon(Boolean.TRUE.equals(ConfigCache.statusLive.getValue()));

        tabHost = findViewById(R.id.market_multi_stock_tab_host);
        tabHost.setup(getSupportFragmentManager(), R.id.market_multi_stock_content);
        tabHost.setOnTabClickListener(this);
        tabAdapter = new TabAdapter();
        // The adapter is attached while still empty; loadFragments gives it fragments through
        // setFragments, which also calls updateTabs.
        tabHost.setTabAdapter(tabAdapter);

        loadFragments(intent);
    }

    /**
     * Builds the fragment array for pageType and picks the starting tab. The multi-tab branches
     * scan for the tab whose id equals businessType, and when several match, the last one wins.
     * The id-list branches depend on onCreate having rejected a null or empty idList. A pageType
     * that matches no branch leaves the adapter without fragments.
     */
    private void loadFragments(Intent intent) {
        if ("optional".equals(pageType)) {
            // May be null; OptionalTab then falls back to the stored stocks of its group.
            List<StockData> selectedStocks = intent.getParcelableArrayListExtra("data");
            List<OptionalGroup> groups = new ArrayList<>();
            List<OptionalGroup> srcGroups = GroupManager.getGroups(this);
            // Null groups are dropped so that each tab has a usable group.
            if (srcGroups != null && !srcGroups.isEmpty()) {
                for (OptionalGroup group : srcGroups) {
                    if (group != null) {
                        groups.add(group);
                    }
                }
            }
            // With no stored groups, a single default group named from resources is added, so this
            // branch always yields at least one tab.
            if (groups.isEmpty()) {
                OptionalGroup group = new OptionalGroup();
                group.name = getString(R.string.account_default_group_name);
                groups.add(group);
            }
            int currentTabIndex = 0;
            Fragment[] fragments = new Fragment[groups.size()];
            for (int i = 0; i < groups.size(); i++) {
                OptionalGroup group = groups.get(i);
                int id = group.id;
                // Group ids are compared with businessType; if none match, tab 0 stays selected.
                if (id == businessType) {
                    currentTabIndex = i;
                }
                // Every tab gets the same selectedStocks list, but OptionalTab serves it only for
                // the group whose id equals businessType.
                fragments[i] = MoreTabFragment.newInstance(group.name, new OptionalTab(id, selectedStocks), null);
            }
            tabAdapter.setFragments(fragments);
            tabHost.switchToTab(currentTabIndex, true);
        } else if ("jcdp".equals(pageType)) {
            int date = intent.getIntExtra("date", 0);
            int column = intent.getIntExtra("column", 0);
            int order = intent.getIntExtra("order", 0);
            int start = intent.getIntExtra("start", 0);
            int size = intent.getIntExtra("size", 0);
            String[] titleList = intent.getStringArrayExtra("title_list");
            String[] urlList = intent.getStringArrayExtra("url_list");
            // ids from 10000 up carry a sub type and are queried as type 15
            int type = businessType;
            int subType = 0;
            // Example: business 10003 gives type 15 and subType 3, while business 7 stays type 7
            // with subType 0.
            if (type >= 10000) {
                type -= 10000;
                subType = type;
                type = 15;
            }
            int currentTabIndex = 0;
            Fragment[] fragments = new Fragment[idList.length];
            for (int i = 0; i < idList.length; i++) {
                int id = idList[i];
                int subId = 0;
                // Each tab id is decoded the same way, so 10005 becomes id 15 with subId 5 and its
                // StockListTab queries by that sub id.
                if (id >= 10000) {
                    id -= 10000;
                    subId = id;
                    id = 15;
                }
                // An id of 15 matches only when the sub ids also agree: with business 10003, tab
                // 10003 is chosen but tab 10005 is not. Other ids match on the id alone, where
                // subType and subId are both 0.
                if (id == type && (id != 15 || subType == subId)) {
                    currentTabIndex = i;
                }
                // Titles and urls pair with ids by index; a missing or shorter array gives "-" and
                // no url for the tabs past its end.
                String title = titleList != null && titleList.length > i ? titleList[i] : "-";
                String url = urlList != null && urlList.length > i ? urlList[i] : null;
                fragments[i] = MoreTabFragment.newInstance(title, new StockListTab(id, subId, date, column, order, start, size), url);
            }
            tabAdapter.setFragments(fragments);
            tabHost.switchToTab(currentTabIndex, true);
        } else if ("gjdp".equals(pageType)) {
            int date = intent.getIntExtra("date", 0);
            int column = intent.getIntExtra("column", 0);
            int order = intent.getIntExtra("order", 0);
            int start = intent.getIntExtra("start", 0);
            int size = intent.getIntExtra("size", 0);
            String[] titleList = intent.getStringArrayExtra("title_list");
            String[] urlList = intent.getStringArrayExtra("url_list");
            int currentTabIndex = 0;
            Fragment[] fragments = new Fragment[idList.length];
            for (int i = 0; i < idList.length; i++) {
                int type = idList[i];
                // Ids here are used as given, with no 10000 decoding, so each StockListTab gets
                // subType 0 from the short constructor.
                if (type == businessType) {
                    currentTabIndex = i;
                }
                String title = titleList != null && titleList.length > i ? titleList[i] : "-";
                String url = urlList != null && urlList.length > i ? urlList[i] : null;
                fragments[i] = MoreTabFragment.newInstance(title, new StockListTab(type, date, column, order, start, size), url);
            }
            tabAdapter.setFragments(fragments);
            tabHost.switchToTab(currentTabIndex, true);
        } else if ("themestock".equals(pageType)) {
            int date = intent.getIntExtra("date", 0);
            int column = intent.getIntExtra("column", 0);
            int order = intent.getIntExtra("order", 0);
            int start = intent.getIntExtra("start", 0);
            int size = intent.getIntExtra("size", 0);

            Fragment[] fragments = new Fragment[1];
            // An empty theme name shows "--" as the title; the theme's code, not its name, goes
            // into ThemeStockTab and is sent as the query label.
            fragments[0] = MoreTabFragment.newInstance(TextUtils.isEmpty(themeInfo.name) ? "--" : themeInfo.name,
                    new ThemeStockTab(themeInfo.code, date, column, order, start, size), null);
            tabAdapter.setFragments(fragments);
            // There is only one tab, so it is selected by index with no businessType scan.
            tabHost.setSelectTabIndex(0);
        } else if ("trend".equals(pageType)) {
            int date = intent.getIntExtra("date", 0);
            int column = intent.getIntExtra("column", 0);
            int order = intent.getIntExtra("order", 0);
            int start = intent.getIntExtra("start", 0);
            int size = intent.getIntExtra("size", 0);
            String[] titleList = intent.getStringArrayExtra("title_list");
            String[] urlList = intent.getStringArrayExtra("url_list");
            int currentTabIndex = 0;
            Fragment[] fragments = new Fragment[idList.length];
            for (int i = 0; i < idList.length; i++) {
                int type = idList[i];
                // Trend tabs match businessType on the raw id, as in "gjdp".
                if (type == businessType) {
                    currentTabIndex = i;
                }
                String title = titleList != null && titleList.length > i ? titleList[i] : "-";
                String url = urlList != null && urlList.length > i ? urlList[i] : null;
                fragments[i] = MoreTabFragment.newInstance(title, new TrendTab(type, date, column, order, start, size), url);
            }
            tabAdapter.setFragments(fragments);
            tabHost.switchToTab(currentTabIndex, true);
        } else if ("mainoperate".equals(pageType)) {
            int date = intent.getIntExtra("date", 0);
            int column = intent.getIntExtra("column", 0);
            int order = intent.getIntExtra("order", 0);
            int start = intent.getIntExtra("start", 0);
            int size = intent.getIntExtra("size", 0);

            Fragment[] fragments = new Fragment[1];
            // Only the first id is used and any further entries are ignored; onCreate ensures
            // there is at least one.
            fragments[0] = MoreTabFragment.newInstance("主力擒龙", new MainOperateTab(idList[0], date, column, order, start, size), null);
            tabAdapter.setFragments(fragments);
            tabHost.setSelectTabIndex(0);
        } else if ("melveria".equals(pageType)) {
            int date = intent.getIntExtra("date", 0);
            int column = intent.getIntExtra("column", 0);
            int order = intent.getIntExtra("order", 0);
            int start = intent.getIntExtra("start", 0);
            int size = intent.getIntExtra("size", 0);

            Fragment[] fragments = new Fragment[1];
            // Needs no ids: every query value comes from the extras, each defaulting to 0.
            fragments[0] = MoreTabFragment.newInstance("AI竞价王", new AuctionTab(date, column, order, start, size), null);
            tabAdapter.setFragments(fragments);
            tabHost.setSelectTabIndex(0);
        }
    }

    private void updateFavoriteIcon(boolean isFavorite) {
        if (isFavorite) {
            favoriteIcon.setImageResource(R.drawable.market_ic_top_favorite_selected);
        } else {
            favoriteIcon.setImageResource(R.drawable.market_ic_top_favorite);
        }
    }

    @Override
    public boolean onTabClick(int position) {
        Fragment[] fragments = tabAdapter.getFragments();
        if (fragments != null && position >= 0 && fragments.length > position) {
            MoreTabFragment fragment = (MoreTabFragment) fragments[position];
            if (!TextUtils.isEmpty(fragment.getSubtitle())) {
                SchemeUrlHandler.openUrl(MarketMultiStockActivity.this, fragment.getSubtitle());
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.market_multi_stock_back) {
            finish();
        } else if (v.getId() == R.id.market_multi_stock_favorite) {
            // Toggles the shared flag, with null treated as off. Example: null or false gives
            // isColorOpen true and the selected star, while true gives false. The icon is set from
            // the computed value, not re-read from the flag.
            Boolean value = ConfigCache.statusLive.getValue();
            boolean isColorOpen = value == null || !value;
            ConfigCache.statusLive.setValue(isColorOpen);
            updateFavoriteIcon(isColorOpen);
        }
    }

    /**
     * Data source for one watch-list group. It answers synchronously inside requestData and calls
     * the callback exactly once on every path.
     */
    private class OptionalTab implements MoreTabFragment.DataSource2 {
        /**
         * Group id, compared with the activity's businessType to decide whether the launch's
         * selected stocks apply.
         */
        private int business;
        private List<StockData> selectedStocks;

        public OptionalTab(int business, List<StockData> selectedStocks) {
            this.business = business;
            this.selectedStocks = selectedStocks;
        }

        @Override
        public String getEmptyText() {
            return "该分组暂未添加自选股，请添加后查看";
        }

        @Override
        public void requestData(final MoreTabFragment.DataCallback callback) {
            boolean isHandled = false;
            // The launch's stocks are served only for the preselected group and only when
            // non-empty; a null or empty list falls through to the stored stocks.
            if (business == businessType && selectedStocks != null && !selectedStocks.isEmpty()) {
                callback.onResult(selectedStocks);
                isHandled = true;
            }
            if (!isHandled) {
                List<StockData> stockList = new ArrayList<>();
                // The group's stored stocks are copied as market, code and name. Null entries are
                // skipped and a null list yields an empty result, so the callback always gets a
                // list.
                List<AccountInfo> srcList = GroupManager.getGroupStocks(MarketMultiStockActivity.this, business);
                if (srcList != null) {
                    for (AccountInfo item : srcList) {
                        if (item != null) {
                            StockData data = new StockData(item.market, item.code);
                            data.name = item.name;
                            stockList.add(data);
                        }
                    }
                }
                callback.onResult(stockList);
            }
        }
    }

    /**
     * Ranked stock list query used by "jcdp" and "gjdp"; type 15 marks the sub-typed form built
     * from ids of 10000 and up.
     */
    private class StockListTab implements MoreTabFragment.DataSource2 {
        private int type;
        private int subType;
        private int date;
        private int column;
        private int order;
        private int start;
        private int size;

        public StockListTab(int type, int date, int column, int order, int start, int size) {
            // Plain ids carry no sub type, so 0 is passed.
            this(type, 0, date, column, order, start, size);
        }

        public StockListTab(int type, int subType, int date, int column, int order, int start, int size) {
            this.type = type;
            this.subType = subType;
            this.date = date;
            this.column = column;
            this.order = order;
            this.start = start;
            this.size = size;
        }

        @Override
        public String getEmptyText() {
            return "暂无数据";
        }

        @Override
        public void requestData(final MoreTabFragment.DataCallback callback) {
            QueryParams params = new QueryParams();
            params.setSingleId(1);
            // For type 15 the group is 0 and the sub type goes in a field map under key 1; any
            // other type is sent directly as the group. Example: id 10003 arrives as type 15 with
            // subType 3, giving group 0 and map {1=3}.
            if (type == 15) {
                params.setGroup(0);
                HashMap<Integer, Integer> extra = new HashMap<>();
                extra.put(1, subType);
                params.setFieldMap(extra);
            } else {
                params.setGroup(type);
            }
            // The "date" extra is sent as the limit and "size" below is sent as the end.
            params.setLimit(date);
            // A zero column uses the fixed pair, flags 70 and mode 2, and ignores the order extra;
            // any other column is sent with its order.
            if (column != 0) {
                params.setFlags(column);
                params.setMode(order);
            } else {
                params.setFlags(70);
                params.setMode(2);
            }
            params.setStart(start);
            params.setEnd(size);
            MarketApi.requestStockExtDetail(MarketMultiStockActivity.this, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet dataSet) {
                    // A result that arrives after the activity is marked destroyed is dropped
                    // without calling back.
                    if (destroyed) {
                        return;
                    }
                    // On an unsuccessful result the callback is not called, so the page gets no
                    // data for that request.
                    if (dataSet.isSuccessful()) {
                        List<StockData> stockList = new ArrayList<>();
                        // Null rows are skipped and a null list still produces an empty result.
                        List<model2.StockData> srcList = dataSet.getThemeStockRankExtList();
                        if (srcList != null) {
                            for (model2.StockData item : srcList) {
                                if (item == null) {
                                    continue;
                                }
                                StockData data = new StockData(item.market, item.code);
                                data.name = item.name;
                                stockList.add(data);
                            }
                        }
                        callback.onResult(stockList);
                    }
                }
            });
        }
    }

    /**
     * Queries the stocks of one theme by label with single id 6; paging and the zero-column
     * default sort match StockListTab.
     */
    private class ThemeStockTab implements MoreTabFragment.DataSource2 {
        /**
         * Receives themeInfo.code from loadFragments and is sent as the label.
         */
        private String themeName;
        private int date;
        private int column;
        private int order;
        private int start;
        private int size;

        public ThemeStockTab(String themeName, int date, int column, int order, int start, int size) {
            this.themeName = themeName;
            this.date = date;
            this.column = column;
            this.order = order;
            this.start = start;
            this.size = size;
        }

        @Override
        public String getEmptyText() {
            return "该题材没有成分股";
        }

        @Override
        public void requestData(final MoreTabFragment.DataCallback callback) {
            QueryParams params = new QueryParams();
            params.setSingleId(6);
            params.setLabel(themeName);
            params.setLimit(date);
            if (column != 0) {
                params.setFlags(column);
                params.setMode(order);
            } else {
                params.setFlags(70);
                params.setMode(2);
            }
            params.setStart(start);
            params.setEnd(size);
            MarketApi.requestStockExtDetail(MarketMultiStockActivity.this, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet dataSet) {
                    if (destroyed) {
                        return;
                    }
                    // Same conversion and failure handling as StockListTab: no callback unless the
                    // result is successful.
                    if (dataSet.isSuccessful()) {
                        List<StockData> stockList = new ArrayList<>();
                        List<model2.StockData> srcList = dataSet.getThemeStockRankExtList();
                        if (srcList != null) {
                            for (model2.StockData item : srcList) {
                                if (item == null) {
                                    continue;
                                }
                                StockData data = new StockData(item.market, item.code);
                                data.name = item.name;
                                stockList.add(data);
                            }
                        }
                        callback.onResult(stockList);
                    }
                }
            });
        }
    }

    /**
     * Trend list query with single id 2 and the tab id as the group, plus the same zero-column
     * default sort as StockListTab.
     */
    private class TrendTab implements MoreTabFragment.DataSource2 {
        private int category;
        private int date;
        private int column;
        private int order;
        private int start;
        private int size;

        public TrendTab(int category, int date, int column, int order, int start, int size) {
            this.category = category;
            this.date = date;
            this.column = column;
            this.order = order;
            this.start = start;
            this.size = size;
        }

        @Override
        public String getEmptyText() {
            return "暂无数据";
        }

        @Override
        public void requestData(final MoreTabFragment.DataCallback callback) {
            QueryParams params = new QueryParams();
            params.setSingleId(2);
            params.setLimit(date);
            params.setGroup(category);
            if (column != 0) {
                params.setFlags(column);
                params.setMode(order);
            } else {
                params.setFlags(70);
                params.setMode(2);
            }
            params.setStart(start);
            params.setEnd(size);
            MarketApi.requestStockExtDetail(MarketMultiStockActivity.this, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet dataSet) {
                    if (destroyed) {
                        return;
                    }
                    if (dataSet.isSuccessful()) {
                        List<StockData> stockList = new ArrayList<>();
                        List<model2.StockData> srcList = dataSet.getThemeStockRankExtList();
                        if (srcList != null) {
                            for (model2.StockData item : srcList) {
                                if (item == null) {
                                    continue;
                                }
                                StockData data = new StockData(item.market, item.code);
                                data.name = item.name;
                                stockList.add(data);
                            }
                        }
                        callback.onResult(stockList);
                    }
                }
            });
        }
    }

    // 主力擒龙
    private class MainOperateTab implements MoreTabFragment.DataSource2 {
        /**
         * Taken from idList[0] and sent as the query group.
         */
        private int mainType;
        private int date;
        private int column;
        private int order;
        private int start;
        private int size;

        public MainOperateTab(int mainType, int date, int column, int order, int start, int size) {
            this.mainType = mainType;
            this.date = date;
            this.column = column;
            this.order = order;
            this.start = start;
            this.size = size;
        }

        @Override
        public String getEmptyText() {
            return "暂无数据";
        }

        /**
         * Shares single id 2 with TrendTab, but passes column and order through unchanged even
         * when column is 0. It also asks for extra field 2.
         */
        @Override
        public void requestData(final MoreTabFragment.DataCallback callback) {
            QueryParams params = new QueryParams();
            params.setSingleId(2);
            params.setLimit(date);
            params.setGroup(mainType);
            params.setFlags(column);
            params.setMode(order);
            params.setStart(start);
            params.setEnd(size);
            params.setExtraFields(new int[]{2});
            MarketApi.requestStockExtDetail(MarketMultiStockActivity.this, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet dataSet) {
                    if (destroyed) {
                        return;
                    }
                    if (dataSet.isSuccessful()) {
                        List<StockData> stockList = new ArrayList<>();
                        List<model2.StockData> srcList = dataSet.getThemeStockRankExtList();
                        if (srcList != null) {
                            for (model2.StockData item : srcList) {
                                if (item == null) {
                                    continue;
                                }
                                StockData data = new StockData(item.market, item.code);
                                data.name = item.name;
                                stockList.add(data);
                            }
                        }
                        callback.onResult(stockList);
                    }
                }
            });
        }
    }

    // AI竞价王
    private class AuctionTab implements MoreTabFragment.DataSource2 {
        /**
         * Sort and paging values from the extras; this query sends no id, group or label.
         */
        private int date;
        private int column;
        private int order;
        private int start;
        private int size;

        public AuctionTab(int date, int column, int order, int start, int size) {
            this.date = date;
            this.column = column;
            this.order = order;
            this.start = start;
            this.size = size;
        }

        @Override
        public String getEmptyText() {
            return "暂无数据";
        }

        @Override
        public void requestData(final MoreTabFragment.DataCallback callback) {
            QueryParams params = new QueryParams();
            params.setLimit(date);
            params.setFlags(column);
            params.setMode(order);
            params.setStart(start);
            params.setEnd(size);
            // Uses a different endpoint from the other tabs and reads rows from getReports instead
            // of the rank list, with the same null skipping and failure handling.
            MarketApi.requestXnModeStock(MarketMultiStockActivity.this, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet dataSet) {
                    if (destroyed) {
                        return;
                    }
                    if (dataSet.isSuccessful()) {
                        List<StockData> stockList = new ArrayList<>();
                        List<StockReport> srcList = dataSet.getReports();
                        if (srcList != null) {
                            for (StockReport item : srcList) {
                                if (item == null) {
                                    continue;
                                }
                                StockData data = new StockData(item.market, item.code);
                                data.name = item.name;
                                stockList.add(data);
                            }
                        }
                        callback.onResult(stockList);
                    }
                }
            });
        }
    }

    /**
     * Static, so it keeps no reference to the activity; it holds the fragment array and renders
     * one tab view per slot.
     */
    private static class TabAdapter extends UPFragmentTabHost.TabAdapter {
        /**
         * Null until setFragments runs, and bindView indexes it directly.
         */
        private Fragment[] fragments;

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.market_view_trend_radar_tab, parent, false);
        }

        /**
         * The selected tab gets the selected state, a bold title and a visible indicator, and the
         * others get normal weight and a gone indicator. Both branches set all three, so a rebound
         * view matches the current selection. Empty titles show "--".
         */
        @Override
        public void bindView(View view, int index, int selectIndex) {
            TextView titleText = view.findViewById(R.id.market_tab_title);
            View indicatorView = view.findViewById(R.id.market_tab_indicator);
            Fragment fragment = fragments[index];
            String title = getTabTitle(view.getContext(), fragment);
            titleText.setText(TextUtils.isEmpty(title) ? "--" : title);
            if (index == selectIndex) {
                titleText.setSelected(true);
                titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                titleText.setSelected(false);
                titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                indicatorView.setVisibility(View.GONE);
            }
        }

        /**
         * Titles come from the fragment's page name; a fragment that is not a BaseFragment gives
         * null, which bindView shows as "--".
         */
        private String getTabTitle(Context context, Fragment fragment) {
            if (fragment instanceof BaseFragment) {
                return ((BaseFragment) fragment).getPageNameFor(context);
            }
            return null;
        }

        /**
         * Replaces the array, then calls updateTabs from the base adapter; each loadFragments
         * branch calls this once.
         */
        void setFragments(Fragment[] fragments) {
            this.fragments = fragments;
            updateTabs();
        }
    }
}
