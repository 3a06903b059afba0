/*
 * Opens RecordVideoActivity with a KhDataBean for a bare video request. It checks that a
 * VideoFlowPage fills the fragment container and that the page's root TextView shows the bean's
 * tips followed by the default reading text.
 */
package cn.com.solrinix.kaihu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.solrinix.kaihu.flow.video.VideoFlowPage;
import cn.com.solrinix.kaihu.h5request.KhDataBean;
import kaihu.sdk.android.generated.res.ViewIds;

/** The video step: a video request with no texts of its own gets the default tips and text to read. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoActivityTest {

    @Test
    public void videoRequestShowsVideoStepWithDefaultTexts() {
        Application app = RuntimeEnvironment.getApplication();
        // The request has only a callback and a type, so every text the page shows comes from the
        // bean's defaults.
        KhDataBean bean = new KhDataBean("{\"callback\":\"cb\",\"type\":\"video\"}", app);
        Intent intent = new Intent(app, RecordVideoActivity.class).putExtra("data", bean);
        RecordVideoActivity activity = Robolectric.buildActivity(RecordVideoActivity.class, intent).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        assertTrue(page instanceof VideoFlowPage);
        // The expected text is built from bean.getTipsText() rather than a literal, so the check
        // follows whatever default tips the bean holds. After the line break comes the fixed
        // phrase to be read aloud.
        assertEquals(bean.getTipsText() + "\n请用普通话朗读|本人自愿开户", ((TextView) page.getView()).getText().toString());
    }
}
