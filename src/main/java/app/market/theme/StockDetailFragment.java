/*
 * Shows a bottom sheet for one stock with two tabbed grids of menu entries and close, alarm,
 * remark and action buttons. newInstance stores the stock and listener, then initView binds the
 * views, shows the first tab through updateTabs and fills each grid with its own MenuAdapter.
 * Tapping a grid cell goes through MenuViewHolder.onClick to openLink, which builds a web address
 * from the stock's code, market and name for that menu type and passes it to SchemeUrlHandler; the
 * TYPE_C entry starts a native screen instead. The selectedTab field is the state that onClick
 * changes and updateTabs reads to decide which grid is visible.
 */
package app.market.theme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.market.alarm.activity.MarketAlarmSettingsActivity;
import com.velrodor.market.stock.MarketRemarkActivity;

import java.util.ArrayList;
import java.util.List;

import account.UserInfo2;
import app.common.AppRouter;
import app.common.QuoteStyles;
import app.fields.MarketIntents;
import app.market.data.StockData;
import app.quote.ValueConverter;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.stat.TeachStatManager;
import app.ui3.BottomDialogFragment;
import app.ui3.SchemeUrlHandler;
import app.ui3.UrlConstants;
import user.UserManager;
import app.compat.ResourceUtils;
import model.AlarmInfo;

/**
 * The fragment is its own click listener, so one onClick handles the buttons, the two tabs and the
 * background mask by comparing view ids.
 */
public class StockDetailFragment extends BottomDialogFragment implements View.OnClickListener {
    /**
     * May be null; onClick checks it before forwarding the action button tap.
     */
    private ActionListener actionListener;
    /**
     * May be null; initView and both onClick methods check it, so openLink is only reached with a
     * non-null stock.
     */
    private StockData stock;
    /**
     * 0 shows the first grid; updateTabs treats any other value as the second tab, and onClick
     * only ever stores 0 or 1.
     */
    private int selectedTab = 0;
    private TextView firstTab;
    private TextView secondTab;
    private ImageView indicatorLeft;
    private ImageView indicatorRight;
    private UPAdapterGridView firstGrid;
    private UPAdapterGridView secondGrid;

    /**
     * Must be called before the view is built, because initView reads stock.isLgt to decide
     * whether the TYPE_C entry is added to the first grid.
     */
    public static StockDetailFragment newInstance(StockData stock, ActionListener actionListener) {
        StockDetailFragment sheet = new StockDetailFragment();
        sheet.stock = stock;
        sheet.actionListener = actionListener;
        return sheet;
    }

    /**
     * Sets both halves on every call, so exactly one grid and one indicator are visible and only
     * the active tab gets the selected color. It dereferences all six view fields, so it can only
     * run after initView has assigned them.
     */
    private void updateTabs(Context ctx) {
        if (selectedTab == 0) {
            firstGrid.setVisibility(View.VISIBLE);
            indicatorLeft.setVisibility(View.VISIBLE);
            firstTab.setTextColor(ResourceUtils.getColor(ctx, ResourceIds.tabSelectedColor));
            secondGrid.setVisibility(View.GONE);
            indicatorRight.setVisibility(View.GONE);
            secondTab.setTextColor(ResourceUtils.getColor(ctx, ResourceIds.tabNormalColor));
        } else {
            firstGrid.setVisibility(View.GONE);
            indicatorLeft.setVisibility(View.GONE);
            firstTab.setTextColor(ResourceUtils.getColor(ctx, ResourceIds.tabNormalColor));
            secondGrid.setVisibility(View.VISIBLE);
            indicatorRight.setVisibility(View.VISIBLE);
            secondTab.setTextColor(ResourceUtils.getColor(ctx, ResourceIds.tabSelectedColor));
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.stockDetailSheet;
    }

    @Override
    public void onPauseHook() {
    }

    /**
     * The views must be looked up before updateTabs runs, since that method uses the tab,
     * indicator and grid fields directly.
     */
    @Override
    public void initView(View root) {
        root.findViewById(IdRes.btnClose).setOnClickListener(this);
        root.findViewById(IdRes.btnAlarm).setOnClickListener(this);
        root.findViewById(IdRes.btnRemark).setOnClickListener(this);
        root.findViewById(IdRes.btnAction).setOnClickListener(this);
        root.findViewById(IdRes.viewMask).setOnClickListener(this);

        firstTab = root.findViewById(IdRes.tabFirst);
        secondTab = root.findViewById(IdRes.tabSecond);

        indicatorLeft = root.findViewById(IdRes.indicatorFirst);
        indicatorRight = root.findViewById(IdRes.indicatorSecond);

        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);

        firstGrid = root.findViewById(IdRes.gridFirst);
        secondGrid = root.findViewById(IdRes.gridSecond);

        // Draws the initial state with selectedTab at its starting value 0, so the first grid is
        // visible when the sheet opens.
        updateTabs(getContext());

        // Insertion order is display order in the grid. TYPE_C is added only when the stock is
        // non-null and isLgt (northbound connect) is set, so every later item shifts up one place when it
        // is absent.
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(MenuItem.TYPE_E, DrawableIds.icPerformance, "业绩表现"));
        if (stock != null && stock.isLgt) {
            items.add(new MenuItem(MenuItem.TYPE_C, DrawableIds.icNorthboundHold, "北向持仓"));
        }
        items.add(new MenuItem(MenuItem.TYPE_D, DrawableIds.icInstitutionHold, "机构持仓"));
        items.add(new MenuItem(MenuItem.TYPE_F, DrawableIds.icDragonTiger, "龙虎榜"));
        items.add(new MenuItem(MenuItem.TYPE_G, DrawableIds.icExecutiveTrade, "高管增减持"));
        items.add(new MenuItem(MenuItem.TYPE_B, DrawableIds.icLimitUp, "封涨停"));
        items.add(new MenuItem(MenuItem.TYPE_7, DrawableIds.icCompanyMap, "公司图谱"));
        items.add(new MenuItem(MenuItem.TYPE_H, DrawableIds.icGoodwill, "商誉情况"));
        items.add(new MenuItem(MenuItem.TYPE_I, DrawableIds.icBlockTrade, "大宗交易"));
        items.add(new MenuItem(MenuItem.TYPE_J, DrawableIds.icMarginTrading, "融资融券"));
        items.add(new MenuItem(MenuItem.TYPE_K, DrawableIds.icDividend, "分红送转"));
        items.add(new MenuItem(MenuItem.TYPE_L, DrawableIds.icPrivatePlacement, "定向增发"));
        items.add(new MenuItem(MenuItem.TYPE_A, DrawableIds.icUnlock, "限售解禁"));
        items.add(new MenuItem(MenuItem.TYPE_M, DrawableIds.icRiskCheck, "公司排雷"));
        // setItems copies the entries into the adapter's own list, so the local variable can be
        // pointed at a fresh list for the second grid without changing the first.
        MenuAdapter adapter = new MenuAdapter();
        adapter.setItems(items);
        firstGrid.setAdapter(adapter);

        items = new ArrayList<>();
        items.add(new MenuItem(MenuItem.TYPE_1, DrawableIds.icAiDiagnosis, "AI诊股"));
        items.add(new MenuItem(MenuItem.TYPE_2, DrawableIds.icValuation, "估值分析"));
        items.add(new MenuItem(MenuItem.TYPE_3, DrawableIds.icHistoryReview, "历史回看"));
        items.add(new MenuItem(MenuItem.TYPE_4, DrawableIds.icChipDistribution, "筹码分布"));
        items.add(new MenuItem(MenuItem.TYPE_5, DrawableIds.icSimilarKline, "相似K线"));
        items.add(new MenuItem(MenuItem.TYPE_6, DrawableIds.icKlinePick, "K线选股"));
        adapter = new MenuAdapter();
        adapter.setItems(items);
        secondGrid.setAdapter(adapter);
    }

    @Override
    public void loadData() {
    }

    /**
     * Each branch matches one view id; an id that matches none of them is ignored.
     */
    @Override
    public void onClick(View v) {
        Context ctx = getContext();
        int id = v.getId();
        // A tap on the mask outside the content closes the sheet the same way as the close button.
        if (id == IdRes.btnClose || id == IdRes.viewMask) {
            dismiss();
        } else if (id == IdRes.tabFirst) {
            selectedTab = 0;
            updateTabs(ctx);
        } else if (id == IdRes.tabSecond) {
            selectedTab = 1;
            updateTabs(ctx);
        } else if (id == IdRes.btnAlarm) {
            // A logged-out user is sent to login; a logged-in user with a null stock gets nothing.
            // The page-view event below is tracked in all three cases, including the login
            // redirect.
            UserInfo2 userInfo = UserManager.getUser(ctx);
            if (userInfo == null) {
                AppRouter.openLogin(ctx);
            } else if (stock != null) {
                Intent intent = new Intent(ctx, MarketAlarmSettingsActivity.class);
                // The whole stock is wrapped in an AlarmInfo and passed as the "data" extra of the
                // alarm settings screen.
                intent.putExtra("data", new AlarmInfo(stock));
                ctx.startActivity(intent);
            }
            TeachStatManager.trackPageView("ggxqy060");
        } else if (id == IdRes.btnRemark) {
            UserInfo2 userInfo = UserManager.getUser(ctx);
            if (userInfo == null) {
                AppRouter.openLogin(ctx);
            } else if (stock != null) {
                Intent intent = new Intent(ctx, MarketRemarkActivity.class);
                // The market goes under the "setcode" key, alongside the code and name, for the
                // remark screen.
                intent.putExtra("setcode", stock.market);
                intent.putExtra("code", stock.code);
                intent.putExtra("name", stock.name);

                ctx.startActivity(intent);
            }
            TeachStatManager.trackPageView("ggxqy074");
        } else if (id == IdRes.btnAction) {
            // Forwards the tapped view to the caller; with no listener the tap does nothing.
            if (actionListener != null) {
                actionListener.onItemAction(v);
            }
        }
    }

    /**
     * Each TYPE constant has a different value, covering 1 through 20 once each. openLink chooses
     * its target by these values, while the order shown in a grid comes only from the order items
     * are added in initView.
     */
    public static class MenuItem {
        public static final int TYPE_A = 13;
        public static final int TYPE_B = 6;
        public static final int TYPE_C = 2;
        public static final int TYPE_D = 3;
        public static final int TYPE_E = 1;
        public static final int TYPE_F = 4;
        public static final int TYPE_G = 5;
        public static final int TYPE_H = 8;
        public static final int TYPE_I = 9;
        public static final int TYPE_J = 10;
        public static final int TYPE_K = 11;
        public static final int TYPE_L = 12;
        public static final int TYPE_M = 14;
        public static final int TYPE_1 = 15;
        public static final int TYPE_2 = 16;
        public static final int TYPE_3 = 17;
        public static final int TYPE_4 = 18;
        public static final int TYPE_5 = 19;
        public static final int TYPE_6 = 20;
        public static final int TYPE_7 = 7;

        /**
         * Set once by the constructor; bind falls back to a default icon when iconRes is 0 and to
         * "--" when title is null or empty.
         */
        public int type;
        public int iconRes;
        public String title;

        public MenuItem(int type, int iconRes, String title) {
            this.type = type;
            this.iconRes = iconRes;
            this.title = title;
        }
    }

    /**
     * Lets the creator of the sheet handle the action button; it receives the button view itself.
     */
    public interface ActionListener {
        void onItemAction(View view);
    }

    /**
     * An inner class, so a holder reads the fragment's current stock and context when its cell is
     * tapped rather than keeping copies of them.
     */
    private class MenuViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {

        private ImageView icon;
        private TextView label;
        private MenuItem item;

        /**
         * The whole cell is the click target; onClick compares the clicked view with itemView
         * before acting.
         */
        MenuViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(IdRes.itemIcon);
            label = itemView.findViewById(IdRes.itemTitle);

            itemView.setOnClickListener(this);
        }

        /**
         * Expects a non-null stock. Uri.Builder percent-encodes each query value and path segment,
         * so a name with spaces or Chinese characters stays a single part of the address. TYPE_1
         * to TYPE_6 and TYPE_B send the raw market number, TYPE_A, TYPE_7 and TYPE_D to TYPE_L
         * send ValueConverter.swapType of it, and TYPE_M only tests whether it is 0. A type with
         * no branch leaves urlStr null, so nothing opens.
         */
        private void openLink(Context ctx, MenuItem menuItem, StockData stock) {
            String urlStr = null;
            int type = menuItem.type;
            if (type == MenuItem.TYPE_1) { // 诊股
                // When QuoteStyles.isType1Or3 accepts the stock type, the page gets this stock's
                // market and code; otherwise a fixed page with no stock parameters is used.
                // TYPE_4, TYPE_5 and TYPE_A follow the same rule.
                if (QuoteStyles.isType1Or3(stock.stockType)) {
                    urlStr = Uri.parse(UrlConstants.diagnoseUrl).buildUpon()
                            .appendQueryParameter("market", String.valueOf(stock.market))
                            .appendQueryParameter("stockCode", stock.code)
                            .toString();
                } else {
                    urlStr = "https://diagnosis.quotes.example";
                }
            } else if (type == MenuItem.TYPE_2) { // 估值分析
                // The stock code and the literal "stock" become two path segments rather than
                // query parameters.
                urlStr = Uri.parse("https://i.quotes.example/evaluation/detail").buildUpon()
                        .appendPath(stock.code)
                        .appendPath("stock")
                        .toString();
            } else if (type == MenuItem.TYPE_3) { // 历史回看
                urlStr = Uri.parse("https://i.quotes.example/lshk/detail/stock").buildUpon()
                        .appendQueryParameter("stkCode", stock.code)
                        .appendQueryParameter("market", String.valueOf(stock.market))
                        .appendQueryParameter("name", stock.name)
                        .appendQueryParameter("type", "stock")
                        .toString();
            } else if (type == MenuItem.TYPE_4) { // 筹码分布
                if (QuoteStyles.isType1Or3(stock.stockType)) {
                    urlStr = Uri.parse("https://chip.quotes.example/index.html").buildUpon()
                            .appendQueryParameter("market", String.valueOf(stock.market))
                            .appendQueryParameter("code", stock.code)
                            .toString();
                } else {
                    urlStr = "https://chip.quotes.example/home.html";
                }
            } else if (type == MenuItem.TYPE_5) { // 相似K线
                if (QuoteStyles.isType1Or3(stock.stockType)) {
                    urlStr = Uri.parse("https://predict.quotes.example/mobile/predict").buildUpon()
                            .appendQueryParameter("market", String.valueOf(stock.market))
                            .appendQueryParameter("code", stock.code)
                            .toString();
                } else {
                    urlStr = "https://predict.quotes.example/mobile";
                }
            } else if (type == MenuItem.TYPE_6) { // K线选股
                urlStr = Uri.parse("https://formpick.quotes.example/pick").buildUpon()
                        .appendQueryParameter("code", stock.code)
                        .appendQueryParameter("market", String.valueOf(stock.market))
                        .toString();
            } else if (type == MenuItem.TYPE_A) { // 限售解禁
                // The converted market and the name are separate path segments after the code, so
                // the order code, market, name is fixed.
                if (QuoteStyles.isType1Or3(stock.stockType)) {
                    urlStr = Uri.parse("https://i.quotes.example/xsjj/details").buildUpon()
                            .appendPath(stock.code)
                            .appendPath(String.valueOf(ValueConverter.swapType(stock.market)))
                            .appendPath(stock.name)
                            .toString();
                } else {
                    urlStr = "https://i.quotes.example/xsjj";
                }
            } else if (type == MenuItem.TYPE_B) { // 封涨停
                // A logged-out user still gets the page, with empty uid and token values; a
                // logged-in user sends the uid and the first entry of getTokens.
                UserInfo2 userInfo = UserManager.getUser(ctx);
                String uid = "";
                String token = "";
                if (userInfo != null) {
                    uid = userInfo.getUid();
                    token = userInfo.getTokens()[0];
                }
                urlStr = Uri.parse("https://ntgai.quotes.example/single/stock/h5").buildUpon()
                        .appendQueryParameter("sGPCode", stock.code)
                        .appendQueryParameter("iMarket", String.valueOf(stock.market))
                        .appendQueryParameter("stockName", stock.name)
                        .appendQueryParameter("sUid", uid)
                        .appendQueryParameter("token", token)
                        .toString();
            } else if (type == MenuItem.TYPE_7) { // 公司图谱
                urlStr = Uri.parse("https://i.quotes.example/investmap/gdmap").buildUpon()
                        .appendPath("0" + ValueConverter.swapType(stock.market) + stock.code)
                        .appendQueryParameter("name", stock.name)
                        .toString();
            } else if (type == MenuItem.TYPE_C) { // 北向持仓
                // Opens a native screen with 0 as its last argument and leaves urlStr null, so the
                // final openUrl step is skipped for this entry.
                MarketIntents.startStockData(ctx, stock, 0);
            } else if (type == MenuItem.TYPE_D) { // 机构持仓
                urlStr = Uri.parse("https://i.quotes.example/zlcc/stockdetail").buildUpon()
                        .appendQueryParameter("stkCode", stock.code)
                        .appendQueryParameter("market", String.valueOf(ValueConverter.swapType(stock.market)))
                        .appendQueryParameter("codeName", stock.name)
                        .toString();
            } else if (type == MenuItem.TYPE_E) { // 业绩表现
                urlStr = Uri.parse("https://i.quotes.example/yjbx/stockDetail").buildUpon()
                        .appendQueryParameter("code", stock.code)
                        .appendQueryParameter("market", String.valueOf(ValueConverter.swapType(stock.market)))
                        .appendQueryParameter("name", stock.name)
                        .toString();
            } else if (type == MenuItem.TYPE_F) { // 龙虎榜
                urlStr = Uri.parse("https://lhdj.quotes.example/lhb/ggxq").buildUpon()
                        .appendQueryParameter("sGPCode", stock.code)
                        .appendQueryParameter("iMarket", String.valueOf(ValueConverter.swapType(stock.market)))
                        .toString();
            } else if (type == MenuItem.TYPE_G) { // 高管增减持
                Uri.Builder builder = Uri.parse("https://i.quotes.example/ggcg/detail").buildUpon()
                        .appendPath(stock.code)
                        .appendPath(String.valueOf(ValueConverter.swapType(stock.market)));
                // The name segment is left out when the name is null or empty, so the address then
                // ends with the market segment.
                if (!TextUtils.isEmpty(stock.name)) {
                    builder.appendPath(stock.name);
                }
                urlStr = builder.toString();
            } else if (type == MenuItem.TYPE_H) { // 商誉情况
                urlStr = Uri.parse("https://i.quotes.example/goodwill/detail").buildUpon()
                        .appendQueryParameter("code", stock.code)
                        .appendQueryParameter("market", String.valueOf(ValueConverter.swapType(stock.market)))
                        .appendQueryParameter("name", stock.name)
                        .toString();
            } else if (type == MenuItem.TYPE_I) { // 大宗交易
                urlStr = Uri.parse("https://i.quotes.example/dzjy/tradedetail").buildUpon()
                        .appendPath("0" + ValueConverter.swapType(stock.market) + stock.code)
                        .toString();
            } else if (type == MenuItem.TYPE_J) { // 融资融券
                urlStr = Uri.parse("https://i.quotes.example/rzrq/stockDetail").buildUpon()
                        .appendQueryParameter("code", stock.code)
                        .appendQueryParameter("market", String.valueOf(ValueConverter.swapType(stock.market)))
                        .appendQueryParameter("name", stock.name)
                        .appendQueryParameter("type", "2")
                        .toString();
            } else if (type == MenuItem.TYPE_K) { // 分红送转
                // Code, converted market and name are appended as three path segments in that
                // order.
                urlStr = Uri.parse("https://i.quotes.example/fhsz/detail").buildUpon()
                        .appendPath(String.valueOf(stock.code))
                        .appendPath(String.valueOf(ValueConverter.swapType(stock.market)))
                        .appendPath(stock.name)
                        .toString();
            } else if (type == MenuItem.TYPE_L) { // 定向增发
                urlStr = Uri.parse("https://i.quotes.example/dzjj/dzDetailInfo").buildUpon()
                        .appendPath(stock.code)
                        .appendPath(String.valueOf(ValueConverter.swapType(stock.market)))
                        .toString();
            } else if (type == MenuItem.TYPE_M) { // 公司排雷
                // code prefixed by market
                String code = stock.market == 0 ? "0000" : "0100";
                // For example, market 0 with code "600000" gives "0000600000"; any non-zero market
                // takes the other prefix.
                code = code.concat(stock.code);

                urlStr = Uri.parse("https://i.quotes.example/risk/zhiya/detail").buildUpon()
                        .appendPath(code)
                        .toString();
            }

            // Only a non-empty address is opened, which covers TYPE_C and any type without a
            // branch.
            if (!TextUtils.isEmpty(urlStr)) {
                SchemeUrlHandler.openUrl(ctx, urlStr);
            }
        }

        /**
         * Accepts a null item: the default icon and "--" are shown, and the stored null item makes
         * onClick ignore later taps on this cell.
         */
        public void bind(MenuItem e) {
            item = e;
            int iconRes = e == null ? 0 : e.iconRes;
            if (iconRes == 0) {
                iconRes = DrawableIds.icDefault;
            }
            icon.setImageResource(iconRes);
            String title = e == null ? null : e.title;
            label.setText(TextUtils.isEmpty(title) ? "--" : title);
        }

        @Override
        public void onClick(View v) {
            // Ignores the tap while the cell has no item or the fragment has no stock, since
            // openLink reads the stock's fields without checks.
            if (v == itemView && item != null && stock != null) {
                openLink(getContext(), item, stock);
            }
        }
    }

    /**
     * Holds its own list of items; its count and bindings come only from that list, which setItems
     * replaces.
     */
    private class MenuAdapter extends AdapterViewGroup.Adapter {
        private List<MenuItem> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((MenuViewHolder) holder).bind(items.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false, so the parent only supplies layout parameters and
            // the view is not added to it here.
            return new MenuViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(LayoutRes.stockDetailMenuItem, parent, false));
        }

        /**
         * Replaces the whole contents: null or an empty list leaves the adapter empty, and
         * notifyChanged runs in every case so the grid redraws.
         */
        public void setItems(List<MenuItem> others) {
            items.clear();
            if (others != null && !others.isEmpty()) {
                items.addAll(others);
            }
            notifyChanged();
        }
    }
}
