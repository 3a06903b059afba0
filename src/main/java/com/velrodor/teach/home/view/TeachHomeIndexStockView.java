package com.velrodor.teach.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrodor.common.util.Navigator;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.sdk.market.entity.StockInfo2;
import com.velrodor.teach.R;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class TeachHomeIndexStockView extends FrameLayout implements View.OnClickListener {
    private TextView nameText;
    private TextView codeText;
    private TextView rangeText;

    private StockInfo2 stockInfo;

    public TeachHomeIndexStockView(Context context) {
        this(context, null);
    }

    public TeachHomeIndexStockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeachHomeIndexStockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.teach_home_index_stock_view, this);
        nameText = (TextView) findViewById(R.id.teach_home_index_stock_name);
        codeText = (TextView) findViewById(R.id.teach_home_index_stock_code);
        rangeText = (TextView) findViewById(R.id.teach_home_index_stock_range);
        findViewById(R.id.teach_home_index_stock_layout).setOnClickListener(this);
    }

    public void setData(StockInfo2 stockInfo) {
        Context context = getContext();
        this.stockInfo = stockInfo;
        if (context != null && stockInfo != null) {
            nameText.setText(TextUtils.isEmpty(stockInfo.name) ? "-" : stockInfo.name);
            codeText.setText(TextUtils.isEmpty(stockInfo.code) ? "-" : stockInfo.code);
            if (stockInfo.quote != null) {
                rangeText.setText(context.getString(R.string.teach_home_index_wxzf_stock_range, formatChange(stockInfo.quote.changeRatio)));
                rangeText.setTextColor(getRangeColor(context, stockInfo.quote.changeRatio));
            } else {
                rangeText.setText("--");
                rangeText.setTextColor(ColorUtils.getEqualColor(context));
            }

            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (stockInfo != null) {
            Navigator.startStockDetail(v.getContext(), stockInfo.setCode, stockInfo.code);
        }
    }

    // ratio is scaled to percent with two decimals and a leading "+" when positive
    private static String formatChange(double value) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setRoundingMode(RoundingMode.HALF_UP);
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        format.setGroupingUsed(false);
        if (!isZero(value)) {
            value = value * 100d;
        }

        String realValue = format.format(value);
        if (value > 0) {
            realValue = "+".concat(realValue);
        }
        return realValue;
    }

    private static int getRangeColor(Context context, double value) {
        if (isZero(value)) {
            return ColorUtils.getEqualColor(context);
        }

        if (value > 0) {
            return ColorUtils.getRiseColor(context);
        }

        return ColorUtils.getFallColor(context);
    }

    private static boolean isZero(double value) {
        return Math.abs(value) < 1e-4;
    }
}
