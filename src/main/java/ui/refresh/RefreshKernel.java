/*
 * Declares the kernel operations on the layout; resetStatus and the height setters return a
 * RefreshKernel, so calls can be chained.
 */
package ui.refresh;

public interface RefreshKernel {

    RefreshLayout getRefreshLayout();

    RefreshKernel resetStatus();

    RefreshKernel setHeaderHeight(int height);

    RefreshKernel setFooterHeight(int height);

    int getHeaderHeight();
}
