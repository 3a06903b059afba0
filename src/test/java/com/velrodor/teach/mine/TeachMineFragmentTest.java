/*
 * setUp starts a local TAF server, points DeviceInfo at it and logs out, so the fragment comes up
 * signed out. The test hosts the fragment in a bare FragmentActivity and polls the main looper
 * until both lists fill. It then lays the main list out and clicks one row to open a dialog.
 */
package com.velrodor.teach.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.teach.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.taf.DeviceInfo;
import standin.TafStandInServer;
import user.UserManager;

/** The mine tab: signed out it offers the sign-in, loads the tools and adds the feedback row that shows the WeChat account. */
@RunWith(RobolectricTestRunner.class)
public class TeachMineFragmentTest {
    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        // A signed-out user is why the name field should show the sign-in text.
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedOutMineTabLoadsToolsAndFeedback() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TeachMineFragment page = new TeachMineFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        assertEquals(activity.getString(R.string.teach_user_login), ((TextView) root.findViewById(R.id.teach_user_name)).getText().toString());

        RecyclerView list = root.findViewById(R.id.up_base_ui_nested_scroll_id_content);
        // header, orders (hidden while signed out), settings; feedback comes with the WeChat account
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() < 4; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The exact count also catches a fifth row appearing.
        assertEquals(4, list.getAdapter().getItemCount());
        RecyclerView tools = root.findViewById(R.id.teach_user_tools).findViewById(R.id.teach_expand_list);
        // The tools adapter may only be set once the tools answer comes, so a null adapter counts
        // as not yet loaded.
        for (int i = 0; i < 1000 && (tools.getAdapter() == null || tools.getAdapter().getItemCount() < 1); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, tools.getAdapter().getItemCount());

        // The list is not attached to a laid-out window, so it is measured and laid out by hand.
        // The 5000 px height makes every row get a holder; findViewHolderForAdapterPosition
        // returns null for rows not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click's result is found by the dialog's fragment tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UPMessageDialog");
        assertNotNull(dialog);
    }
}
