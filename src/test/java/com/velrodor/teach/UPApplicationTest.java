package com.velrodor.teach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: the manifest's application comes up and hands the rest of the start to AppInitService. */
@RunWith(RobolectricTestRunner.class)
public class UPApplicationTest {

    @Test
    public void applicationStartsAndRunsItsInitService() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof UPApplication);

        Intent intent = shadowOf(app).getNextStartedService();   // the push service comes first
        while (intent != null && !AppInitService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        assertNotNull(intent);
        assertEquals(AppInitService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(AppInitService.class, intent).handleIntent();
    }
}
