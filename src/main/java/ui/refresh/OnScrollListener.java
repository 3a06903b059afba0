package ui.refresh;

/**
 * Told of the refresh content's scrolling; no callback is called by the app yet.
 */
public interface OnScrollListener {
}
