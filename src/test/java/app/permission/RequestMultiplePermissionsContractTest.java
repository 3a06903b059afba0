/*
 * Checks RequestMultiplePermissionsContract both ways: getSynchronousResult, which answers without
 * launching anything, and createIntent with parseResult, which read grant results from the
 * returned intent.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestMultiplePermissionsContractTest {
    private final RequestMultiplePermissionsContract contract = new RequestMultiplePermissionsContract();
    private final String[] both = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Test
    public void answersAtOnceOnlyWhenAllAreGranted() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With only CAMERA granted the result is null, meaning the request has to be launched.
        assertNull(contract.getSynchronousResult(app, both));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Wrapping the map in a TreeMap sorts the keys, so the string comparison does not depend
        // on the map's own order.
        assertEquals("{android.permission.CAMERA=true, android.permission.RECORD_AUDIO=true}",
                new java.util.TreeMap<>(contract.getSynchronousResult(app, both).getValue()).toString());
        // An empty permission array counts as all granted and yields an empty map rather than
        // null.
        assertEquals(0, contract.getSynchronousResult(app, new String[0]).getValue().size());
    }

    @Test
    public void resultPairsGrantsWithPermissionsByPosition() {
        Intent data = contract.createIntent(RuntimeEnvironment.getApplication(), both)
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS",
                        new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Grants are matched to the permissions by index: the first int goes to CAMERA, the second
        // to RECORD_AUDIO.
        assertEquals("{android.permission.CAMERA=true, android.permission.RECORD_AUDIO=false}",
                new java.util.TreeMap<>(contract.parseResult(Activity.RESULT_OK, data)).toString());
        // A cancelled result gives an empty map even though the intent carries grant results.
        assertEquals(0, contract.parseResult(Activity.RESULT_CANCELED, data).size());
    }
}
