package com.velrodor.market.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.market.data.StockData;
import app.market.theme.StockDynamicsDialog;
import app.res.IdRes;

/**
 * The stock's today-dynamics dialog, as a card of the stock page's flipper opens it with the
 * flipper's cards (no server answers the cards' requests here, so the cards are made in the
 * flipper's package and the dialog is shown with the card's call): titled by the stock, index
 * cards go to the top list, the others to the bottom list.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDynamicsDialogTest {

    @Test
    public void titledByTheStockWithIndexCardsOnTop() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockData stock = new StockData(1, "600000");
        stock.name = "浦发银行";
        MarketStockFlipperView.FlipItem index = new MarketStockFlipperView.FlipItem(8);
        index.text = "指数异动";
        MarketStockFlipperView.FlipItem news = new MarketStockFlipperView.FlipItem(5);
        news.text = "公司公告";
        StockDynamicsDialog.show(activity.getSupportFragmentManager(), stock, Arrays.asList(news, index), null);
        shadowOf(Looper.getMainLooper()).idle();

        View root = ((StockDynamicsDialog) activity.getSupportFragmentManager().findFragmentByTag("stock_dynamics_dialog")).getView();
        assertEquals("浦发银行-今日动态", ((TextView) child(root, IdRes.titleText)).getText().toString());
        assertEquals(1, ((ViewGroup) child(root, IdRes.topList)).getChildCount());
        assertEquals(1, ((ViewGroup) child(root, IdRes.bottomList)).getChildCount());
    }

    /** The dialog's own view of the id (its rows hold views of the same ids). */
    private static View child(View root, int id) {
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            if (((ViewGroup) root).getChildAt(i).getId() == id) {
                return ((ViewGroup) root).getChildAt(i);
            }
        }
        return null;
    }
}
