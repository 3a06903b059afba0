package app.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.compat.ResourceUtils;
import app.ui3.ResourceIds2;
import com.velrodor.common.widget.AlertDialogWrapper;

public class PermissionUtils {
    public static MutableLiveData<Integer> permissionLiveData = new MutableLiveData<>();

    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public static boolean hasPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> permissionNeeded = new ArrayList<>();
        for (final String permission : permissions)
            if (ResourceUtils.checkSelfPermission(context.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED)
                permissionNeeded.add(permission);
        return permissionNeeded.isEmpty();
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        try {
            ActivityCompat.requestPermissions(activity, permissions, 666);
        } catch (Exception e) {
        }
    }

    public static void showPermissionDialog(final Activity activity, String title, String content, final String[] permissions) {
        AlertDialogWrapper builder = new AlertDialogWrapper(activity);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(activity.getString(ResourceIds2.jsConfirmOk), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestPermissions(activity, permissions);
            }
        });
        builder.setNegativeButton(activity.getString(ResourceIds2.cancel), null);
        builder.show();
    }
}
