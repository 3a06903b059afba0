/*
 * Runs an AspectRatioController in portrait over a laid-out FrameLayout with a 9:16 size and reads
 * the size and margins it gives the target view. Each case builds a fresh container and lays it
 * out. It then feeds the container width and a height through LayoutUpdateForwarder and
 * LayoutUpdater into the controller.
 */
package com.syvonix.lib.applet.aspectratio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.syvonix.lib.applet.utils.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "port")
public class AspectRatioControllerTest {

    private FrameLayout.LayoutParams layout(String mode, int containerWidth, int containerHeight, int height) {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        FrameLayout container = new FrameLayout(activity);
        View target = new View(activity);
        container.addView(target, new FrameLayout.LayoutParams(0, 0));
        // The container is laid out by hand to the given size, since nothing attaches it to a
        // window.
        container.layout(0, 0, containerWidth, containerHeight);
        AspectRatioController controller = new AspectRatioController(container, target, new Size(9, 16), mode);
        // The forwarder wraps the updater, which wraps the controller. Invoking it with a width
        // and a height makes the controller write the target's layout params.
        new AspectRatioController.LayoutUpdateForwarder(new AspectRatioController.LayoutUpdater(controller))
            .invoke(containerWidth, height);
        return (FrameLayout.LayoutParams) target.getLayoutParams();
    }

    @Test
    public void landscapeModeInPortraitFillsTheWidthWithTheSwappedRatio() {
        FrameLayout.LayoutParams lp = layout("landscape", 1080, 1920, 1920);
        assertEquals(1080, lp.width);
        // Worked example: in landscape mode 9:16 becomes 16:9, so a width of 1080 gives a height
        // of 1080 × 9 / 16 = 607.5, kept as 607. The box is then centred vertically with a top
        // margin of (1920 − 607) / 2 = 656.
        assertEquals(607, lp.height);
        assertEquals(0, lp.leftMargin);
        assertEquals((1920 - 607) / 2, lp.topMargin);
    }

    @Test
    public void autoModeInPortraitFitsTheHeightAndCentresTheBox() {
        FrameLayout.LayoutParams lp = layout("auto", 1080, 1600, 1600);
        // Worked example: in auto mode in portrait, the 9:16 box fits the height of 1600. That
        // gives a width of 1600 × 9 / 16 = 900 and a left margin of (1080 − 900) / 2 = 90.
        assertEquals(900, lp.width);
        assertEquals(1600, lp.height);
        assertEquals(90, lp.leftMargin);
        assertEquals(0, lp.topMargin);
    }
}
