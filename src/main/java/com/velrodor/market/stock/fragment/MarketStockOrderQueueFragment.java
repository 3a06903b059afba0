package com.velrodor.market.stock.fragment;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.AccountHelper;
import com.velrodor.common.PageLauncher;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.common.utils.DateFormatter;
import com.velrodor.common.util.Navigator;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.MarketResources;
import com.velrodor.market.view.MarketStockOrderQueueView;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.data.OrderQueueItem;
import user.UserManager;
import account.UserInfo;

import java.util.List;

/**
 * 个股买卖盘委托队列界面
 */
public class MarketStockOrderQueueFragment extends MarketBaseFragment implements View.OnClickListener {
    private List<OrderQueueItem> mOrderQueueDataList;
    private QuoteMonitor mMonitor;

    private TextView mBuyPriceView;
    private TextView mBuyVolumeView;
    private TextView mBuyNumView;
    private TextView mBuyVolumeOfNumView;
    private MarketStockOrderQueueView mBuyItemsView;

    private TextView mSellPriceView;
    private TextView mSellVolumeView;
    private TextView mSellNumView;
    private TextView mSellVolumeOfNumView;
    private MarketStockOrderQueueView mSellItemsView;

    @Override
    public String getFragmentTitle(Context context) {
        return context.getString(MarketResources.string.up_market_stock_factor_tab_queue);
    }

    @Override
    public int getFragmentLayoutId() {
        return MarketResources.layout.up_market_stock_order_queue_fragement;
    }

    @Override
    public void initView(View view) {
        View l2Image = view.findViewById(MarketResources.id.up_market_l2_image);
        View l2Guide = view.findViewById(MarketResources.id.up_market_l2_guide);
        View l2Open = view.findViewById(MarketResources.id.up_market_l2_open);
        l2Open.setOnClickListener(this);
        View l2Content = view.findViewById(MarketResources.id.up_market_l2_content);
        if (AccountHelper.hasL2Permission(getContext())) {
            l2Image.setVisibility(View.GONE);
            l2Guide.setVisibility(View.GONE);
            l2Content.setVisibility(View.VISIBLE);

            mRootView.setBackgroundColor(0xffffffff);
            initL2View(view);
        } else {
            l2Image.setVisibility(View.VISIBLE);
            l2Guide.setVisibility(View.VISIBLE);
            l2Content.setVisibility(View.GONE);
            mRootView.setBackgroundColor(0xfff4f4f4);
        }

    }

    private void initL2View(View view) {
        TextView limitTipsView = (TextView) view.findViewById(MarketResources.id.up_market_order_queue_limit_tips);

        mSellPriceView = (TextView) view.findViewById(MarketResources.id.up_market_order_queue_sell_price);
        mSellVolumeView = (TextView) view.findViewById(MarketResources.id.up_market_order_queue_sell_volume);
        mSellNumView = (TextView) view.findViewById(MarketResources.id.up_market_order_queue_sell_num);
        mSellVolumeOfNumView = (TextView) view.findViewById(MarketResources.id.up_market_order_queue_sell_volume_of_num);
        mSellItemsView = (MarketStockOrderQueueView) view.findViewById(MarketResources.id.up_market_oder_queue_sell_items_view);

        mBuyPriceView = (TextView) view.findViewById(MarketResources.id.up_market_order_queue_buy_price);
        mBuyVolumeView = (TextView) view.findViewById(MarketResources.id.up_market_order_queue_buy_volume);
        mBuyNumView = (TextView) view.findViewById(MarketResources.id.up_market_order_queue_buy_num);
        mBuyVolumeOfNumView = (TextView) view.findViewById(MarketResources.id.up_market_order_queue_buy_volume_of_num);
        mBuyItemsView = (MarketStockOrderQueueView) view.findViewById(MarketResources.id.up_market_oder_queue_buy_items_view);

        View questionMark = view.findViewById(MarketResources.id.up_market_order_queue_question_mark);
        questionMark.setOnClickListener(this);

        View orderQueueRenew = view.findViewById(MarketResources.id.up_market_order_queue_renew);
        orderQueueRenew.setOnClickListener(this);

        mMonitor = new QuoteMonitor(getContext());

        UserInfo userInfo = UserManager.getUser(getContext());
        if (userInfo != null) {
            orderQueueRenew.setVisibility(View.VISIBLE);
            limitTipsView.setText(getString(MarketResources.string.up_market_order_queue_limit_tips, userInfo.getL2Days()));
        } else {
            orderQueueRenew.setVisibility(View.GONE);
        }
    }

    @Override
    public void setData(StockItem data) {
        boolean needUpdate = mData != null && DateFormatter.isValid(new double[]{}) && !DateFormatter.isValid(new double[]{});
        super.setData(data);

        if (needUpdate) {
            updateUI();
        }
    }

    @Override
    public void startRefreshData(int reason) {
        // 开始委托队列数据自动刷新
        if (mMonitor != null && mData != null) {
            mMonitor.startOrderQueue(0, new QueryRequest(mData.setCode, mData.code), new ResultCallback() {
                @Override
                public void onResponse(QueryResult result) {
                    if (result.isSuccessful()) {
                        mOrderQueueDataList = result.getOrderQueueList();
                        updateUI();
                    }
                }
            });
        }
    }

    @Override
    public void stopRefreshData() {
        // 停止刷新数据
        if (mMonitor != null) {
            mMonitor.stop(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MarketResources.id.up_market_l2_open) {
            // 开通买卖盘委托队列功能
            UserInfo userInfo = UserManager.getUser(getContext());
            if (userInfo != null) {
                PageLauncher.open(getContext(), "http://pay.example/unifiedpay/808c2506cd2e076922cfc61d17eedc7f?t=0");
            } else {
                Navigator.gotoLogin(getContext());
            }
            EventTracker.trackClick("");
        } else if (v.getId() == MarketResources.id.up_market_order_queue_renew) {
            // 续费
            PageLauncher.open(getContext(), "https://pay.example/unifiedpay/fc495216e1563d1ce4b83b35896150a2?t=0");
        } else if (v.getId() == MarketResources.id.up_market_order_queue_question_mark) {
            // 问号提示
            PageLauncher.open(getContext(), "https://cdn.example/L2_server/v5/list_sd.html?nav=wtdl");
        }
    }

    private void updateUI() {
        if ((mOrderQueueDataList == null) || (getContext() == null)) {
            return;
        }

        for (OrderQueueItem item : mOrderQueueDataList) {
            int color;
            if (item.price > mData.preClosePrice) {
                color = ContextCompat.getColor(getContext(), MarketResources.color.up_common_rise_color);
            } else if (item.price < mData.preClosePrice) {
                color = ContextCompat.getColor(getContext(), MarketResources.color.up_common_fall_color);
            } else {
                color = ContextCompat.getColor(getContext(), MarketResources.color.up_common_equal_color);
            }
            double averageVolume = item.num != 0 ? item.volume / (double) item.num : 0;
            String volumeOfNumText = NumberFormatter.format(averageVolume, 1);
            String priceText = ColorUtils.formatPrice(item.price, 2);
            String volumeText = NumberFormatter.formatVolume((double) item.volume);
            SpannableStringBuilder volumeSpannable = new SpannableStringBuilder(getString(
                    MarketResources.string.up_market_order_queue_volume, volumeText));
            volumeSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                    MarketResources.color.up_market_order_queue_volume_text_color)), 0, volumeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (item.type == 1) { // 买盘
                mBuyPriceView.setTextColor(color);
                mBuyPriceView.setText(priceText);
                mBuyVolumeView.setText(volumeSpannable);
                mBuyNumView.setText(getString(MarketResources.string.up_market_order_queue_num, item.num));
                mBuyVolumeOfNumView.setText(getString(MarketResources.string.up_market_order_queue_volume_of_num, volumeOfNumText));
                mBuyItemsView.setOrderQueue(item.type, item.orders);
            } else if (item.type == 2) { // 卖盘
                mSellPriceView.setTextColor(color);
                mSellPriceView.setText(priceText);
                mSellVolumeView.setText(volumeSpannable);
                mSellNumView.setText(getString(MarketResources.string.up_market_order_queue_num, item.num));
                mSellVolumeOfNumView.setText(getString(MarketResources.string.up_market_order_queue_volume_of_num, volumeOfNumText));
                mSellItemsView.setOrderQueue(item.type, item.orders);
            }
        }
    }
}
