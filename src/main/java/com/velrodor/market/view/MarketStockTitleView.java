/*
 * Shows the title bar of a stock quote page and switches between two child title views according
 * to the current stock's type. The owner supplies a stock list and then picks a stock with
 * setStock or setStockIndex; list, data, index, listener and quote-display settings are passed on
 * to both child views. While the host lifecycle is resumed, a change of stock refreshes the remark
 * icon, which is fetched asynchronously through UserManager, and reapplies the old/new visibility.
 * Lifecycle events only arrive if this view is registered as an observer of a Lifecycle.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.common.AppRouter;
import app.common.QuoteStyles;
import app.market.data.StockData;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import entity.RemarkInfo;
import user.ApiResponse;
import user.ResultCallback3;
import user.UserManager;

import java.util.ArrayList;

/**
 * 标的信息View。
 */
public class MarketStockTitleView extends FrameLayout implements View.OnClickListener, LifecycleObserver {
    /**
     * Kept so that setStockIndex can resolve an index to a stock; the same list is also handed to
     * both child views.
     */
    private ArrayList<StockData> stockList;
    private StockData stock;

    private OnActionListener actionListener;

    private MarketStockTitleOldView oldView;
    private MarketStockTitleNewView newView;
    private ImageView hqImage;

    /**
     * Starts false, so until the first ON_RESUME, setStock neither refreshes the remark icon nor
     * switches layouts; onResume catches up on both.
     */
    private boolean resumed = false;

    public MarketStockTitleView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public MarketStockTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LayoutRes.market_stock_title_view, this);
        findViewById(IdRes.title_left).setOnClickListener(this);
        findViewById(IdRes.title_right).setOnClickListener(this);
        findViewById(IdRes.title_search).setOnClickListener(this);
        oldView = findViewById(IdRes.title_old_view);
        newView = findViewById(IdRes.title_new_view);
        hqImage = findViewById(IdRes.title_hq_image);
        hqImage.setOnClickListener(this);
    }

    /**
     * The new view is shown when QuoteStyles matches the type (types 1 to 4, or the market/type
     * pair for 7 and 27); a null stock falls back to the old view.
     */
    private void updateVisibility(){
        if(stock != null && (QuoteStyles.isType1To4(stock.type) ||
                QuoteStyles.isType7And27(stock.market, stock.type))){
            oldView.setVisibility(GONE);
            newView.setVisibility(VISIBLE);
        }else{
            oldView.setVisibility(VISIBLE);
            newView.setVisibility(GONE);
        }
    }

    public void setStockList(ArrayList<StockData> data){
        stockList = data;
        oldView.setDataList(data);
        newView.setDataList(data);
    }

    /**
     * Only the last response for the current stock may change the icon, since earlier requests can
     * complete after the stock has changed.
     */
    public void updateHqImage(){
        if(stock == null){
            return;
        }
        // The market and code sent with the request are captured so the callback can compare them
        // with the stock that is current when the answer arrives.
        final int requestMarket = stock.market;
        final String requestCode = stock.code;
        UserManager.getRemark(getContext(), stock.market, stock.code, new ResultCallback3<RemarkInfo>() {
            @Override
            public void onResult(ApiResponse<RemarkInfo> response) {
                // A response is dropped if the page was paused or the stock changed meanwhile, so
                // a late answer cannot show the wrong stock's remark state.
                if(!resumed || stock == null || stock.market != requestMarket
                        || !TextUtils.equals(stock.code, requestCode)){
                    return;
                }
                // The icon is on only for a successful response carrying a RemarkInfo; an empty
                // result and a failure both turn it off.
                if(response.isSuccess()){
                    RemarkInfo info = response.getData();
                    if(info != null){
                        hqImage.setImageResource(DrawableIds.ic_hq_remark_on);
                    }else{
                        hqImage.setImageResource(DrawableIds.ic_hq_remark_off);
                    }
                }else{
                    hqImage.setImageResource(DrawableIds.ic_hq_remark_off);
                }
            }
        });
    }

    /**
     * Old and new keys default to 0 or null for a null stock, so switching from null to a stock,
     * or to null, counts as a change.
     */
    public void setStock(StockData stock, boolean initData) {
        int oldMarket = this.stock == null ? 0:this.stock.market;
        int newMarket = stock == null ? 0:stock.market;

        String oldCode = this.stock == null ? null:this.stock.code;
        String newCode = stock == null ? null:stock.code;
        int oldType = this.stock == null ? 0 : this.stock.type;
        int newType = stock == null ? 0 : stock.type;

        // Must be assigned before the refresh calls, because updateHqImage and updateVisibility
        // read this.stock.
        this.stock = stock;
        if(resumed){
            // The remark depends on market and code, while layout depends on market and type, so
            // each refresh runs only when its own keys change.
            if(oldMarket != newMarket || !TextUtils.equals(oldCode, newCode)) {
                updateHqImage();
            }
            if(oldMarket != newMarket || oldType != newType){
                updateVisibility();
            }
        }

        if(initData) {
            oldView.setData(stock);
            newView.setData(stock);
        }
    }

    public void setStockIndex(int currentIndex) {
        // Any index outside the list, or an empty or null list, selects a null stock; for a list
        // of 3, index 3 gives null, yet the children still receive index 3.
        setStock(stockList == null || stockList.isEmpty() || currentIndex < 0 || currentIndex >= stockList.size() ? null : stockList.get(currentIndex), false);
        oldView.setCurrentIndex(currentIndex);
        newView.setCurrentIndex(currentIndex);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Context context = v.getContext();
        if(id == IdRes.title_left) {
            if(actionListener != null) {
                actionListener.onLeftClick();
            }
        }else if(id == IdRes.title_right) {
            if(actionListener != null) {
                actionListener.onRightClick();
            }
        }else if(id == IdRes.title_hq_image){
            if(actionListener != null) {
                actionListener.onImageClick();
            }
        } else if(id == IdRes.title_search) {
            // Search is opened directly, whether or not an action listener is set.
            AppRouter.openSearch(context);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        resumed = false;
        oldView.onPause();
        newView.onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        resumed = true;
        oldView.onResume();
        newView.onResume();
        updateHqImage();
        updateVisibility();
    }

    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
        oldView.setOnActionListener(listener);
        newView.setOnActionListener(listener);
    }

    public void setShowHq(boolean showHq){
        oldView.setShowHq(showHq);
        newView.setShowHq(showHq);
    }

    /**
     * This class itself calls only onLeftClick, onRightClick and onImageClick; the listener is
     * also handed to both child views.
     */
    public interface OnActionListener {
        void onLeftClick();

        void onRightClick();

        void onImageClick();

        void onRefresh();

        void onExtra();
    }
}
