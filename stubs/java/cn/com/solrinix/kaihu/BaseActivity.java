package cn.com.solrinix.kaihu;

import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import cn.com.solrinix.kaihu.flow.page.KhFlowPage;
import cn.com.solrinix.kaihu.permission.PermissionListener;

/**
 * Stand-in for the account-opening SDK's base activity (the brokerage SDK is not on Maven Central):
 * asks for the permissions a step needs and shows a flow page in a container.
 */
public class BaseActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST = 0x4b48;
    private PermissionListener permissionListener;

    /** Calls onGranted at once when every permission is held (or none is asked), else asks the user; a denial calls onDenied. */
    public void requestPermissions(String[] permissions, String hint, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted(permissions == null ? new String[0] : permissions);
            return;
        }
        permissionListener = listener;
        if (hint != null) {
            Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || permissionListener == null) {
            return;
        }
        PermissionListener listener = permissionListener;
        permissionListener = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onDenied();
                return;
            }
        }
        listener.onGranted(permissions);
    }

    /** Shows the page in the container, in place of the one shown before. */
    public void showPage(int containerId, KhFlowPage page) {
        getSupportFragmentManager().beginTransaction().replace(containerId, page).commitNowAllowingStateLoss();
    }
}
