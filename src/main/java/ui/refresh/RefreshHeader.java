/*
 * Header component that adds pulling, releasing, initialization and end callbacks; onEnd takes the
 * success flag and returns a boolean.
 */
package ui.refresh;

public interface RefreshHeader extends RefreshComponent {
    void onReleasing(float percent, int offset, int headerHeight, int extendHeight);

    void onHeaderInitialized(RefreshLayout refreshLayout, int height, int extendHeight);

    boolean onEnd(boolean success);

    void onPulling(float percent, int offset, int headerHeight, int extendHeight);
}
