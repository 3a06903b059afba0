package app.callback;

public interface VisibilityListener {

    void onShownChanged(boolean visible);
}
