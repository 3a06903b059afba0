/*
 * Builds each of the five LaunchLoader kinds on a created FinAppHomeActivity and expects every one
 * to report isLoading straight from its constructor.
 */
package com.syvonix.lib.applet.main.launch;

import static org.junit.Assert.assertTrue;

import com.syvonix.lib.applet.main.FinAppHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchLoaderTest {

    @Test
    public void creatingALoaderStartsLoading() {
        FinAppHomeActivity a = Robolectric.buildActivity(FinAppHomeActivity.class).create().get();
        LaunchLoader[] loaders = {
            new CacheLaunchLoader(a), new DefaultLaunchLoader(a), new PreloadLaunchLoader(a),
            new ReloadLaunchLoader(a), new RetryLaunchLoader(a)
        };
        for (LaunchLoader loader : loaders) {
            // The loader's class name is the failure message, so a failure names the loader.
            assertTrue(loader.getClass().getSimpleName(), loader.isLoading());
        }
    }
}
