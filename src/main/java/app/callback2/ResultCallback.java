package app.callback2;

/* Generic callback interface for asynchronous results. */
public interface ResultCallback<T> {
    /**
     * Receives the result of an asynchronous operation, typed by T.
     */
    void onResult(T result);
}
