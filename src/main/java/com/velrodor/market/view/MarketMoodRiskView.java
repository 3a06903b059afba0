/*
 * Shows one tick as a rounded value, a code line, a three-band level with its own background and
 * colours, a tag line, and a mood panel animated to the level. setData is the only way values
 * enter; a null tick or a missing field shows "--". Tapping the value text opens a fixed help page
 * through SchemeUrlHandler.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrodor.market.qinniu.view.MarketMoodPanelView;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stock.model.StockDetail;
import app.ui3.SchemeUrlHandler;
import app.util.MathUtils;

/**
 * 市场情绪控件
 */
public class MarketMoodRiskView extends FrameLayout implements View.OnClickListener {

    private View levelBackgroundView;
    private TextView valueText;
    private TextView changeText;
    private TextView levelText;
    private TextView descriptionText;
    private MarketMoodPanelView moodPanel;

    /**
     * "#" with HALF_UP rounds to whole numbers, so 42.5 gives "43" and -0.4 gives "-0", which
     * setData rewrites to "0".
     */
    private DecimalFormat decimalFormat;

    public MarketMoodRiskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketMoodRiskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.layoutMoodRisk, this);

        decimalFormat = new DecimalFormat("#");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

        levelBackgroundView = findViewById(IdRes.levelBackgroundId);
        valueText = findViewById(IdRes.valueTextId);
        changeText = findViewById(IdRes.changeTextId);
        levelText = findViewById(IdRes.levelTextId);
        descriptionText = findViewById(IdRes.descriptionTextId);
        moodPanel = findViewById(IdRes.moodPanelId);

        // Only the value text is clickable; the other parts of the view have no listener.
        valueText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (context != null) {
            String url = "https://cdn.market.example/project/gnnhelpcenter20200924/cnt_md/tsgn-drdmzmk.html";
            SchemeUrlHandler.openUrl(context, url);
        }
    }

    public void setData(StockDetail.Tick data) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Double.MIN_VALUE marks a missing value
        double value = data == null ? Double.MIN_VALUE : data.price;
        // Only value > 0 picks the first colour, so zero and negative values share the second.
        if (MathUtils.isEqual(value, Double.MIN_VALUE)) {
            valueText.setText(context.getString(StringRes.valueFormat, "--"));
            changeText.setTextColor(0x99060708);
        } else {
            String valueFormat = decimalFormat.format(value);
            valueText.setText(context.getString(StringRes.valueFormat, TextUtils.equals("-0", valueFormat) ? "0" : valueFormat));
            changeText.setTextColor(value > 0 ? 0xfff71828 : 0xff00aa73);
        }

        String code = null;
        if (data != null) {
            code = data.code;
        }
        // A null tick or an empty code shows "--".
        changeText.setText(TextUtils.isEmpty(code) ? "--" : code);

        // Level bands: below 20 is low, 20 up to below 80 is mid, and 80 or more is high, so 20
        // reads mid and 80 reads high. A missing level reuses the normal background that mid uses.
        double level = data == null ? Double.MIN_VALUE : data.amount;
        if (MathUtils.isEqual(level, Double.MIN_VALUE)) {
            levelText.setText(context.getString(StringRes.levelFormat, "--"));
            levelBackgroundView.setBackgroundResource(DrawableIds.moodRiskBgNormal);
            descriptionText.setTextColor(0x99060708);
        } else if (level < 20) {
            levelText.setText(context.getString(StringRes.levelFormat, context.getString(StringRes.levelLow)));
            levelBackgroundView.setBackgroundResource(DrawableIds.moodRiskBgLow);
            descriptionText.setTextColor(0xfff24545);
        } else if (level < 80) {
            levelText.setText(context.getString(StringRes.levelFormat, context.getString(StringRes.levelMid)));
            levelBackgroundView.setBackgroundResource(DrawableIds.moodRiskBgNormal);
            descriptionText.setTextColor(0xffff7400);
        } else {
            levelText.setText(context.getString(StringRes.levelFormat, context.getString(StringRes.levelHigh)));
            levelBackgroundView.setBackgroundResource(DrawableIds.moodRiskBgHigh);
            descriptionText.setTextColor(0xff02bb70);
        }

        String tag = null;
        if (data != null) {
            tag = data.tag;
        }
        descriptionText.setText(TextUtils.isEmpty(tag) ? "--" : tag);

        // The panel is animated even when the level is missing; Double.MIN_VALUE cast to float
        // underflows to 0.0f, so the panel goes to zero.
        moodPanel.animateTo((float) level, true);
    }
}
