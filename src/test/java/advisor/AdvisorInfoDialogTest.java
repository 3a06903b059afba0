package advisor;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import advisor.im.ResourceIds;
import app.live2.EnterGroupInfo;

/** The advisor card a chat avatar opens: name, owner role, license; no name row without a real name. */
@RunWith(RobolectricTestRunner.class)
public class AdvisorInfoDialogTest {

    @Test
    public void showsTheGroupOwnersCard() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        EnterGroupInfo group = new EnterGroupInfo();
        group.nickName = "王老师";
        group.license = "A0120000001";
        AdvisorInfoDialog.showAdvisorInfo("advisor01", group, null, true, fm);
        fm.executePendingTransactions();

        View root = ((AdvisorInfoDialog) fm.findFragmentByTag("advisor_info_dialog")).getView();
        assertEquals("王老师", ((TextView) root.findViewById(ResourceIds.infoTitle)).getText().toString());
        assertEquals("圈主", ((TextView) root.findViewById(ResourceIds.infoRole)).getText().toString());
        assertEquals("A0120000001", ((TextView) root.findViewById(ResourceIds.infoLicense)).getText().toString());
        assertEquals(View.GONE, root.findViewById(ResourceIds.infoName).getVisibility());
    }
}
