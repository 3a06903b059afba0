package com.velrodor.teach.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.util.Navigator;
import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen, opened by the settings route, lists its items and opens the about page. */
@RunWith(RobolectricTestRunner.class)
public class TeachSettingsActivityTest {

    @Test
    public void settingsRouteOpensTheSettingsWhoseAboutItemOpensTheAboutPage() {
        Application app = RuntimeEnvironment.getApplication();
        Navigator.startSettings(app);
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(TeachSettingsActivity.class.getName(),
                app.getPackageManager().resolveActivity(route, 0).activityInfo.name);

        Activity settings = Robolectric.buildActivity(TeachSettingsActivity.class, route).setup().get();
        RecyclerView list = settings.findViewById(R.id.teach_settings_list);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TeachAboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fiveQuickTitleTapsOnTheAboutPageOpenTheDebugPage() {
        Activity about = Robolectric.buildActivity(TeachAboutActivity.class).setup().get();
        View title = about.findViewById(R.id.teach_about_title);
        for (int i = 0; i < 4; i++) {
            title.performClick();
        }
        assertEquals(null, shadowOf(about).getNextStartedActivity());
        title.performClick();
        Intent secret = shadowOf(about).getNextStartedActivity();
        assertEquals(TeachSecretActivity.class.getName(), secret.getComponent().getClassName());

        Activity debug = Robolectric.buildActivity(TeachSecretActivity.class, secret).setup().get();
        TextView wupEnv = debug.findViewById(R.id.wup_env);
        String before = wupEnv.getText().toString();
        debug.findViewById(R.id.wup_btn).performClick();
        String after = wupEnv.getText().toString();
        assertEquals(before.endsWith("生产") ? "WUP -> 测试" : "WUP -> 生产", after);
        debug.findViewById(R.id.wup_btn).performClick();
        assertEquals(before, wupEnv.getText().toString());
    }
}
