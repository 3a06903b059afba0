/*
 * Declares a single-method callback that hands its receiver an array of UPShowHowAnchorView items.
 */
package showhow;

import com.velrodor.common.showhow.UPShowHowAnchorView;

public interface ShowHowAnchorCallback {

    void onAnchorViews(UPShowHowAnchorView[] items);
}
