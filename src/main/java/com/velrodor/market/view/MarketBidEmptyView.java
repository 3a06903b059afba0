/*
 * A placeholder panel with an icon, a message, an optional action button and a footer. show picks
 * a default icon and message for types 1 to 4, and explicit arguments override those defaults. The
 * two convenience methods call show without an icon and without or with an action.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

public class MarketBidEmptyView extends LinearLayout {
    private ImageView iconView;
    private TextView messageView;
    private TextView actionView;
    private TextView footView;

    public MarketBidEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketBidEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(LayoutRes.market_bid_empty_view, this);
        iconView = findViewById(IdRes.bid_empty_icon);
        messageView = findViewById(IdRes.bid_empty_message);
        actionView = findViewById(IdRes.bid_empty_action);
        footView = findViewById(IdRes.bid_empty_foot);
    }

    /**
     * Makes the panel visible. A non-zero iconRes and a non-empty message override the type
     * defaults; for a type outside 1 to 4 with neither given, the previous icon and text remain.
     * An empty action hides the button. The listener is set in every case, so passing null clears
     * any earlier one.
     */
    public void show(int type, int iconRes, String message, String action, View.OnClickListener listener) {
        setVisibility(VISIBLE);
        int iconId = 0, messageId = 0;
        switch (type) {
            case 1:
                iconId = DrawableIds.bid_empty_follow;
                messageId = StringRes.bid_empty_follow;
                break;
            case 2:
                iconId = DrawableIds.bid_empty_login;
                messageId = StringRes.bid_empty_login;
                break;
            case 3:
                iconId = DrawableIds.bid_empty_network;
                messageId = StringRes.bid_empty_network;
                break;
            case 4:
                iconId = DrawableIds.bid_empty_no_stock;
                messageId = StringRes.bid_empty_no_stock;
                break;
        }
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        } else if (iconId != 0) {
            iconView.setImageResource(iconId);
        }
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        } else if (messageId != 0) {
            messageView.setText(messageId);
        }
        if (TextUtils.isEmpty(action)) {
            actionView.setVisibility(GONE);
        } else {
            actionView.setText(action);
            actionView.setVisibility(VISIBLE);
        }
        actionView.setOnClickListener(listener);
    }

    public void showMessage(int type, String message) {
        // No icon override, and the action is hidden with its listener cleared.
        this.show(type, 0, message, null, null);
    }

    public void showMessageWithAction(int type, String message, String action, View.OnClickListener listener) {
        this.show(type, 0, message, action, listener);
    }

    /**
     * The footer is set apart from show, and show never changes it.
     */
    public void setFootText(int resId) {
        footView.setText(resId);
    }
}
