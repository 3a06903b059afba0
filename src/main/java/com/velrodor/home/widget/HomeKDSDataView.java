/*
 * Shows a row of market figures from a StockDetail.Snapshot: a rise or fall label colored and
 * iconed by marketTermType, a highlighted count beside a tappable stock name, and two labelled
 * numbers from daRouNum and daMianNum. setData hands the snapshot to three bind methods, and each
 * falls back to dash placeholders when the snapshot is null. The constructor calls setData(null),
 * so the row shows placeholders before any data arrives. Taps on the three sections go through
 * AppRouter to the catch screen with "period" or "pool", and a tap on the name opens the stock
 * that bindCountAndCode stored in that view's tag.
 */
package com.velrodor.home.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppRouter;
import app.common.QuoteStyles;

import app.market.data.StockData;

import com.velrodor.teach.R;

import model2.StockBase;

import app.compat.ResourceUtils;

import app.stock.model.StockDetail;

/**
 * 看大势页面：大势数据View
 */
public class HomeKDSDataView extends LinearLayout implements View.OnClickListener {

    private TextView trendView;
    private TextView countView;
    private TextView codeView;
    private TextView meatView;
    private TextView dietView;

    public HomeKDSDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeKDSDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setDividerDrawable(ResourceUtils.getDrawable(context, R.drawable.home_list_kds_divider));
        setShowDividers(SHOW_DIVIDER_MIDDLE);

        LayoutInflater.from(context).inflate(R.layout.home_list_kds_data_view, this);

        trendView = findViewById(R.id.home_list_kds_data_tv2);
        countView = findViewById(R.id.home_list_kds_data_tv5);
        codeView = findViewById(R.id.home_list_kds_data_tv6);
        meatView = findViewById(R.id.home_list_kds_data_tv7);
        dietView = findViewById(R.id.home_list_kds_data_tv8);
        // This is the only text view made clickable; its tag, set in bindCountAndCode, carries the
        // stock to open.
        codeView.setOnClickListener(this);

        findViewById(R.id.home_list_kds_data_layout1).setOnClickListener(this);
        findViewById(R.id.home_list_kds_data_layout2).setOnClickListener(this);
        findViewById(R.id.home_list_kds_data_layout3).setOnClickListener(this);

        // Renders placeholders at once, so the row looks the same before the first snapshot as
        // after a null one.
        setData(null);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        int id = v.getId();
        // The first two sections share one destination; the third differs only in the second
        // argument passed to openCatchMain.
        if (id == R.id.home_list_kds_data_layout1 || id == R.id.home_list_kds_data_layout2) {
            AppRouter.openCatchMain(context, "period", "");
        } else if (id == R.id.home_list_kds_data_layout3) {
            AppRouter.openCatchMain(context, "pool", "");
        } else if (id == R.id.home_list_kds_data_tv6) {
            // The tag is null when no snapshot or no top stock was bound, and then the tap is
            // ignored.
            StockBase data = (StockBase) v.getTag();
            if (data != null) {
                AppRouter.openStock(context, data.market, data.code);
            }
        }
    }

    /**
     * A null snapshot is allowed and resets every field to its placeholder; the view can be
     * rebound any number of times.
     */
    public void setData(StockDetail.Snapshot snapshot) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        bindTrend(snapshot, context);
        bindCountAndCode(snapshot, context);
        bindNutrition(snapshot, context);
    }

    private void bindTrend(StockDetail.Snapshot snapshot, Context context) {
        // 0、1 显示涨，2、3 显示跌，其余显示 --
        int trend = snapshot == null ? 4 : snapshot.marketTermType;
        String txt;
        int color;
        Drawable icon;
        if (trend == 0 || trend == 1) {
            txt = context.getString(R.string.home_list_kds_rise_text);
            color = QuoteStyles.getUpColor(context);
            icon = ResourceUtils.getDrawable(context, R.drawable.home_list_kds_icon_rise);
        } else if (trend == 2 || trend == 3) {
            txt = context.getString(R.string.home_list_kds_fall_text);
            color = QuoteStyles.getDownColor(context);
            icon = ResourceUtils.getDrawable(context, R.drawable.home_list_kds_icon_fall);
        } else {
            txt = "--";
            color = QuoteStyles.getFlatColor(context);
            icon = null;
        }

        trendView.setText(txt);
        trendView.setTextColor(color);
        // The icon sits at the end of the text; passing null in the dash case clears an icon left
        // from an earlier rise or fall.
        trendView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    }

    private void bindCountAndCode(StockDetail.Snapshot snapshot, Context context) {
        StockBase stock = null;
        String num = "-";
        String code = "--";
        if (snapshot != null) {
            // Only positive levels are shown: 0 or a negative value keeps "-", while 5 becomes
            // "5".
            if (snapshot.topMoodLevel > 0) {
                num = String.valueOf(snapshot.topMoodLevel);
            }
            stock = snapshot.topMoodStock;
            if (stock != null && !TextUtils.isEmpty(stock.name)) {
                code = stock.name;
            }
        }
        CharSequence countTxt = buildHighlightText(context, num);
        countView.setText(countTxt);

        // The stock is tagged even when its name is empty and "--" is shown, so the tap still
        // opens it; without a snapshot the tag is reset to null.
        codeView.setTag(stock);
        codeView.setText(code);
    }

    private CharSequence buildHighlightText(Context context, CharSequence text) {
        String txt = context.getString(R.string.home_list_kds_sczg_text, text);
        SpannableString spanTxt = new SpannableString(txt);
        int color = ResourceUtils.getColor(context, R.color.up_common_selected_color);
        // Everything from index 4 to the end takes the highlight color and the first four
        // characters keep the default, so the formatted string must have at least four characters.
        spanTxt.setSpan(new ForegroundColorSpan(color), 4, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanTxt;
    }

    private void bindNutrition(StockDetail.Snapshot snapshot, Context context) {
        String meat = "-";
        String diet = "-";
        if (snapshot != null) {
            // Unlike the count above, zero is not filtered here: a value of 0 is shown as "0", and
            // "-" appears only without a snapshot.
            meat = String.valueOf(snapshot.daRouNum);
            diet = String.valueOf(snapshot.daMianNum);
        }

        meatView.setText(context.getString(R.string.home_list_kds_meat_text, meat));
        dietView.setText(context.getString(R.string.home_list_kds_diet_text, diet));
    }
}
