package app.callback;

/** A section of a page that reloads its data when the page is shown again while it is visible. */
public interface VisibilityAware {

    void refreshIfVisible();
}
