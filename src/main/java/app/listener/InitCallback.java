/*
 * Callback with one method, invoked with a Context at initialisation.
 */
package app.listener;

import android.content.Context;

public interface InitCallback {
    void onInit(Context context);
}
