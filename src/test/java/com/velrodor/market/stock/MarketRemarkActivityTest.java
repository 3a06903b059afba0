package com.velrodor.market.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;

import app.res.IdRes;
import entity.RemarkInfo;
import user.ApiResponse;
import user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import app.common.AppRouter;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketRemarkActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signInWithARemark() {
        UserManager.login(context, "13800000000", "secret", null);
        UserManager.addRemark(context, 1, "600000", "watch the breakout", null);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void signOut() {
        UserManager.logout(context, null);
    }

    private RemarkInfo storedRemark() {
        final RemarkInfo[] found = new RemarkInfo[1];
        UserManager.getRemark(context, 1, "600000", (ApiResponse<RemarkInfo> response) -> found[0] = response.getData());
        ShadowLooper.idleMainLooper();
        return found[0];
    }

    @Test
    public void showsTheStockRemarkForEditingAndSavesTheChange() {
        Intent intent = new Intent(context, MarketRemarkActivity.class);
        intent.putExtra("setcode", 1);
        intent.putExtra("code", "600000");
        intent.putExtra("name", "PF Bank");
        MarketRemarkActivity activity = Robolectric.buildActivity(MarketRemarkActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        EditText input = activity.findViewById(IdRes.up_remark_add_input);
        assertEquals("watch the breakout", input.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.up_remark_update).getVisibility());
        assertEquals(View.GONE, activity.findViewById(IdRes.up_remark_add_confirm).getVisibility());

        input.setText("sold half");
        activity.findViewById(IdRes.up_remark_update).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("sold half", storedRemark().content);
        assertTrue(activity.isFinishing());
    }

    /** The remark route (AppRouter.openRemark) opens the remark of the stock it names. */
    @Test
    public void routeOpensTheRemarkOfItsStock() {
        AppRouter.openRemark(context, 1, "600000", "PF Bank");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketRemarkActivity.class.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        MarketRemarkActivity activity = Robolectric.buildActivity(MarketRemarkActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("watch the breakout", ((EditText) activity.findViewById(IdRes.up_remark_add_input)).getText().toString());
    }

    @Test
    public void listsAllRemarks() {
        MarketAllRemarkActivity activity = Robolectric.buildActivity(MarketAllRemarkActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        UPPullToRefreshRecyclerView list = activity.findViewById(IdRes.up_all_remark_list);
        RecyclerView recyclerView = list.getRefreshableView();
        assertEquals(1, recyclerView.getAdapter().getItemCount());
    }
}
