/*
 * Callback for intro pages; the Intent passed may be null.
 */
package launch;

import android.content.Intent;

public interface LaunchListener {
    void onLaunchAction(Intent intent);
}
