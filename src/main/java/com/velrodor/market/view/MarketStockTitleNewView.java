/*
 * Renders a stock title bar: a name line and a code line on top, and below them either an info row
 * (stock type, market, trade time and tag drawables) or a quote row (price, change, change ratio),
 * chosen by showHq. Drawing is gated on the shown flag, which is true only while the view is
 * active (after onResume, before onPause) and is itself VISIBLE. Each move into shown repaints
 * everything through onShow. setDataList and setCurrentIndex pick a StockData from a list and
 * toggle the prev/next buttons. setData and setShowHq repaint only while shown, so a value set
 * while hidden is painted on the next show. Button clicks are forwarded to an OnActionListener.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.QuoteStyles;

import com.velrodor.common.widget.UPDrawableLayout;

import java.util.ArrayList;
import java.util.List;

import app.chart.SessionUtils;
import app.fields.QuoteFormatter;
import app.market.data.StockData;
import app.market.data.TypeChecks;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.ui3.SecretConfig;

public class MarketStockTitleNewView extends FrameLayout implements View.OnClickListener {
    /**
     * Backing list for setCurrentIndex, kept by reference and read only when an index is chosen.
     */
    private ArrayList<StockData> dataList;
    /**
     * Item currently displayed; null makes the update methods fall back to "--" placeholders and
     * hide or clear the remaining views.
     */
    private StockData data;

    private View prevButton;
    private View nextButton;
    /**
     * Receives the display name from updatePriceView (view id market_title_name); nameView below
     * receives the code.
     */
    private TextView priceView;
    private TextView nameView;

    private View infoLayout;
    private TextView statusView;
    private TextView sectorView;
    private TextView remarkView;
    private UPDrawableLayout drawableLayout;

    private View hqLayout;
    private TextView hqPriceView;
    private TextView hqChangeView;
    private TextView hqExtraView;

    private MarketStockTitleView.OnActionListener actionListener;
    /**
     * active follows onResume/onPause and visibility mirrors this view's own visibility; shown
     * caches active && visibility == VISIBLE so that onShow and onHide fire only when that result
     * changes.
     */
    private boolean active = false;
    private boolean showHq = false;
    private boolean shown = false;
    /**
     * Read once when the fields are initialised, after the FrameLayout constructor returns, then
     * kept current by onVisibilityChanged.
     */
    private int visibility = getVisibility();

    public MarketStockTitleNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketStockTitleNewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflates into this FrameLayout itself, so every id looked up below must exist in
        // market_stock_title_new_view; a missing one would make the later setOnClickListener or
        // setText calls throw NullPointerException.
        LayoutInflater.from(context).inflate(LayoutRes.market_stock_title_new_view, this);
        prevButton = findViewById(IdRes.market_title_prev);
        prevButton.setOnClickListener(this);

        nextButton = findViewById(IdRes.market_title_next);
        nextButton.setOnClickListener(this);

        priceView = (TextView) findViewById(IdRes.market_title_name);
        nameView = (TextView) findViewById(IdRes.market_title_code);

        infoLayout = findViewById(IdRes.market_title_info);
        statusView = (TextView) findViewById(IdRes.market_title_category);
        sectorView = (TextView) findViewById(IdRes.market_title_market);
        remarkView = (TextView) findViewById(IdRes.market_title_time);
        drawableLayout = (UPDrawableLayout) findViewById(IdRes.market_title_tags);

        hqLayout = findViewById(IdRes.market_title_hq);
        hqPriceView = (TextView) findViewById(IdRes.market_title_hq_price);
        hqChangeView = (TextView) findViewById(IdRes.market_title_hq_change);
        hqExtraView = (TextView) findViewById(IdRes.market_title_hq_ratio);
    }

    /**
     * Matches marketType 3, 100, 101 and 102; for these the quote row shows the market name in
     * place of a change amount and hides the ratio.
     */
    private boolean isSpecialType(int type) {
        return (type == 3
                || type == 100
                || type == 101
                || type == 102);
    }

    /**
     * Fills the quote row; the price and change texts share one colour, chosen by
     * QuoteStyles.getColorByValue from data.change, and pass through maskIfEnabled unless the
     * market/category pair passes isType0Or1Or6To8 or isType28.
     */
    private void updateHqView() {
        final Context context = getContext();
        if (data == null) {
            final int flatColor = QuoteStyles.getFlatColor(context);
            hqPriceView.setText("--");
            hqPriceView.setTextColor(flatColor);
            hqChangeView.setText("--");
            hqChangeView.setTextColor(flatColor);
            hqExtraView.setVisibility(GONE);
        } else {
            // 更新价格
            final int color = QuoteStyles.getColorByValue(context, data.change);
            String price = QuoteStyles.formatValue(data.nowPrice, data.precision);
            // The change text below is run through this same masking test.
            if (!QuoteStyles.isType0Or1Or6To8(data.market, data.category) && !QuoteStyles.isType28(data.category)) {
                price = AppUtils.maskIfEnabled(price);
            }
            // TextUtils.isEmpty also catches null, so a null or empty string from formatting or
            // masking shows "--".
            hqPriceView.setText(TextUtils.isEmpty(price) ? "--" : price);
            hqPriceView.setTextColor(color);

            // Example: marketType 100 shows the market name in the flat colour and hides the
            // ratio, while marketType 5 shows the formatted change and ratio in the change colour.
            if (isSpecialType(data.marketType)) {
                // 更新类型
                String change = QuoteFormatter.getMarketName(context, data.marketType);
                if (!QuoteStyles.isType0Or1Or6To8(data.market, data.category) && !QuoteStyles.isType28(data.category)) {
                    change = AppUtils.maskIfEnabled(change);
                }
                hqChangeView.setText(TextUtils.isEmpty(change) ? "--" : change);
                hqChangeView.setTextColor(QuoteStyles.getFlatColor(context));
                hqExtraView.setVisibility(GONE);
            } else {
                // 更新涨跌额
                String change = QuoteFormatter.formatValueOrDash(data.change, data.precision, data.nowPrice);
                if (!QuoteStyles.isType0Or1Or6To8(data.market, data.category) && !QuoteStyles.isType28(data.category)) {
                    change = AppUtils.maskIfEnabled(change);
                }
                hqChangeView.setText(TextUtils.isEmpty(change) ? "--" : change);
                hqChangeView.setTextColor(color);

                // 更新涨幅
                hqExtraView.setText(QuoteFormatter.formatChangeOrDash(data.changeRatio, data.change, data.nowPrice));
                hqExtraView.setTextColor(color);
                // Made visible again here because the null and special-type branches set it GONE.
                hqExtraView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Writes the name line and the code line together; it runs from onShow, and from setData only
     * when the code or name differs from the previous item.
     */
    private void updatePriceView() {
        String name = null;
        if (data == null) {
            priceView.setText("--");
            nameView.setText("--");
        } else {
            // For category 9, a non-empty aliasName is shown in place of name.
            if (data.category == 9) {
                if (!TextUtils.isEmpty(data.aliasName)) {
                    name = data.aliasName;
                } else {
                    name = data.name;
                }
            } else {
                name = data.name;
            }
            String cname = data.code;
            // in live mode, filter sensitive words or mask restricted quotes
            if (SecretConfig.liveMode) {
                // Items whose category passes isType28, or that pass isType0Or1And5 or
                // isType7And5, keep their name with sensitive words replaced; every other item has
                // both name and code replaced by asterisks. The code itself is never
                // word-filtered.
                if (!QuoteStyles.isType28(data.category)) {
                    if (QuoteStyles.isType0Or1And5(data.market, data.category)) {
                        name = AppUtils.replaceSensitiveWords(getContext(), name);
                    } else {
                        if (QuoteStyles.isType7And5(data.market, data.category)) {
                            name = AppUtils.replaceSensitiveWords(getContext(), name);
                        } else {
                            name = "******";
                            cname = "******";
                        }
                    }
                }else {
                    name = AppUtils.replaceSensitiveWords(getContext(), name);
                }
            }
            priceView.setText(TextUtils.isEmpty(name) ? "--" : name);
            // Selection is set on every write; TextView needs its selected state for marquee
            // scrolling when the layout enables it.
            priceView.setSelected(true);
            nameView.setText(TextUtils.isEmpty(cname) ? "--" : cname);
        }
    }

    /**
     * Shows one of the two rows and refreshes only that one, so switching through setShowHq
     * repaints the row that becomes visible.
     */
    private void updateLayout() {
        if (showHq) {
            infoLayout.setVisibility(GONE);
            hqLayout.setVisibility(VISIBLE);
            updateHqView();
        } else {
            infoLayout.setVisibility(VISIBLE);
            hqLayout.setVisibility(GONE);
            updateTags();
        }
    }

    /**
     * Builds the info row: type name, market name and trade time as text, then an ordered list of
     * tag drawables handed to drawableLayout in a single call.
     */
    private void updateTags() {
        Context context = getContext();
        if (data == null) {
            statusView.setVisibility(GONE);
            sectorView.setVisibility(GONE);
            remarkView.setText("--");
            drawableLayout.setDrawableList(null);
        } else {
            // An empty type or market name hides its view instead of showing a placeholder.
            String name = QuoteFormatter.getStockTypeName(context, data.category);
            if (TextUtils.isEmpty(name)) {
                statusView.setVisibility(GONE);
            } else {
                statusView.setVisibility(VISIBLE);
                statusView.setText(name);
            }

            name = QuoteFormatter.getMarketName(context, data.marketType);
            if (TextUtils.isEmpty(name)) {
                sectorView.setVisibility(GONE);
            } else {
                sectorView.setVisibility(VISIBLE);
                sectorView.setText(name);
            }
            // tradeTime is passed through SessionUtils.formatHhMmSs. Empty output shows "--".
            name = SessionUtils.formatHhMmSs(data.tradeTime);
            remarkView.setText(TextUtils.isEmpty(name) ? "--" : name);

            // Tags are appended in a fixed order: head, category 16, ST flag, suspension flag,
            // margin, level icons, subType tags, mark, note, extend. drawableLayout receives them
            // in that order.
            List<Drawable> list = new ArrayList<>();
            if (data.hasHeadTag) {
                list.add(AppUtils.getTextDrawable(context, StringRes.market_tag_head, ResourceIds.market_tag_head_color));
            }
            if (data.category == 16) {
                list.add(AppUtils.getTextDrawable(context, StringRes.market_tag_category, ResourceIds.market_tag_category_color));
            }
            // Null flags count as 0, which matches no branch, so no ST tag appears; because the
            // checks are else-if, each flag adds at most one tag.
            byte stFlag = data.flags == null ? 0 : data.flags.isSt;
            if (stFlag == 1) {
                list.add(AppUtils.getTextDrawable(context, StringRes.market_tag_st, ResourceIds.market_tag_head_color));
            } else if (stFlag == 2) {
                list.add(AppUtils.getTextDrawable(context, StringRes.market_tag_star_st, ResourceIds.market_tag_star_st_color));
            } else if (stFlag == 3) {
                list.add(AppUtils.getTextDrawable(context, StringRes.market_tag_xst, ResourceIds.market_tag_xst_color));
            }
            byte suspendFlag = data.flags == null ? 0 : data.flags.isSuspended;
            if (suspendFlag == 4) {
                list.add(AppUtils.getTextDrawable(context, StringRes.market_tag_suspend, ResourceIds.market_tag_suspend_color));
            } else if (suspendFlag == 3) {
                list.add(AppUtils.getTextDrawable(context, StringRes.market_tag_stop_suspend, ResourceIds.market_tag_stop_suspend_color));
            } else if (suspendFlag == 2) {
                list.add(AppUtils.getTextDrawable(context, StringRes.market_tag_to_stop_suspend, ResourceIds.market_tag_to_stop_suspend_color));
            }
            // The margin sub-tag needs both this market/category test and non-null flags; an
            // isMarginable value other than 2, 3 or 4 adds only the base margin tag.
            if (QuoteStyles.isType7And27(data.market, data.category)) {
                list.add(AppUtils.getTextDrawable(context, StringRes.market_tag_margin, ResourceIds.market_tag_margin_color));
                if (data.flags != null) {
                    byte marginFlag = data.flags.isMarginable;
                    if (marginFlag == 2) {
                        list.add(AppUtils.getTextDrawable(context, StringRes.market_tag_margin_jcdb, ResourceIds.market_tag_margin_type_color));
                    } else if (marginFlag == 3) {
                        list.add(AppUtils.getTextDrawable(context, StringRes.market_tag_margin_xydb, ResourceIds.market_tag_margin_type_color));
                    } else if (marginFlag == 4) {
                        list.add(AppUtils.getTextDrawable(context, StringRes.market_tag_margin_mtdb, ResourceIds.market_tag_margin_type_color));
                    }
                }
            }
            // Each int in data.tags is resolved through getLevelIcon, and ids that resolve to null
            // are skipped, so the list can gain fewer icons than the array holds.
            int[] levelIcons = data.tags;
            if (levelIcons != null && levelIcons.length > 0) {
                for (int res : levelIcons) {
                    Drawable drawable = QuoteFormatter.getLevelIcon(context, res);
                    if (drawable != null) {
                        list.add(drawable);
                    }
                }
            }
            if (TypeChecks.isType27(data.subType)) {
                list.add(AppUtils.getTextDrawable(context, StringRes.market_tag_board, ResourceIds.market_tag_board_color));
            }
            if (TypeChecks.isType80(data.subType)) {
                list.add(AppUtils.getTextDrawable(context, StringRes.market_tag_innovation, ResourceIds.market_tag_innovation_color));
            }
            if (data.hasMarkTag) {
                list.add(AppUtils.getTextDrawable(context, StringRes.market_tag_mark, ResourceIds.market_tag_mark_color));
            }
            if (data.hasNoteTag) {
                list.add(AppUtils.getTextDrawable(context, StringRes.market_tag_note, ResourceIds.market_tag_note_color));
            }

            // extendValue must be strictly above 0.1. At 0.1 nothing is added; at 0.15, with an
            // isType80 subType or with market 0 and category 9, one extend tag is added. When both
            // conditions hold, the tag is still added only once.
            boolean isInnoExtend = false;
            if (TypeChecks.isType80(data.subType) && data.extendValue > 0.1) {
                isInnoExtend = true;
            }

            boolean isAStockExtend = false;
            if (data.market == 0 && data.category == 9 && data.extendValue > 0.1) {
                isAStockExtend = true;
            }
            if (isInnoExtend || isAStockExtend) {
                list.add(AppUtils.getTextDrawable(context, StringRes.market_tag_extend, ResourceIds.market_tag_extend_color));
            }
            drawableLayout.setDrawableList(list);
        }
    }

    /**
     * Runs after every change to active or visibility and compares the result with the cached
     * shown, so a repeated onResume while already shown does not repaint.
     */
    private void updateShownState() {
        boolean shown = active && visibility == VISIBLE;
        if (this.shown != shown) {
            this.shown = shown;
            if (shown) {
                onShow();
            } else {
                onHide();
            }
        }
    }

    /**
     * Only stores the list; the buttons and display change only on the next setCurrentIndex.
     */
    public void setDataList(ArrayList<StockData> dataList) {
        this.dataList = dataList;
    }

    public void onPause() {
        active = false;
        updateShownState();
    }

    public void onResume() {
        active = true;
        updateShownState();
    }

    /**
     * Full repaint of the name/code line and whichever row showHq selects. Because it is public, a
     * caller can force it even while shown is false.
     */
    public void onShow() {
        updatePriceView();
        updateLayout();
    }

    /**
     * Nothing is done on hide; updates are skipped while hidden and painted by the next onShow.
     */
    public void onHide() {

    }

    /**
     * Example with 3 items: index 0 hides prev and shows next, index 2 shows prev and hides next,
     * and index 1 shows both. A one-item list at index 0 hides both. An index outside 0..size-1
     * still sets the buttons from these comparisons, but it passes null to setData, which clears
     * the display.
     */
    public void setCurrentIndex(int index) {
        StockData data = null;
        if (dataList == null || dataList.isEmpty()) {
            prevButton.setVisibility(GONE);
            nextButton.setVisibility(GONE);
        } else {
            if (index == 0) {
                prevButton.setVisibility(GONE);
            } else {
                prevButton.setVisibility(VISIBLE);
            }

            if (index == (dataList.size() - 1)) {
                nextButton.setVisibility(GONE);
            } else {
                nextButton.setVisibility(VISIBLE);
            }
            if (index >= 0 && index < dataList.size()) {
                data = dataList.get(index);
            }
        }
        setData(data);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility is tracked; a change on a parent arrives with a
        // different changedView and is ignored here.
        if (changedView == this) {
            this.visibility = visibility;
            updateShownState();
        }
    }

    @Override
    public void onClick(View v) {
        // prev is forwarded as onExtra and next as onRefresh; with no listener set, a click does
        // nothing.
        final int id = v.getId();
        if (id == IdRes.market_title_prev) {
            if (actionListener != null) {
                actionListener.onExtra();
            }
        } else if (id == IdRes.market_title_next) {
            if (actionListener != null) {
                actionListener.onRefresh();
            }
        }
    }

    /**
     * oldName/newName hold the codes and oldCode/newCode hold the names; TextUtils.equals treats
     * two nulls as equal. While shown, the name/code line is rewritten only when either value
     * differs, and the current row is rewritten on every call. While hidden, the item is only
     * stored.
     */
    public void setData(StockData data) {
        final String oldName = this.data == null ? null : this.data.code;
        final String newName = data == null ? null : data.code;
        final String oldCode = this.data == null ? null : this.data.name;
        final String newCode = data == null ? null : data.name;
        this.data = data;
        if (shown) {
            if (!TextUtils.equals(oldCode, newCode) || !TextUtils.equals(oldName, newName)) {
                updatePriceView();
            }
            updateLayout();
        }
    }

    public void setOnActionListener(MarketStockTitleView.OnActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * The mode is stored even while hidden, and onShow applies it later through updateLayout.
     */
    public void setShowHq(boolean showHq) {
        this.showHq = showHq;
        if (shown) {
            updateLayout();
        }
    }

}
