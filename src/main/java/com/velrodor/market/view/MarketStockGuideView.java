/*
 * Shows an indicator guide message. Tapping the message opens the indicator's guide URL, or its
 * settings screen when there is no URL, and a close button dismisses it. Either tap marks the
 * guide as shown in IndexPrefs and hides the view. setData must be called first for a tap to do
 * more than hide the view.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.fields.IndicatorFactory;
import app.index.IndexPrefs;
import app.market.index.IndexItem;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui3.SchemeUrlHandler;
import indicator.IndicatorConfig;

import com.velrodor.market.setting.MarketIndexSettingActivity;

/**
 * 指标引导视图
 */
public class MarketStockGuideView extends FrameLayout implements View.OnClickListener {
    private TextView messageView;
    private IndicatorConfig.Indicator guide;
    /**
     * Passed to the settings screen as the "landscape" extra, so it must be set before the view
     * can be tapped.
     */
    private boolean landscape = false; // 横屏

    public MarketStockGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketStockGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(LayoutRes.market_stock_guide_view, this);

        messageView = (TextView) findViewById(IdRes.market_stock_guide_text);
        setOnClickListener(this);
        findViewById(IdRes.market_stock_guide_close).setOnClickListener(this); // 跳过按钮
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();

        // Only a tap on the view itself navigates. The close button skips straight to hiding.
        if ((id != IdRes.market_stock_guide_close) && (v == this)) {
            if (guide != null) {
                if (!TextUtils.isEmpty(guide.guideUrl)) {
                    SchemeUrlHandler.openUrl(context, guide.guideUrl);
                } else {
                    // An empty or null guideUrl falls back to the settings screen for this
                    // indicator id.
                    openIndexSetting(context, guide.id);
                }
            }
        }

        if (guide != null) {
            // Recorded for both taps, so closing the guide and opening it count the same.
            IndexPrefs.setIndexGuideShown(context, guide.id, true);
        }
        setVisibility(View.GONE);
    }

    public void setData(IndicatorConfig.Indicator indicator) {
        this.guide = indicator;

        String text = indicator == null ? null : indicator.guideText;
        // Shows "--" for a null indicator or empty guide text.
        messageView.setText(TextUtils.isEmpty(text) ? "--" : text);
    }

    private void openIndexSetting(Context context, int guide) {
        // Builds the indicator state that is passed to MarketIndexSettingActivity as the "index"
        // extra.
        IndexItem indexItem = IndicatorFactory.createIndicatorState(context, true, 0, guide);

        Intent settingIntent = new Intent(context, MarketIndexSettingActivity.class);
        settingIntent.putExtra("index", indexItem);
        settingIntent.putExtra("landscape", landscape);
        context.startActivity(settingIntent);
    }
}
