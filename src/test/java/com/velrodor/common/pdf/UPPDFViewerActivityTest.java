package com.velrodor.common.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.ui3.ResourceIds;
import app.ui3.ResourceIds2;
import app.common.AppRouter;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UPPDFViewerActivityTest {

    @Test
    public void showsDownloadFailureOfTheUrlOrClosesWithoutOne() throws Exception {
        assertTrue(Robolectric.buildActivity(UPPDFViewerActivity.class).setup().get().isFinishing());

        AppRouter.openPdfFile(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/doc.pdf", "doc.pdf", false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UPPDFViewerActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(UPPDFViewerActivity.class, intent).setup().get();
        // Nothing listens on port 9, so the download fails and the hint stays with the failure text.
        TextView hint = activity.findViewById(ResourceIds.pdfHint);
        for (int i = 0; i < 200 && activity.findViewById(ResourceIds.pdfLoading).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(activity.getString(ResourceIds2.pdfDownloadFailed), hint.getText().toString());
        activity.findViewById(ResourceIds.pdfBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
