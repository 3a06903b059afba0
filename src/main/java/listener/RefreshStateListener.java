package listener;

/**
 * Marks a part of the refresh layout that follows its refresh state; no state callback is called by
 * the app yet.
 */
public interface RefreshStateListener {
}
