package market.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.market.data.StockData;
import app.res.R;
import app.ui3.CallbackBaseActivity;

/**
 * 基础信息页
 */
public class StockSummaryFragment extends CallbackBaseActivity {

    private TextView[] labelViews;
    private TextView[] valueViews;

    @Override
    public void setPageStock(final StockData stockData) {
        boolean isFirst = pageStock == null && stockData != null;
        super.setPageStock(stockData);
        if (isFirst && isResumedState()) {
            updateValues(stockData);
        }
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.up_fragment_stock_summary;
    }

    @Override
    public String getPageNameFor(final Context context) {
        return context.getString(R.string.widget_market_stock_base_title);
    }

    @Override
    public void initView(final View rootView) {
        labelViews = new TextView[]{
                rootView.findViewById(R.id.tv_label1),
                rootView.findViewById(R.id.tv_label2),
                rootView.findViewById(R.id.tv_label3),
                rootView.findViewById(R.id.tv_label4),
                rootView.findViewById(R.id.tv_label5),
                rootView.findViewById(R.id.tv_label6),
                rootView.findViewById(R.id.tv_label7),
                rootView.findViewById(R.id.tv_label8),
                rootView.findViewById(R.id.tv_label9),
                rootView.findViewById(R.id.tv_label10),
                rootView.findViewById(R.id.tv_label11),
                rootView.findViewById(R.id.tv_label12),
                rootView.findViewById(R.id.tv_label13),
                rootView.findViewById(R.id.tv_label14)
        };
        valueViews = new TextView[]{
                rootView.findViewById(R.id.tv_value1),
                rootView.findViewById(R.id.tv_value2),
                rootView.findViewById(R.id.tv_value3),
                rootView.findViewById(R.id.tv_value4),
                rootView.findViewById(R.id.tv_value5),
                rootView.findViewById(R.id.tv_value6),
                rootView.findViewById(R.id.tv_value7),
                rootView.findViewById(R.id.tv_value8),
                rootView.findViewById(R.id.tv_value9),
                rootView.findViewById(R.id.tv_value10),
                rootView.findViewById(R.id.tv_value11),
                rootView.findViewById(R.id.tv_value12),
                rootView.findViewById(R.id.tv_value13),
                rootView.findViewById(R.id.tv_value14)
        };
    }

    @Override
    public void loadData(int dataType) {
        if (dataType == 1) {
            if (pageStock != null) {
                updateValues(pageStock);
            }
        }
    }

    public void updateValues(final StockData stockData) {
        // 显示项
        String[] labelStrs = getResources().getStringArray(R.array.up_widget_market_stock_base_info_items);
        int aLimit = labelViews.length;
        for (int i = 0; i < aLimit; i++) {
            labelViews[i].setText(labelStrs[i]);
        }
        String[] aDefaultValue;
        if ("".equals(stockData.code)) {
            aDefaultValue = getResources().getStringArray(R.array.up_widget_market_stock_base_demo_items_zhishu);
        } else if ("".equals(stockData.code)) {
            aDefaultValue = getResources().getStringArray(R.array.up_widget_market_stock_base_demo_items_hugutong);
        } else if ("".equals(stockData.code)) {
            aDefaultValue = getResources().getStringArray(R.array.up_widget_market_stock_base_demo_items_hengshengzhishu);
        } else {
            return;
        }
        aLimit = valueViews.length;
        for (int i = 0; i < aLimit; i++) {
            final TextView valueView = valueViews[i];
            if (i == 0) {// 第一项显示股票数据中的值
                valueView.setText(stockData.name);
            } else {
                // 默认显示值
                valueView.setText(aDefaultValue[i]);
            }
        }
    }

}
