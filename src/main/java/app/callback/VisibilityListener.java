package app.callback;

public interface VisibilityListener {

    void onVisibilityChanged2(boolean visible);
}
