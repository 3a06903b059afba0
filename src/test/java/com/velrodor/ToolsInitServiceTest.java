package com.velrodor;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tools process's init service, started as AppBootstrap starts it, sets up its modules and trims the old logs once. */
@RunWith(RobolectricTestRunner.class)
public class ToolsInitServiceTest {

    @Test
    public void startRunsTheInitAndRecordsTheLogTrim() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ToolsInitService.class);
        ToolsInitService service = Robolectric.buildService(ToolsInitService.class, intent).create().get();
        service.onHandleIntent(intent);
        long trimmed = app.getSharedPreferences("up_oom_monitor", Context.MODE_PRIVATE).getLong("last_bugly_log_trim_time", 0);
        assertTrue(trimmed > 0);
    }
}
