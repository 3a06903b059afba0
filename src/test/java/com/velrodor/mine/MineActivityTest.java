package com.velrodor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import user.UserManager;
import app.home.MineFragment;

/** The other version's mine screen: signed out, its name line offers the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    @Test
    public void signedOutOffersSignIn() {
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        MineActivity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mine_container) instanceof MineFragment);
        TextView name = activity.findViewById(R.id.user_mine_nickname);
        assertEquals(activity.getString(R.string.up_user_click_login_text), name.getText().toString());
    }
}
