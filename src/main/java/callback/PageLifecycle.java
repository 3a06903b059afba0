package callback;

/** A view of a multi-view page that follows the page's foreground state (entered on resume, left on pause). */
public interface PageLifecycle {

    void onPageEnter();

    void onPageLeave();
}
