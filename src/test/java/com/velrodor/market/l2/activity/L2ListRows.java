package com.velrodor.market.l2.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velrodor.market.R;

/** Waits until a Level-2 list page shows the servant's rows, and reads the first row's code. */
final class L2ListRows {

    private L2ListRows() {
    }

    static String firstCode(View page) throws InterruptedException {
        TextView code = null;
        for (int i = 0; i < 1000 && (code == null || code.getText().length() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            code = page.findViewById(R.id.up_market_list_view).findViewWithTag("code");
        }
        return code == null ? "" : code.getText().toString();
    }
}
