/*
 * Runs one alarm end to end against a local TAF server. The stock page's more sheet opens the
 * settings screen, where a fall-to price is entered and submitted. The alarm list must then show
 * the stock, and the stock's alarm history must hold a message naming both the set price and the
 * last close. Each screen is launched by hand from the intent the previous one started, and
 * waitFor polls for results that arrive asynchronously. setUp and tearDown share the server field
 * and reset the alarm and market clients on both sides, so no client state crosses between tests.
 */
package com.velrodor.market.alarm.activity;

import static com.velrodor.market.activity.StandInScreens.bind;
import static com.velrodor.market.activity.StandInScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.common.AppRouter;
import app.market.data.StockData;
import app.market.theme.StockDetailFragment;
import app.res.IdRes;
import app.taf.DeviceInfo;
import app.ui.item.DecimalInputRow;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;
import user.UserManager;

/**
 * An alarm set from the stock page's more sheet: the servant keeps it, the alarm list shows the
 * stock, and the stock's alarm history shows the message of the alarm its last quote reached.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketAlarmJobTest {

    /**
     * Started fresh in setUp and stopped in tearDown; its url is the address the device is pointed
     * at.
     */
    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TafStandInServer.start();
        // The address is set before the client resets and the login below, so everything after
        // this line runs against this server.
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        db.AlarmClients.reset();
        MarketClients.reset();
        UserManager.login(RuntimeEnvironment.getApplication(), "13800000000", "secret", null);
        // login takes a null callback, so the test polls until a user is stored instead of waiting
        // on a result.
        waitFor(() -> UserManager.getUser(RuntimeEnvironment.getApplication()) != null);
    }

    @After
    public void tearDown() throws Exception {
        // Logout runs while the server is still up; the resets then drop any client state the test
        // left behind.
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        server.stop();
        db.AlarmClients.reset();
        MarketClients.reset();
    }

    @Test
    public void alarmSetFromTheStockSheetIsListedAndItsMessageIsInTheStockHistory() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockData stock = new StockData();
        stock.market = 1;
        stock.code = "600519";
        stock.name = "贵州茅台";
        StockDetailFragment sheet = StockDetailFragment.newInstance(stock, null);
        sheet.show(host.getSupportFragmentManager(), "stock_more_dialog");
        // Showing a DialogFragment is posted to the main looper, and idling it attaches the
        // sheet's view before the view is searched.
        shadowOf(Looper.getMainLooper()).idle();
        sheet.getView().findViewById(IdRes.btnAlarm).performClick();
        // The alarm button only starts the settings activity, so the started intent is launched by
        // hand.
        Activity settings = Robolectric.buildActivity(MarketAlarmSettingsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The input rows exist only once the settings screen has built them, so the test polls
        // until the row of type 2 is found.
        waitFor(() -> row(settings.findViewById(IdRes.expand_view), 2) != null);

        // A fall-to price above the last close (1664.06) is reached.
        DecimalInputRow fallTo = row(settings.findViewById(IdRes.expand_view), 2);
        ((CheckBox) fallTo.findViewById(IdRes.decimalInputCheck)).setChecked(true);
        ((EditText) fallTo.findViewById(IdRes.decimalInputEdit)).setText("1700");
        settings.findViewById(IdRes.submit_button).performClick();
        // The test treats the screen finishing as the point after which the saved alarm can be
        // listed.
        waitFor(settings::isFinishing);

        Activity alarms = Robolectric.buildActivity(MarketAlarmMainActivity.class, new Intent(host, MarketAlarmMainActivity.class)).setup().get();
        RecyclerView list = ((UPPullToRefreshRecyclerView) alarms.findViewById(IdRes.alarm_main_list)).getRefreshableView();
        // The list fills asynchronously, and exactly one row is expected: the alarm just set.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("贵州茅台", ((TextView) bind(list, 0).findViewById(IdRes.alarm_item_name)).getText().toString());

        AppRouter.openStockAlarmHistory(host, 1, "600519", "贵州茅台", null);
        Intent route = shadowOf(host).getNextStartedActivity();
        assertEquals(MarketAlarmHistoryActivity.class.getName(), host.getPackageManager().resolveActivity(route, 0).activityInfo.name);
        Activity history = Robolectric.buildActivity(MarketAlarmHistoryActivity.class, route).setup().get();
        RecyclerView messages = ((UPPullToRefreshRecyclerView) history.findViewById(IdRes.notice_list_view)).getRefreshableView();
        // The message is read from position 1, so at least two items must be present before
        // reading.
        waitFor(() -> messages.getAdapter().getItemCount() > 1);
        String text = ((TextView) bind(messages, 1).findViewById(IdRes.notice_content_text)).getText().toString();
        // The message must carry the set price and the last close, each at two decimals, and the
        // full text doubles as the failure message.
        assertTrue(text, text.contains("1700.00") && text.contains("1664.06"));
    }

    /**
     * Searches depth-first from v for the first DecimalInputRow whose getType equals type,
     * checking v itself before its children in order. It returns null when nothing matches, and
     * also when v is null, since null is an instance of neither class.
     */
    private static DecimalInputRow row(View v, int type) {
        if (v instanceof DecimalInputRow && ((DecimalInputRow) v).getType() == type) {
            return (DecimalInputRow) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DecimalInputRow found = row(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
