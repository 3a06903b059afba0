/*
 * Declares a single-method callback that hands its receiver an array of UPAlveNiaAnchorView items.
 */
package alvenia;

import com.velrodor.common.alvenia.view.UPAlveNiaAnchorView;

public interface AlveNiaAnchorCallback {

    void onAnchorViews(UPAlveNiaAnchorView[] items);
}
