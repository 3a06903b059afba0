/*
 * Shows a pushed alert as a dialog-style activity and picks one of three layouts: a stock list
 * when the message extra carries stocks, an important layout for level 2, or a normal one
 * otherwise. Before showing, it asks PriorityDialogManager for a slot and finishes if refused;
 * getPriority ranks it by level, and onPreempted closes it. For stock alerts it requests live
 * quotes and feeds them into the grid adapter, and it cancels that request on re-show and on
 * destroy. Action buttons forward the click as a service intent, open settings or open a stock,
 * and then close the activity.
 */
package com.velrodor.notification;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AppRouter;
import app.common.AppUtils;
import app.stat.TeachStatManager;
import app.ui3.SchemeUrlHandler;
import app.push4.AlertMessage;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.teach.R;

import app.market.data.DataCallback;
import app.market.data.MarketRequester;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;

import app.compat.ResourceUtils;

import ui.dialog.base.PriorityDialogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送通知弹框页
 */
public class NotificationDialogActivity extends BaseActivity implements View.OnClickListener, PriorityDialogManager.PriorityDialog, StockNotificationAdapter.OnStockClickListener {

    /**
     * Message being shown; replaced by each showNotification and read by getPriority and the click
     * handlers.
     */
    private AlertMessage notification;
    /**
     * Created in onCreate; quote requests use id 1, which stopQuotes cancels.
     */
    private MarketRequester quoteManager;
    /**
     * Adapter of the stock layout; null while another layout is shown, so late quote data is
     * dropped.
     */
    private StockNotificationAdapter stockAdapter;

    /**
     * True until onCreate and again after onDestroy; the quote callback and onPreempted check it
     * to skip work on a destroyed activity.
     */
    private boolean destroyed6 = true;

    /**
     * Reads extra as JSON with a stockList array, where each object entry gives sCode, name and
     * setCode and other entries are skipped. An empty extra gives an empty list, and a parse error
     * is logged and the stocks read so far are returned.
     */
    private List<StockData> parseStocks(AlertMessage message) {
        List<StockData> stocks = new ArrayList<>();
        if (TextUtils.isEmpty(message.extra)) {
            return stocks;
        }
        try {
            JSONObject jsonObj = new JSONObject(message.extra);
            JSONArray arr = jsonObj.optJSONArray("stockList");
            if (arr != null && arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject stockObj = arr.optJSONObject(i);

                    if (stockObj != null) {
                        StockData stock = new StockData();
                        stock.code = stockObj.optString("sCode");
                        stock.name = stockObj.optString("name");
                        stock.market = stockObj.optInt("setCode");
                        stocks.add(stock);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stocks;
    }

    private void showNotification(AlertMessage message) {
        // getPriority dereferences this field, so it is set before asking for a dialog slot.
        notification = message;
        if (!PriorityDialogManager.acquire(this)) {
            finish();
            return;
        }
        // Cancels any pending quote request and drops the adapter first, so a late reply for a
        // previous message cannot update the new layout.
        stopQuotes();
        stockAdapter = null;
        List<StockData> stocks = parseStocks(message);
        // Stock content takes precedence over level: a level-2 message with stocks still gets the
        // stock layout.
        if (!stocks.isEmpty()) {
            setContentView(R.layout.notification_dialog_unusual);
            bindUnusualLayout(message, stocks);
        } else if (message.level == 2) {
            setContentView(R.layout.notification_dialog_important);
            bindImportantLayout(message);
        } else {
            setContentView(R.layout.notification_dialog_normal);
            bindNormalLayout(message);
        }
        TeachStatManager.trackEnd("1039");
    }

    private void bindImportantLayout(AlertMessage message) {
        TextView titleView = findViewById(R.id.notification_dialog_title);
        titleView.setText(message.title);
        TextView summaryView = findViewById(R.id.notification_dialog_summary);
        summaryView.setText(message.content);

        View closeView = findViewById(R.id.notification_dialog_close_btn);
        closeView.setOnClickListener(this);
        TextView actionView = findViewById(R.id.notification_dialog_btn);
        actionView.setOnClickListener(this);
        // The button reads OK when there is no url and detail otherwise; either way onClick
        // forwards the message, since no tag is set here.
        actionView.setText(TextUtils.isEmpty(message.url) ? R.string.notification_dialog_ok_btn : R.string.notification_dialog_detail_btn);
    }

    private void bindNormalLayout(AlertMessage message) {
        TextView summaryView = findViewById(R.id.notification_dialog_summary);
        View detailView = findViewById(R.id.notification_dialog_detail);
        detailView.setOnClickListener(this);
        TextView settingsButton = findViewById(R.id.notification_dialog_btn);
        settingsButton.setOnClickListener(this);
        ImageView settingsIcon = findViewById(R.id.notification_dialog_setting_iv);
        settingsIcon.setOnClickListener(this);
        View closeButton = findViewById(R.id.notification_dialog_close_btn);
        closeButton.setOnClickListener(this);

        // With a title, the summary is "title：content" with the title and the full-width colon
        // coloured; for example, title "AB" gives a span over indices 0 to 3, covering "AB：".
        if (!TextUtils.isEmpty(message.title)) {
            String fullMsg = message.title + "：" + message.content;
            SpannableString spannableString = new SpannableString(fullMsg);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColor(this, R.color.notification_dialog_title_color));
            spannableString.setSpan(colorSpan, 0, message.title.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            summaryView.setText(spannableString);
        } else {
            summaryView.setText(message.content);
        }
        // The button's Boolean tag tells onClick what to do: true forwards the message and false
        // opens the system notification settings. The detail link shows only when notifications
        // are disabled.
        boolean enabled = AppUtils.areNotificationsEnabled(this);
        detailView.setVisibility(enabled ? View.GONE : View.VISIBLE);
        settingsButton.setText(enabled ? R.string.notification_dialog_detail_btn : R.string.notification_dialog_open_notification);
        settingsButton.setTag(enabled);
    }

    private void bindUnusualLayout(AlertMessage message, List<StockData> stocks) {
        TextView titleView = findViewById(R.id.notification_dialog_title);
        TextView summaryView = findViewById(R.id.notification_dialog_summary);

        // Empty title and content fall back to placeholder dashes.
        titleView.setText(TextUtils.isEmpty(message.title) ? "--" : message.title);
        summaryView.setText(TextUtils.isEmpty(message.content) ? "-" : message.content);

        UPAdapterGridView gridView = findViewById(R.id.notification_dialog_stock_container);
        stockAdapter = new StockNotificationAdapter(this);
        stockAdapter.setStocks(stocks);
        gridView.setAdapter(stockAdapter);

        View cancelBtn = findViewById(R.id.notification_dialog_button_cancel);
        cancelBtn.setOnClickListener(this);
        View confirmBtn = findViewById(R.id.notification_dialog_button_confirm);
        confirmBtn.setOnClickListener(this);

        requestStockQuotes(stocks);
    }

    private void requestStockQuotes(List<StockData> stocks) {
        QueryParams params = new QueryParams();
        for (StockData stock : stocks) {
            params.addField(stock.market, stock.code);
        }
        // If params ends with no fields, no request is sent.
        if (params.getCount() == 0) {
            return;
        }
        quoteManager.requestStockHq(1, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // Replies that arrive after onDestroy are ignored.
                if (destroyed6) {
                    return;
                }
                // stockAdapter is null when a later message switched to a non-stock layout.
                if (dataSet.isSuccessful() && stockAdapter != null) {
                    stockAdapter.putStocks(dataSet.getStockList());
                }
            }
        });
    }

    private void stopQuotes() {
        quoteManager.cancel(1);
    }

    /**
     * Opens the message url if there is one, then starts this app's PushNotificationService with
     * ACTION_MSG_CLICK and the message under "data", which runs its message-click handling.
     */
    private void sendMessageClick(AlertMessage message) {
        if (message != null) {
            if (!TextUtils.isEmpty(message.url)) {
                SchemeUrlHandler.openUrl(this, message.url);
            }

            // 发送Intent
            Intent intent = new Intent("com.velrodor.notification.android.ACTION_MSG_CLICK");
            // The package makes the service intent explicit, which startService requires.
            intent.setPackage(getPackageName());
            intent.putExtra("data", message);
            startService(intent);
        }

    }

    @Override
    public void onStockClick(StockData stock) {
        // A null stock only closes the dialog.
        if (stock != null) {
            AppRouter.openStock(this, stock.market, stock.code);
        }
        finish();
    }

    @Override
    public int getPriority() {
        // Level-2 messages rank 400 and all others 100 in PriorityDialogManager.
        return notification.level == 2 ? 400 : 100;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notification_dialog_close_btn: {
                finish();
                break;
            }
            case R.id.notification_dialog_detail:
            case R.id.notification_dialog_button_confirm: {
                sendMessageClick(notification);
                finish();
                break;
            }
            case R.id.notification_dialog_button_cancel: {
                finish();
                break;
            }
            case R.id.notification_dialog_btn: {
                // The tag is null in the important layout, so the message is forwarded; the normal
                // layout sets true or false in bindNormalLayout.
                Boolean openNotice = (Boolean) v.getTag();
                if (openNotice == null) {
                    sendMessageClick(notification);
                } else if (openNotice) {
                    sendMessageClick(notification);
                } else {
                    AppUtils.openNotificationSettings(this);
                    TeachStatManager.trackPageView("1039001");
                }
                finish();
                break;
            }
            case R.id.notification_dialog_setting_iv: {
                AppRouter.openMessageSettings(this);
                finish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the dialog do not close it.
        setFinishOnTouchOutside(false);
        quoteManager = new MarketRequester(this);
        destroyed6 = false;
        // Without a message there is nothing to show, so the activity closes at once.
        AlertMessage message = getIntent().getParcelableExtra("data");
        if (message == null) {
            finish();
        } else {
            showNotification(message);
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set first so any quote reply after this point is ignored; the dialog slot is
        // then released.
        destroyed6 = true;
        stopQuotes();
        PriorityDialogManager.release(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A new message on an existing instance re-runs showNotification, which asks for a
            // slot again and rebuilds the layout; an intent without a message keeps the current
            // one.
            AlertMessage message = intent.getParcelableExtra("data");
            if (message != null) {
                showNotification(message);
            }
        }
    }

    @Override
    public void onPreempted() {
        // Preemption after destroy is ignored because the activity is already finishing.
        if (!destroyed6) {
            finish();
        }
    }
}
