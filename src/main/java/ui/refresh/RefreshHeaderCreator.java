/*
 * Factory that builds a RefreshHeader for a given context and parent layout.
 */
package ui.refresh;

import android.content.Context;

public interface RefreshHeaderCreator {
    RefreshHeader createHeader(Context context, RefreshLayout parent);
}
