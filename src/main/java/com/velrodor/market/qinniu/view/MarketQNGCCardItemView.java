/*
 * Renders one card in one of three states chosen by bind: a placeholder with a login hint when
 * there is a problem or no data, a masked teaser when the user is not logged in, and a full panel
 * with a signal price and an add-to-watchlist icon when logged in. Only one of contentPanel and
 * emptyView is visible after each bind. Clicks on the icon add the item through OptionalManager
 * asynchronously, and the result is handled only while the view is still attached. Any other click
 * opens the stock page, or, without data, the login screen or a channel page chosen by viewType.
 */
package com.velrodor.market.qinniu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.common.widget.UPStateRelativeLayout;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import core.CoreStrings;
import app.ui3.SchemeUrlHandler;
import app.ui3.UrlConstants;
import model2.Profile2;
import app.optional.OptionalManager;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.toast.ToastUtil;
import app.user.GroupManager;
import app.user.ResultCallback2;
import user.UserManager;
import com.velrodor.base.utils.NumberFormatter;

public class MarketQNGCCardItemView extends UPStateRelativeLayout implements View.OnClickListener {

    private View contentPanel;
    private TextView priceText;
    private TextView changeText;
    private TextView maskedNameText;
    private ImageView actionIcon;

    private View emptyView;
    private TextView titleText;
    private TextView valueText;
    private TextView codeText;
    private TextView maskedAccountText;
    private TextView loginHintText;

    /**
     * Set through setViewType and 0 by default; it only affects which page onClick opens when
     * there is no data.
     */
    private int viewType;
    private Profile2 data;
    private boolean loggedIn;

    /**
     * Toggled in onAttachedToWindow and onDetachedFromWindow so the async add callback can skip
     * work for a view that is no longer on screen.
     */
    private boolean attached;

    public MarketQNGCCardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketQNGCCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(LayoutRes.layoutCard, this);
        contentPanel = findViewById(IdRes.idContentPanel);
        priceText = findViewById(IdRes.idPriceText);
        changeText = findViewById(IdRes.idChangeText);
        maskedNameText = findViewById(IdRes.idMaskedNameText);
        actionIcon = findViewById(IdRes.idActionIcon);

        emptyView = findViewById(IdRes.idEmptyView);
        titleText = findViewById(IdRes.idTitleText);
        valueText = findViewById(IdRes.idValueText);
        codeText = findViewById(IdRes.idCodeText);
        maskedAccountText = findViewById(IdRes.idMaskedAccountText);
        loginHintText = findViewById(IdRes.idLoginHintText);

        actionIcon.setOnClickListener(this);
        loginHintText.setOnClickListener(this);
        setOnClickListener(this);
    }

    /**
     * data and loggedIn are stored first because onClick and the add callback read them later, and
     * the callback rebinds with them.
     */
    public void bind(Context context, Profile2 data, boolean loggedIn, boolean hasProblem) {
        this.data = data;
        this.loggedIn = loggedIn;

        // hasProblem wins over loggedIn, so a logged-in user with a problem still sees the
        // placeholder and the login hint.
        if (hasProblem || data == null) {
            contentPanel.setVisibility(GONE);
            titleText.setText(StringRes.stringTitle);
            valueText.setText(StringRes.stringPlaceholder);
            codeText.setText(StringRes.stringPlaceholder);
            maskedAccountText.setVisibility(GONE);
            loginHintText.setVisibility(VISIBLE);

            emptyView.setVisibility(VISIBLE);
        } else if (!loggedIn) {
            contentPanel.setVisibility(GONE);
            titleText.setText(StringRes.stringQngcTitle);
            // The first non-null group among style, theme, margin and extras supplies the value;
            // extras uses its value field, the others rangeRise.
            if (data.style != null) {
                valueText.setText(NumberFormatter.formatValue(data.style.rangeRise, false));
            } else if (data.theme != null) {
                valueText.setText(NumberFormatter.formatValue(data.theme.rangeRise, false));
            } else if (data.margin != null) {
                valueText.setText(NumberFormatter.formatValue(data.margin.rangeRise, false));
            } else if (data.extras != null) {
                valueText.setText(NumberFormatter.formatValue(data.extras.value, false));
            } else {
                valueText.setText("--");
            }
            String tag = AppUtils.maskSensitive(data.summary);
            codeText.setText(TextUtils.isEmpty(tag) ? "--" : tag);
            // The title falls back to "--" here but to "-" in the logged-in branch before it is
            // masked.
            String maskedStockName = AppUtils.maskOrDefault(TextUtils.isEmpty(data.title) ? "--" : data.title, "******");
            maskedAccountText.setText(maskedStockName);
            maskedAccountText.setVisibility(VISIBLE);
            loginHintText.setVisibility(GONE);

            emptyView.setVisibility(VISIBLE);
        } else {
            // If all four groups are null, priceText keeps whatever text it had from an earlier
            // bind.
            if (data.style != null) {
                priceText.setText(context.getString(StringRes.stringPriceFormat, AppUtils.formatCompactValue(data.style.signalPrice)));
            } else if (data.theme != null) {
                priceText.setText(context.getString(StringRes.stringPriceFormat, AppUtils.formatCompactValue(data.theme.signalPrice)));
            } else if (data.margin != null) {
                priceText.setText(context.getString(StringRes.stringPriceFormat, AppUtils.formatCompactValue(data.margin.signalPrice)));
            } else if (data.extras != null) {
                priceText.setText(context.getString(StringRes.stringPriceFormat, AppUtils.formatCompactValue(data.extras.code)));
            }
            String rtc = AppUtils.maskSensitive(data.summary);
            changeText.setText(!TextUtils.isEmpty(rtc) ? rtc : "--");
            String maskedStockName = AppUtils.maskOrDefault(TextUtils.isEmpty(data.title) ? "-" : data.title, "******");
            maskedNameText.setText(maskedStockName);
            // When the item is already in a group, the icon is disabled so it cannot be added a
            // second time.
            if (GroupManager.isInGroup(context, data.market, data.title)) {
                actionIcon.setImageResource(DrawableIds.drawableOptionalAdded);
                actionIcon.setEnabled(false);
            } else {
                actionIcon.setImageResource(DrawableIds.drawableOptionalAdd);
                actionIcon.setEnabled(true);
            }

            contentPanel.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onClick(View v) {
        final Context context = getContext();
        // Clicks on loginHintText and on the card body fall through to the else branch.
        if (v.getId() == IdRes.idActionIcon) {
            if (data == null) {
                return;
            }
            TeachStatManager.trackPageView("qngcjhy002");
            // The callback may arrive after the view has left the window, so it returns at once
            // when attached is false.
            OptionalManager.addOptional(context, data.market, data.title, data.summary, new ResultCallback2() {
                @Override
                public void onResult(int errorCode) {
                    if (!attached) {
                        return;
                    }
                    if (errorCode == 0) {
                        // Rebinding with hasProblem false reads group membership again, so the
                        // icon can switch to its added, disabled state.
                        bind(context, data, loggedIn, false);
                        ToastUtil.makeText(getContext(), CoreStrings.optionalAddSuccess, Toast.LENGTH_SHORT).show();
                    } else if (errorCode == -1) {
                        // Error codes other than 0, -1 and -2 show no toast.
                        ToastUtil.makeText(getContext(), CoreStrings.optionalAddFailed, Toast.LENGTH_SHORT).show();
                    } else if (errorCode == -2) {
                        ToastUtil.makeText(getContext(), CoreStrings.optionalAddLimit, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // With data, any click except one on the icon opens the single-stock page for
            // data.market and data.title.
            if (data != null) {
                AppRouter.openStockSingle(context, data.market, data.title, "", "ztkline");
            } else {
                TeachStatManager.trackPageView("qngcjhy001");
                // With no data and no current user, the login screen opens instead of a channel
                // page.
                if (UserManager.getCurrentUser(context) == null) {
                    AppRouter.openLogin(context);
                } else {
                    // viewType 1 maps to channel 8, 0 to 6, 2 to 34 and 3 to 32, each with its own
                    // fallback address.
                    int actType = 0;
                    String url = "";
                    if (viewType == 1) {
                        actType = 8;
                        String def = "https://stocks.example/stock?1";
                        url = AppPackages.getChannelOrDefault(context, actType, def);
                    } else if (viewType == 0) {
                        actType = 6;
                        String def = "https://picks.example/fivestarpool?1";
                        url = AppPackages.getChannelOrDefault(context, actType, def);
                    } else if (viewType == 2) {
                        actType = 34;
                        String def = UrlConstants.stockPoolUrl;
                        url = AppPackages.getChannelOrDefault(context, actType, def);
                    } else if (viewType == 3) {
                        actType = 32;
                        String def = UrlConstants.vipTransferUrl;
                        url = AppPackages.getChannelOrDefault(context, actType, def);
                    }
                    // Any other viewType leaves actType at 0, so nothing opens. The url found
                    // above is passed again as the fallback for the same channel.
                    if (actType > 0) {
                        String targetUrl = AppPackages.getChannelOrDefault(context, actType, url);
                        SchemeUrlHandler.openUrl(context, targetUrl);
                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * Must be called before the user clicks the card, because onClick reads viewType only at click
     * time.
     */
    public void setViewType(int type) {
        viewType = type;
    }
}
