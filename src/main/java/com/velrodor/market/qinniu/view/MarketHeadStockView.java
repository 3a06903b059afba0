/*
 * A clickable stock chip showing a shortened name, a coloured price and an optional tag. bindStock
 * stores the stock and fills the three text views, or hides the whole view when given null. A tap
 * opens the stored stock through the router using its market and code.
 */
package com.velrodor.market.qinniu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.common.AppRouter;
import app.common.QuoteStyles;

import com.velrodor.base.utils.NumberFormatter;

import app.market.data.StockData;

import app.res.IdRes;
import app.res.LayoutRes;

import com.velrodor.common.widget.UPStateLinearLayout;

public class MarketHeadStockView extends UPStateLinearLayout implements View.OnClickListener {

    private TextView nameText;
    private TextView priceText;
    private TextView changeText;

    private StockData stock;

    public MarketHeadStockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketHeadStockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // attachToRoot is true, so the inflated children sit directly in this layout and the
        // lookups below find them.
        LayoutInflater.from(context).inflate(LayoutRes.headStockView, this, true);
        nameText = (TextView) findViewById(IdRes.headStockName);
        priceText = (TextView) findViewById(IdRes.headStockPrice);
        changeText = (TextView) findViewById(IdRes.headStockTag);

        setOnClickListener(this);
    }

    /**
     * Binding null hides the view and clears the stored stock, so later taps do nothing.
     */
    public void bindStock(StockData stock) {
        this.stock = stock;
        if (stock == null) {
            setVisibility(GONE);
        } else {
            Context context = getContext();
            // All whitespace is removed before measuring, and names over four characters are cut:
            // "ABC DEFG" becomes "ABCDEFG" and shows as "ABCD...".
            String name = TextUtils.isEmpty(stock.name) ? null : stock.name.replaceAll("\\s*", "");
            if(TextUtils.isEmpty(name)){
                nameText.setText("--");
            }else if(name.length() > 4){
                nameText.setText(name.substring(0, 4) + "...");
            }else{
                nameText.setText(name);
            }

            // A NaN price shows "--" in the flat colour. Otherwise the colour is chosen from
            // changeRate, not from the price itself.
            if (Double.isNaN(stock.price)) {
                priceText.setText("--");
                priceText.setTextColor(QuoteStyles.getFlatColor(context));
            } else {
                priceText.setText(NumberFormatter.formatWithSign(stock.price, true));
                priceText.setTextColor(QuoteStyles.getColorByValue(context, stock.changeRate));
            }

            // The tag text comes from extraTexts key 100, and a missing or empty entry hides the tag.
            String change = stock.extraTexts == null ? null : stock.extraTexts.get(100);
            if(TextUtils.isEmpty(change)){
                changeText.setVisibility(GONE);
            }else {
                changeText.setText(change);
                changeText.setVisibility(VISIBLE);
            }

            // Shown again here because an earlier null bind may have hidden the view.
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        if (stock != null) {
            AppRouter.openStock(context, stock.market, stock.code);
        }
    }
}
