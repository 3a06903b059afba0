package com.velrodor.market.stock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fields.MarketIntents;
import app.market.data.StockData;
import app.res.IdRes;
import res.R;

/** The index popup of the stock page: its index button opens it over the page, and its close button shuts it. */
@RunWith(RobolectricTestRunner.class)
public class OptionalIndexPopupTest {

    @Test
    public void indexButtonOpensThePopupAndCloseShutsIt() {
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketIntents.startSingleStock(list, new StockData(1, "600000"));
        MarketStockActivity activity = Robolectric.buildActivity(MarketStockActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.market_stock_index_button_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof OptionalIndexPopup);
        assertTrue(popup.isShowing());
        assertNotNull(popup.getContentView().findViewById(IdRes.optionalIndexExpandView));

        popup.getContentView().findViewById(IdRes.optionalIndexClose).performClick();
        assertFalse(popup.isShowing());
    }
}
