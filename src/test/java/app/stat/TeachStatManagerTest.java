/*
 * Checks TeachStatManager's static tracking. With the instance cleared, trackPageView records
 * nothing. After init with the application, one page view becomes exactly one insert through the
 * content resolver. Robolectric's shadow resolver records inserts, so the test reads the URI's
 * authority, first path segment and p query parameter, and the key and value columns.
 */
package app.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TeachStatManagerTest {

    @Test
    public void pageViewIsDroppedBeforeInitThenGoesToTheStatisticsService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // The instance field is static, so it is reset to null to get the state before init,
        // whatever earlier tests did.
        TeachStatManager.instance = null;
        TeachStatManager.trackPageView("before");
        assertTrue(resolver.getInsertStatements().isEmpty());

        TeachStatManager.init(app);
        TeachStatManager.trackPageView("market_home");

        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        assertEquals(1, inserts.size());
        // The authority is the app's own package name with .taf appended.
        assertEquals(app.getPackageName() + ".taf", inserts.get(0).getUri().getAuthority());
        assertEquals("statistics", inserts.get(0).getUri().getPathSegments().get(0));
        assertEquals("statisticsEvent", inserts.get(0).getUri().getQueryParameter("p"));
        // The page name goes into the key column and the constant teach into the value column.
        assertEquals("market_home", inserts.get(0).getContentValues().getAsString("key"));
        assertEquals("teach", inserts.get(0).getContentValues().getAsString("value"));
    }
}
