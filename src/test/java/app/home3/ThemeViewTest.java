package app.home3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Arrays;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config.AppConfig2;
import app.taf.DeviceInfo;
import app.ui3.SchemeUrlHandler;
import com.velrodor.MainActivity;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.teach.R;
import standin.TafStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ThemeViewTest {

    @Test
    public void sectionNameFillsTitleAndMissingNameShowsDashes() {
        ThemeView view = new ThemeView(RuntimeEnvironment.getApplication());
        TextView title = view.findViewById(R.id.home_list_theme_title);
        AppConfig2.Section section = new AppConfig2.Section();
        section.name = "Themes";
        view.accept(section);
        assertEquals("Themes", title.getText().toString());
        view.accept(null);
        assertEquals("--", title.getText().toString());
    }

    /** The home link's theme card shows the stand-in's theme picks of the day (getTSRecommend) and the recent themes' newest event. */
    @Test
    public void homeLinkShowsTheDaysThemePicks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TafStandInServer server = TafStandInServer.start();
        ActivityController<MainActivity> main = null;
        try {
            DeviceInfo.setManualAddress(app, server.url());
            resetClients();
            SchemeUrlHandler.openUrl(app, "velrodor://main/page");
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            main = Robolectric.buildActivity(MainActivity.class, intent).setup();
            // 大消费 (through 白酒) led two of the stand-in's days and holds the last day's one limit-up (五粮液).
            TextView leader = main.get().findViewById(R.id.home_list_theme_tcld_content);
            TextView limitUps = main.get().findViewById(R.id.home_list_theme_dzjd_title);
            for (int i = 0; i < 1000 && !"大消费".contentEquals(limitUps.getText()); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("大消费", limitUps.getText().toString());
            assertEquals("大消费", leader.getText().toString());
            assertEquals(app.getString(R.string.home_list_theme_tcld_10day_strongest, 2),
                    ((TextView) main.get().findViewById(R.id.home_list_theme_tcld_10days_strongest)).getText().toString());
            assertTrue(((TextView) main.get().findViewById(R.id.home_list_theme_dzjd_count)).isShown());
            // The new-theme link names the newest drive event of the recent themes (getRecentDayTheme: 固态电池's of 12-16).
            TextView newest = main.get().findViewById(R.id.home_list_new_theme_tzlj);
            for (int i = 0; i < 1000 && !newest.getText().toString().contains("固态电池量产提速"); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(newest.getText().toString(), newest.isShown() && newest.getText().toString().contains("固态电池量产提速"));
        } finally {
            if (main != null) {
                main.get().finish();
                main.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            }
            server.stop();
            resetClients();
        }
    }

    /**
     * From the home link, the theme card's bubbles have a size on a phone-sized screen and draw the day's theme picks
     * (getTSRecommend), the first 大消费 with its change as a percent, a rising theme on a red tint, a falling one
     * (大金融) on a green tint.
     */
    @Test
    public void homeLinkDrawsTheThemeBubbles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StandInScreens screens = new StandInScreens()) {
            SchemeUrlHandler.openUrl(app, "velrodor://main/page");
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            MainActivity main = screens.start(MainActivity.class, intent);
            View circle = main.findViewById(R.id.home_list_theme_tck_circle_one);
            StandInScreens.waitFor(() -> StandInScreens.drawnTexts(circle).contains("大消费"));
            StandInScreens.shownRows(main, (ViewGroup) circle.getParent());
            assertTrue(circle.getHeight() > 0);
            assertEquals(Arrays.asList("4.25%", "大消费"), StandInScreens.drawnTexts(circle));
            View falling = main.findViewById(R.id.home_list_theme_tck_circle_four);
            assertEquals(Arrays.asList("-0.36%", "大金融"), StandInScreens.drawnTexts(falling));
            int rise = drawnCircleColor(circle), fall = drawnCircleColor(falling);
            assertTrue(Color.red(rise) > Color.green(rise) && Color.green(fall) > Color.red(fall));
        }
    }

    /** The colour the view draws its circle in. */
    private static int drawnCircleColor(View view) {
        int[] color = new int[1];
        view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                color[0] = paint.getColor();
            }
        });
        return color[0];
    }

    /** The market, theme, NiuSan and block-change clients and the trade date manager live for the process with a test's application and address. */
    private static void resetClients() throws Exception {
        MarketClients.reset();
        for (String client : new String[]{"theme2.ThemeApi$ThemeClient", "stock.niusan.convert.NiuSanApi$NiuSanClient",
                "market.blockchange.BlockChangeRepository$ApiClient", "app.tradedate.TradeDateManager", "theme.ThemeCache"}) {
            Field field = Class.forName(client).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
