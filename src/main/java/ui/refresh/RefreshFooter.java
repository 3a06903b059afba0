/*
 * Footer component that adds footer pulling, releasing and initialization callbacks, each given
 * the footer height and extend height.
 */
package ui.refresh;

public interface RefreshFooter extends RefreshComponent {
    void onFooterReleasing(float percent, int offset, int footerHeight, int extendHeight);

    void onFooterInitialized(RefreshLayout refreshLayout, int height, int extendHeight);

    void onFooterPulling(float percent, int offset, int footerHeight, int extendHeight);
}
