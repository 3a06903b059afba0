package app.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import app.market.data.StockData;
import app.ui3.ResourceIds;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class SelectGroupDialogTest {

    @Test
    public void createGroupSignedOutOpensLoginAndCancelCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserManager.logout(activity, null);
        FragmentManager manager = activity.getSupportFragmentManager();
        SelectGroupDialog dialog = SelectGroupDialog.newInstance(manager, Collections.singletonList(new StockData(1, "600000")), null);
        ShadowLooper.idleMainLooper();

        View root = dialog.getView();
        RecyclerView list = root.findViewById(ResourceIds.selectGroupList);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewById(ResourceIds.selectGroupCreate).performClick();
        assertNotNull(Shadows.shadowOf(activity).getNextStartedActivity());

        root.findViewById(ResourceIds.selectGroupCancel).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(manager.findFragmentByTag("UPSelectGroupDialog"));
    }
}
