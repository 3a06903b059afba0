/*
 * Shows a payment screen for one order and hands the payment off to OpenSdk. The order comes from
 * a parcelable extra or, if that is absent, from the query parameters of the launch URI. onInit
 * fills the name, the icon and three highlighted price lines from it. Tapping a pay-way row checks
 * its radio button, and the pay button asks UserManager for callback URLs before calling
 * OpenSdk.pay with the chosen way. A receiver registered in onCreate and removed in onDestroy
 * listens for the finish broadcast, shows a toast, and closes the screen on success.
 */
package com.velrodor.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.base.ui.image.ImageLoader;
import com.velrodor.sdk.open.OpenSdk;
import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;
import com.velrodor.sdk.user.entity.PayUrls;
import account.UserInfo2;
import com.velrodor.user.UserResource;
import com.velrodor.user.order.OrderPayEntity;
import com.velrodor.user.util.OrderIconMapper;
import com.velrodor.user.view.UserRadioGroup;

/**
 * 订单支付页面
 */

public class UserOrderPayActivity extends UserBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which callers pass the OrderPayEntity parcelable; when present it
     * takes precedence over URI parameters.
     */
    public static final String ARG_ORDER_PAY = "order_entity";

    private UserRadioGroup mPayWayGroup;
    /**
     * Order shown and paid; it is set in onInit and read by onClick when paying.
     */
    private OrderPayEntity mOrderPay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPPay.ACTION_PAY_FINISHED");
        // On API 33 and above the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it; older versions lack this flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mUPPayReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mUPPayReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(mUPPayReceiver);
    }

    @Override
    public int getLayoutId() {
        return UserResource.layout.up_user_order_pay_activity;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        setTitleText(UserResource.string.up_user_order_pay_title);

        Intent intent = getIntent();
        OrderPayEntity orderPay = intent.getParcelableExtra(ARG_ORDER_PAY);
        // Without an extra, the order is rebuilt from the launch URI; with neither, an entity with
        // default field values is used.
        if (orderPay == null) {
            orderPay = new OrderPayEntity();
            Uri uri = getIntent().getData();
            if (uri != null) {
                orderPay.orderId = uri.getQueryParameter("orderId");
                orderPay.title = uri.getQueryParameter("title");
                // A missing price makes Float.parseFloat throw NullPointerException, and a
                // malformed price or a missing or malformed days value throws
                // NumberFormatException; either way the screen closes before any view is filled.
                // orderId and title are read before this block, so missing ones simply stay null.
                try {
                    orderPay.price = Float.parseFloat(uri.getQueryParameter("price"));
                    orderPay.imgUrl = uri.getQueryParameter("imgUrl");
                    orderPay.days = Integer.parseInt(uri.getQueryParameter("days"));
                } catch (NumberFormatException | NullPointerException e) {
                    finish();
                    return;
                }
                // Only URI-built orders are set to type 1, which enables the duration suffix below
                // and selects the type1 callback URLs.
                orderPay.orderType = 1;
            }
        }
        mOrderPay = orderPay;

        mPayWayGroup = (UserRadioGroup) findViewById(UserResource.id.up_user_order_pay_way_group);
        // The ali option starts checked, so paying without touching the group uses way 2.
        mPayWayGroup.checkById(UserResource.id.up_user_order_ali_checkbox);

        ((TextView) findViewById(UserResource.id.up_user_order_pay_name)).setText(orderPay.title);

        ImageView orderIcon = (ImageView) findViewById(UserResource.id.up_user_order_pay_icon);
        // Icon priority is a resource id, then a remote URL with the default icon as placeholder,
        // then the default icon alone.
        if (orderPay.iconResId != 0) {
            orderIcon.setImageResource(orderPay.iconResId);
        } else if (!TextUtils.isEmpty(orderPay.imgUrl)) {
            ImageLoader.load(this, orderPay.imgUrl).placeholder(UserResource.drawable.up_user_order_default_icon).into(orderIcon);
        } else {
            orderIcon.setImageResource(UserResource.drawable.up_user_order_default_icon);
        }

        int accentColor = ContextCompat.getColor(this, UserResource.color.up_user_order_price_color);
        TextView orderPrice = (TextView) findViewById(UserResource.id.up_user_order_pay_price);
        // Duration is formatted only for type 1; other types, or an empty result, fall back to the
        // plain price line.
        String duration = (orderPay.orderType == 1) ? OrderIconMapper.formatDuration(orderPay.days) : null;
        SpannableString priceStr;
        if (!TextUtils.isEmpty(duration)) {
            priceStr = new SpannableString(getString(UserResource.string.up_user_order_pay_price, orderPay.price) + "/" + duration);
            // Colors everything except the last character of the formatted price, the slash and
            // the duration. Example: a 5-character price with a 2-character duration gives length
            // 8, so the span ends at 4 and covers characters 0 to 3.
            priceStr.setSpan(new ForegroundColorSpan(accentColor), 0, priceStr.length() - duration.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            priceStr = new SpannableString(getString(UserResource.string.up_user_order_pay_price, orderPay.price));
            // Colors everything but the final character.
            priceStr.setSpan(new ForegroundColorSpan(accentColor), 0, priceStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        orderPrice.setText(priceStr);

        TextView orderTotalPrice = (TextView) findViewById(UserResource.id.up_user_order_pay_price_total);
        SpannableString priceTotalStr = new SpannableString(getString(UserResource.string.up_user_order_pay_total, orderPay.price));
        // Skips the first three characters and the last one; the amount line below does the same
        // but starts at the fifth character.
        priceTotalStr.setSpan(new ForegroundColorSpan(accentColor), 3, priceTotalStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        orderTotalPrice.setText(priceTotalStr);

        TextView orderAmount = (TextView) findViewById(UserResource.id.up_user_order_pay_amount);
        SpannableString amountStr = new SpannableString(getString(UserResource.string.up_user_order_pay_mount, orderPay.price));
        amountStr.setSpan(new ForegroundColorSpan(accentColor), 4, amountStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        orderAmount.setText(amountStr);

        // The wx row is hidden when OpenSdk reports channel 1 unavailable, which keeps the user
        // from selecting the wx checkbox.
        findViewById(UserResource.id.up_user_order_pay_wx_view).setVisibility(OpenSdk.isAvailable(this, 1) ?
                View.VISIBLE : View.GONE);

        findViewById(UserResource.id.up_user_order_pay_btn).setOnClickListener(this);
        findViewById(UserResource.id.up_user_order_pay_wx_view).setOnClickListener(this);
        findViewById(UserResource.id.up_user_order_pay_ali_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == UserResource.id.up_user_order_pay_wx_view) {
            mPayWayGroup.checkById(UserResource.id.up_user_order_wx_checkbox);
        } else if (v.getId() == UserResource.id.up_user_order_pay_ali_view) {
            mPayWayGroup.checkById(UserResource.id.up_user_order_ali_checkbox);
        } else if (v.getId() == UserResource.id.up_user_order_pay_btn) {
            int id = mPayWayGroup.getCheckedRadioButtonId();
            // Way 1 is chosen only for the wx checkbox; any other id, including no checked button,
            // maps to way 2.
            startPay(mOrderPay, id == UserResource.id.up_user_order_wx_checkbox ? 1 : 2);
        }
    }

    private void startPay(final OrderPayEntity orderPay, final int type) {
        UserInfo2 user = UserManager.getCurrentUser(this);
        // Without a signed-in user, the query goes ahead with an empty id instead of stopping.
        String userId = (user != null) ? user.uid : "";
        UserManager.queryPayUrls(this, userId, new ResultCallback<PayUrls>() {
            @Override
            public void onResult(ApiResponse<PayUrls> response) {
                // A failed query still proceeds to OpenSdk.pay, but with an empty callback URL.
                PayUrls payUrls = response.isSuccess() ? response.getData() : null;
                String url = getPayCallbackUrl(orderPay.orderType, type, payUrls);
                OpenSdk.pay(UserOrderPayActivity.this, orderPay.orderType, type, orderPay.orderId, orderPay.title, String.valueOf(orderPay.price), url);
            }
        });
    }

    /**
     * payType is the order type and type the pay way. For example, order type 2 with way 1 returns
     * type2WxUrl. Any other order type, or null urls, gives an empty string.
     */
    private String getPayCallbackUrl(int payType, int type, PayUrls payUrls) {
        if (payUrls != null) {
            if (payType == 1) {
                return (type == 1) ? payUrls.type1WxUrl : payUrls.type1AliUrl;
            } else if (payType == 2) {
                return (type == 1) ? payUrls.type2WxUrl : payUrls.type2AliUrl;
            }
        }
        return "";
    }

    private final BroadcastReceiver mUPPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("UPPay.ACTION_PAY_FINISHED", intent.getAction())) {
                // A missing result extra reads as -1 and is treated as an error.
                int result = intent.getIntExtra("UPPay.EXTRA_RESULT", -1);
                String tip = intent.getStringExtra("UPPay.EXTRA_ERROR_MESSAGE");
                String errorTip = context.getResources().getString(UserResource.string.up_user_pay_result_error);
                // Codes 0 and -2 replace any message in the broadcast. Other codes keep the
                // broadcast message, or fall back to the generic error text when it is empty.
                if (result == 0) {
                    tip = context.getResources().getString(UserResource.string.up_user_pay_result_ok);
                } else if (result == -2) {
                    tip = context.getResources().getString(UserResource.string.up_user_pay_result_cancel);
                } else if (TextUtils.isEmpty(tip)) {
                    tip = errorTip;
                }
                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                // Only success closes the screen; after a cancel or an error the user stays here
                // and can pay again.
                if (result == 0) {
                    finish();
                }
            }
        }
    };
}
