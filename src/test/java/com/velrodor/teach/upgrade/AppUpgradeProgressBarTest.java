package com.velrodor.teach.upgrade;

import static org.junit.Assert.assertEquals;

import android.widget.ProgressBar;
import android.widget.TextView;


import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource pipeline end to end: the project's layout, inflated through the R ids the code uses. */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeProgressBarTest {

    @Test
    public void progressShowsInBarAndText() {
        AppUpgradeProgressBar bar = new AppUpgradeProgressBar(RuntimeEnvironment.getApplication());
        bar.setProgress(42);
        assertEquals(42, ((ProgressBar) bar.findViewById(R.id.upgrade_progress_bar)).getProgress());
        assertEquals("42%", ((TextView) bar.findViewById(R.id.upgrade_progress_number)).getText().toString());
    }
}
