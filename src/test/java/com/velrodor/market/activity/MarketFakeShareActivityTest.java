/*
 * Drives MarketFakeShareActivity through intents built here, type 4 with a StockData extra for an
 * item or type 1 with an int date for the surge chart. The item tests check the title, the
 * ShareFragment, closing when no data is handed, the laid-out height on a phone-sized screen, and
 * the toast after saving a picture. The surge tests check the chart's day text, the turnover
 * column, and that the watchlist and share buttons are hidden.
 */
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.market.ShareFragment;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.Ids;
import app.res.StringRes;

/** The share page the stock, theme and surge pages open with their item. */
@RunWith(RobolectricTestRunner.class)
public class MarketFakeShareActivityTest {

    /**
     * Builds a type 4 intent, leaving the data extra out when data is null so that the
     * close-without-item case can use the same helper.
     */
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

        // A type 4 intent without data makes the page finish during setup.
        assertTrue(Robolectric.buildActivity(MarketFakeShareActivity.class, share(null)).setup().get().isFinishing());
    }

    /** The surge page's share (type 1) hands only a date: the page stays and shows that day's surge chart. */
    @Test
    public void theSurgePagesDateShareShowsItsChart() {
        // The date extra is an int whose digits the page turns into the formatted day that the
        // next assertion expects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketFakeShareActivity.class).putExtra("type", 1).putExtra("date", 20261215);
        MarketFakeShareActivity activity = Robolectric.buildActivity(MarketFakeShareActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(StringRes.market_surge_decode_chart_date_format, "2026年12月15日"),
                ((TextView) activity.findViewById(IdRes.market_surge_decode_chart_date)).getText().toString());
    }

    /** The surge share's last column is each row's turnover rate, as the surge page shows it (五粮液's of the stand-in). */
    @Test
    public void theSurgeShareShowsTheTurnoverRate() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketFakeShareActivity.class).putExtra("type", 1).putExtra("date", 20261215);
            // The expected row ends with the turnover held in the server's stock data, formatted
            // to two decimals plus a percent sign, so the check follows the data rather than a
            // fixed figure.
            screens.assertShows(screens.start(MarketFakeShareActivity.class, intent),
                    "|五粮液|2|10:42|" + String.format("%.2f%%", screens.server().stocks.get(0, "000858").turnover) + "|");
        }
    }

    /** Without a stock (the surge share) neither 加自选 nor its pair shows: each is for a stock. */
    @Test
    public void theSurgeShareShowsNoWatchlistButton() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketFakeShareActivity.class).putExtra("type", 1).putExtra("date", 20261215);
        MarketFakeShareActivity activity = Robolectric.buildActivity(MarketFakeShareActivity.class, intent).setup().get();
        // Idling the main looper first applies any visibility set by posted work before isShown is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(activity.findViewById(app.market.R.id.id_add_to_watchlist).isShown());
        assertFalse(activity.findViewById(app.market.R.id.id_share_button).isShown());
    }

    /** On a phone the share content (600519's theme persona, with its main products) is laid out whole, the height 保存图片 takes. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theShareContentHasItsFullHeightOnAPhone() throws Exception {
        StockData stock = new StockData(1, "600519");
        stock.name = "贵州茅台";
        try (StandInScreens screens = new StandInScreens()) {
            MarketFakeShareActivity activity = screens.start(MarketFakeShareActivity.class, share(stock));
            screens.assertShows(activity, "|茅台酒|");
            View content = activity.findViewById(app.market.R.id.id_share_container);
            int height = content.getHeight();
            // Remeasuring at the laid-out width with an unspecified height gives the content's
            // natural height, so equality means the layout did not clip it.
            content.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            assertEquals(content.getMeasuredHeight(), height);
        }
    }

    /** 保存图片 draws the share view and its title into the picture it saves. */
    @Test
    public void savesThePictureOfTheShareView() {
        // Storage permissions are granted up front so the save is not held back by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StockData theme = new StockData(1, "880001");
        theme.name = "人工智能";
        MarketFakeShareActivity activity = Robolectric.buildActivity(MarketFakeShareActivity.class, share(theme)).setup().get();
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at 1080 by 1920 so that the share view
        // has a nonzero size to draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        activity.findViewById(app.market.R.id.id_capture_button).performClick();
        String saved = activity.getString(app.market.R.string.msg_save_success);
        // The test polls with waitFor for the success toast text instead of checking once right
        // after the click.
        StandInScreens.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
    }
}
