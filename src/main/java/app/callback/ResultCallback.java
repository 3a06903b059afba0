package app.callback;

public interface ResultCallback<T> {

    void onResult(T t);
}
