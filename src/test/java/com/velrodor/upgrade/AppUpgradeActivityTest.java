package com.velrodor.upgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other version's upgrade prompt: it shows the release, and a release marked external downloads in the browser. */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeActivityTest {

    @Test
    public void externalReleaseOpensInTheBrowser() {
        String url = "https://download.example/app.apk?_external_=true";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppUpgradeActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "发现新版本 9.9.0");
        intent.putExtra("desc", "修复已知问题");
        AppUpgradeActivity activity = Robolectric.buildActivity(AppUpgradeActivity.class, intent).setup().get();
        assertEquals("发现新版本 9.9.0", ((TextView) activity.findViewById(R.id.upgrade_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upgrade_cancel).getVisibility());

        activity.findViewById(R.id.upgrade_confirm).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }
}
