/*
 * Lets the user edit price alarms for one stock passed in the launching intent, then submits the
 * edited alarms as subscriptions. onCreate checks the intent, wires the views and starts two
 * independent requests. The quote request's result rebuilds the alarm rows in bindData. The
 * subscription query's result is copied into the same alarmData and pushed to the rows through
 * refreshViews. Every row and the frequency view report edits through the listener methods, which
 * end in updateSubmitState to enable or disable the submit button; submitAlarms then turns the
 * rows' state into one request keyed by alarm type, while a broadcast receiver closes the page on
 * a login-state change and retries failed loads when connectivity returns.
 */
package com.velrodor.market.alarm.activity;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;

import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;

import app.market.theme.PromoDialog;

import app.optional.OptionalManager;

import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import app.stat.TeachStatManager;

import com.velrodor.market.util.ChangeColors;
import app.fields.SettingItemFactory;

import app.ui.item.CheckableItemView;
import app.ui.item.DecimalInputRow;
import app.ui.item.NumberInputRow;

import app.ui3.SchemeUrlHandler;
import app.ui3.UrlConstants;

import com.velrodor.common.widget.CustomDialog;
import com.velrodor.market.alarm.view.MarketPriceAlarmExpandView;
import com.velrodor.market.alarm.view.MarketPriceAlarmFreqView;
import com.velrodor.taf.protocol.HQSys.HSubAlarmValue;

import db.AlarmApi;
import db.AlarmRequest;
import db.AlarmResult;

import model.AlarmInfo;

import java.util.ArrayList;
import java.util.List;

import app.user.GroupManager;
import user.UserManager;

import account.UserInfo2;

import app.toast.ToastUtil;

import com.velrodor.base.utils.NetworkUtil;
import com.velrodor.base.utils.NumberFormatter;
import app.util.MathUtils;
import com.velrodor.base.utils.ScreenUtils;

/**
 * 预警设置页.
 */
public class MarketAlarmSettingsActivity extends AppCompatActivity implements
        View.OnClickListener, DecimalInputRow.DecimalInputCallback,
        CheckableItemView.CheckListener, NumberInputRow.NumberInputCallback,
        MarketPriceAlarmFreqView.FreqChangeListener {

    /**
     * Shared by the quote load and the submit call; showLoading and dismissLoading keep at most
     * one reference to it.
     */
    private Dialog loadingDialog;
    /**
     * Label found by IdRes.stock_price; bindData writes the formatted last price into it, coloured
     * by the change value.
     */
    private TextView nameText;
    /**
     * Label found by IdRes.stock_name; it shows the stock name, or "--" when the name is empty.
     */
    private TextView priceText;
    private TextView changeText;
    private MarketPriceAlarmFreqView freqView;
    /**
     * Enabled only through updateSubmitState; its tag "add_optional" marks that a successful save
     * must also add the stock to the optional list.
     */
    private TextView submitButton;
    private ScrollView scrollView;
    /**
     * Container that bindData empties and refills with one view per available alarm type.
     */
    private MarketPriceAlarmExpandView expandView;
    /**
     * Placeholder shown until the subscription query answers, whatever its outcome.
     */
    private View loadingView;
    /**
     * Non-null exactly while registered, so registerReceivers and unregisterReceivers can each be
     * called more than once without harm.
     */
    private BroadcastReceiver stateReceiver;

    /**
     * Single model shared by both loads, the rows and submitAlarms; it is assigned only in
     * loadArguments and afterwards updated in place by loadFrom and copyFrom.
     */
    private AlarmInfo alarmData;
    /**
     * The three row lists are cleared and refilled together by bindData and walked by
     * refreshViews, updateSubmitState and submitAlarms.
     */
    private List<DecimalInputRow> decimalRows = new ArrayList<>();
    private List<CheckableItemView> switchItems = new ArrayList<>();
    private List<NumberInputRow> numberRows = new ArrayList<>();
    /**
     * Last known connectivity; the receiver acts only when this changes.
     */
    private boolean connected;
    /**
     * Set first in onDestroy so that network callbacks arriving later return before touching views
     * or the loading dialog.
     */
    private boolean destroyed;

    /**
     * Recomputes the tip under a decimal row after each edit. Types 1 and 2 take an absolute
     * target price and show its distance from the last price as a ratio; types 3 and 4 take a
     * percentage and show the matching price amount. A null value returns early, leaving the tip
     * and the button state as they were.
     */
    @Override
    public void onValueChanged(DecimalInputRow row, Double value) {
        if (value == null) {
            return;
        }
        int type = row.getType();
        if (type == 1) {
            // Without a last price the ratio below would divide by zero, so the tip is left
            // unchanged.
            if (AppUtils.isZero(alarmData.last)) {
                return;
            }
            // A rise target below the last price gets a warning instead of a ratio. Example: last
            // 10.00 and target 11.00 give (11 - 10) / 10 = 0.1, passed to formatPercent.
            if (AppUtils.compareWithEpsilon(value.doubleValue(), alarmData.last) < 0) {
                row.setTipsText(getString(StringRes.alarm_rise_price_too_low));
            } else {
                double v = (value.doubleValue() - alarmData.last) / alarmData.last;
                row.setTipsText(getString(StringRes.alarm_rise_tips, NumberFormatter.formatPercent(v, false)));
            }
        } else if (type == 2) {
            if (AppUtils.isZero(alarmData.last)) {
                return;
            }
            // Mirror of type 1: a fall target above the last price gets a warning; last 10.00 and
            // target 9.00 give (10 - 9) / 10 = 0.1.
            if (AppUtils.compareWithEpsilon(value.doubleValue(), alarmData.last) > 0) {
                row.setTipsText(getString(StringRes.alarm_fall_price_too_high));
            } else {
                double v = (alarmData.last - value) / alarmData.last;
                row.setTipsText(getString(StringRes.alarm_fall_tips, NumberFormatter.formatPercent(v, false)));
            }
        } else if (type == 3) {
            // Percentage input turned into a price amount: last 10.00 and input 5 give 10 * 5 /
            // 100 = 0.50, formatted with two decimals.
            double v = alarmData.last * value / 100.0;
            row.setTipsText(getString(StringRes.alarm_rise_tips, NumberFormatter.format(v, 2)));
        } else if (type == 4) {
            double v = alarmData.last * value / 100.0;
            row.setTipsText(getString(StringRes.alarm_fall_tips, NumberFormatter.format(v, 2)));
        }
        // The early returns above skip this call, so with no last price a type 1 or 2 edit leaves
        // the button state as it was.
        updateSubmitState();
    }

    /**
     * Reports a statistics event per row type only when a row is switched on; switching off just
     * refreshes the button.
     */
    @Override
    public void onCheckChanged(DecimalInputRow row, boolean checked) {
        if (checked) {
            int type = row.getType();
            if (type == 1) {
                TeachStatManager.reportEvent("1016093");
            } else if (type == 2) {
                TeachStatManager.reportEvent("1016094");
            } else if (type == 3) {
                TeachStatManager.reportEvent("1016095");
            } else if (type == 4) {
                TeachStatManager.reportEvent("1016096");
            }
        }
        updateSubmitState();
    }

    @Override
    public void onCheckChanged(NumberInputRow item, boolean checked) {
        updateSubmitState();
    }

    /**
     * When a switch item is turned on, some item types depend on a package set identified by an
     * index passed to AppPackages. If that set is not fully installed and the change came from a
     * user click, the channel URL (or its fallback) is opened and the item is switched back off.
     * Types not listed keep installed true and pass straight through.
     */
    @Override
    public void onCheckedChange(CheckableItemView item, boolean checked, boolean click) {
        if (!checked) {
            updateSubmitState();
            return;
        }
        int type = item.getType();
        boolean installed = true;
        String installUrl = null;
        if (type == 1005) {
            installed = AppPackages.isAllInstalled(this, 9);
            installUrl = AppPackages.getChannelOrDefault(this, 9, UrlConstants.vipTransferUrl);
        } else if (type == 1006) {
            installed = AppPackages.isAllInstalled(this, 8);
            installUrl = AppPackages.getChannelOrDefault(this, 8, UrlConstants.vipTransferUrl);
        } else if (type == 1001) {
            installed = AppPackages.isAllInstalled(this, 4);
            installUrl = AppPackages.getChannelOrDefault(this, 4, "https://ztjb.example/index.html");
        } else if (type == 1004) {
            installed = AppPackages.isAllInstalled(this, 5);
            installUrl = AppPackages.getChannelOrDefault(this, 5, "https://range.example/index.html");
        } else if (type == 1003) {
            installed = AppPackages.isAllInstalled(this, 7);
            installUrl = AppPackages.getChannelOrDefault(this, 7, "https://timeshare.example/index.html");
        } else if ((type == 28)
                || (type == 29)
                || (type == 36)
                || (type == 37)) {
            installed = AppPackages.isAllInstalled(this, 1);
            installUrl = AppPackages.getChannelOrDefault(this, 1, "https://cdn.example/acm/201911/gnnh5l2/index.html");
        } else if (type == 1007) {
            installed = AppPackages.isAllInstalled(this, 22);
            installUrl = AppPackages.getChannelOrDefault(this, 22, UrlConstants.vipTransferUrl);
        }
        // Only a user click leads here; a change with click false keeps the item checked even when
        // the package set is missing.
        if (!installed && click) {
            SchemeUrlHandler.openUrl(this, installUrl);
            item.setViewChecked(false);
        }
        updateSubmitState();
    }

    @Override
    public void onValueChanged(NumberInputRow row, int value) {
        updateSubmitState();
    }

    @Override
    public void onFreqChanged(int index) {
        updateSubmitState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // alarmData must be loaded before any view is bound because every step below reads it; on
        // failure the page closes without inflating a layout.
        if (!loadArguments()) {
            finish();
            return;
        }
        setContentView(LayoutRes.market_alarm_settings_activity);
        AppUtils.setStatusBarColor(this, ResourceIds.COLOR_BG_0);
        this.expandView = (MarketPriceAlarmExpandView) findViewById(IdRes.expand_view);
        this.loadingView = findViewById(IdRes.loading_view);
        this.scrollView = (ScrollView) findViewById(IdRes.scroll_view);
        // Removed again in onDestroy; the listener itself is defined at the end of the class.
        this.scrollView.getViewTreeObserver().addOnScrollChangedListener(this.scrollListener);
        findViewById(IdRes.back_button).setOnClickListener(this);
        findViewById(IdRes.alarm_list_button).setOnClickListener(this);
        findViewById(IdRes.root_view).setOnClickListener(this);
        LinearLayout heightLayout = (LinearLayout) findViewById(IdRes.content_layout);
        heightLayout.setOnClickListener(this);
        // The CHANGING transition animates size changes of the content layout when its children
        // change their layout.
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        heightLayout.setLayoutTransition(transition);
        this.priceText = (TextView) findViewById(IdRes.stock_name);
        this.priceText.setText(TextUtils.isEmpty(this.alarmData.name) ? "--" : this.alarmData.name);
        ((TextView) findViewById(IdRes.stock_code)).setText(!TextUtils.isEmpty(this.alarmData.code) ? this.alarmData.code : "--");
        this.freqView = (MarketPriceAlarmFreqView) findViewById(IdRes.freq_view);
        this.freqView.setCallback(this);
        this.submitButton = (TextView) findViewById(IdRes.submit_button);
        // Stays disabled until updateSubmitState finds something to send.
        this.submitButton.setEnabled(false);
        this.submitButton.setOnClickListener(this);
        // If the stock is not yet in the user's group, the button text and tag switch to
        // save-and-add; the tag is read back in the submit callback.
        if (!GroupManager.contains(this, this.alarmData.market, this.alarmData.code)) {
            this.submitButton.setText(StringRes.alarm_save_and_add_optional);
            this.submitButton.setTag("add_optional");
        }
        this.nameText = (TextView) findViewById(IdRes.stock_price);
        this.changeText = (TextView) findViewById(IdRes.stock_change);
        // Registered before the loads so that, if they fail while offline, a later reconnection
        // triggers a retry.
        registerReceivers();
        PromoDialog.showFirstTime(this);
        // The two requests may answer in either order; both write into alarmData, and whichever
        // finishes later also refreshes the rows with the merged data.
        loadAlarmDetail();
        loadRemoteAlarms();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before anything else so callbacks still in flight stop early; the
        // dismissal also covers a dialog left open when submitAlarms finishes the page without a
        // request.
        this.destroyed = true;
        dismissLoading();
        if (this.freqView != null) {
            this.freqView.dismissDialogs();
        }
        if (this.scrollView != null) {
            this.scrollView.getViewTreeObserver().removeOnScrollChangedListener(this.scrollListener);
        }
        unregisterReceivers();
        super.onDestroy();
    }

    /**
     * Returns false, after a toast in the last two cases, when there is no intent, no parcelable
     * "data" extra or no logged-in user; onCreate then finishes.
     */
    private boolean loadArguments() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        this.alarmData = intent.getParcelableExtra("data");
        if (this.alarmData == null) {
            showToast(StringRes.alarm_data_error);
            return false;
        }
        if (UserManager.getUser(this) == null) {
            showToast(StringRes.alarm_not_login);
            return false;
        }
        return true;
    }

    private void registerReceivers() {
        if (this.stateReceiver == null) {
            this.stateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(action)) {
                        // A login state of 1 closes the page; other values and a missing extra
                        // (-1) are ignored.
                        if (intent.getIntExtra("key_login_state", -1) == 1) {
                            finish();
                        }
                    } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        boolean newOnline = NetworkUtil.isConnected(context);
                        // Only a transition is handled: going online retries the quote when the
                        // last price is invalid and the subscription query when the model holds no
                        // alarms; going offline only updates the flag.
                        if (connected != newOnline) {
                            if (newOnline) {
                                if (MathUtils.isInvalid(alarmData.last)) {
                                    loadAlarmDetail();
                                }
                                if (alarmData.isEmpty()) {
                                    loadRemoteAlarms();
                                }
                            }
                            connected = newOnline;
                        }
                    }
                }
            };
            // Seeded before registering so the first broadcast is compared with the real current
            // state rather than the default false.
            this.connected = NetworkUtil.isConnected(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("USER_LOGIN_STATE_CHANGE_ACTION");
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(this.stateReceiver, intentFilter);
        }
    }

    private void unregisterReceivers() {
        if (this.stateReceiver != null) {
            unregisterReceiver(this.stateReceiver);
            this.stateReceiver = null;
        }
    }

    /**
     * A new dialog is created only when none is showing, so overlapping loads share one dialog and
     * the first dismissLoading closes it for all of them.
     */
    private void showLoading() {
        if (this.loadingDialog == null || !this.loadingDialog.isShowing()) {
            this.loadingDialog = new CustomDialog(this);
            this.loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        // The reference is dropped even if the dialog was already hidden, so the next showLoading
        // always builds a fresh one.
        this.loadingDialog = null;
    }

    private void showToast(int resId) {
        ToastUtil.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Collects one HSubAlarmValue per alarm type from the three row lists. A row with a valid
     * value, or a switch that changed, is sent with eSub 1 (plus its value) when checked and eSub
     * 2 when not. When the frequency changed, rows checked at load time but left untouched are
     * re-sent with eSub 1 and their initial value so they go out with the new expire. Each value
     * carries the per-type expire from alarmData.getExpire.
     */
    private void submitAlarms() {
        if (UserManager.getUser(this) == null) {
            AppRouter.openLogin(this);
            return;
        }
        // Shown before the request is built; if nothing is sent the page finishes and onDestroy
        // closes the dialog.
        showLoading();
        AlarmRequest request = new AlarmRequest(UserManager.getUser(this).uid, this.alarmData.market, this.alarmData.code);
        SparseArray<HSubAlarmValue> alarms = new SparseArray<>();
        int expire = this.freqView.getExpire();
        boolean expireChanged = this.alarmData.expire != expire;
        boolean changed = false;
        for (DecimalInputRow row : this.decimalRows) {
            int type = row.getType();
            int baseExpire = alarmData.getExpire(type);
            if (row.isValueValid()) {
                if (!changed) {
                    changed = true;
                }
                HSubAlarmValue value = new HSubAlarmValue();
                if (row.isChecked()) {
                    value.eSub = 1;
                    value.dValue = row.getValue();
                } else {
                    value.eSub = 2;
                }
                value.eExpire = baseExpire;
                alarms.put(type, value);
            } else if ((expireChanged) && (row.isInitiallyChecked())) {
                HSubAlarmValue value = new HSubAlarmValue();
                value.eSub = 1;
                value.dValue = row.getInitialValue();
                value.eExpire = baseExpire;
                alarms.put(type, value);
            }
        }
        for (CheckableItemView item : this.switchItems) {
            int type = item.getType();
            int baseExpire = alarmData.getExpire(type);
            if (item.hasChanged()) {
                if (!changed) {
                    changed = true;
                }
                HSubAlarmValue value = new HSubAlarmValue();
                value.eSub = item.isChecked() ? 1 : 2;
                value.eExpire = baseExpire;
                alarms.put(type, value);
            } else if (expireChanged && item.isDataChecked()) {
                HSubAlarmValue value = new HSubAlarmValue();
                value.eSub = 1;
                value.eExpire = baseExpire;
                alarms.put(type, value);
            }
        }
        for (NumberInputRow row : this.numberRows) {
            int type = row.getType();
            int baseExpire = alarmData.getExpire(type);
            if (row.isValueValid()) {
                if (!changed) {
                    changed = true;
                }
                HSubAlarmValue value = new HSubAlarmValue();
                if (row.isChecked()) {
                    value.eSub = 1;
                    value.dValue = row.getValue();
                } else {
                    value.eSub = 2;
                }
                value.eExpire = baseExpire;
                alarms.put(type, value);
            } else if (expireChanged && row.isInitiallyChecked()) {
                HSubAlarmValue value = new HSubAlarmValue();
                value.eSub = 1;
                value.eExpire = baseExpire;
                value.dValue = row.getInitialValue();
                alarms.put(type, value);
            }
        }
        // maxCount carries the chosen frequency only when it differs from the stored one.
        if (changed || expireChanged) {
            if (expireChanged) {
                request.maxCount = expire;
            }
            for (int i = 0; i < alarms.size(); i++) {
                request.putAlarmValue(alarms.keyAt(i), alarms.valueAt(i));
            }
        }
        // With no alarm value in the request there is nothing to save, so the page closes without
        // a network call.
        if (request.alarmValues.isEmpty()) {
            finish();
        } else {
            AlarmApi.addSubscription(this, request, new AlarmApi.Callback() {
                @Override
                public void onResult(AlarmResult result) {
                    if (destroyed) {
                        return;
                    }
                    dismissLoading();
                    Context context = MarketAlarmSettingsActivity.this;
                    if (result.isSuccess()) {
                        // The tag set in onCreate decides whether the stock is also added to the
                        // optional list, and only after a successful save.
                        if ("add_optional".equals(submitButton.getTag())) {
                            OptionalManager.addOptional(context, alarmData.market, alarmData.code, alarmData.name, null);
                        }
                        ToastUtil.makeText(context, StringRes.alarm_save_success, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // On failure the page stays open with the user's edits in place so the
                        // save can be retried.
                        ToastUtil.makeText(context, StringRes.alarm_save_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Creates the view for one alarm type, sets this activity as its callback and files it in the
     * list matching its class. A null from the factory adds nothing; a view of any other class is
     * still shown but not tracked, so it never affects the button or the request.
     */
    private void addAlarmItem(ViewGroup parent, int type) {
        View view = SettingItemFactory.createItem(this, type);
        if (view != null) {
            if (view instanceof DecimalInputRow) {
                DecimalInputRow row = (DecimalInputRow) view;
                row.setCallback(this);
                this.decimalRows.add(row);
            } else if (view instanceof CheckableItemView) {
                CheckableItemView item = (CheckableItemView) view;
                item.setCallback(this);
                this.switchItems.add(item);
            } else if (view instanceof NumberInputRow) {
                NumberInputRow row = (NumberInputRow) view;
                row.setCallback(this);
                this.numberRows.add(row);
            }
            parent.addView(view);
        }
    }

    /**
     * Pushes the current alarmData into every row and the frequency view, then recomputes the
     * button; used by both load paths.
     */
    private void refreshViews() {
        for (DecimalInputRow row : this.decimalRows) {
            row.setData(this.alarmData);
        }
        for (CheckableItemView item : this.switchItems) {
            item.setData(this.alarmData);
        }
        for (NumberInputRow numberInputRow : this.numberRows) {
            numberInputRow.setData(this.alarmData);
        }
        this.freqView.setExpire(this.alarmData.expire, false);
        updateSubmitState();
    }

    /**
     * The button is enabled when a decimal or number row holds a valid value, when a switch
     * differs from its loaded state, or when the frequency differs from the stored expire and the
     * model already holds alarms. Example: nothing edited, frequency changed, no existing alarms:
     * disabled.
     */
    private void updateSubmitState() {
        boolean expireValid = this.alarmData.expire != this.freqView.getExpire();
        boolean itemChecked = false;
        for (DecimalInputRow row : this.decimalRows) {
            if (row.isValueValid()) {
                itemChecked = true;
                break;
            }
        }
        if (!itemChecked) {
            for (CheckableItemView item : this.switchItems) {
                if (item.hasChanged()) {
                    itemChecked = true;
                    break;
                }
            }
        }
        if (!itemChecked) {
            for (NumberInputRow row : this.numberRows) {
                if (row.isValueValid()) {
                    itemChecked = true;
                    break;
                }
            }
        }
        boolean enabled = itemChecked || (expireValid && !alarmData.isEmpty());
        this.submitButton.setEnabled(enabled);
    }

    /**
     * Writes the quote labels and rebuilds every row, since the list of types is computed from
     * alarmData; the lists are cleared together with the container so they never hold detached
     * rows.
     */
    private void bindData() {
        this.priceText.setText(TextUtils.isEmpty(this.alarmData.name) ? "--" : this.alarmData.name);
        double changeValue = this.alarmData.changeValue;
        double price = this.alarmData.changeRatio;
        // The change value picks one colour for both the price and the change label.
        int color = QuoteStyles.getColorByValue(this, changeValue);
        this.nameText.setTextColor(color);
        this.nameText.setText(QuoteStyles.formatValue(this.alarmData.last, this.alarmData.precise));
        this.changeText.setTextColor(color);
        this.changeText.setText(ChangeColors.formatChangeRatio(price, changeValue));
        this.decimalRows.clear();
        this.switchItems.clear();
        this.numberRows.clear();
        this.expandView.removeAllViews();
        int[] types = SettingItemFactory.getAvailableTypes(this, this.alarmData);
        for (int i = 0; i < types.length; i++) {
            addAlarmItem(this.expandView, types[i]);
        }
        refreshViews();
    }

    /**
     * Requests the quote for the stock. On success it merges the first stock, if any, into
     * alarmData and rebuilds the rows even when no stock came back; on failure only a toast is
     * shown and no rows exist until a reconnection retries.
     */
    private void loadAlarmDetail() {
        showLoading();
        QueryParams param = new QueryParams(alarmData.market, alarmData.code);
        MarketApi.requestStockHq(this, param, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                if (destroyed) {
                    return;
                }
                dismissLoading();
                if (result.isSuccessful()) {
                    StockData data = result.firstStock();
                    if (data != null) {
                        alarmData.loadFrom(data);
                    }
                    bindData();
                } else {
                    showToast(StringRes.request_failed);
                }
            }
        });
    }

    /**
     * Queries the user's existing subscriptions for this stock. The placeholder is swapped for the
     * rows whether or not the query succeeds; only a non-null first stock updates alarmData.
     */
    private void loadRemoteAlarms() {
        UserInfo2 user = UserManager.getUser(this);
        if (user == null) {
            return;
        }
        AlarmRequest request = new AlarmRequest(user.uid, alarmData.market, alarmData.code);
        AlarmApi.querySubscriptions(this, request, new AlarmApi.Callback() {
            @Override
            public void onResult(AlarmResult result) {
                if (destroyed) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                expandView.setVisibility(View.VISIBLE);
                if (result.isSuccess()) {
                    AlarmInfo info = result.getFirstStock();
                    if (info != null) {
                        alarmData.copyFrom(info);
                        refreshViews();
                    }
                }
            }
        });
    }

    /**
     * Taps on the root and content layout only hide the keyboard; submit reports its event after
     * starting the save.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.back_button) {
            finish();
        } else if (id == IdRes.alarm_list_button) {
            AppRouter.openMarketAlarm(this);
        } else if (id == IdRes.root_view || id == IdRes.content_layout) {
            AppUtils.hideKeyboard(this);
        } else if (id == IdRes.submit_button) {
            submitAlarms();
            TeachStatManager.reportEvent("1016092");
        }
    }

    // 软键盘弹出时把获得焦点的输入行滚动到可见区域, 滚出可见区域时清除提示
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {

        // Cached screen measurements; 0 means not yet read, so they are filled on the first scroll
        // event.
        int gapPx;
        int screenHeight;
        // Previous value of above, so the scroll correction fires once per change from false to
        // true rather than on every scroll event.
        boolean wasAbove;

        @Override
        public void onScrollChanged() {
            DecimalInputRow selectedRow = null;
            for (DecimalInputRow row : decimalRows) {
                if (row.hasFocus()) {
                    selectedRow = row;
                    break;
                }
            }
            if (screenHeight == 0) {
                this.screenHeight = ScreenUtils.getScreenHeight(MarketAlarmSettingsActivity.this);
            }
            if (gapPx == 0) {
                this.gapPx = getResources().getDimensionPixelSize(DimenRes.scroll_offset);
            }
            // Only a focused decimal row is handled; other row kinds never get this treatment.
            if (selectedRow != null) {
                int height = scrollView.getHeight();
                int top = scrollView.getScrollY();
                int bottom = selectedRow.getBottom();
                // above holds when the space below the submit button exceeds a quarter of the
                // screen height. Example: screen 2000 px and button bottom 1400 px give 600 > 500,
                // so true.
                boolean above = (screenHeight - submitButton.getBottom()) > (screenHeight / 4);
                if (!wasAbove && above) {
                    scrollView.scrollBy(0, selectedRow.getCanScrollOffset() + gapPx);
                }
                wasAbove = above;
                // The row counts as off screen when its bottom lies below the visible window or
                // above its top. Example: scrollY 300, height 800 and row bottom 1200 give 1200 >
                // 1100, so the tip is cleared.
                if (bottom > (top + height) || (top > bottom)) {
                    selectedRow.setTipsText("");
                }
            }
        }
    };
}
