package com.velrodor.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account-opening screen lists only brokers that offer opening; its button closes it. */
@RunWith(RobolectricTestRunner.class)
public class TradeOpenAccountActivityTest {

    @Test
    public void listsNoBrokerWithoutAnOpeningAddressAndCloses() {
        TradeOpenAccountActivity activity = Robolectric.buildActivity(TradeOpenAccountActivity.class).setup().get();
        assertEquals("开户", ((TextView) activity.findViewById(R.id.up_base_title_tv)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.tr_rv);
        int offered = 0;
        for (String key : TradeConfigManager.getBrokerKeys(activity)) {
            if (TradeConfigManager.hasOpenAccountUrl(activity, key)) {
                offered++;
            }
        }
        assertEquals(offered, list.getAdapter().getItemCount());

        activity.findViewById(R.id.tr_open_next_step_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
