package app.callback;

public interface SessionState {
    boolean isReady();

    boolean isLoggedIn();
}
