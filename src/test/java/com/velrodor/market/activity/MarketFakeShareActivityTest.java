package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.market.ShareFragment;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.Ids;
import app.res.StringRes;

/** The share page the stock, theme and surge pages open with their item. */
@RunWith(RobolectricTestRunner.class)
public class MarketFakeShareActivityTest {

    private static Intent share(StockData data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketFakeShareActivity.class);
        intent.putExtra("type", 4);
        if (data != null) {
            intent.putExtra("data", data);
        }
        return intent;
    }

    @Test
    public void sharesTheHandedItemUnderItsNameAndClosesWithoutOne() {
        StockData theme = new StockData(1, "880001");
        theme.name = "人工智能";
        MarketFakeShareActivity activity = Robolectric.buildActivity(MarketFakeShareActivity.class, share(theme)).setup().get();
        assertEquals("人工智能", ((TextView) activity.findViewById(Ids.market_theme_table_style_title)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(Ids.market_theme_table_style_content) instanceof ShareFragment);

        assertTrue(Robolectric.buildActivity(MarketFakeShareActivity.class, share(null)).setup().get().isFinishing());
    }

    /** The surge page's share (type 1) hands only a date: the page stays and shows that day's surge chart. */
    @Test
    public void theSurgePagesDateShareShowsItsChart() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketFakeShareActivity.class).putExtra("type", 1).putExtra("date", 20261215);
        MarketFakeShareActivity activity = Robolectric.buildActivity(MarketFakeShareActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(StringRes.market_surge_decode_chart_date_format, "2026年12月15日"),
                ((TextView) activity.findViewById(IdRes.market_surge_decode_chart_date)).getText().toString());
    }

    /** 保存图片 draws the share view and its title into the picture it saves. */
    @Test
    public void savesThePictureOfTheShareView() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StockData theme = new StockData(1, "880001");
        theme.name = "人工智能";
        MarketFakeShareActivity activity = Robolectric.buildActivity(MarketFakeShareActivity.class, share(theme)).setup().get();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        activity.findViewById(app.market.R.id.id_capture_button).performClick();
        String saved = activity.getString(app.market.R.string.msg_save_success);
        StandInScreens.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
    }
}
