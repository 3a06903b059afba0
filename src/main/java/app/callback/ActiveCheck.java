package app.callback;

public interface ActiveCheck {

    boolean isActive();
}
