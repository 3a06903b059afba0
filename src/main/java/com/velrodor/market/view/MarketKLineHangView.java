/*
 * Shows a small floating panel with two buttons over a stock trend chart, placed next to the right
 * edge of the chart's main plot at the touched height. show decides which buttons apply to the
 * given StockData. When at least one applies and the chart has been laid out, show stores that
 * data and moves the panel by margins in its parent RelativeLayout; otherwise it hides the panel
 * and forgets the data. A click on either button switches the chart mode, the second also opens a
 * stock page with the stored data, and the panel then hides. setTrendView must be called before
 * show, because show reads the chart whenever a button is visible.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.common.QuoteStyles;
import app.chart4.ChartRenderer2;
import app.fields.MarketIntents;
import app.market.data.StockData;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.stat.TeachStatManager;
import chart6.KlineMainRender;

import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;

public class MarketKLineHangView extends FrameLayout implements View.OnClickListener {

    private View firstButton;
    private View secondButton;
    private UPMarketUIStockTrendView trendView;
    /**
     * Data from the last successful show, cleared when show hides the panel; onClick passes it on
     * only when it is set.
     */
    private StockData hangData;
    /**
     * Value read from KlineMainRender via getDateAtPlotEnd during show, or 0 for any other main
     * renderer.
     */
    private int mainValue;
    /**
     * Gap in pixels kept between the anchor point and the panel.
     */
    private int offset;

    public MarketKLineHangView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketKLineHangView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.marketKlineHangView, this);
        firstButton = findViewById(IdRes.klineHangSwitch);
        secondButton = findViewById(IdRes.klineHangDetail);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        Resources resources = getResources();
        offset = resources.getDimensionPixelSize(DimenRes.klineHangOffset);
    }

    public void show(StockData stockData) {
        // The first button appears for categories matching isType0Or1 or isType7, the second for
        // sub-types matching isType1Or3.
        if (QuoteStyles.isType0Or1(stockData.category) || QuoteStyles.isType7(stockData.category)) {
            firstButton.setVisibility(View.VISIBLE);
        } else {
            firstButton.setVisibility(View.GONE);
        }
        if (QuoteStyles.isType1Or3(stockData.subType)) {
            secondButton.setVisibility(View.VISIBLE);
        } else {
            secondButton.setVisibility(View.GONE);
        }
        if (firstButton.getVisibility() == View.VISIBLE || secondButton.getVisibility() == View.VISIBLE) {
            ChartRenderer2 baseRenderer = trendView.getMainRender();
            ChartRenderer2 indexRenderer = trendView.getLastRender();
            int width = trendView.getWidth();
            int height = trendView.getHeight();
            // Before the chart is measured, or while a renderer is missing, the panel cannot be
            // placed, so show falls through to the hidden state.
            if (baseRenderer != null && indexRenderer != null && width > 0 && height > 0) {
                hangData = stockData;
                mainValue = 0;
                if (baseRenderer instanceof KlineMainRender) {
                    mainValue = ((KlineMainRender) baseRenderer).getDateAtPlotEnd();
                }
                float showX = baseRenderer.getPositionAt(baseRenderer.plotBounds.width());
                float showY = trendView.getTouchY();
                // Clamps the touch Y between the top of the main plot and the bottom of the last
                // renderer's plot, so the panel stays within the charts.
                if (showY < baseRenderer.plotBounds.top) {
                    showY = baseRenderer.plotBounds.top;
                }
                if (showY > indexRenderer.plotBounds.bottom) {
                    showY = indexRenderer.plotBounds.bottom;
                }
                // Assumes the parent is a RelativeLayout; the params' width and height are taken
                // as the panel's size.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
                // The panel opens toward the chart's centre. For example, with width 1000, offset
                // 10 and panel width 200, an anchor at x 900 is in the right half and gives a left
                // margin of 900 - 210 = 690, while an anchor at x 100 gives 110. Y is handled the
                // same way against the height.
                if (showX < width / 2f) {
                    showX += offset;
                } else {
                    showX -= (offset + lp.width);
                }
                if (showY < height / 2f) {
                    showY += offset;
                } else {
                    showY -= (offset + lp.height);
                }
                lp.leftMargin = (int) showX;
                lp.topMargin = (int) showY;
                setLayoutParams(lp);
                setVisibility(View.VISIBLE);
                return;
            }
        }
        hangData = null;
        mainValue = 0;
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        if (v == firstButton) {
            TeachStatManager.trackPageView("ggxqy077");
            // Mode 3 on the first button, mode 1 on the second; both hide the panel afterwards.
            trendView.setMode(3);
        } else if (v == secondButton) {
            trendView.setMode(1);
            if (hangData != null) {
                MarketIntents.startStockData(context, hangData, mainValue);
            }
            TeachStatManager.trackPageView("ggxqy080");
        }
        setVisibility(View.GONE);
    }

    public void setTrendView(UPMarketUIStockTrendView trendView) {
        this.trendView = trendView;
    }
}
