/*
 * Shows up to six theme stocks in an auto-scrolling pager with a page indicator, plus a "more"
 * link to a theme entrance URL. start and stop toggle active and auto-scroll, and start, or
 * release while active, requests the sorted themes. The callback replaces the adapter's contents.
 * It hides the whole view when no themes come back and hides the indicator when there is only one.
 * Each page shows a name, a chain of tree node names and a logic line, and tapping a page routes
 * by the stock's isNew and effectiveTime.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velrodor.base.ui.widget.UPAutoScrollViewPager;
import com.velrodor.base.ui.widget.UPCirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import app.callback.Presenter;
import app.common.AppRouter;
import app.common.AppUtils;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.theme.ThemeTreeCache;
import app.theme.ThemeTreeUtil;
import app.tree.TreeNode;
import app.tradedate.TradeDateManager;
import app.ui3.BaseFragment;
import app.ui3.RecyclingPagerAdapter;
import app.ui3.SchemeUrlHandler;
import app.ui3.UrlConstants;
import theme2.ThemeApi;
import theme2.ThemeResult;
import theme2.ThemeSource;
import theme2.ThemeStock;

/**
 * 市场新主题界面
 */
public class MarketNewThemeView extends FrameLayout implements Presenter<BaseFragment>, View.OnClickListener {

    private UPAutoScrollViewPager themePager;
    private UPCirclePageIndicator pageIndicator;
    private ThemeAdapter themeAdapter;

    /**
     * Checked by the theme callback so that results arriving after stop() are dropped.
     */
    private boolean active = false;

    public MarketNewThemeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketNewThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.layoutMarketNewTheme, this);

        themePager = findViewById(IdRes.themePagerId);
        pageIndicator = findViewById(IdRes.pageIndicatorId);
        findViewById(IdRes.themeMoreId).setOnClickListener(this);

        themeAdapter = new ThemeAdapter();

        themePager.setAdapter(themeAdapter);
        pageIndicator.setViewPager(themePager);
    }

    /**
     * The fragment is neither stored nor used.
     */
    @Override
    public void init(BaseFragment fragment) {
    }

    @Override
    public void start() {
        active = true;
        themePager.startAutoScroll();
        loadThemes();
    }

    @Override
    public void stop() {
        active = false;
        themePager.stopAutoScroll();
    }

    /**
     * Only reloads the themes, and only while active; no views or listeners are released here.
     */
    @Override
    public void release() {
        if (this.active) {
            loadThemes();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.themeMoreId) {
            SchemeUrlHandler.openUrl(v.getContext(), UrlConstants.themeEntranceUrl);
        }
    }

    private void loadThemes() {
        // A failed result changes nothing, so the previous pages and visibility remain.
        ThemeApi.getTsDataNewThemeSorted(getContext(), new int[]{3, 8}, 2, new ThemeSource() {
            @Override
            public void setListener(ThemeResult result) {
                if (!active) {
                    return;
                }
                if (result.isSuccess()) {
                    // Scrolling stops before the data swap and restarts only when pages exist, so
                    // an empty result leaves scrolling off and the view gone.
                    themePager.stopAutoScroll();
                    themeAdapter.setThemes(result.getThemes());
                    if (themeAdapter.getCount() == 0) {
                        setVisibility(View.GONE);
                    } else {
                        setVisibility(View.VISIBLE);
                        themePager.startAutoScroll();
                        pageIndicator.setVisibility(themeAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Keeps the last bound stock so that a tap routes by that stock; a null stock makes taps do
     * nothing.
     */
    private static class ThemeViewHolder extends RecyclingPagerAdapter.PageItem implements View.OnClickListener {
        private TextView nameText;
        private TextView chainText;
        private TextView logicText;

        private ThemeStock stock;

        ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(IdRes.nameTextId);
            chainText = itemView.findViewById(IdRes.chainTextId);
            logicText = itemView.findViewById(IdRes.logicTextId);

            itemView.findViewById(IdRes.itemRootId).setOnClickListener(this);
        }

        public void bind(ThemeStock stock) {
            this.stock = stock;

            Context context = itemView.getContext();

            String name = stock == null ? null : stock.name;
            // Sensitive-word replacement is applied to the name, the chain and the logic text
            // before each is shown.
            name = AppUtils.replaceSensitiveWords(context, name);
            nameText.setText(TextUtils.isEmpty(name) ? "--" : name);

            String themeCode = stock == null ? null : stock.code;
            // An empty code shows "--"; a node that is not found, or one at depth 1, shows the
            // name; a deeper node shows its name chain joined with "-".
            if (TextUtils.isEmpty(themeCode)) {
                chainText.setText("--");
            } else {
                TreeNode node = ThemeTreeCache.findNode(context, themeCode);
                if (node == null) {
                    chainText.setText(TextUtils.isEmpty(name) ? "--" : name);
                } else if (node.depth == 1) {
                    chainText.setText(TextUtils.isEmpty(name) ? "--" : name);
                } else {
                    String chainName = ThemeTreeUtil.joinNames(ThemeTreeUtil.getNameChain(node), "-");
                    chainName = AppUtils.replaceSensitiveWords(context, chainName);
                    chainText.setText(chainName);
                }
            }

            String logic = stock == null ? null : stock.driveLogic;
            logic = AppUtils.replaceSensitiveWords(context, logic);

            // The logic, or "--" when empty, is placed into the relatedFormat string.
            logicText.setText(context.getString(StringRes.relatedFormat, TextUtils.isEmpty(logic) ? "--" : logic));
        }

        /**
         * New stocks, and stocks whose effectiveTime is after the current trade date, open an app
         * URL built from the code; any other stock opens by market and code. An effectiveTime
         * equal to the trade date therefore takes the openStock path.
         */
        @Override
        public void onClick(View v) {
            Context context = v.getContext();

            int id = v.getId();
            if (id == IdRes.itemRootId) {
                if (stock != null) {
                    if (stock.isNew) {
                        String url = AppRouter.buildAppUrl(stock.code);
                        SchemeUrlHandler.openUrl(context, url);
                    } else if (stock.effectiveTime > TradeDateManager.getTradeDate(context)) {
                        String url = AppRouter.buildAppUrl(stock.code);
                        SchemeUrlHandler.openUrl(context, url);
                    } else {
                        AppRouter.openStock(context, stock.market, stock.code);
                    }
                }
            }
        }
    }

    /**
     * Holds the themes in its own list, which setThemes refills.
     */
    private static class ThemeAdapter extends RecyclingPagerAdapter {
        private List<ThemeStock> themes = new ArrayList<>();

        @Override
        public PageItem createItem(ViewGroup parent, int viewType) {
            return new ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.layoutThemeItem, parent, false));
        }

        @Override
        public void bindItem(PageItem item, int position) {
            ThemeViewHolder viewHolder = (ThemeViewHolder) item;
            ThemeStock stock = themes.get(position);
            viewHolder.bind(stock);
        }

        @Override
        public int getCount() {
            return themes.size();
        }

        /**
         * Returning POSITION_NONE makes the pager treat every page as changed on
         * notifyDataSetChanged, so the pages are rebuilt and bound again.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        /**
         * A null list clears all pages; otherwise at most the first six are copied in, so nine
         * themes give six pages.
         */
        public void setThemes(List<ThemeStock> themes) {
            this.themes.clear();
            if (themes != null) {
                List<ThemeStock> stocks = themes;
                if (themes.size() > 6) {
                    stocks = themes.subList(0, 6);
                }
                this.themes.addAll(stocks);
            }
            notifyDataSetChanged();
        }
    }
}
