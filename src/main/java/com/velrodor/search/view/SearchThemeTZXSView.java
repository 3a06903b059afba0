/*
 * Shows a single theme stock chosen from a ThemeApi.getHxsData reply: the first entry of type 1.
 * Its name and price change go in a header that setHqMapData refreshes from live quotes, and its
 * recommend text goes below with an icon in front. Clicking the name opens the stock; clicking the
 * content opens its clue info and logs an event. Each reply that cancelLoad has not dropped is
 * reported to themeListener with at most one stock.
 */
package com.velrodor.search.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppRouter;
import app.common.QuoteStyles;

import app.market.data.StockData;
import app.market.ui3.SearchThemeLayouts;
import app.market.ui3.SmallIds;
import app.market.ui3.ThemeResultListener;
import app.market.ui3.ViewIds;
import searchui.DrawableIds;

import app.span.CenteredImageSpan;

import app.stat.TeachStatManager;

import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.List;

import app.compat.ResourceUtils;

import theme2.ThemeApi;
import theme2.ThemeSource;
import theme2.ThemeResult;
import theme2.ThemeStock;

import com.velrodor.base.utils.NumberFormatter;

/**
 * Theme tzxs view
 */
public class SearchThemeTZXSView extends LinearLayout implements View.OnClickListener {

    private SparseArray<StockData> hqMap = new SparseArray<>();
    public ThemeResultListener themeListener;
    /**
     * Holds at most the selected stock; it is cleared on every reply, including failures.
     */
    private List<ThemeStock> items = new ArrayList<>();
    /**
     * Reset only on a successful reply; a failed reload keeps the previous choice for the click
     * handlers.
     */
    private ThemeStock selectedItem;

    private TextView nameView;
    private TextView priceView;
    private TextView infoView;
    private View placeholderView;
    private View contentView;

    private boolean loading = false;
    private boolean loadFailed = false;

    private Drawable icon;

    public SearchThemeTZXSView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchThemeTZXSView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        LayoutInflater.from(getContext()).inflate(SearchThemeLayouts.tzxsView, this);

        placeholderView = findViewById(ViewIds.placeholder);
        icon = ResourceUtils.getDrawable(context, DrawableIds.themeReasonIcon);
        int size = getResources().getDimensionPixelSize(SmallIds.themeIconSize);
        // A drawable needs bounds before an image span can draw it; here the bounds are a square
        // of the configured icon size.
        icon.setBounds(0, 0, size, size);

        contentView = findViewById(ViewIds.tzxsContent);
        nameView = (TextView) findViewById(ViewIds.tzxsName);
        priceView = (TextView) findViewById(ViewIds.tzxsPrice);
        infoView = (TextView) findViewById(ViewIds.tzxsInfo);

        contentView.setOnClickListener(this);
        nameView.setOnClickListener(this);
    }

    private void showContent() {
        contentView.setVisibility(View.VISIBLE);
        placeholderView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        contentView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.GONE);
    }
    private void showError() {
        contentView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.GONE);
    }

    private void updateHeader(Context context) {
        if (selectedItem == null) return;

        // get hq data
        int key = UPMarketDataCache.quoteKey(selectedItem.market, selectedItem.code);
        // hqMap is read without a null check, so setHqMapData must be given a non-null map once an
        // item is selected.
        StockData hqData = hqMap.get(key);

        // set name
        String name = selectedItem.name;
        // The name falls back from the stock's own name to a non-empty quote name, then to "--".
        if (TextUtils.isEmpty(name) && hqData != null && !TextUtils.isEmpty(hqData.name)) {
            name = hqData.name;
        }
        if (TextUtils.isEmpty(name)) {
            name = "--";
        }
        nameView.setText(name);

        // With no quote, the change shows "--" in the flat color; otherwise QuoteStyles picks the
        // color from the change value.
        if (hqData != null) {
            priceView.setText(NumberFormatter.formatChange(hqData.change));
            priceView.setTextColor(QuoteStyles.getColorByValue(context, hqData.change));
        } else {
            priceView.setText("--");
            priceView.setTextColor(QuoteStyles.getFlatColor(context));
        }
    }

    public void loadData() {
        loading = true;
        loadFailed = false;

        ThemeApi.getHxsData(getContext(), 0, null, 0, 0, 10, new ThemeSource() {
            @Override
            public void setListener(ThemeResult result) {
                if (!loading) return;
                items.clear();
                if (result.isSuccess()) {
                    selectedItem = null;
                    List<ThemeStock> list = result.getDataList();
                    if (list != null) {
                        for (ThemeStock stock: list) {
                            // Null entries and entries of any type other than 1 are skipped; the
                            // first match is used and the rest are ignored.
                            if (stock != null && stock.type == 1) {
                                selectedItem = stock;
                                break;
                            }
                        }
                    }

                    if (selectedItem == null) {
                        showEmpty();
                    } else {
                        items.add(selectedItem);

                        // Fills in the name and change now from whatever quotes hqMap already
                        // holds.
                        updateHeader(getContext());

                        String reason = TextUtils.isEmpty(selectedItem.recommend) ? "--" : selectedItem.recommend;
                        // the icon takes the place of the leading character
                        SpannableString sp = new SpannableString("0 " + reason);
                        CenteredImageSpan span = new CenteredImageSpan(icon);
                        // The span covers only index 0, the placeholder character; the space keeps
                        // the icon apart from the reason text.
                        sp.setSpan(span, 0, 1, 1);
                        infoView.setText(sp);

                        showContent();
                    }
                } else {
                    loadFailed = true;
                    showError();
                }
                // Called after success, empty and failure alike, so themeListener must already be
                // set.
                themeListener.onThemesLoaded(loadFailed, items);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int id = v.getId();
        if (id == ViewIds.tzxsName) {
            if (selectedItem != null) {
                AppRouter.openStock(context, selectedItem.market, selectedItem.code);
            }
        } else if (id == ViewIds.tzxsContent) {
            if (selectedItem != null) {
                AppRouter.openClueInfo(context, selectedItem.lastId, null, selectedItem.type);
            }

            // Logged on every content click, even when no stock is selected.
            TeachStatManager.logEvent("syy005");
        }
    }

    public void cancelLoad() {
        loading = false;
    }

    public void setHqMapData(SparseArray<StockData> data) {
        hqMap = data;
        // Only the header depends on quotes, so only the header is refreshed.
        updateHeader(getContext());
    }

    public void setSearchThemeListener(ThemeResultListener listener) {
        themeListener = listener;
    }
}
