/*
 * Shows the quote summary for one StockItem: name, code, current price and change, six title/value
 * pairs, an expandable popup of extra fields, and a second popup of navigation entries. The item's
 * market and category pick a title set in initBaseTitles and, through the same chain of checks in
 * the same order, a fill method in updateBaseValues, so the two chains must stay aligned. setData
 * and initWithData drive each redraw. The "more" popup is built lazily on first open and refreshed
 * only while it is showing. Value views keep any text color that a fill method does not reset,
 * because colors are written only for selected indexes.
 */
package com.velrodor.market.stock.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodor.base.utils.NumberFormatter;
import ui.popup.SafePopupWindow;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.common.widget.UPStateImageView;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.MarketResources;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.util.MarketNavigator;
import com.velrodor.sdk.market.StockItem;

/**
 * Acts as its own click listener: onClick dispatches by view id across the handicap content, the
 * change layout and the views of both popups.
 */
public class MarketStockHandicapFragment extends MarketBaseFragment implements View.OnClickListener {
    /**
     * Shown only for categories that ChangeColors.supportsAIBar accepts; its visibility is
     * switched together with whether mChangeLayout is clickable.
     */
    private UPStateImageView mAIbarView;
    private TextView mNameView;
    private TextView mCodeView;
    /**
     * Click target that opens the AI bar popup, and the anchor that popup drops down from.
     */
    private RelativeLayout mChangeLayout;
    private TextView mNowPriceView;
    private TextView mChangeValueView;
    private TextView mChangeRatioView;
    /**
     * The title and value arrays are parallel: index i of one labels index i of the other, and
     * every fill method writes indexes 0 to 5.
     */
    private TextView[] mBaseTitleViews;
    private TextView[] mBaseValueViews;
    /**
     * Sized to the title array chosen when the popup is first built; the more-value loops rely on
     * this length rather than on a fixed count.
     */
    private TextView[] mPopupValueViews;

    /**
     * Created on first show and set back to null when closed through dismissAIBarPopWindow, so the
     * next show rebuilds it.
     */
    private SafePopupWindow mAIBarPopWindow;

    /**
     * Checked for null before use; when it is null, initBaseTitles wires no click on the handicap
     * content, so the "more" popup cannot be opened.
     */
    private View mMoreIconView;
    /**
     * Built once by initPopupWindow and then reused, so its title set stays the one chosen for the
     * item it was first built for.
     */
    private SafePopupWindow mPopupWindow;

    /**
     * Read in onCreate and kept for the fragment's life; it picks the layout and enables the width
     * check in setSzbValues.
     */
    private boolean mIsLandscape;

    @Override
    public void setData(StockItem data) {
        // Captured before super.setData runs, so it holds the category of the item held until now,
        // or 0 when there was none.
        int oldType = mData != null ? mData.category : 0;
        super.setData(data);
        // Nothing is drawn until mIsStarted is set; a null item leaves the views showing their
        // last values.
        if (data != null && mIsStarted) {
            // Titles and AI bar state are rebuilt only on a category change; a new item with the
            // same category but a different market keeps the previous titles, even though
            // isShjTitles and isHKTitles test the market.
            if(data.category != oldType){
                initBaseTitles(mRootView, data);
                setAIBarViewVisibility(data);
            }
            // Values, and the popup when it is showing, are refreshed on every accepted update.
            updateBaseValues(data);
            updatePopupValues(data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getFragmentLayoutId depends on this flag; before onCreate the field is still false,
        // which would always give the portrait layout.
        mIsLandscape = ChangeColors.isLandscape(getContext());
    }

    @Override
    public int getFragmentLayoutId() {
        return mIsLandscape ? MarketResources.layout.up_market_stock_handicap_fragment_land : MarketResources.layout.up_market_stock_handicap_fragment;
    }

    @Override
    public void initView(View parent) {
        // Every view is looked up once against the inflated layout; later methods work only with
        // these cached references.
        mNameView = parent.findViewById(MarketResources.id.up_market_stock_name);
        mCodeView = parent.findViewById(MarketResources.id.up_market_stock_code);

        mChangeLayout = parent.findViewById(MarketResources.id.up_market_handicap_change_layout);

        mNowPriceView = parent.findViewById(MarketResources.id.up_market_now_price);
        mChangeValueView = parent.findViewById(MarketResources.id.up_market_change_value);
        mChangeRatioView = parent.findViewById(MarketResources.id.up_market_change_ratio);
        mAIbarView = parent.findViewById(MarketResources.id.up_market_ai_bar_iv);

        mMoreIconView = parent.findViewById(MarketResources.id.up_market_show_more);
        // All six ids of each array must exist in both layouts, because initBaseTitles and the
        // fill methods dereference every entry without a null check.
        mBaseTitleViews = new TextView[] { parent.findViewById(MarketResources.id.up_market_title_1), parent.findViewById(MarketResources.id.up_market_title_2), parent.findViewById(MarketResources.id.up_market_title_3), parent.findViewById(MarketResources.id.up_market_title_4), parent.findViewById(MarketResources.id.up_market_title_5), parent.findViewById(MarketResources.id.up_market_title_6) };
        mBaseValueViews = new TextView[] { parent.findViewById(MarketResources.id.up_market_value_1), parent.findViewById(MarketResources.id.up_market_value_2), parent.findViewById(MarketResources.id.up_market_value_3), parent.findViewById(MarketResources.id.up_market_value_4), parent.findViewById(MarketResources.id.up_market_value_5), parent.findViewById(MarketResources.id.up_market_value_6) };
    }

    @Override
    public void initWithData(View parent, @NonNull StockItem data) {
        // Runs unconditionally the same steps that setData runs only on a category change, so the
        // first item always gets titles, AI bar state and values, even when its category is 0.
        initBaseTitles(parent, data);
        setAIBarViewVisibility(data);
        updateBaseValues(data);
        updatePopupValues(data);
    }

    /**
     * Picks one title array per item and decides whether the "more" arrow and popup are offered.
     * The first match wins. Market 8 is tested before any category. The HK market test comes after
     * the index, fund and foreign category tests, so an item in an HK market with an index
     * category gets index titles.
     */
    private void initBaseTitles(View parent, @NonNull StockItem data) {
        String[] titles = null;
        boolean hasMore = false;
        if (isShjTitles(data.market)) {
            titles = getResources().getStringArray(MarketResources.array.up_market_shj_handicap_titles);
        } else if (isFutureTitles(data.category)) {
            titles = getResources().getStringArray(MarketResources.array.up_market_future_handicap_titles);
            hasMore = true;
        } else if (isMetalTitles(data.category)) {
            titles = getResources().getStringArray(MarketResources.array.up_market_metal_handicap_titles);
            hasMore = true;
        } else if (isIndexTitles(data.category)) {
            if (ChangeColors.isHSMarket(data.market)) {
                titles = getResources().getStringArray(MarketResources.array.up_market_hs_index_handicap_titles);
                hasMore = true;
            } else {
                titles = getResources().getStringArray(MarketResources.array.up_market_other_index_handicap_titles);
            }
        } else if (isFundTitles(data.category)) {
            titles = getResources().getStringArray(MarketResources.array.up_market_fund_handicap_titles);
            hasMore = true;
        } else if (isForeignTitles(data.category)) {
            titles = getResources().getStringArray(MarketResources.array.up_market_foreign_handicap_titles);
        } else if (isHKTitles(data.market)) {
            titles = getResources().getStringArray(MarketResources.array.up_market_hk_handicap_titles);
            hasMore = true;
        } else if (isSzbTitles(data.category)) {
            titles = getResources().getStringArray(MarketResources.array.up_market_szb_handicap_titles);
        } else {
            titles = getResources().getStringArray(MarketResources.array.up_market_stock_handicap_titles);
            // In the fallback stock case the popup is offered for any nonzero category; category 0
            // gets no arrow and no clickable content.
            hasMore = data.category != 0;
        }

        // The content listener is set or cleared together with the arrow, so a hidden arrow never
        // leaves the content area opening the popup.
        if (mMoreIconView != null) {
            if (hasMore) {
                mMoreIconView.setVisibility(View.VISIBLE);
                parent.findViewById(MarketResources.id.up_market_handicap_content).setOnClickListener(this);
            } else {
                mMoreIconView.setVisibility(View.GONE);
                parent.findViewById(MarketResources.id.up_market_handicap_content).setOnClickListener(null);
            }
        }

        // Each title array must hold at least six entries; a shorter one would throw
        // ArrayIndexOutOfBoundsException here.
        for (int index = 0; index < mBaseTitleViews.length; index++) {
            mBaseTitleViews[index].setText(titles[index]);
        }
    }

    private void setAIBarViewVisibility(StockItem data){
        // When either view is missing, nothing is wired, so no click from the change layout
        // reaches showAIBarPopWindow.
        if(mChangeLayout != null && mAIbarView != null){
            if (ChangeColors.supportsAIBar(data.category)){
                mChangeLayout.setOnClickListener(this);
                mAIbarView.setVisibility(View.VISIBLE);
            }else {
                mChangeLayout.setOnClickListener(null);
                mAIbarView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * There is no polling of its own: the fragment redraws only when setData or initWithData hands
     * it an item, so both refresh hooks are empty.
     */
    @Override
    public void startRefreshData(int refreshCount) {
    }

    @Override
    public void stopRefreshData() {
    }

    @Override
    public void onClick(View v) {
        // The handicap content toggles the "more" popup and its shader closes it. The change
        // layout opens the AI bar popup. Each of the four bar entries navigates with mData and
        // then closes that popup. An event id is reported after opening or navigating.
        if (v.getId() == MarketResources.id.up_market_handicap_content) {
            switchPopupWindow(mData);
        } else if (v.getId() == MarketResources.id.up_market_shader_view) {
            // The shader view exists only inside the popup content built by initPopupWindow, so
            // mPopupWindow is already set when this runs.
            mPopupWindow.dismiss();
        } else if (v.getId() == MarketResources.id.up_market_handicap_change_layout) {
            showAIBarPopWindow();
            EventTracker.trackEvent("1016062");
        } else if (v.getId() == MarketResources.id.up_market_shader_view_bar) {
            dismissAIBarPopWindow();
        } else if (v.getId() == MarketResources.id.up_market_bottom_zncm_bar) {
            // Navigation runs before the popup is dismissed and cleared, using the item held at
            // click time.
            MarketNavigator.navigateToZncm(getContext(), mData);
            dismissAIBarPopWindow();
            EventTracker.trackEvent("1016066");
        } else if (v.getId() == MarketResources.id.up_market_bottom_znzg_bar) {
            MarketNavigator.navigateToZnzg(getContext(), mData);
            dismissAIBarPopWindow();
            EventTracker.trackEvent("1016063");
        } else if (v.getId() == MarketResources.id.up_market_bottom_znkx_bar) {
            MarketNavigator.navigateToZnkx(getContext(), mData);
            dismissAIBarPopWindow();
            EventTracker.trackEvent("1016065");
        } else if (v.getId() == MarketResources.id.up_market_bottom_gjyc_bar) {
            MarketNavigator.navigateToGjyc(getContext(), mData);
            dismissAIBarPopWindow();
            EventTracker.trackEvent("1016064");
        }
    }

    private boolean isShjTitles(int market) {
        // Tests the market, not the category, which lets it override every category-based choice
        // in both the title chain and the value chain.
        return market == 8;
    }

    // 港股
    private boolean isHKTitles(int market) {
        return market == 2 || ChangeColors.isHKRelatedMarket(market);
    }

    // 深证B
    private boolean isSzbTitles(int market) {
        // Callers pass the item's category here, so in effect this matches category 18.
        return market == 18;
    }

    // 期货
    private boolean isFutureTitles(int marketMode) {
        return marketMode == 13;
    }

    // 贵金属
    private boolean isMetalTitles(int marketMode) {
        return marketMode == 14;
    }

    // 指数
    private boolean isIndexTitles(int marketMode) {
        return marketMode == 5 || ChangeColors.isIndexCategory(marketMode);
    }

    // 基金
    private boolean isFundTitles(int marketMode) {
        return marketMode == 9;
    }

    // 外盘
    private boolean isForeignTitles(int marketMode){
        return marketMode == 15;
    }

    // 沪深A股
    private boolean isHSATitles(int marketMode) {
        // Used only when choosing and filling the popup; the six-slot chains never test it, so
        // these items show the fallback stock titles and values there.
        return ChangeColors.isHSACategory(marketMode);
    }

    private void updateBaseValues(@NonNull StockItem data) {
        // Price, change and ratio share this one color, taken from the sign handling of
        // ColorUtils.getChangeColor on changeValue, so all three are colored alike.
        int color = ColorUtils.getChangeColor(getContext(), data.changeValue);

        // The code view is assumed present whenever the name view is.
        if (mNameView != null) {
            mNameView.setText(data.name);
            mCodeView.setText(data.code);
        }

        String nowPrice = ColorUtils.formatPrice(data.nowPrice, data.precision);
        mNowPriceView.setText(nowPrice);
        mNowPriceView.setTextColor(color);
        // For a status that isStopStatus accepts, the change slot shows the status text in the
        // equal color and the ratio is hidden. The else branch must make the ratio visible again
        // because the same view is reused across updates.
        if (isStopStatus(data.status)) {
            mChangeValueView.setText(ChangeColors.getStatusText(getContext(), data.status));
            mChangeValueView.setTextColor(ColorUtils.getEqualColor(getContext()));
            mChangeRatioView.setVisibility(View.GONE);
        } else {
            String changeValue = ChangeColors.formatChangeValue(data.changeValue, data.precision, data.nowPrice);
            mChangeValueView.setText(changeValue);
            mChangeValueView.setTextColor(color);
            String changeRatio = ChangeColors.formatChangeRatio(data.changeRatio, data.changeValue, data.nowPrice);
            mChangeRatioView.setText(changeRatio);
            mChangeRatioView.setTextColor(color);
            mChangeRatioView.setVisibility(View.VISIBLE);
        }

        // The last two pairs may have been hidden by setSzbValues on an earlier update.
        for (int index = 4; index < mBaseValueViews.length; index++) {
            mBaseTitleViews[index].setVisibility(View.VISIBLE);
            mBaseValueViews[index].setVisibility(View.VISIBLE);
        }

        // Must keep the same order as initBaseTitles, so that each fill method writes values under
        // the titles that chain chose.
        if (isShjTitles(data.market)) {
            setShjValues(data);
        }  else if (isFutureTitles(data.category)) {
            setFutureValues(data, true);
        } else if (isMetalTitles(data.category)) {
            setFutureValues(data, false);
        }else if (isIndexTitles(data.category)) {
            if (ChangeColors.isHSMarket(data.market)) {
                setHsIndexValues(data);
            } else {
                setOtherIndexValues(data);
            }
        } else if (isFundTitles(data.category)) {
            setFundValues(data);
        } else if (isForeignTitles(data.category)) {
            setForeignValues(data);
        } else if (isHKTitles(data.market)) {
            setHKValues(data);
        } else if (isSzbTitles(data.category)) {
            setSzbValues(data);
        } else {
            setStockValues(data);
        }
    }

    /**
     * High, low and open are colored against preSettlementPrice rather than preClosePrice; slots
     * 2, 3 and 5 keep whatever text color they had before.
     */
    private void setShjValues(StockItem data) {
        mBaseValueViews[0].setText(NumberFormatter.formatNumber(data.highPrice, data.precision));
        mBaseValueViews[1].setText(NumberFormatter.formatNumber(data.lowPrice, data.precision));

        mBaseValueViews[2].setText(NumberFormatter.formatNumber(data.preSettlementPrice, data.precision));
        mBaseValueViews[3].setText(NumberFormatter.formatNumber(data.preClosePrice, data.precision));

        mBaseValueViews[4].setText(NumberFormatter.formatNumber(data.openPrice, data.precision));
        mBaseValueViews[5].setText(NumberFormatter.formatBigNumber(data.volume));

        mBaseValueViews[0].setTextColor(ChangeColors.getPriceColor(getContext(), data.highPrice, data.preSettlementPrice));
        mBaseValueViews[1].setTextColor(ChangeColors.getPriceColor(getContext(), data.lowPrice, data.preSettlementPrice));

        mBaseValueViews[4].setTextColor(ChangeColors.getPriceColor(getContext(), data.openPrice, data.preSettlementPrice));
    }

    /**
     * Only the price slots 0, 1 and 2 are recolored, against preClosePrice; previous close, amount
     * and turnover keep their earlier colors.
     */
    private void setHKValues(StockItem data) {
        mBaseValueViews[0].setText(NumberFormatter.formatNumber(data.highPrice, data.precision));
        mBaseValueViews[1].setText(NumberFormatter.formatNumber(data.lowPrice, data.precision));

        mBaseValueViews[2].setText(NumberFormatter.formatNumber(data.openPrice, data.precision));
        mBaseValueViews[3].setText(NumberFormatter.formatNumber(data.preClosePrice, data.precision));

        mBaseValueViews[4].setText(NumberFormatter.formatBigNumber(data.amount));
        mBaseValueViews[5].setText(NumberFormatter.formatPercent(data.turnoverRate));

        mBaseValueViews[0].setTextColor(ChangeColors.getPriceColor(getContext(), data.highPrice, data.preClosePrice));
        mBaseValueViews[1].setTextColor(ChangeColors.getPriceColor(getContext(), data.lowPrice, data.preClosePrice));

        mBaseValueViews[2].setTextColor(ChangeColors.getPriceColor(getContext(), data.openPrice, data.preClosePrice));
    }

    /**
     * Slots 0 and 1 show the first bid and ask prices, falling back to 0 when extData or either
     * array is missing or empty. Both are compared with preClosePrice through
     * ColorUtils.getCompareColor.
     */
    private void setSzbValues(StockItem data) {
        double buyPrice = 0;
        if (data.extData != null && data.extData.bidPrices != null && data.extData.bidPrices.length > 0) {
            buyPrice = data.extData.bidPrices[0];
        }
        double sellPrice = 0;
        if (data.extData != null && data.extData.askPrices != null && data.extData.askPrices.length > 0) {
            sellPrice = data.extData.askPrices[0];
        }

        mBaseValueViews[0].setText(NumberFormatter.formatNumber(buyPrice, data.precision));
        mBaseValueViews[1].setText(NumberFormatter.formatNumber(sellPrice, data.precision));
        mBaseValueViews[2].setText(NumberFormatter.formatNumber(data.highPrice, data.precision));
        mBaseValueViews[3].setText(NumberFormatter.formatNumber(data.lowPrice, data.precision));
        mBaseValueViews[4].setText(NumberFormatter.formatBigNumber(data.volume));
        mBaseValueViews[5].setText(NumberFormatter.formatBigNumber(data.amount));

        mBaseValueViews[0].setTextColor(ColorUtils.getCompareColor(getContext(), buyPrice, data.preClosePrice));
        mBaseValueViews[1].setTextColor(ColorUtils.getCompareColor(getContext(), sellPrice, data.preClosePrice));

        mBaseValueViews[2].setTextColor(ChangeColors.getPriceColor(getContext(), data.highPrice, data.preClosePrice));
        mBaseValueViews[3].setTextColor(ChangeColors.getPriceColor(getContext(), data.lowPrice, data.preClosePrice));

        // Keyed on the formatted high price in slot 2. A text such as "12345.678" has 9 characters
        // and hides slots 4 and 5; "1234.567", with 8, does not. The loop in updateBaseValues
        // shows them again on the next update.
        if (mIsLandscape && mBaseValueViews[2].getText().length() > 8) {
            // 横屏空间不足时隐藏最后两项
            mBaseTitleViews[4].setVisibility(View.GONE);
            mBaseTitleViews[5].setVisibility(View.GONE);

            mBaseValueViews[4].setVisibility(View.GONE);
            mBaseValueViews[5].setVisibility(View.GONE);
        }
    }

    private void setFutureValues(StockItem data, boolean isFuture) {
        // The reference price is preSettlementPrice for futures and preClosePrice for metals; it
        // fills slot 3 and is the base for the open, high and low colors.
        double newPrice = isFuture ? data.preSettlementPrice : data.preClosePrice;
        // No extData, or a unitCount of 0, shows "--" in both slots. Slot 1 multiplies: unitCount
        // 4 and unitValue 2.5 pass 10.0 to formatBigNumber.
        mBaseValueViews[0].setText(data.extData == null || data.extData.unitCount == 0 ? "--" : NumberFormatter.formatPercent(data.extData.unitValue));
        mBaseValueViews[1].setText(data.extData == null || data.extData.unitCount == 0 ? "--" : NumberFormatter.formatBigNumber(data.extData.unitCount * data.extData.unitValue));

        mBaseValueViews[2].setText(NumberFormatter.formatNumber(data.openPrice, data.precision));
        mBaseValueViews[3].setText(NumberFormatter.formatNumber(newPrice, data.precision));

        mBaseValueViews[4].setText(NumberFormatter.formatNumber(data.highPrice, data.precision));
        mBaseValueViews[5].setText(NumberFormatter.formatNumber(data.lowPrice, data.precision));

        // Without extData the first two slots show "--" but keep their previous color.
        if (data.extData != null) {
            int unitColor = ColorUtils.getChangeColor(getContext(), data.extData.unitValue);
            mBaseValueViews[0].setTextColor(unitColor);
            mBaseValueViews[1].setTextColor(unitColor);
        }

        mBaseValueViews[2].setTextColor(ChangeColors.getPriceColor(getContext(), data.openPrice, newPrice));

        mBaseValueViews[4].setTextColor(ChangeColors.getPriceColor(getContext(), data.highPrice, newPrice));
        mBaseValueViews[5].setTextColor(ChangeColors.getPriceColor(getContext(), data.lowPrice, newPrice));
    }

    /**
     * Even slots hold high, low and open, colored against preClosePrice. Odd slots hold the rise,
     * equal and fall counts in the fixed rise, equal and fall colors, whatever the counts are.
     */
    private void setHsIndexValues(StockItem data) {
        mBaseValueViews[0].setText(NumberFormatter.formatNumber(data.highPrice, data.precision));
        mBaseValueViews[1].setText(String.valueOf(data.riseCount));

        mBaseValueViews[2].setText(NumberFormatter.formatNumber(data.lowPrice, data.precision));
        mBaseValueViews[3].setText(String.valueOf(data.equalCount));

        mBaseValueViews[4].setText(NumberFormatter.formatNumber(data.openPrice, data.precision));
        mBaseValueViews[5].setText(String.valueOf(data.fallCount));

        mBaseValueViews[0].setTextColor(ChangeColors.getPriceColor(getContext(), data.highPrice, data.preClosePrice));
        mBaseValueViews[1].setTextColor(ColorUtils.getRiseColor(getContext()));

        mBaseValueViews[2].setTextColor(ChangeColors.getPriceColor(getContext(), data.lowPrice, data.preClosePrice));
        mBaseValueViews[3].setTextColor(ColorUtils.getEqualColor(getContext()));

        mBaseValueViews[4].setTextColor(ChangeColors.getPriceColor(getContext(), data.openPrice, data.preClosePrice));
        mBaseValueViews[5].setTextColor(ColorUtils.getFallColor(getContext()));
    }

    /**
     * Same price slots as the fund and stock fills, but slot 5 shows amplitude instead of turnover
     * rate.
     */
    private void setOtherIndexValues(StockItem data) {
        mBaseValueViews[0].setText(NumberFormatter.formatNumber(data.highPrice, data.precision));
        mBaseValueViews[1].setText(NumberFormatter.formatNumber(data.lowPrice, data.precision));

        mBaseValueViews[2].setText(NumberFormatter.formatNumber(data.openPrice, data.precision));
        mBaseValueViews[3].setText(NumberFormatter.formatNumber(data.preClosePrice, data.precision));

        mBaseValueViews[4].setText(NumberFormatter.formatBigNumber(data.amount));
        mBaseValueViews[5].setText(NumberFormatter.formatPercent(data.amplitude));

        mBaseValueViews[0].setTextColor(ChangeColors.getPriceColor(getContext(), data.highPrice, data.preClosePrice));
        mBaseValueViews[1].setTextColor(ChangeColors.getPriceColor(getContext(), data.lowPrice, data.preClosePrice));

        mBaseValueViews[2].setTextColor(ChangeColors.getPriceColor(getContext(), data.openPrice, data.preClosePrice));
    }

    /**
     * Writes the same fields and colors as the non-stopped branch of setStockValues.
     */
    private void setFundValues(StockItem data) {
        mBaseValueViews[0].setText(NumberFormatter.formatNumber(data.highPrice, data.precision));
        mBaseValueViews[1].setText(NumberFormatter.formatNumber(data.lowPrice, data.precision));

        mBaseValueViews[2].setText(NumberFormatter.formatNumber(data.openPrice, data.precision));
        mBaseValueViews[3].setText(NumberFormatter.formatNumber(data.preClosePrice, data.precision));

        mBaseValueViews[4].setText(NumberFormatter.formatBigNumber(data.amount));
        mBaseValueViews[5].setText(NumberFormatter.formatPercent(data.turnoverRate));

        mBaseValueViews[0].setTextColor(ChangeColors.getPriceColor(getContext(), data.highPrice, data.preClosePrice));
        mBaseValueViews[1].setTextColor(ChangeColors.getPriceColor(getContext(), data.lowPrice, data.preClosePrice));

        mBaseValueViews[2].setTextColor(ChangeColors.getPriceColor(getContext(), data.openPrice, data.preClosePrice));
    }

    /**
     * Slots 4 and 5 take the first bid and ask entries into beta and dynamicProfitRatio,
     * defaulting to 0. They are formatted at the price precision and colored against
     * preClosePrice.
     */
    private void setForeignValues(StockItem data) {
        double beta = 0;
        double dynamicProfitRatio = 0;
        if (data.extData != null) {
            if (data.extData.bidPrices != null && data.extData.bidPrices.length > 0) {
                beta = data.extData.bidPrices[0];
            }
            if (data.extData.askPrices != null && data.extData.askPrices.length > 0) {
                dynamicProfitRatio = data.extData.askPrices[0];
            }
        }

        mBaseValueViews[0].setText(NumberFormatter.formatNumber(data.highPrice, data.precision));
        mBaseValueViews[1].setText(NumberFormatter.formatNumber(data.lowPrice, data.precision));

        mBaseValueViews[2].setText(NumberFormatter.formatNumber(data.openPrice, data.precision));
        mBaseValueViews[3].setText(NumberFormatter.formatNumber(data.preClosePrice, data.precision));

        mBaseValueViews[4].setText(NumberFormatter.formatNumber(beta, data.precision));
        mBaseValueViews[5].setText(NumberFormatter.formatNumber(dynamicProfitRatio, data.precision));

        mBaseValueViews[0].setTextColor(ChangeColors.getPriceColor(getContext(), data.highPrice, data.preClosePrice));
        mBaseValueViews[1].setTextColor(ChangeColors.getPriceColor(getContext(), data.lowPrice, data.preClosePrice));

        mBaseValueViews[2].setTextColor(ChangeColors.getPriceColor(getContext(), data.openPrice, data.preClosePrice));
        mBaseValueViews[4].setTextColor(ColorUtils.getCompareColor(getContext(), beta, data.preClosePrice));
        mBaseValueViews[5].setTextColor(ColorUtils.getCompareColor(getContext(), dynamicProfitRatio, data.preClosePrice));
    }

    private void setStockValues(StockItem data) {
        // For a stopped status only the previous close is shown, formatted with
        // ColorUtils.formatPrice. The other five slots read "--", slots 0 to 2 turn the equal
        // color, and slots 3 to 5 keep their earlier colors.
        if (isStopStatus(data.status)) {
            mBaseValueViews[0].setText("--");
            mBaseValueViews[1].setText("--");

            mBaseValueViews[2].setText("--");
            mBaseValueViews[3].setText(ColorUtils.formatPrice(data.preClosePrice, data.precision));

            mBaseValueViews[4].setText("--");
            mBaseValueViews[5].setText("--");

            mBaseValueViews[0].setTextColor(ColorUtils.getEqualColor(getContext()));
            mBaseValueViews[1].setTextColor(ColorUtils.getEqualColor(getContext()));

            mBaseValueViews[2].setTextColor(ColorUtils.getEqualColor(getContext()));
        } else {
            mBaseValueViews[0].setText(NumberFormatter.formatNumber(data.highPrice, data.precision));
            mBaseValueViews[1].setText(NumberFormatter.formatNumber(data.lowPrice, data.precision));

            mBaseValueViews[2].setText(NumberFormatter.formatNumber(data.openPrice, data.precision));
            mBaseValueViews[3].setText(NumberFormatter.formatNumber(data.preClosePrice, data.precision));

            mBaseValueViews[4].setText(NumberFormatter.formatBigNumber(data.amount));
            mBaseValueViews[5].setText(NumberFormatter.formatPercent(data.turnoverRate));

            mBaseValueViews[0].setTextColor(ChangeColors.getPriceColor(getContext(), data.highPrice, data.preClosePrice));
            mBaseValueViews[1].setTextColor(ChangeColors.getPriceColor(getContext(), data.lowPrice, data.preClosePrice));

            mBaseValueViews[2].setTextColor(ChangeColors.getPriceColor(getContext(), data.openPrice, data.preClosePrice));
        }
    }

    /**
     * Shared by the header and setStockValues, so both agree on which statuses replace the live
     * figures.
     */
    private boolean isStopStatus(int status) {
        return status == 3 || status == 100 || status == 101 || status == 102;
    }

    /**
     * Toggles the "more" popup; a null item does nothing. Values are filled after showAsDropDown
     * because updatePopupValues returns early unless the window is showing.
     */
    private void switchPopupWindow(StockItem data) {
        if (data != null) {
            if (mPopupWindow == null) {
                initPopupWindow(data);
            }

            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                mPopupWindow.showAsDropDown(mRootView);
                // The arrow switches to collapse on show; the dismiss listener set in
                // initPopupWindow switches it back, however the popup closes.
                mMoreIconView.setBackgroundResource(MarketResources.drawable.up_market_stock_collapse_arrow);
                updatePopupValues(data);
            }
        }
    }

    /**
     * The popup chain differs from initBaseTitles: futures and metals share one title set, HK is
     * tested before index, and HS A categories get their own set. updatePopupValues follows the
     * same order when choosing a fill.
     */
    private void initPopupWindow(StockItem data) {
        String[] titles = null;
        // 期货
        if (isFutureTitles(data.category) || isMetalTitles(data.category)) {
             titles = getResources().getStringArray(MarketResources.array.up_market_future_handicap_more_titles);
        } else if (isFundTitles(data.category)) { // 基金
            titles = getResources().getStringArray(MarketResources.array.up_market_fund_handicap_more_titles);
        } else if (isHKTitles(data.market)) {  // 港股
            titles = getResources().getStringArray(MarketResources.array.up_market_hk_handicap_more_titles);
        } else if(isIndexTitles(data.category)){
            titles = getResources().getStringArray(MarketResources.array.up_market_index_handicap_more_titles);
        } else if(isHSATitles(data.category)){
            titles = getResources().getStringArray(MarketResources.array.up_market_hs_a_handicap_more_titles);
        }
        else {// 个股
            titles = getResources().getStringArray(MarketResources.array.up_market_stock_handicap_more_titles);
        }
        // One value view per title, so each more-value fill reaches exactly as many slots as this
        // title set has.
        mPopupValueViews = new TextView[titles.length];

        View contentView = LayoutInflater.from(getContext()).inflate(MarketResources.layout.up_market_stock_handicap_popup_view, null);
        contentView.findViewById(MarketResources.id.up_market_shader_view).setOnClickListener(this);

        LinearLayout contentLayout = (LinearLayout) contentView.findViewById(MarketResources.id.up_market_popup_content);

        LinearLayout rowLayout = null;
        for (int index = 0; index < titles.length; index++) {
            // Items are laid out three per row with a weight sum of 3. For example, 8 titles give
            // rows starting at indexes 0, 3 and 6, holding 3, 3 and 2 items; only rows after the
            // first get the top margin.
            if (index % 3 == 0) { // 分行
                rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setWeightSum(3);

                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (index > 0) {
                    rowParams.topMargin = getResources().getDimensionPixelSize(MarketResources.dimen.up_market_stock_handicap_popup_item_margin_top);
                }
                contentLayout.addView(rowLayout, rowParams);
            }
            // Inflated against rowLayout without attaching, so the item takes its layout params
            // from the row; the addView call attaches it.
            View itemLayout = LayoutInflater.from(getContext()).inflate(MarketResources.layout.up_market_stock_handicap_popup_item, rowLayout, false);
            rowLayout.addView(itemLayout);

            TextView titleView = itemLayout.findViewById(MarketResources.id.up_market_title);
            titleView.setText(titles[index]);

            mPopupValueViews[index] = itemLayout.findViewById(MarketResources.id.up_market_value);
        }

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Full-screen and focusable; the shader view inside it closes the popup through onClick.
        mPopupWindow = new SafePopupWindow(contentView, width, height, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setAnimationStyle(MarketResources.style.UPMarketPopupWindowAnimStyle);
        // Restores the expand arrow on every dismissal, including outside touches that never pass
        // through onClick.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mMoreIconView.setBackgroundResource(MarketResources.drawable.up_market_stock_expand_arrow);
            }
        });
    }

    private void dismissAIBarPopWindow() {
        // Only a showing window is dismissed and cleared; a window closed by an outside touch
        // stays referenced and is shown again, unchanged, on the next open.
        if (mAIBarPopWindow != null && mAIBarPopWindow.isShowing()) {
            mAIBarPopWindow.dismiss();
            mAIBarPopWindow = null;
        }
    }

    private void showAIBarPopWindow() {
        // Built on first need, with this fragment listening to the four entries and the shader,
        // and then anchored below mChangeLayout.
        if (mAIBarPopWindow == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(MarketResources.layout.up_market_stock_ai_bar_popup_view, null);
            contentView.findViewById(MarketResources.id.up_market_bottom_zncm_bar).setOnClickListener(this);
            contentView.findViewById(MarketResources.id.up_market_bottom_znzg_bar).setOnClickListener(this);
            contentView.findViewById(MarketResources.id.up_market_bottom_znkx_bar).setOnClickListener(this);
            contentView.findViewById(MarketResources.id.up_market_bottom_gjyc_bar).setOnClickListener(this);
            contentView.findViewById(MarketResources.id.up_market_shader_view_bar).setOnClickListener(this);

            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            mAIBarPopWindow = new SafePopupWindow(contentView, width, height, true);
            mAIBarPopWindow.setBackgroundDrawable(new BitmapDrawable());
            mAIBarPopWindow.setOutsideTouchable(true);
            mAIBarPopWindow.setAnimationStyle(MarketResources.style.UPMarketPopupWindowAnimStyle);
        }
        mAIBarPopWindow.showAsDropDown(mChangeLayout);
    }

    private void updatePopupValues(StockItem data) {
        // Does nothing while the popup is hidden. The fill is chosen from the current item, but
        // the title set was fixed when the popup was built; each fill loops over
        // mPopupValueViews.length and writes "--" for unknown indexes, so a mismatch never runs
        // past the array.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            if(isFutureTitles(data.category)){
                setFutureMoreValues(data, true);
            } else if (isMetalTitles(data.category)) {
                setFutureMoreValues(data, false);
            } else if (isFundTitles(data.category)) {
                setFundMoreValues(data);
            } else if (isHKTitles(data.market)) {
                setHKMoreValues(data);
            } else if (isIndexTitles(data.category)){
                setIndexMoreValues(data);
            } else if (isHSATitles(data.category)){
                setHSAMoreValues(data);
            }else {
                setStockMoreValues(data);
            }
        }
    }

    /**
     * Each more-value fill walks all slots, starts each at "--" and replaces the indexes it knows.
     * Here, inner volume gets the fall color and outer volume the rise color; other slots keep
     * earlier colors.
     */
    private void setHKMoreValues(StockItem data) {
        String value = null;
        for (int index = 0; index < mPopupValueViews.length; index++) {
            value = "--";
            if (index == 0) {
                value = NumberFormatter.formatBigNumber(data.innerVolume);
                mPopupValueViews[index].setTextColor(ColorUtils.getFallColor(getContext()));
            } else if (index == 1) {
                value = NumberFormatter.formatBigNumber(data.perDealVolume);
            } else if (index == 2) {
                value = ChangeColors.formatRatio(getContext(), data.entrustRatio);
            } else if (index == 3) {
                value = NumberFormatter.formatBigNumber(data.outerVolume);
                mPopupValueViews[index].setTextColor(ColorUtils.getRiseColor(getContext()));
            } else if (index == 4) {
                value = NumberFormatter.formatBigNumber(data.sellVolume);
            } else if (index == 5) {
                value = ChangeColors.formatDiff(data.entrustDiff);
            } else if (index == 6) {
                value = NumberFormatter.formatBigNumber(data.buyVolume);
            } else if (index == 7) {
                value = ChangeColors.formatRatio(getContext(), data.volRatio);
            }
            mPopupValueViews[index].setText(value);
        }
    }

    /**
     * Slot 6 compares the settlement price with preSettlementPrice for futures or preClosePrice
     * for metals, matching the reference used in setFutureValues.
     */
    private void setFutureMoreValues(StockItem data,boolean isFuture) {
        String value = null;
        for (int index = 0; index < mPopupValueViews.length; index++) {
            value = "--";
            if (index == 0) {
                value = NumberFormatter.formatBigNumber(data.nowVolume);
            } else if (index == 1) {
                value = NumberFormatter.formatBigNumber(data.amount);
            } else if (index == 2) {
                value = NumberFormatter.formatBigNumber(data.innerVolume);
                mPopupValueViews[index].setTextColor(ColorUtils.getFallColor(getContext()));
            } else if (index == 3) {
                value = NumberFormatter.formatBigNumber(data.volume);
            } else if (index == 4) {
                value = NumberFormatter.formatBigNumber(data.openInterest);
            } else if (index == 5) {
                value = NumberFormatter.formatBigNumber(data.outerVolume);
                mPopupValueViews[index].setTextColor(ColorUtils.getRiseColor(getContext()));
            } else if (index == 6) {
                value = NumberFormatter.formatNumber(data.settlementPrice, data.precision);
                mPopupValueViews[index].setTextColor(ColorUtils.getCompareColor(getContext(),data.settlementPrice, isFuture ? data.preSettlementPrice : data.preClosePrice));
            }else if (index == 7){
                value = NumberFormatter.formatPercent(data.amplitude);
            }
            mPopupValueViews[index].setText(value);
        }
    }

    /**
     * Limit-up and outer volume get the rise color and limit-down and inner volume the fall color;
     * slots 2, 5, 6 and 7 keep earlier colors.
     */
    private void setFundMoreValues(StockItem data) {
        String value = null;
        for (int index = 0; index < mPopupValueViews.length; index++) {
            value = "--";
            if (index == 0) {
                value = NumberFormatter.formatNumber(data.limitUpPrice, data.precision);
                mPopupValueViews[index].setTextColor(ColorUtils.getRiseColor(getContext()));
            } else if (index == 1) {
                value = NumberFormatter.formatBigNumber(data.innerVolume);
                mPopupValueViews[index].setTextColor(ColorUtils.getFallColor(getContext()));
            } else if (index == 2) {
                value = NumberFormatter.formatNumber(data.netValue, data.precision);
            } else if (index == 3) {
                value = NumberFormatter.formatNumber(data.limitDownPrice, data.precision);
                mPopupValueViews[index].setTextColor(ColorUtils.getFallColor(getContext()));
            } else if (index == 4) {
                value = NumberFormatter.formatBigNumber(data.outerVolume);
                mPopupValueViews[index].setTextColor(ColorUtils.getRiseColor(getContext()));
            } else if (index == 5) {
                value = NumberFormatter.formatBigNumber(data.volume);
            } else if (index == 6) {
                value = NumberFormatter.formatNumber(data.averagePrice, data.precision);
            } else if (index == 7){
                value = NumberFormatter.formatPercent(data.amplitude);
            }
            mPopupValueViews[index].setText(value);
        }
    }

    /**
     * Only the first three slots have values; any further slot in the index title set shows "--".
     */
    private void setIndexMoreValues(StockItem data) {
        String value = null;
        for (int index = 0; index < mPopupValueViews.length; index++) {
            value = "--";
            if (index == 0) {
                value = NumberFormatter.formatNumber(data.preClosePrice, data.precision);
            } else if (index  == 1) {
                value = NumberFormatter.formatBigNumber(data.amount);
            } else if (index == 2) {
                value = NumberFormatter.formatBigNumber(data.volume);
            }
            mPopupValueViews[index].setText(value);
        }
    }

    /**
     * Handles twelve slots. Slot 11 mirrors slot 0 of setFutureValues: it shows "--" when extData
     * is missing or unitCount is 0, and it is colored by unitValue only when extData exists.
     */
    private void setHSAMoreValues(StockItem data) {
        String value = null;
        for (int index = 0; index < mPopupValueViews.length; index++) {
            value = "--";
            if (index == 0) {
                value = NumberFormatter.formatNumber(data.limitUpPrice, data.precision);
                mPopupValueViews[index].setTextColor(ColorUtils.getRiseColor(getContext()));
            } else if (index == 1) {
                value = NumberFormatter.formatBigNumber(data.innerVolume);
                mPopupValueViews[index].setTextColor(ColorUtils.getFallColor(getContext()));
            } else if (index  == 2) {
                value = NumberFormatter.formatBigNumber(data.perDealAmount);
            } else if (index == 3) {
                value = NumberFormatter.formatNumber(data.limitDownPrice, data.precision);
                mPopupValueViews[index].setTextColor(ColorUtils.getFallColor(getContext()));
            } else if (index == 4) {
                value = NumberFormatter.formatBigNumber(data.outerVolume);
                mPopupValueViews[index].setTextColor(ColorUtils.getRiseColor(getContext()));
            } else if (index == 5) {
                value = NumberFormatter.formatBigNumber(data.sellVolume);
            } else if (index == 6) {
                value = NumberFormatter.formatBigNumber(data.buyVolume);
            } else if (index == 7){
                value = NumberFormatter.formatBigNumber(data.perDealVolume);
            }else if (index == 8){
                value = NumberFormatter.formatBigNumber(data.volume);
            }else if (index == 9){
                value = ChangeColors.formatRatio(getContext(),data.entrustRatio);
            }else if (index == 10){
                value = ChangeColors.formatDiff(data.entrustDiff);
            }else if(index == 11){
                value =  data.extData == null || data.extData.unitCount == 0 ? "--" : NumberFormatter.formatPercent(data.extData.unitValue);
                if (data.extData != null) {
                    mPopupValueViews[index].setTextColor(ColorUtils.getChangeColor(getContext(),data.extData.unitValue));
                }
            }
            mPopupValueViews[index].setText(value);
        }
    }

    /**
     * Handles eight slots; any title beyond index 7 shows "--", and slots 2, 5, 6 and 7 keep
     * earlier colors.
     */
    private void setStockMoreValues(StockItem data) {
        String value = null;
        for (int index = 0; index < mPopupValueViews.length; index++) {
            value = "--";
            if (index == 0) {
                value = NumberFormatter.formatNumber(data.limitUpPrice, data.precision);
                mPopupValueViews[index].setTextColor(ColorUtils.getRiseColor(getContext()));
            } else if (index == 1) {
                value = NumberFormatter.formatBigNumber(data.innerVolume);
                mPopupValueViews[index].setTextColor(ColorUtils.getFallColor(getContext()));
            } else if (index == 2) {
                value = NumberFormatter.formatBigNumber(data.perDealVolume);
            } else if (index == 3) {
                value = NumberFormatter.formatNumber(data.limitDownPrice, data.precision);
                mPopupValueViews[index].setTextColor(ColorUtils.getFallColor(getContext()));
            } else if (index == 4) {
                value = NumberFormatter.formatBigNumber(data.outerVolume);
                mPopupValueViews[index].setTextColor(ColorUtils.getRiseColor(getContext()));
            } else if (index == 5) {
                value = NumberFormatter.formatBigNumber(data.sellVolume);
            } else if (index == 6) {
                value = ChangeColors.formatRatio(getContext(), data.entrustRatio);
            } else if(index == 7) {
                value = ChangeColors.formatDiff(data.entrustDiff);
            }
            mPopupValueViews[index].setText(value);
        }
    }
}
