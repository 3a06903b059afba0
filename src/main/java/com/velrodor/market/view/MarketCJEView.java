/*
 * Hosts a three-tab turnover panel with a price-volume tab of two MarketPriceVolView rows, a
 * minute chart tab, a sixty-day chart tab and a summary line. start marks the panel attached and
 * fires a trade-status request and an index volume request; stop clears attached, and the
 * callbacks ignore replies while detached. Each volume reply is summed across markets to build the
 * summary and then goes only to the view of the selected tab. Choosing a different tab resets both
 * charts, restyles the tabs, shows one container and re-requests, so the new tab gets fresh data.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.QuoteStyles;

import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import model2.Marker;
import model2.MarketVolume;

import app.compat.ResourceUtils;

import com.velrodor.base.utils.NumberFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 成交额界面的View
 */
public class MarketCJEView extends LinearLayout implements ControlListener, View.OnClickListener {

    // tabs
    private TextView[] tabs = new TextView[3];

    /**
     * Receives the record whose market is 1, and its isActive flag decides whether the summary
     * starts with a prefix.
     */
    private MarketPriceVolView upperPriceVol;

    /**
     * Receives a record holding sums over all non-null records.
     */
    private MarketPriceVolView lowerPriceVol;
    private TextView summaryText;
    /**
     * Exactly one of the three containers is visible, chosen by tabIndex in updateTabs.
     */
    private LinearLayout priceVolContainer;
    private LinearLayout minuteContainer;

    // 为false时额外请求899050并使用完整的标签
    private boolean simpleLabels = true;

    // 标题
    private TextView titleLabel;

    // 分时的View
    private MarketCJEMinuteView minuteView;
    private LinearLayout sixtyDayContainer;
    // 日线的View
    private MarketCJESixtyDayView sixtyDayView;

    // 数字刻度
    private TextView leftTitle;
    private TextView rightTitle;
    private TextView leftValueLabel;
    private TextView rightValueLabel;

    // 分时底部左边的数据
    private TextView footerLeft;
    private TextView footerRight;

    /**
     * 交易状态
     */
    private byte tradeStatus = 0;

    // 选择的tab
    private int tabIndex;

    // 请求
    private MarketRequester indexRequester;
    private MarketRequester statusRequester;
    /**
     * True between start and stop; while it is false, replies change nothing.
     */
    private boolean attached = false;

    public MarketCJEView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketCJEView(Context context, AttributeSet attrs, int defStyle) {
        // Both charts get this layout through setView, so the sixty-day chart's labels are found
        // here. tabIndex already starts at 0, so the closing setTabIndex(0) only resets the two
        // charts and does not run updateTabs. No request is sent until start.
        super(context, attrs, defStyle);

        setOrientation(VERTICAL);

        statusRequester = new MarketRequester(context);
        indexRequester = new MarketRequester(context);

        LayoutInflater.from(context).inflate(LayoutRes.market_cje_view, this);

        // 价量情况
        summaryText = findViewById(IdRes.cje_summary);

        upperPriceVol = findViewById(IdRes.cje_price_vol_upper);

        lowerPriceVol = findViewById(IdRes.cje_price_vol_lower);

        // 标题和各tab的容器
        titleLabel = findViewById(IdRes.cje_title);
        priceVolContainer = findViewById(IdRes.cje_price_vol_layout);
        minuteContainer = findViewById(IdRes.cje_minute_layout);
        sixtyDayContainer = findViewById(IdRes.cje_sixty_day_layout);

        // 左右数字刻度
        leftTitle = findViewById(IdRes.cje_left_title);
        rightTitle = findViewById(IdRes.cje_right_title);
        leftValueLabel = findViewById(IdRes.cje_left_value);
        rightValueLabel = findViewById(IdRes.cje_right_value);

        // 分时view
        minuteView = findViewById(IdRes.cje_minute_view);
        minuteView.setView(this);

        // 分时或者日线左右数据
        footerLeft = findViewById(IdRes.cje_footer_left);
        footerRight = findViewById(IdRes.cje_footer_right);

        // 日线view
        sixtyDayView = findViewById(IdRes.cje_sixty_day_view);
        sixtyDayView.setView(this);

        // 价量、分时和日线tabs
        tabs[0] = findViewById(IdRes.cje_tab_price_vol);
        tabs[1] = findViewById(IdRes.cje_tab_minute);
        tabs[2] = findViewById(IdRes.cje_tab_sixty_day);

        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }

        // 初始化tab
        setTabIndex(0);
    }

    /**
     * Maps types 1 to 4 to four fixed price-volume labels and 0 to an unknown-type label; any
     * other value, including the -1 passed when no market-1 record arrived, gives --.
     */
    private String getTypeName(int type) {
        String name = "";

        if (1 == type) {
            name = "价量齐升";
        } else if (2 == type) {
            name = "量升价跌";
        } else if (3 == type) {
            name = "量跌价升";
        } else if (4 == type) {
            name = "价量齐跌";
        } else if (0 == type) {
            name = "未知类型";
        } else {
            name = "--";
        }

        return name;
    }

    private void refreshAll() {
        // 请求交易状态
        requestTradeStatus();

        // 请求数据
        requestIndexData();
    }

    /**
     * 状态的请求
     */
    private void requestTradeStatus() {
        statusRequester.requestRegStatus(0, 0, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                // Only a successful reply carrying a marker changes the trade status; otherwise
                // the previous status stays.
                if (!attached) {
                    return;
                }
                if (result.isSuccess()) {
                    Marker marker = result.getMarker();
                    if (marker != null) {
                        setTradeStatus(marker.kind);
                    }
                }
            }
        });
    }

    /**
     * 价量数据的请求
     */
    private void requestIndexData() {
        cancelIndexRequest();

        QueryParams params = new QueryParams();
        // Two fixed codes are always requested, and a third only when simpleLabels is false.
        params.addField(1, "000001");
        params.addField(0, "399001");
        if (!simpleLabels) {
            params.addField(7, "899050");
        }
        params.setDirty(true);
        params.setEnd(62);
        indexRequester.requestMarketVol(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                if (!attached) {
                    return;
                }
                if (result.isSuccess()) {
                    List<MarketVolume> volumes = result.getBlockEntries();
                    // vol ends as the last non-null record whose market is 1, or null. vol2 is
                    // created on the first non-null record, so it stays null when every record is
                    // null, and the summary then shows -- with zero totals.
                    MarketVolume vol = null;
                    MarketVolume vol2 = null;
                    double volume = 0;
                    double volume2 = 0;
                    // A null or empty list leaves the summary and every tab as they were.
                    if (volumes != null && volumes.size() > 0) {
                        for (MarketVolume item : volumes) {
                            if (item != null) {
                                if (vol2 == null) {
                                    vol2 = new MarketVolume();
                                }
                                if (1 == item.market) {
                                    vol = item;
                                }
                                // volume sums volume and volume2 sums preVolumeNow over every
                                // non-null item, each rounded to 2 places.
                                volume = addOrSubtract(volume, item.volume, 1);
                                volume2 = addOrSubtract(volume2, item.preVolumeNow, 1);

                                vol2.preVolumeNow = addOrSubtract(vol2.preVolumeNow, item.preVolumeNow, 1);
                                vol2.preVolume = addOrSubtract(vol2.preVolume, item.preVolume, 1);
                                vol2.volume = addOrSubtract(vol2.volume, item.volume, 1);
                            }
                        }
                        showSummary(getContext(), volume, volume2, vol != null ? vol.type : -1);

                        // Only the selected tab's view receives the reply; a tab switch sends a
                        // new request instead of reusing it.
                        if (tabIndex == 0) {
                            // 展示价量
                            upperPriceVol.setData(vol);
                            lowerPriceVol.setData(vol2);
                        } else if (tabIndex == 1) {
                            // 展示分时界面
                            minuteView.setData(volumes, volume2);
                        } else if (tabIndex == 2) {
                            // 展示日线界面

                            double items = 0;
                            // items falls back to 0 when every record was null.
                            if (vol2 != null) {
                                items = vol2.volume;
                            }
                            // Argument order here: the summed volume (kept on vol2), the summed volume, then
                            // the summed preVolumeNow. It becomes prevClose, baseValue and amount in
                            // the sixty-day view.
                            sixtyDayView.setData(volumes, items, volume, volume2);
                        }
                    }

                }
            }
        });
    }

    /**
     * 停止请求
     */
    private void stopRequests() {
        // Besides cancelling both requests, this resets the minute chart and stops the sixty-day
        // chart, hiding its crosshair.
        cancelTradeStatusRequest();
        cancelIndexRequest();
        minuteView.reset();
        sixtyDayView.stopRefresh();
    }

    private void cancelTradeStatusRequest() {
        statusRequester.cancel(0);
    }

    private void cancelIndexRequest() {
        indexRequester.cancel(0);
    }

    private void updateTabs() {
        // Every tab is restyled, only the matching container is shown, and then both requests
        // restart; this also runs while detached, and the callbacks then drop the replies.
        for (int i = 0; i < tabs.length; i++) {
            if (tabIndex == i) {
                tabs[i].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.cje_tab_selected_text));
                tabs[i].setBackgroundResource(DrawableIds.cje_tab_selected_bg);
            } else {
                tabs[i].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.cje_tab_normal_text));
                tabs[i].setBackground(null);
            }
        }
        priceVolContainer.setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
        minuteContainer.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);
        sixtyDayContainer.setVisibility(tabIndex == 2 ? View.VISIBLE : View.GONE);

        stopRequests();
        refreshAll();
    }

    private void showSummary(Context context, double volume, double volume2, int type) {
        // 成交额
        String text = NumberFormatter.formatFixed(Math.abs(volume), 2);
        // 成交额的增长
        double growth = AppUtils.growthRate(volume, volume2);
        // turnover is volume minus volume2, rounded to 2 places. A positive difference picks the
        // increase word and zero or negative picks decrease, so 9000 against 8000 gives the
        // increase word followed by the unsigned growth rate.
        double turnover = addOrSubtract(volume, volume2, 0);
        String sign = context.getString(turnover > 0 ? StringRes.cje_increase : StringRes.cje_decrease);
        String growthText = sign + NumberFormatter.formatWithSign(Math.abs(growth), false);

        // 颜色
        int themeColor;
        // A zero volume uses the flat colour; otherwise the colour follows the sign of the same
        // difference.
        if (volume == 0) {
            themeColor = QuoteStyles.getFlatColor(context);
        } else {
            themeColor = QuoteStyles.getColorByValue(context, addOrSubtract(volume, volume2, 0));
        }

        // The full format is used when simpleLabels is false; its arguments are the optional
        // prefix, the coloured amount, the coloured growth and the type label, with both coloured
        // parts showing -- for a zero volume.
        Spanned spanned = Html.fromHtml(context.getString(!simpleLabels ? StringRes.cje_summary_format_full : StringRes.cje_summary_format,
                upperPriceVol.isActive ? context.getString(StringRes.cje_summary_prefix): "",
                "<font color=" + themeColor +">" + (volume == 0 ? "--" : text) + "</font>",
                "<font color=" + themeColor +">" + (volume == 0 ? "--" : growthText) + "</font>",
                getTypeName(type)
            ));
        summaryText.setText(spanned);
    }

    private void setTabIndex(int tabIndex) {
        // 先将分时或者日线的view关闭
        minuteView.reset();
        sixtyDayView.stopRefresh();

        if (this.tabIndex != tabIndex) {
            this.tabIndex = tabIndex;
            updateTabs();
        }
    }

    @Override
    public void start() {
        // Requests go out before the texts are set; the texts depend only on simpleLabels, and in
        // simple mode each title and its value label share one string.
        attached = true;
        refreshAll();

        Context context = getContext();
        if (!simpleLabels) {
            leftTitle.setText(context.getResources().getString(StringRes.cje_full_left_label));
            rightTitle.setText(context.getResources().getString(StringRes.cje_full_right_label));
            leftValueLabel.setText(context.getResources().getString(StringRes.cje_full_left_label));
            rightValueLabel.setText(context.getResources().getString(StringRes.cje_full_right_label));
            titleLabel.setText(context.getResources().getString(StringRes.cje_full_title));
            footerLeft.setText(context.getResources().getString(StringRes.cje_full_left_label));
            footerRight.setText(context.getResources().getString(StringRes.cje_full_footer_right));
        } else {
            leftValueLabel.setText(context.getResources().getString(StringRes.cje_simple_left_label));
            rightTitle.setText(context.getResources().getString(StringRes.cje_simple_right_label));
            leftTitle.setText(context.getResources().getString(StringRes.cje_simple_left_label));
            rightValueLabel.setText(context.getResources().getString(StringRes.cje_simple_right_label));
            titleLabel.setText(context.getResources().getString(StringRes.cje_simple_title));
            footerLeft.setText(context.getResources().getString(StringRes.cje_simple_left_label));
            footerRight.setText(context.getResources().getString(StringRes.cje_simple_footer_right));
        }
    }

    @Override
    public void stop() {
        // Clearing attached first turns any reply still in flight into a no-op.
        attached = false;
        stopRequests();
    }

    /**
     * Same rounding as the chart's helper: both operands are rounded to 2 places HALF_UP, then
     * added for flag 1 and subtracted otherwise, so 5.678 minus 1.234 gives 5.68 - 1.23 = 4.45.
     */
    public double addOrSubtract(double a, double b, int flag) {
        BigDecimal b1 = new BigDecimal(a).setScale(2, RoundingMode.HALF_UP);
        BigDecimal b2 = new BigDecimal(b).setScale(2, RoundingMode.HALF_UP);
        return (flag == 1 ? b1.add(b2).setScale(2, RoundingMode.HALF_UP) : b1.subtract(b2).setScale(2, RoundingMode.HALF_UP)).doubleValue();
    }

    @Override
    public void onClick(View v) {
        // Clicks on views other than the three tabs are ignored.
        if (v == tabs[0]) {
            setTabIndex(0);
        } else if (v == tabs[1]) {
            setTabIndex(1);
        } else if (v == tabs[2]) {
            setTabIndex(2);
        }
    }

    public void setTradeStatus(byte tradeStatus) {
        // The status is forwarded to all four child views only on a change; because the field
        // starts at 0, a first status of 0 is never forwarded. The sixty-day chart uses its new
        // suspended flag on its next setData.
        if (this.tradeStatus != tradeStatus) {
            this.tradeStatus = tradeStatus;
            upperPriceVol.setTradeStatus(tradeStatus);
            lowerPriceVol.setTradeStatus(tradeStatus);
            minuteView.setTradeStatus(tradeStatus);
            sixtyDayView.setTradeStatus(tradeStatus);
        }
    }
}
