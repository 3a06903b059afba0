package teach.dialog;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.model.StockDetail;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class VersionExchangeDialogTest {

    private static StockDetail.Channel channel(String id, String name) {
        StockDetail.Channel c = new StockDetail.Channel();
        c.channelId = id;
        c.name = name;
        return c;
    }

    @Test
    public void chosenVersionIsSubmittedForTheUser() {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.login(context, "user1", "secret", null);
        ShadowLooper.idleMainLooper();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VersionExchangeDialog.show(Arrays.asList(channel("101", "Basic"), channel("202", "Pro")), activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        VersionExchangeDialog dialog = (VersionExchangeDialog) activity.getSupportFragmentManager().findFragmentByTag("regchannel_exchange");

        dialog.getView().findViewById(R.id.regchannel_exchange_confirm).performClick();
        assertEquals("请先选择一个版本！", ShadowToast.getTextOfLatestToast());

        RecyclerView list = dialog.getView().findViewById(R.id.regchannel_exchange_list_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 600);
        list.getChildAt(1).performClick();
        dialog.getView().findViewById(R.id.regchannel_exchange_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("版本切换成功！", ShadowToast.getTextOfLatestToast());
        UserManager.logout(context, null);
    }
}
