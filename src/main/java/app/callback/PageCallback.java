package app.callback;

/** A view on a page that reloads when its page becomes visible. */
public interface PageCallback {
    void onPageVisible();
}
