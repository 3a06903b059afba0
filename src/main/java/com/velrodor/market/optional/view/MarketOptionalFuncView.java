/*
 * Row of three badge buttons for watchlist features. The follow badge shows a dot when any stock
 * in alarmStates is marked true. The states are loaded by queryAlarmStates on show and updated
 * from local broadcasts while the view is attached. The notice badge shows a dot when the viewed
 * notice id stored in MarketDatabase differs from the newest one. refreshFollowBadge stores the
 * newest id, and a tap on the notice badge records it as viewed. onShow and onHide gate async
 * results, while attach and detach manage the receiver.
 */
package com.velrodor.market.optional.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import account.UserInfo;
import app.api.RequestApi;
import app.common.AppRouter;
import app.common.AppUtils;
import app.res.IdRes;
import app.res.LayoutRes;
import app.stat.TeachStatManager;
import user.UserManager;

import com.velrodor.common.widget.UPBadgeView;

import db.AlarmApi;
import db.AlarmResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listeners.ActionListener;

import ixtanex.MarketDatabase;

import news.model.StockResult;

/**
 * 行情，自选功能视图
 *
 */
public class MarketOptionalFuncView extends LinearLayout implements View.OnClickListener {

    private UPBadgeView optionalBadge;
    private UPBadgeView followBadge;
    private UPBadgeView noticeBadge;

    private BroadcastReceiver alarmReceiver;

    /**
     * Set by onShow and cleared by onHide; async callbacks discard their results while it is
     * false.
     */
    private boolean visible = false;

    /**
     * Keyed by AppUtils.composeKey(setCode, code); true marks a stock with an alarm message that
     * has arrived and was not clicked.
     */
    private Map<String, Boolean> alarmStates = new HashMap<>();
    /**
     * Broadcasts update alarmStates at any time, but the badge is redrawn only while this is true.
     */
    private boolean windowAttached = false;

    public MarketOptionalFuncView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketOptionalFuncView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(context).inflate(LayoutRes.market_optional_func_view, this);
        optionalBadge = (UPBadgeView) findViewById(IdRes.market_optional_func_optional);
        followBadge = (UPBadgeView) findViewById(IdRes.market_optional_func_alarm);
        noticeBadge = (UPBadgeView) findViewById(IdRes.market_optional_func_notice);
        optionalBadge.setOnClickListener(this);
        followBadge.setOnClickListener(this);
        noticeBadge.setOnClickListener(this);
    }

    private void loadFollowStates(Context context) {
        AlarmApi.queryAlarmStates(context, new AlarmApi.Callback() {
            @Override
            public void onResult(AlarmResult result) {
                if (!visible) {
                    return;
                }
                if (result.isSuccess()) {
                    alarmStates.clear();
                    // Replaces the whole map on success; a failure keeps the previous states.
                    alarmStates.putAll(result.getStates());
                    updateAlarmBadge();
                }
            }
        });
    }

    private void handleAlarmIntent(Context context, Intent intent) {
        String action = intent.getAction();
        if ("ACTION_ALARM_MSG_RECEIVED".equals(action)
                || "ACTION_ALARM_MSG_CLICKED".equals(action)) {
            // A missing setCode extra defaults to -1. A received message marks the stock true; a
            // clicked one marks it false.
            int setCode = intent.getIntExtra("setCode", -1);
            String code = intent.getStringExtra("code");
            alarmStates.put(AppUtils.composeKey(setCode, code),
                    "ACTION_ALARM_MSG_RECEIVED".equals(action));
            if (windowAttached) {
                updateAlarmBadge();
            }
        } else if ("ACTION_ALARM_MSG_CLEARED".equals(action)) {
            // Clearing empties every state, so the follow dot hides.
            alarmStates.clear();
            if (windowAttached) {
                updateAlarmBadge();
            }
        }
    }

    private void registerReceiver(Context context) {
        // Guards against registering twice across repeated attaches.
        if (alarmReceiver == null) {
            alarmReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleAlarmIntent(context, intent);
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_ALARM_MSG_RECEIVED");
            filter.addAction("ACTION_ALARM_MSG_CLICKED");
            filter.addAction("ACTION_ALARM_MSG_CLEARED");
            LocalBroadcastManager.getInstance(context).registerReceiver(alarmReceiver, filter);
        }
    }

    /**
     * Fetches column news for the logged-in user and saves the first keyword as the newest notice
     * id, then recomputes the notice badge. When logged out, it recomputes the badge at once,
     * which hides it.
     */
    private void refreshFollowBadge(final Context context) {
        final UserInfo userInfo = UserManager.getUserInfo(context);
        if (userInfo == null) {
            updateNoticeBadge(context);
            return;
        }
        RequestApi.queryColumnNews(context, userInfo.uid, 20, "", 0, 1, null, "", new ActionListener() {
            @Override
            public void onAction(StockResult result) {
                if (!visible) {
                    return;
                }
                if (result.isSuccess()) {
                    List<String> kws = result.getKeywords();
                    // An empty keyword list leaves the stored id and the badge unchanged.
                    if (kws != null && !kws.isEmpty()) {
                        MarketDatabase.getInstance(context).setNewestNoticeId(userInfo.uid, kws.get(0));
                        updateNoticeBadge(context);
                    }
                }
            }
        });
    }

    private void unregisterReceiver(Context context) {
        if (alarmReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(alarmReceiver);
            // Cleared so that the next attach registers a new receiver.
            alarmReceiver = null;
        }
    }

    /**
     * Any true entry shows the dot; an empty map or all-false entries hide it.
     */
    private void updateAlarmBadge() {
        boolean hasFollow = false;
        for (Map.Entry<String, Boolean> e : alarmStates.entrySet()) {
            if (e.getValue()) {
                hasFollow = true;
                break;
            }
        }
        if (hasFollow) {
            followBadge.showDot();
        } else {
            followBadge.hideBadge();
        }
    }

    private void updateNoticeBadge(Context context) {
        UserInfo userInfo = UserManager.getUserInfo(context);
        if (userInfo == null) {
            noticeBadge.hideBadge();
        } else {
            // A dot shows when the viewed and newest ids differ. For example, viewed "A" and
            // newest "B" show the dot, while equal ids, or both null, hide it.
            boolean hasNew = TextUtils.equals(
                    MarketDatabase.getInstance(context).getViewNoticeId(userInfo.uid),
                    MarketDatabase.getInstance(context).getNewestNoticeId(userInfo.uid))
                    ? false : true;
            if (hasNew) {
                noticeBadge.showDot();
            } else {
                noticeBadge.hideBadge();
            }
        }
    }

    /**
     * Same reload as onShow, but it does nothing unless the view is already shown.
     */
    public void reloadIfVisible() {
        if (visible) {
            Context context = getContext();
            loadFollowStates(context);
            refreshFollowBadge(context);
        }
    }

    /**
     * Reloads only the notice id and badge, and only while shown.
     */
    public void refreshFollow() {
        if (visible) {
            refreshFollowBadge(getContext());
        }
    }

    public void onShow() {
        visible = true;
        Context context = getContext();
        loadFollowStates(context);
        refreshFollowBadge(context);
    }

    /**
     * Only clears the flag; requests already in flight still complete, but their results are
     * dropped.
     */
    public void onHide() {
        visible = false;
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        if (v == optionalBadge) {
            AppRouter.openFundFlow(context, "optional");
            TeachStatManager.trackPageView("zx008");
        } else if (v == followBadge) {
            // A logged-out user is sent to login. Otherwise stored alarms are cleared before the
            // history opens. Tracking runs in both cases.
            if (UserManager.getUserInfo(context) == null) {
                AppRouter.openLogin(context);
            } else {
                MarketDatabase.getInstance(context).clearAlarms(context);
                AppRouter.openAlarmHistory(context, null);
            }
            TeachStatManager.trackPageView("zx007");
        } else if (v == noticeBadge) {
            UserInfo userInfo = UserManager.getUserInfo(context);
            // Marks the newest notice as viewed, so updateNoticeBadge hides the dot; the news page
            // opens even when logged out.
            if (userInfo != null) {
                MarketDatabase.getInstance(context).setViewNoticeId(
                        userInfo.uid, MarketDatabase.getInstance(context).getNewestNoticeId(userInfo.uid));
                updateNoticeBadge(context);
            }
            AppRouter.openMarketNews(context, "notice");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before registering, so broadcasts arriving from now on redraw the badge.
        windowAttached = true;
        registerReceiver(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the detach completes, so no broadcast updates a detached view.
        unregisterReceiver(getContext());
        windowAttached = false;
        super.onDetachedFromWindow();
    }

}
