/*
 * Builds SecretActivity under Robolectric, taps its price button once, and checks that the static
 * PaySdkConfig.payOneCent flag flipped and that the label names the new mode.
 */
package com.velrodor.secret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.velrodor.sdk.open.PaySdkConfig;
import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecretActivityTest {

    @Test
    public void payPriceSwitchFlipsAndShows() {
        Activity activity = Robolectric.buildActivity(SecretActivity.class).setup().get();
        // The flag is static, so it may hold either value when the test starts. It is read before
        // the click, and the label check below picks its expected text from this value.
        boolean before = PaySdkConfig.payOneCent;
        activity.findViewById(R.id.pay_price_btn).performClick();
        assertEquals(!before, PaySdkConfig.payOneCent);
        TextView label = activity.findViewById(R.id.pay_price_env);
        assertTrue(label.getText().toString().contains(before ? "真实价格" : "1分钱"));
    }
}
