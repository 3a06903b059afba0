/*
 * Checks Camera.CameraStatus sizing on a fixed xxxhdpi portrait screen, and its zoom handling with
 * nine zoom levels.
 */
package com.syvonix.lib.applet.camera.realistic;

import static org.junit.Assert.assertEquals;

import com.syvonix.lib.applet.utils.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CameraStatusTest {

    @Test
    @Config(qualifiers = "w360dp-h780dp-port-xxxhdpi")
    public void previewAndViewSizesFollowFrameSizeAndResolution() {
        Camera.CameraStatus status = new Camera.CameraStatus("medium", "scanCode", "auto", "huge");
        assertEquals(new Size(480, 640), status.getPreviewSize(RuntimeEnvironment.getApplication()));
        // The view size for a 1080×1920 frame is 810×1440, three quarters of each side.
        assertEquals(new Size(810, 1440), status.resolveSize(RuntimeEnvironment.getApplication(), new Size(1080, 1920)));
    }

    @Test
    public void zoomLevelsAreClampedAndLeftOutOfEquality() {
        Camera.CameraStatus status = new Camera.CameraStatus();
        status.setZoomLevel(9);
        // With nine levels, a zoom of 0.5 maps to level 4, and 5, which lies past the top, is held
        // at 9.
        assertEquals(4, status.zoomToLevel(0.5f));
        assertEquals(9, status.zoomToLevel(5f));
        assertEquals(0.5f, status.setExposure(4), 0f);
        // A status with a zoom level set still equals a fresh one, so the zoom level takes no part
        // in equals.
        assertEquals(new Camera.CameraStatus(), status);
    }
}
