package market.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.home.CatchMainFragment;
import app.res.IdRes;
import app.res.StringRes;
import app.taf.DeviceInfo;
import app.ui3.SchemeUrlHandler;
import com.velrodor.MainActivity;
import com.velrodor.MainTabHost;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.market.view.MarketLbEffectView;
import com.velrodor.market.view.MarketNewThemeView;
import com.velrodor.market.view.MarketSurgeDecodeView;
import com.velrodor.market.view.MarketThemeBiddingView;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.teach.R;
import standin.TafStandInServer;

/**
 * The catch tab's short-term link ("shortterm") opens the short-term market home with its modules
 * placed, each showing the stand-in's day: the limit-board card the stock at limit-up, the surge
 * card the day's surges by theme (getDazhangjieduHeadPage), the new-theme card each theme's drive
 * from the theme list (getTSDataNewTheme).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketHomeFragmentTest {

    @Test
    public void shortTermLinkOpensMarketHomeWithTheDaysModules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TafStandInServer server = TafStandInServer.start();
        ActivityController<MainActivity> main = null;
        try {
            DeviceInfo.setManualAddress(app, server.url());
            resetClients();
            SchemeUrlHandler.openUrl(app, "velrodor://catch/main?tab=shortterm");
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            main = Robolectric.buildActivity(MainActivity.class, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();

            CatchMainFragment page = (CatchMainFragment) ((MainTabHost) main.get().findViewById(R.id.main_tab)).getCurrentFragment();
            UPFragmentTabHost tabs = page.getView().findViewById(R.id.up_market_qn_tab);
            View root = ((MarketHomeFragment) tabs.getSelectFragment()).getView();
            assertTrue(root.isShown());
            assertTrue(root.findViewById(IdRes.module_first) instanceof MarketThemeBiddingView);
            assertTrue(root.findViewById(IdRes.module_second) instanceof MarketLbEffectView);
            assertTrue(root.findViewById(IdRes.module_third) instanceof MarketSurgeDecodeView);
            assertTrue(root.findViewById(IdRes.module_fourth) instanceof MarketNewThemeView);

            View boards = root.findViewById(IdRes.module_second);
            waitFor(() -> boards.findViewById(R.id.tv_name) != null);
            assertEquals("五粮液", ((TextView) boards.findViewById(R.id.tv_name)).getText().toString());

            // 平安银行 (+2.08%) is the day's one surge of 银行, the first theme: its drive heads the card.
            View surges = root.findViewById(IdRes.module_third);
            waitFor(surges::isShown);
            waitFor(() -> surges.findViewById(IdRes.market_surge_decode_theme_name) != null);
            assertEquals("息差企稳 银行板块走强", ((TextView) surges.findViewById(IdRes.market_surge_decode_theme_name)).getText().toString());
            assertEquals("1家", ((TextView) surges.findViewById(IdRes.market_surge_decode_top_count)).getText().toString());

            // The theme list gives each theme's drive.
            View themes = root.findViewById(IdRes.module_fourth);
            String drive = app.getString(StringRes.relatedFormat, "白酒龙头放量 提价预期升温");
            waitFor(() -> texts(themes).contains(drive));
        } finally {
            if (main != null) {
                main.pause().stop().destroy();
            }
            server.stop();
            resetClients();
        }
    }


    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The market, theme, NiuSan and block-change clients and the trade date manager live for the process with a test's application and address. */
    private static void resetClients() throws Exception {
        MarketClients.reset();
        for (String client : new String[]{"theme2.ThemeApi$ThemeClient", "stock.niusan.convert.NiuSanApi$NiuSanClient",
                "market.blockchange.BlockChangeRepository$ApiClient", "app.tradedate.TradeDateManager"}) {
            Field field = Class.forName(client).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
