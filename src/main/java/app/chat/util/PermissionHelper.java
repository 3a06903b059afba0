package app.chat.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import app.compat.ResourceUtils;
import app.ui3.ResourceIds2;
import com.velrodor.common.widget.AlertDialogWrapper;

public class PermissionHelper {
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    public static boolean hasPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ResourceUtils.checkSelfPermission(context.getApplicationContext(), p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied.isEmpty();
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        try {
            ActivityCompat.requestPermissions(activity, permissions, 666);
        } catch (Exception e) {
        }
    }

    public static void showPermissionDialog(final Activity activity, String title, String message, final String[] permissions) {
        AlertDialogWrapper builder = new AlertDialogWrapper(activity);
        builder.setTitle(title);
        builder.setMessage(message);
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
