/*
 * Starts EssenceKhActivity with a KhDataBean built from an H5 request's JSON and checks which
 * page, if any, lands in the fragment container. Whether the picture page appears depends on the
 * camera permission. Granted up front, the page shows; answered as denied, the activity finishes
 * with an empty container.
 */
package cn.com.solrinix.kaihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.solrinix.kaihu.flow.picture.PictureFlowPage;
import cn.com.solrinix.kaihu.h5request.KhDataBean;
import kaihu.sdk.android.generated.res.ViewIds;

/** The picture step: the H5 request's bean picks the page, shown once the camera is allowed. */
@RunWith(RobolectricTestRunner.class)
public class EssenceKhActivityTest {

    /**
     * Wraps the JSON request in a KhDataBean under the "data" extra. setup() runs create, start
     * and resume, so any page the activity adds is in place when this returns.
     */
    private EssenceKhActivity open(String request) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, EssenceKhActivity.class).putExtra("data", new KhDataBean(request, app));
        return Robolectric.buildActivity(EssenceKhActivity.class, intent).setup().get();
    }

    @Test
    public void pictureRequestShowsPictureStepWithItsTips() {
        // The grant comes before open(), since the page is checked right after setup returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EssenceKhActivity activity = open("{\"callback\":\"cb\",\"type\":\"picture\",\"tipsText\":\"拍摄身份证正面\"}");
        Fragment page = activity.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        assertTrue(page instanceof PictureFlowPage);
        // The page's root view is itself a TextView carrying the request's tipsText.
        assertEquals("拍摄身份证正面", ((TextView) page.getView()).getText().toString());
    }

    @Test
    public void deniedCameraClosesWithoutPage() {
        // There is no grant here, so the activity asks for the camera, and the test answers that
        // request with the request code the shadow recorded.
        EssenceKhActivity activity = open("{\"callback\":\"cb\",\"type\":\"picture\"}");
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        // Once denied, the activity finishes without adding a page to the container.
        assertNull(activity.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer));
    }
}
