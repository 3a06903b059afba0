/*
 * Adds a CameraView built from CameraParams to a PageCore and follows its camera through
 * FinCameraManager. Adding the view registers one RealisticCamera1, and a created surface starts
 * it and reports one status. Page close and open pause and resume its preview. Removing the view
 * stops the camera and empties the manager.
 */
package com.syvonix.lib.applet.camera.realistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceHolder;

import com.syvonix.lib.applet.camera.FinCameraManager;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.model.CameraParams;
import com.syvonix.lib.applet.page.PageCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraViewTest {

    @Test
    public void cameraStartsWithTheSurfaceAndFollowsThePage() {
        FinAppHomeActivity activity = Robolectric.buildActivity(FinAppHomeActivity.class).setup().get();
        PageCore page = new PageCore(activity, 3);
        activity.setContentView(page);
        CameraView view = new CameraView(page,
            new CameraParams("cam", 7, "low", "scanCode", "off", "small", "front"));
        List<Camera.CameraStatus> statuses = new ArrayList<>();
        view.setStateCallback((camera, status) -> statuses.add(status));
        // Adding the view to the page registers its camera with the manager.
        page.addView(view);

        List<Camera<?>> cameras = FinCameraManager.getInstance(activity).getCameras();
        assertEquals(1, cameras.size());
        RealisticCamera1 camera = (RealisticCamera1) cameras.get(0);
        // The camera records the id of its page, which is 3 from the PageCore constructor.
        assertEquals(3, camera.getOption(com.syvonix.lib.applet.R.id.fin_applet_camera_page_core_id));

        SurfaceHolder holder = view.getHolder();
        // The shadow's fake holder does not call its callbacks by itself, so the test calls
        // surfaceCreated on each registered one.
        for (SurfaceHolder.Callback c : Shadows.shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(holder);
        }
        // The params ask for the front camera, so the opened id is the options' frontId. The state
        // callback fires once, and the status it reports is in the params' scanCode mode.
        assertEquals((Integer) camera.getOptions().frontId, camera.getId());
        assertEquals(1, statuses.size());
        assertTrue(statuses.get(0).isScanCode());

        // navigateTo closes the page and pauses the camera; navigateBack reopens the page and
        // previewing resumes.
        page.onPageClose("navigateTo");
        assertTrue(camera.isPaused());
        page.onPageOpen("navigateBack");
        assertTrue(camera.isPreviewing());

        // Removing the view stops the camera and unregisters it.
        page.removeView(view);
        assertFalse(camera.isStarted());
        assertTrue(FinCameraManager.getInstance(activity).getCameras().isEmpty());
        // A page reopened after the view is gone does not restart the stopped camera.
        page.onPageOpen("navigateBack");
        assertFalse(camera.isStarted());
    }
}
