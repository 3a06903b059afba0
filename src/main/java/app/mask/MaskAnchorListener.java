/*
 * Single-method callback that receives an array of UPMaskAnchorView anchors.
 */
package app.mask;

import com.velrodor.common.mask.UPMaskAnchorView;

public interface MaskAnchorListener {
    void onAnchorsReady(UPMaskAnchorView[] anchors);
}
