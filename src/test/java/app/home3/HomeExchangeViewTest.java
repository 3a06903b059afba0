package app.home3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.taf.DeviceInfo;
import com.velrodor.teach.R;
import standin.TafStandInServer;
import user.UserManager;

/**
 * The home list's exchange section as the list builds it: hidden until started on screen, then
 * it shows the server's recommended card (the newest news flash) while nobody is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeExchangeViewTest {

    @Test
    public void startedOnScreenItShowsTheRecommendedFlash() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            // The group client keeps the server address it was made with.
            resetGroupApi();
            UserManager.logout(RuntimeEnvironment.getApplication(), null);
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            HomeExchangeView view = new HomeExchangeView(activity);
            view.setVisibility(View.GONE);
            activity.setContentView(view);
            view.start();

            for (int i = 0; i < 1000 && view.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, view.getVisibility());
            TextView content = view.findViewById(R.id.home_list_kx_content);
            assertEquals("保险板块午前走弱，多只个股跌幅居前。", content.getText().toString());
            view.stop();
        } finally {
            server.stop();
            resetGroupApi();
        }
    }

    private static void resetGroupApi() throws Exception {
        app.group.GroupClients.reset();
    }
}
