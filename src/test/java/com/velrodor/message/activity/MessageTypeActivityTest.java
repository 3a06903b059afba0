package com.velrodor.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.velrodor.message.widget.MessageEmptyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.ui3.SchemeUrlHandler;
import user.UserManager;

/** The message centre, opened by the velrodor://message/main route, asks a signed-out user to sign in. */
@RunWith(RobolectricTestRunner.class)
public class MessageTypeActivityTest {

    private static MessageEmptyView findEmpty(View v) {
        if (v instanceof MessageEmptyView) {
            return (MessageEmptyView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                MessageEmptyView e = findEmpty(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void signedOutShowsSignInPrompt() {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.logout(app, null);
        Intent intent = SchemeUrlHandler.buildMainIntent(app, Uri.parse("velrodor://message/main"));
        assertEquals(MessageTypeActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        MessageTypeActivity activity = Robolectric.buildActivity(MessageTypeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        MessageEmptyView empty = findEmpty(activity.getWindow().getDecorView());
        assertNotNull(empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("登录后可查看消息中心内容", empty.getTitleView().getText().toString());
    }
}
