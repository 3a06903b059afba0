/*
 * Provides the panels that replace the clue list in MarketHSXSHeaderView: a login panel, a
 * permission panel, a reusable prompt with a title and an action button, and an upgrade hint. Each
 * show method makes at most one panel visible and hides the rest, and the prompt variants
 * overwrite the same title and action texts. Most taps open a page directly, while the prompt
 * button re-runs the device, permission and support checks to choose what to open.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.market.data.StockData;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import app.common.AppPackages;
import app.common.AppRouter;
import app.ui3.DeviceInfoUtils;
import app.ui3.SchemeUrlHandler;
import app.ui3.SupportChecker;

import app.stat.TeachStatManager;

/**
 * 异常状态视图
 */
public class MarketXSStateView extends FrameLayout implements View.OnClickListener {
    /**
     * Construction context, used for string formatting and for the hint tap.
     */
    private Context context;

    /**
     * Kept from setData(); the hint text is built from the stock only at the moment it is set.
     */
    private StockData stockData;

    /**
     * emptyView holds the login_view layout and loadingView holds the permission_view layout.
     */
    private View emptyView;
    private View loadingView;
    private View promptContainer;
    private TextView promptTitle;
    private TextView promptAction;
    private View upgradeView;
    private TextView hintView;

    public MarketXSStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketXSStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutRes.market_xs_state_view, this);
        initViews();
    }

    private void initViews() {
        findViewById(IdRes.login_button).setOnClickListener(this);
        findViewById(IdRes.xs_buy).setOnClickListener(this);

        emptyView = findViewById(IdRes.login_view);
        loadingView = findViewById(IdRes.permission_view);
        promptContainer = findViewById(IdRes.prompt_view);
        upgradeView = findViewById(IdRes.upgrade_view);

        ((TextView) emptyView.findViewById(IdRes.login_text)).setText(context.getString(StringRes.login_hint_format, "投资线索"));

        promptTitle = promptContainer.findViewById(IdRes.prompt_title);
        promptAction = promptContainer.findViewById(IdRes.prompt_action);
        // The prompt button has its own listener because its action depends on which check is
        // failing, not on the tapped view's id.
        promptAction.setOnClickListener(promptClickListener);

        hintView = upgradeView.findViewById(IdRes.xs_hint);
        hintView.setOnClickListener(this);
    }

    /**
     * Field initializers run after super() and before the rest of the constructor, so this
     * listener already exists when initViews() attaches it. It follows the header's check order:
     * not allowed opens the detail URL, hasPermissions true opens the queried URL, and disabled
     * support opens account binding. Empty URLs, and the case where every check passes, do
     * nothing.
     */
    private OnClickListener promptClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Context context = getContext();
            if (!DeviceInfoUtils.isAllowed(context)) {
                String url = DeviceInfoUtils.queryDetail(context);
                if (!TextUtils.isEmpty(url)) {
                    SchemeUrlHandler.openUrl(context, url);
                }
            } else if (DeviceInfoUtils.hasPermissions(context, AppPackages.getPackages(context, 16))) {
                String url = DeviceInfoUtils.queryString(context, null);
                if (!TextUtils.isEmpty(url)) {
                    SchemeUrlHandler.openUrl(context, url);
                }
            } else if (!SupportChecker.isEnabled(context)) {
                AppRouter.openBindAccount(context);
            }
        }
    };

    /**
     * Used in the support-disabled case, with the login text formatted around the feature name.
     */
    public void showLoginPrompt() {
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        promptTitle.setText(context.getString(StringRes.login_required_format, "投资线索"));
        promptTitle.setSelected(true);
        promptAction.setText(StringRes.login_action);
        promptContainer.setVisibility(VISIBLE);
        upgradeView.setVisibility(GONE);
    }

    public void showEmptyState() {
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        promptTitle.setText(StringRes.auth_required_hint);
        promptTitle.setSelected(true);
        promptAction.setText(StringRes.auth_action);
        promptContainer.setVisibility(VISIBLE);
        upgradeView.setVisibility(GONE);
    }

    /**
     * Shows only the upgrade panel, whose hint holds whatever setData() last wrote.
     */
    public void showUpgradePrompt() {
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        promptContainer.setVisibility(GONE);
        upgradeView.setVisibility(VISIBLE);
    }

    /**
     * Called by the header when the clue list itself is shown.
     */
    public void hideAll() {
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        promptContainer.setVisibility(GONE);
        upgradeView.setVisibility(GONE);
    }

    public void showErrorState() {
        emptyView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        promptContainer.setVisibility(GONE);
        upgradeView.setVisibility(GONE);
    }

    public void showLoadingState() {
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        promptContainer.setVisibility(GONE);
        upgradeView.setVisibility(GONE);
    }

    /**
     * The network and offline prompts share the same action text and differ only in their title.
     */
    public void showPermissionPrompt() {
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        promptTitle.setText(StringRes.network_error_hint);
        promptTitle.setSelected(true);
        promptAction.setText(StringRes.network_action);
        promptContainer.setVisibility(VISIBLE);
        upgradeView.setVisibility(GONE);
    }

    public void showNoClues() {
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        promptTitle.setText(StringRes.offline_hint);
        promptTitle.setSelected(true);
        promptAction.setText(StringRes.network_action);
        promptContainer.setVisibility(VISIBLE);
        upgradeView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int id = v.getId();
        if (id == IdRes.login_button) {
            AppRouter.openLogin(context);
        } else if (id == IdRes.xs_buy) {
            AppRouter.openCustomPage(context, 16, AppRouter.buildSecondTqlqUrl("32"));
            TeachStatManager.logEvent("ggxqy088");
        } else if (id == IdRes.xs_hint) {
            AppRouter.openAccountPage(this.context, true);
        }
    }

    /**
     * Formats the hint with the stock name, or uses the default hint when the stock is null.
     */
    public void setData(StockData stockData) {
        this.stockData = stockData;
        if (hintView == null) {
            return;
        }
        if (stockData != null) {
            hintView.setText(context.getString(StringRes.xs_hint_format, stockData.name));
        } else {
            hintView.setText(context.getString(StringRes.xs_hint_default));
        }
    }
}
