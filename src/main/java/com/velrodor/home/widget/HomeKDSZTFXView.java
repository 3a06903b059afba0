/*
 * Shows a second row of figures from the same StockDetail.Snapshot type: ztNum and dtNum as plain
 * values, openZtNum inside a formatted string with openRate beside it, and ratio on its own.
 * setData runs three bind methods, and each puts "-" into any field left null or empty. Unlike the
 * data row, the constructor does not bind, so layout text stays until the first setData call. Any
 * of the three sections opens the market screen with "ceiling".
 */
package com.velrodor.home.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppRouter;

import com.velrodor.teach.R;

import app.compat.ResourceUtils;

import com.velrodor.base.utils.NumberFormatter;

import app.stock.model.StockDetail;

/**
 * 看大势页面：涨停分析View
 */
public class HomeKDSZTFXView extends LinearLayout implements View.OnClickListener {

    private TextView valueView;
    private TextView secondValueView;
    private TextView numView;
    private TextView rateView;
    private TextView ratioView;

    public HomeKDSZTFXView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeKDSZTFXView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setDividerDrawable(ResourceUtils.getDrawable(context, R.drawable.home_list_kds_divider));
        setShowDividers(SHOW_DIVIDER_MIDDLE);

        // This layout reuses id names such as home_list_kds_data_tv2 from the other row's layout;
        // findViewById only searches this view's own children, so the two rows do not clash.
        LayoutInflater.from(context).inflate(R.layout.home_list_kds_trend_view, this);

        valueView = findViewById(R.id.home_list_kds_data_tv2);
        secondValueView = findViewById(R.id.home_list_kds_data_tv3);
        numView = findViewById(R.id.home_list_kds_data_tv5);
        rateView = findViewById(R.id.home_list_kds_data_tv6);
        ratioView = findViewById(R.id.home_list_kds_data_tv8);

        findViewById(R.id.home_list_kds_trend_layout1).setOnClickListener(this);
        findViewById(R.id.home_list_kds_trend_layout2).setOnClickListener(this);
        findViewById(R.id.home_list_kds_trend_layout3).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        int id = v.getId();
        // All three sections lead to the same screen, so nothing depends on which one was tapped.
        if (id == R.id.home_list_kds_trend_layout1 || id == R.id.home_list_kds_trend_layout2 || id == R.id.home_list_kds_trend_layout3) {
            AppRouter.openMarketMain(context, "ceiling");
        }
    }

    public void setData(StockDetail.Snapshot snapshot) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        bindValues(snapshot);
        bindNumbers(context, snapshot);
        bindRatio(snapshot);
    }

    private void bindValues(StockDetail.Snapshot snapshot) {
        String value = null;
        String secondValue = null;
        if (snapshot != null) {
            value = String.valueOf(snapshot.ztNum);
            secondValue = String.valueOf(snapshot.dtNum);
        }

        // value stays null only when there is no snapshot, which is when the dash is shown.
        if (TextUtils.isEmpty(value)) {
            valueView.setText("-");
        } else {
            valueView.setText(value);
        }

        if (TextUtils.isEmpty(secondValue)) {
            secondValueView.setText("-");
        } else {
            secondValueView.setText(secondValue);
        }
    }

    private void bindNumbers(Context context, StockDetail.Snapshot snapshot) {
        String num = null;
        String rate = null;
        if (snapshot != null) {
            num = String.valueOf(snapshot.openZtNum);
            // The false flag here and the true flag in bindRatio are passed straight to
            // NumberFormatter; a null or empty result is replaced with "-" below.
            rate = NumberFormatter.formatNumber(snapshot.openRate, false);
        }

        if (TextUtils.isEmpty(num)) {
            num = "-";
        }
        if (TextUtils.isEmpty(rate)) {
            rate = "-";
        }
        // The count is placed into a string resource, while the rate is set as it comes.
        numView.setText(context.getString(R.string.home_list_kds_zbl_num_text, num));
        rateView.setText(rate);
    }

    private void bindRatio(StockDetail.Snapshot snapshot) {
        String ratio = null;
        if (snapshot != null) {
            ratio = NumberFormatter.formatNumber(snapshot.ratio, true);
        }
        if (TextUtils.isEmpty(ratio)) {
            ratio = "-";
        }
        ratioView.setText(ratio);
    }
}
