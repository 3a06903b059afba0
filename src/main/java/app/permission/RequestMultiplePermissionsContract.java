/*
 * Activity result contract for requesting several runtime permissions at once. createIntent packs
 * the requested names into the request intent. getSynchronousResult skips the request when every
 * permission is already granted. parseResult turns the returned names and grant codes into a map
 * from each permission to whether it was granted.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.collection.ArrayMap;
import app.compat.ResourceUtils;

public final class RequestMultiplePermissionsContract extends ActivityResultContract<String[], Map<String, Boolean>> {

    static Intent buildIntent(String[] input) {
        return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
    }

    @Override
    public Intent createIntent(Context context, String[] input) {
        return buildIntent(input);
    }

    @Override
    public ActivityResultContract.SynchronousResult<Map<String, Boolean>> getSynchronousResult(Context context,
                                                                String[] input) {
        // Null or empty input gives an immediate empty map, so no request is launched.
        if (input == null || input.length == 0) {
            return new ActivityResultContract.SynchronousResult<>(Collections.emptyMap());
        }
        Map<String, Boolean> statuses = new ArrayMap<>();
        boolean allGranted = true;
        for (String permission : input) {
            boolean granted = ResourceUtils.checkPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
            statuses.put(permission, granted);
            if (!granted) {
                allGranted = false;
            }
        }
        // A null return makes the launcher start the request intent. As a result, a map containing
        // false entries is never produced here, only the all-true one.
        if (allGranted) {
            return new ActivityResultContract.SynchronousResult<>(statuses);
        }
        return null;
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        // A cancelled request or a missing intent yields an empty map, not a map of false values.
        if (resultCode != Activity.RESULT_OK) {
            return Collections.emptyMap();
        }
        if (intent == null) {
            return Collections.emptyMap();
        }
        String[] permissions =
                intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults =
                intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (grantResults == null || permissions == null) {
            return Collections.emptyMap();
        }

        Map<String, Boolean> result = new HashMap<>();
        int size = permissions.length;
        // Both arrays are indexed up to the permissions length, so grantResults must be at least
        // as long. For example, names [A, B] with results [GRANTED, DENIED] give {A=true,
        // B=false}.
        for (int i = 0; i < size; i++) {
            result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }

        return result;
    }
}
