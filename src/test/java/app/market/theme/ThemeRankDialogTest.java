package app.market.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.data.StockData;
import res.R;
import user.UserManager;

/**
 * A theme's stocks dialog, as the quote lists open it from a row's theme (behind package 19, so it
 * is shown here with the lists' call): titled by the theme, loading its stocks; "more" sends a
 * signed-out user to sign in.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeRankDialogTest {

    @Test
    public void titledByTheThemeAndMoreAsksASignedOutUserToSignIn() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockData theme = new StockData(1, "880001");
        theme.name = "算力";
        ThemeRankDialog dialog = new ThemeRankDialog();
        dialog.setStock(theme);
        dialog.showDialog(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        assertEquals(activity.getString(R.string.theme_rank_title, "算力"), ((TextView) root.findViewById(R.id.theme_rank_dialog_title)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.theme_rank_dialog_content).getVisibility());

        root.findViewById(R.id.theme_rank_dialog_more).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(login), login != null && login.toUri(0).contains("login"));
    }
}
