package com.velrodor.player.window.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.common.AppRouter;

/** The floating video window: started as the router starts it, it stays while the video plays and stops when the video is closed. */
@RunWith(RobolectricTestRunner.class)
public class UPWindowServiceTest {

    @Test
    public void playsTheWindowVideoUntilItIsClosed() {
        Context context = RuntimeEnvironment.getApplication();
        // the services the app's start started are not the router's
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        AppRouter.startWindowVideo(context, "live", "file:///sdcard/lesson.mp4", 30, 0L);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UPWindowService.class.getName(), context.getPackageManager().resolveService(play, 0).serviceInfo.name);
        ServiceController<UPWindowService> controller = Robolectric.buildService(UPWindowService.class, play).create().startCommand(0, 1);
        UPWindowService service = controller.get();
        assertFalse(shadowOf(service).isStoppedBySelf());

        controller.withIntent(new Intent("com.velrodor.player.window.service.ACTION_STOP_WINDOW_VIDEO")).startCommand(0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aVideoWithoutASourceEndsTheService() {
        Intent play = new Intent("com.velrodor.player.window.service.ACTION_PLAY_WINDOW_VIDEO");
        UPWindowService service = Robolectric.buildService(UPWindowService.class, play).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Swiping the app's task away releases both windows, so the service must end rather than keep running with them gone. */
    @Test
    public void swipingTheTaskAwayEndsTheService() {
        UPWindowService service = Robolectric.buildService(UPWindowService.class).create().get();
        service.onTaskRemoved(new Intent());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
