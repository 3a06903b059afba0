/*
 * Signs in, opens UserChangeNicknameActivity with key_nickname set to old, and checks that save
 * stays disabled while the input equals that extra and enables once it differs. Saving then
 * updates the signed-in user's nickName and closes the screen.
 */
package com.velrodor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.resources.Ids;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class UserChangeNicknameActivityTest {

    @Test
    public void savedNicknameIsTheSignedInUsersNickname() {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.login(context, "13800002222", "secret", null);
        ShadowLooper.idleMainLooper();

        Intent intent = new Intent(context, UserChangeNicknameActivity.class).putExtra("key_nickname", "old");
        UserChangeNicknameActivity activity = Robolectric.buildActivity(UserChangeNicknameActivity.class, intent).setup().get();
        EditText input = activity.findViewById(Ids.userEditInput);
        input.setText("old");
        // The input equals the key_nickname extra, so there is nothing to save and the button is
        // off.
        assertFalse(activity.findViewById(Ids.user_nickname_save).isEnabled());
        input.setText("newname");
        assertTrue(activity.findViewById(Ids.user_nickname_save).isEnabled());
        activity.findViewById(Ids.user_nickname_save).performClick();
        // The idle delivers the save's result before the user's nickName is read.
        ShadowLooper.idleMainLooper();

        assertEquals("newname", UserManager.getUser(context).nickName);
        assertTrue(activity.isFinishing());
    }
}
