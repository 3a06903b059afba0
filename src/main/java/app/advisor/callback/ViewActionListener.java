/*
 * Callback pair: plain taps on a view, and tag picks keyed by a string.
 */
package app.advisor.callback;

import android.view.View;

public interface ViewActionListener {
    void onTap(View view);

    void onTagSelected(View view, String key);
}
