package com.velrodor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velrodor.sdk.user.entity.OrderInfo;
import com.velrodor.user.R;
import com.velrodor.user.util.OrderEntityCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import user.UserManager;

/**
 * The pay screen, opened with a waiting privilege order as its order list opens it: it shows the
 * order and its price per duration; paying goes to the pay stand-in, which answers unpaid, so the
 * screen stays with the failure toast.
 */
@RunWith(RobolectricTestRunner.class)
public class UserOrderPayActivityTest {

    @Test
    public void showsTheOrderAndStaysWhenThePaymentFails() {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.login(context, "13800000000", "secret", null);
        ShadowLooper.idleMainLooper();
        OrderInfo order = new OrderInfo();
        order.orderNo = "A100";
        order.name = "Level-2";
        order.price = 30f;
        order.days = 30;
        order.status = 180;
        Intent intent = new Intent(context, UserOrderPayActivity.class)
                .putExtra(UserOrderPayActivity.ARG_ORDER_PAY, OrderEntityCodec.encode(order));
        UserOrderPayActivity activity = Robolectric.buildActivity(UserOrderPayActivity.class, intent).setup().get();

        assertEquals("Level-2", ((TextView) activity.findViewById(R.id.up_user_order_pay_name)).getText().toString());
        // The price line is up_user_order_pay_price formatted with 30f, then a slash, the order's
        // 30 days and 天.
        assertEquals(context.getString(R.string.up_user_order_pay_price, 30f) + "/30天",
                ((TextView) activity.findViewById(R.id.up_user_order_pay_price)).getText().toString());
        // Nothing is chosen in the test, so this is the screen's default option.
        assertTrue(((RadioButton) activity.findViewById(R.id.up_user_order_ali_checkbox)).isChecked());

        activity.findViewById(R.id.up_user_order_pay_btn).performClick();
        ShadowLooper.idleMainLooper();
        // Matched as a literal, not a string resource; the screen must stay after the failure.
        assertEquals("no payment service", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aLinkWithoutPriceClosesTheScreenInsteadOfCrashing() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, UserOrderPayActivity.class)
                .setData(Uri.parse("velrodor://user/orderpay?orderId=A100&title=Level-2&days=30"));
        UserOrderPayActivity activity = Robolectric.buildActivity(UserOrderPayActivity.class, intent).setup().get();

        // A link missing its price must end the screen during setup rather than throw.
        assertTrue(activity.isFinishing());
    }
}
