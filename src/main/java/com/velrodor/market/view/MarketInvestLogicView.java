/*
 * Shows one stock's name, its change and a line of explanatory text, with the stock delivered
 * through an intent extra named "data". onReceive fills only the name and change. The text line is
 * loaded by loadNews, which start() calls, and only for stocks of type 28. A response is applied
 * only while the view is started and still holds the stock it was requested for.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.QuoteStyles;
import app.compat.ResourceUtils;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.fields.QuoteFormatter;
import app.quote2.ExtendData;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui3.SensitiveTextMasker;

import java.util.List;

public class MarketInvestLogicView extends FrameLayout implements ControlReceiver {
    private TextView nameText;
    private TextView valueText;
    private TextView newsText;
    private ImageView iconView;

    private StockData stock;
    private boolean visible = false;

    public MarketInvestLogicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketInvestLogicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_invest_logic_view, this);
        nameText = findViewById(IdRes.invest_logic_name);
        valueText = findViewById(IdRes.invest_logic_value);
        newsText = findViewById(IdRes.invest_logic_news);
        iconView = findViewById(IdRes.invest_logic_icon);
    }

    @Override
    public void start() {
        visible = true;
        // A stock received while already started gets no text until the next start(), because
        // onReceive does not call loadNews.
        if (stock != null && stock.type == 28) {
            loadNews();
        }
    }

    @Override
    public void stop() {
        visible = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra clears the stored stock, so a later start() loads nothing, and both
        // fields show "--" with the flat colour.
        StockData stockData = intent.getParcelableExtra("data");
        stock = stockData;
        String name = stockData == null ? null : QuoteStyles.getDisplayName(stockData);
        nameText.setText(TextUtils.isEmpty(name) ? "--" : name);
        if (stockData == null) {
            valueText.setText("--");
            valueText.setBackgroundColor(QuoteStyles.getFlatColor(context));
        } else {
            valueText.setText(QuoteFormatter.formatChangeOrDash(stockData.changeRate, stockData.change, stockData.preClose));
            // The background colour follows the sign of changeRate through QuoteStyles.
            valueText.setBackgroundColor(QuoteStyles.getColorByValue(context, stockData.changeRate));
        }
    }

    public void loadNews() {
        if (stock == null || stock.type != 28) {
            return;
        }
        // Captured so the callback can compare it with the current stock; if onReceive swapped in
        // another stock meanwhile, the response is dropped.
        final StockData requested = stock;
        QueryParams params = new QueryParams(stock.market, stock.code);
        params.setSingleId(5);
        params.setLabel("9999900000");
        params.setFieldIds(new int[] {50, 93, 91});
        MarketApi.requestStockExt(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!visible || requested != stock) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    List<ExtendData> stocks = dataSet.getStockRankExtList();
                    // A failed response, or an empty or missing list, leaves the previous text and
                    // icon as they were.
                    if (stocks != null && !stocks.isEmpty()) {
                        ExtendData stockData2 = stocks.get(0);
                        String text = "--";
                        if (stockData2 != null) {
                            String content = null;
                            if (!TextUtils.isEmpty(stockData2.logic)) {
                                content = SensitiveTextMasker.getInstance(getContext()).maskText(stockData2.logic);
                                content = AppUtils.replaceSensitiveWords(getContext(), content);
                                iconView.setImageDrawable(ResourceUtils.getDrawable(getContext(), DrawableIds.invest_logic_news_icon));
                            }
                            // The drive note is checked after logic, so when both have content the
                            // note's text and icon win; both pass through the same masking and
                            // word replacement.
                            ExtendData.DriveInfo note = stockData2.drive;
                            if (note != null && !TextUtils.isEmpty(note.content)) {
                                content = SensitiveTextMasker.getInstance(getContext()).maskText(note.content);
                                content = AppUtils.replaceSensitiveWords(getContext(), content);
                                iconView.setImageDrawable(ResourceUtils.getDrawable(getContext(), DrawableIds.invest_logic_note_icon));
                            }
                            // If neither has content the text becomes "--", while the icon keeps
                            // whatever it showed before.
                            text = TextUtils.isEmpty(content) ? text : content;
                            newsText.setText(text);
                        } else {
                            newsText.setText("--");
                        }
                    }
                }
            }
        });
    }
}
