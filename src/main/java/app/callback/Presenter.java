package app.callback;

public interface Presenter<T> {

    void init(T t);

    void start();

    void stop();

    void release();
}
