package advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import advisor.im.ResourceIds;
import app.group.GroupApi;
import app.live2.EnterGroupInfo;
import app.taf.TafConfigStore;
import standin.TafStandInServer;
import user.UserManager;

/** The advisor card a chat avatar opens: name, owner role, license; a cut licence opens its bubble; no name row without a real name; an entered group's card is its advisor's. */
@RunWith(RobolectricTestRunner.class)
public class AdvisorInfoDialogTest {

    @Test
    public void showsTheGroupOwnersCard() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        EnterGroupInfo group = new EnterGroupInfo();
        group.nickName = "王老师";
        group.license = "A0120000001";
        // The group carries only a nickname and a license; the role row is expected to read 圈主,
        // and with no real name set the name row is expected to be gone.
        AdvisorInfoDialog.showAdvisorInfo("advisor01", group, null, true, fm);
        // Running the pending transaction synchronously makes the dialog findable by tag and gives
        // it a view on the next line.
        fm.executePendingTransactions();

        View root = ((AdvisorInfoDialog) fm.findFragmentByTag("advisor_info_dialog")).getView();
        assertEquals("王老师", ((TextView) root.findViewById(ResourceIds.infoTitle)).getText().toString());
        assertEquals("圈主", ((TextView) root.findViewById(ResourceIds.infoRole)).getText().toString());
        assertEquals("A0120000001", ((TextView) root.findViewById(ResourceIds.infoLicense)).getText().toString());
        assertEquals(View.GONE, root.findViewById(ResourceIds.infoName).getVisibility());
    }

    /** A licence too long for the card's line is cut, and a tap on it opens the bubble with the whole licence. */
    @Test
    public void aCutLicenceOpensItsBubble() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        EnterGroupInfo group = new EnterGroupInfo();
        group.nickName = "王老师";
        // Eleven characters repeated 100 times give a 1100-character licence, far longer than one
        // line of the card.
        group.license = "A0120000001".repeat(100);
        AdvisorInfoDialog.showAdvisorInfo("advisor01", group, null, true, fm);
        fm.executePendingTransactions();
        // Idling runs anything the dialog posted after being shown, so that work has finished
        // before the tap.
        ShadowLooper.idleMainLooper();

        ((AdvisorInfoDialog) fm.findFragmentByTag("advisor_info_dialog")).getView().findViewById(ResourceIds.infoLicense).performClick();
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** The card of a group entered on the server (enterGroupByApp) shows its advisor's license and intro of advisors.csv. */
    @Test
    public void cardOfAnEnteredGroupShowsItsAdvisor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Group client state is reset before the test and again in finally, so the state set up
        // here is not seen by other tests.
        app.group.GroupClients.reset();
        TafStandInServer server = TafStandInServer.start();
        try {
            new TafConfigStore(context).saveDebugAddress(server.url());
            UserManager.login(context, "13800005555", "secret", null);
            ShadowLooper.idleMainLooper();
            // A one-element array holds the callback's result, since the lambda can only assign
            // through an effectively final reference.
            GroupApi.Result2[] entered = new GroupApi.Result2[1];
            GroupApi.enterGroupByApp(context, "g100", result -> entered[0] = result);
            // Polls up to 1000 times at 10 ms, about 10 seconds, idling the main looper so the
            // callback can be delivered; if it never arrives, entered[0] stays null and the next
            // call throws.
            for (int i = 0; i < 1000 && entered[0] == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
            AdvisorInfoDialog.showAdvisorInfo("advisor01", entered[0].getGroup(), null, true, fm);
            fm.executePendingTransactions();

            View root = ((AdvisorInfoDialog) fm.findFragmentByTag("advisor_info_dialog")).getView();
            assertEquals("A0123620010001", ((TextView) root.findViewById(ResourceIds.infoLicense)).getText().toString());
            assertEquals("简介：价值投资，长线持有优质龙头", ((TextView) root.findViewById(ResourceIds.infoIntro)).getText().toString());
        } finally {
            // Signs out, stops the server and resets the clients even when an assertion above
            // fails.
            UserManager.logout(context, null);
            server.stop();
            app.group.GroupClients.reset();
        }
    }
}
