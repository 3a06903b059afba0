/*
 * Factory that builds a RefreshFooter for a given context and parent layout.
 */
package ui.refresh;

import android.content.Context;

public interface RefreshFooterCreator {
    RefreshFooter createFooter(Context context, RefreshLayout parent);
}
