/*
 * Shows a theme splash with the theme name, a short list of stocks and a skip countdown, and
 * passes detail, skip and countdown-end events to a listener. show stores the theme, fills
 * StockListAdapter through updateItems, may start the detail animation and starts a three-second
 * CountDownTimer. The nested StockListAdapter creates StockItemHolder rows and binds one StockData
 * to each row. When the view is registered as a lifecycle observer, pause cancels the timer and
 * stops the animation, and resume restarts the timer while it is still pending.
 */
package com.velrodor.splash.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.common.QuoteStyles;

import com.airbnb.lottie.LottieAnimationView;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.teach.R;

import model2.StockData;

import theme2.ThemeStock;

import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class NewThemeSplashView extends FrameLayout implements View.OnClickListener, LifecycleObserver {

    private LottieAnimationView detailView;
    private TextView countDownView;

    /**
     * Set to null in onFinish; onResume uses that null to tell a finished countdown from one that
     * is paused.
     */
    private CountDownTimer countDownTimer;

    private UPAdapterListView stockList;
    private StockListAdapter stockAdapter;

    private TextView nameView;

    private ThemeStock theme;
    private NewThemeSplashActionListener actionListener;

    public NewThemeSplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewThemeSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.new_theme_splash_view, this);

        nameView = findViewById(R.id.new_theme_splash_name);
        stockList = findViewById(R.id.new_theme_splash_stock_list);
        detailView = findViewById(R.id.new_theme_splash_detail);
        countDownView = findViewById(R.id.new_theme_splash_count_down);

        stockAdapter = new StockListAdapter();
        stockList.setAdapter(stockAdapter);

        detailView.setOnClickListener(this);
        countDownView.setOnClickListener(this);
    }

    /**
     * Points the view at the lottie asset folder and the button animation file, sets a repeat
     * count of 2, and then calls m; show calls this only for a non-null theme.
     */
    private void playDetailAnimation() {
        if(detailView != null) {
            detailView.setImageAssetsFolder("lottie/");
            detailView.setAnimation("lottie/splash_btn.json");
            detailView.setRepeatCount(2);
            detailView.m();
        }
    }

    private void stopDetailAnimation() {
        if(detailView != null && detailView.k()) {
            detailView.e();
        }
    }

    public void show(ThemeStock theme, List<StockData> stockDatas) {
        this.theme = theme;

        String name = theme == null ? null : theme.name;
        // A null theme and an empty name both show --, but only a null theme also skips the detail
        // animation.
        nameView.setText(TextUtils.isEmpty(name) ? "--" : name);

        stockAdapter.updateItems(stockDatas);

        if(theme != null) {
            playDetailAnimation();
        }

        countDownView.setText("跳过 " + 3);
        // The label is set to 3 before start so it shows the full duration until the first tick;
        // each tick truncates, so 1700 ms left shows 1.
        countDownTimer = new CountDownTimer(3 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                countDownView.setText("跳过 " + (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Clearing the field before notifying the listener keeps a later onResume from
                // restarting a timer that has already fired onCountdownFinish.
                countDownTimer = null;
                if(actionListener != null) {
                    actionListener.onCountdownFinish();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        // Only the detail button reports the theme, which is null if show has not run or was given
        // null.
        if(v.getId() == R.id.new_theme_splash_detail) {
            if(actionListener != null) {
                actionListener.onMaterialClick(theme);
            }
        } else if(v.getId() == R.id.new_theme_splash_count_down) {
            if(actionListener != null) {
                actionListener.onSkipClick();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Calling cancel and then start begins again at the full three seconds, so the time left
        // before a pause is dropped.
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        stopDetailAnimation();
    }

    public void setActionListener(NewThemeSplashActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface NewThemeSplashActionListener {

        void onMaterialClick(ThemeStock themeStock);

        void onSkipClick();

        void onCountdownFinish();
    }

    /**
     * Holds the three text views of one stock row; bind accepts a null StockData and then shows --
     * in each field, with the flat quote color for the change.
     */
    private static class StockItemHolder extends UPAdapterListView.ListViewHolder {

        private TextView nameView;
        private TextView changeView;
        private TextView remarkView;

        public StockItemHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.new_theme_splash_item_name);
            changeView = itemView.findViewById(R.id.new_theme_splash_item_chg);
            remarkView = itemView.findViewById(R.id.new_theme_splash_item_text);
        }

        public void bind(StockData stockData) {
            Context context = itemView.getContext();
            String name = stockData == null ? null : stockData.name;
            // Only the first character of the stock name is shown
            if(!TextUtils.isEmpty(name) && name.length() > 1) {
                // A four-character name becomes its first character followed by three asterisks,
                // while a one-character name stays as it is because the length check fails.
                name = name.substring(0, 1) + "***";
            }
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
            if(stockData == null) {
                changeView.setText("--");
                changeView.setTextColor(QuoteStyles.getFlatColor(context));
            } else {
                // The text and its color both come from changeRatio, with QuoteStyles choosing the
                // color from that same value.
                changeView.setText(NumberFormatter.formatChange(stockData.changeRatio, true));
                changeView.setTextColor(QuoteStyles.getColorByValue(context, stockData.changeRatio));
            }
            String remark = stockData == null ? null : stockData.remark;
            remarkView.setText(TextUtils.isEmpty(remark) ? "--" : remark);
        }
    }

    private static class StockListAdapter extends UPAdapterListView.ListAdapter {

        /**
         * The adapter keeps its own list, so updateItems replaces the contents without holding on
         * to the caller's list.
         */
        private List<StockData> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The cast holds because onCreateViewHolder only ever creates StockItemHolder instances.
         */
        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((StockItemHolder) holder).bind(items.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StockItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_theme_splash_item_view, parent, false));
        }

        public void updateItems(List<StockData> stockDatas) {
            // A null list leaves the adapter empty rather than keeping the old rows, and
            // notifyChanged is called in both cases.
            items.clear();
            if(stockDatas != null) {
                items.addAll(stockDatas);
            }
            notifyChanged();
        }
    }
}
